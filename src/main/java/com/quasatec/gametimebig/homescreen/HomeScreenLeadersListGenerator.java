/*
 * Loads a leaderboard feed and fills the activity's leader_tiles row with one tile per leader. The
 * constructor picks a series URL or a league/team URL and registers the feed callback. Callers
 * then use registerReceiver and requestLeaders, and later unregisterReceiver and onDestroy. Each
 * retrieved result replaces the stored leaders, rebuilds the tiles and hides the spinner. Tile
 * clicks outside a series open the top-10 screen with the whole leader list.
 */
package com.quasatec.gametimebig.homescreen;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.LeaderBoardParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

public class HomeScreenLeadersListGenerator {

    public static final String LEADER_DETAIL_CATEGORY = "leader_detail_category";
    private BaseImageLoadingActivity activity;
    private View spinner;
    /**
     * Latest leaders from the feed. Tile click handlers read it, so an intent carries the whole
     * list, not just one leader.
     */
    private Vector<LeaderDetail> leaderDetails = null;
    private boolean isTeamContext = false;
    private FeedAccessor<Vector<LeaderDetail>> leadersListAccessor;
    private int tilesLayoutId;
    /**
     * Defaults to the library's label map. setCategoryLabels must be called before tiles are built
     * to affect titles.
     */
    private Map<String, String> categoryLabels = LibraryUtilities.statCategoriesLabels;
    private boolean isFromSeries;
    /**
     * Image listeners started for team logos, kept so onDestroy can cancel them.
     */
    private ArrayList<ImageCacheListener> listeners = new ArrayList<>();

    public void setCategoryLabels(Map<String, String> categoryLabels) {
        this.categoryLabels = categoryLabels;
    }

    public HomeScreenLeadersListGenerator(BaseImageLoadingActivity activity, String seriesId, TeamInfo
            teamContext, int tilesLayoutId) {
        this(activity, seriesId, teamContext, tilesLayoutId, false);
    }

    public HomeScreenLeadersListGenerator(BaseImageLoadingActivity activity, String seriesId, TeamInfo
            teamContext, int tilesLayoutId, boolean isFromSeries) {

        init(activity);

        String feedUrl = null;
        // An empty series id selects the leaders URL for the team context. A null teamContext also
        // makes isTeamContext false below.
        if (StringUtil.isEmpty(seriesId)) {
            feedUrl = LeaderBoardParser.getLeadersUrl(teamContext);
        } else {
            feedUrl = MasterConfig.getInstance().getSeriesLeadersUrl(seriesId);
        }

        isTeamContext = (teamContext != null);
        leadersListAccessor = new FeedAccessor<>(activity, feedUrl, LeaderBoardParser.class);
        // leadersListCallback is already set here, because field initializers run before the
        // constructor body. The 240-second refresh interval means 4 minutes.
        leadersListAccessor.addListener(leadersListCallback);
        leadersListAccessor.setRefreshIntervalInSeconds(240);
        this.tilesLayoutId = tilesLayoutId;
        this.isFromSeries = isFromSeries;
    }


    protected void init(BaseImageLoadingActivity activity) {
        this.activity = activity;
        // The spinner may be missing from the activity's layout. setSpinnerVisible checks for
        // null.
        spinner = activity.findViewById(R.id.leaders_progress_bar);
    }

    private FeedAccessor.OnRetrieved<Vector<LeaderDetail>> leadersListCallback = new
            FeedAccessor.OnRetrieved<Vector<LeaderDetail>>() {
                @Override
                public void onRetrieved(Vector<LeaderDetail> newLeaderDetails) {
                    // Compares by reference, so the same vector delivered again skips the rebuild.
                    // The spinner is hidden either way.
                    if (newLeaderDetails != leaderDetails) {
                        leaderDetails = newLeaderDetails;
                        loadScrollView();
                    }
                    setSpinnerVisible(false);
                }
            };

    public void requestLeaders() {
        leadersListAccessor.fetch();
    }

    public void registerReceiver() {
        leadersListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        leadersListAccessor.unregisterReceiver();
    }

    public void onDestroy() {
        for (ImageCacheListener listener : listeners) {
            listener.cancel();
        }
    }

    private void loadScrollView() {
        LinearLayout tileLayout = (LinearLayout) activity.findViewById(R.id
                .leader_tiles);
        // Old tiles are cleared first so repeated results do not stack rows.
        tileLayout.removeAllViews();
        int leaderDetailsSize = leaderDetails.size();
        for (int i = 0; i < leaderDetailsSize; ++i) {
            // With a non-null root, inflate attaches the tile to the new LinearLayout and returns
            // that wrapper. The wrapper is what gets added to the row.
            View tilesLayout = View.inflate(activity, tilesLayoutId,
                    new LinearLayout(activity));
            if (tilesLayout.findViewById(R.id.leader_tile) != null) {
                createLeaderTile(tilesLayout, leaderDetails.get(i), R.id.leader_tile);
                Logger.d("Adding leader row %s %s to %s", i, tilesLayout, tileLayout);
                tileLayout.addView(tilesLayout);

                // The params are read after addView, so they are the LinearLayout params the row
                // assigned, which makes the cast hold.
                LinearLayout.LayoutParams tilesLayoutParams = (LinearLayout.LayoutParams) tilesLayout
                        .getLayoutParams();
                // Every tile except the last gets a 4px right margin. With 3 leaders, tiles 0 and
                // 1 get 4 and tile 2 gets 0.
                if (i == leaderDetailsSize - 1) {
                    tilesLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    tilesLayoutParams.setMargins(0, 0, (int) (4), 0);
                }

                tilesLayout.setLayoutParams(tilesLayoutParams);

            } else {
                Logger.d("Wrong layout for tiles_layout");
                i += 2;
            }
        }
        tileLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void createLeaderTile(View tile, LeaderDetail detail, int layoutId) {
        formatLeaderTile(detail, tile.findViewById(layoutId));
        // Inside a series the tile gets no listener and is disabled, so it cannot be tapped.
        tile.findViewById(R.id.leader_tile_touch).setOnClickListener((
                isFromSeries) ? null : new OnLeaderTileClicked(detail));
        tile.findViewById(R.id.leader_tile_touch).setEnabled(!isFromSeries);
    }

    public void formatLeaderTile(LeaderDetail detail, View layoutId) {
        TextView title = (TextView) layoutId.findViewById(R.id.title);
        TextView playerName = (TextView) layoutId.findViewById(R.id
                .player_name);
        TextView points = (TextView) layoutId.findViewById(R.id.points);
        // Passing a null logo makes setTileData always take its team-name branch for tiles built
        // here.
        ImageView teamLogo = null;
        TextView teamName = (TextView) layoutId.findViewById(R.id
                .team_name);
        loadCategoryLeaderHeadshotViewLandscape(detail, layoutId);
        setTileData(detail, title, playerName, points, teamLogo, teamName);
    }

    private void loadCategoryLeaderHeadshotViewLandscape(LeaderDetail detail,
                                                         View layoutId) {
        ImageView headshotView = (ImageView) layoutId.findViewById(R.id
                .player_image);
        String headshotUrl = detail.getHeadShotURL();
        // A null URL leaves the headshot view as inflated.
        if (headshotUrl != null) {
            activity.loadImage(headshotView, headshotUrl);
        }
    }

    private void setTileData(LeaderDetail detail, TextView title, TextView
            playerName, TextView points, ImageView teamLogo, TextView
                                     teamName) {
        // A type missing from categoryLabels yields null text. The name is uppercased with the
        // default locale.
        title.setText(categoryLabels.get(detail.getType()));
        playerName.setText(detail.getName().toUpperCase());
        points.setText(detail.getStatistics());
        if (teamLogo != null) {
            if (isTeamContext) {
                teamLogo.setVisibility(View.GONE);
            } else {
                // The listener is kept in listeners so onDestroy can cancel a pending logo load.
                listeners.add(new ImageCacheListener(detail.getTeamInfo().getLargeLogoURL(),
                        teamLogo, true));
            }
        } else {
            teamName.setText(detail.getTeamInfo().getKey());
        }
    }

    private class OnLeaderTileClicked implements View.OnClickListener {

        private final LeaderDetail leaderDetail;

        public OnLeaderTileClicked(LeaderDetail detail) {
            this.leaderDetail = detail;
        }

        @Override
        public void onClick(View view) {
            // Team-context taps only log. League taps start the top-10 screen with the full leader
            // vector and the tapped category under LEADER_DETAIL_CATEGORY.
            if (isTeamContext) {
                Logger.d("Team leaders not available on tablet");
            } else {
                Logger.d("Top 10 leaders not available on tablet");
                Intent i = new Intent(activity, Top10BaseLeaderActivity.class);
                i.putExtra("LEADER_DETAIL_VECTOR", leaderDetails);
                i.putExtra(LEADER_DETAIL_CATEGORY, leaderDetail.getType());
                activity.startActivity(i);
            }
        }
    }

    /**
     * Item-click handler that only logs; it starts no screen.
     */
    public class TeamLeadersTileClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Logger.d("Top 10 leaders not available on tablet");
        }
    }

    protected void setSpinnerVisible(boolean visible) {
        if (spinner != null) {
            if (visible) {
                spinner.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
                spinner.setVisibility(View.GONE);
            }
        }
    }
}
