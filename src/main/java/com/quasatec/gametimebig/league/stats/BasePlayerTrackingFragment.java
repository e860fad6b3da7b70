/*
 * Base fragment for a player-tracking leaders screen that loads a PlayerTrackingTopCategory
 * through a FeedAccessor and shows either its leaders or a no-leaders view. A subclass must call
 * initLeadersAccessor before onResume, since onResume and onPause register and unregister that
 * accessor's receiver. fetchData starts a load and sets processing, which calls disableViews. The
 * callback unwraps the inner PlayerTrackingCategory, passes it to repopulateData, chooses a view,
 * and clears processing so the spinner hides. The helpers take the category label and value from
 * categoryType and the leader row, and fill the card and action image from the category's leader
 * player detail.
 */
package com.quasatec.gametimebig.league.stats;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.TopTenPlayersPagerAdapter;
import com.quasatec.gametimebig.league.players.PlayerCardFormatter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.models.PlayerTrackingTopCategory;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerTrackingCategoryParser;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

public abstract class BasePlayerTrackingFragment extends SherlockFragment {
    /**
     * Set by fetchData and cleared by the callback, but only when a non-null result arrives.
     */
    private boolean isProcessing = false;
    protected PlayerTrackingUtils.PlayerTrackingCategoryType categoryType;

    protected UnderlinePageIndicator pagerIndicator;
    protected FeedAccessor<PlayerTrackingTopCategory> playerTrackingCategoryAccessor;
    protected TopTenPlayersPagerAdapter topTenPlayersAdapter;
    protected ViewPager topTenPlayersPager;
    protected String resourceCategoryJsonFileName;
    /**
     * Row of the category data list that holds the leader. setFirstLeaderCategoryMiddleBar reads
     * its value from this row.
     */
    private static final int LEADER_INDEX = 0;

	/*
	 * Data callback
	 */
    protected FeedAccessor.OnRetrieved<PlayerTrackingTopCategory> topCategoryCallback =
            new FeedAccessor.OnRetrieved<PlayerTrackingTopCategory>() {
        @Override
        public void onRetrieved(PlayerTrackingTopCategory playerTrackingTopCategory) {
            // For a null result nothing runs: the views and the spinner stay as they are, and
            // isProcessing keeps its value.
            if (playerTrackingTopCategory != null) {
                PlayerTrackingCategory categoryData = playerTrackingTopCategory.getPlayerTrackingCategory();

                // The inner category may itself be null. repopulateData still receives it, and
                // noPlayerTrackingLeaders then treats it as having no leaders.
                repopulateData(categoryData);

                if (noPlayerTrackingLeaders(categoryData)) {
                    showNoLeadersView();
                } else {
                    showLeaders();
                }

                setProcessing(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so callbacks only arrive while the fragment is
        // resumed.
        playerTrackingCategoryAccessor.registerReceiver();
    }

    protected void fetchData() {
        playerTrackingCategoryAccessor.fetch();
        // Marks the fragment busy, so disableViews runs until the callback clears the flag.
        setProcessing(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerTrackingCategoryAccessor.unregisterReceiver();
    }

    public boolean isProcessing() {
        return isProcessing;
    }

    public void setProcessing(boolean isProcessing) {
        this.isProcessing = isProcessing;

        // Setting true only calls disableViews and setting false only hides general_progress_bar.
        // Neither branch undoes the other.
        if (isProcessing) {
            disableViews();
        } else {
            hideLoadingSpinner();
        }
    }

    protected boolean noPlayerTrackingLeaders(PlayerTrackingCategory playerTrackingCategory) {
        // There are no leaders when the category is null, when its data list is null, or when the
        // list has no rows.
        return playerTrackingCategory == null // no playertrackingcategory object
                || playerTrackingCategory.getCategoryDataList() == null // no categoryList object
                || playerTrackingCategory.getCategoryDataList().size() <= 0; // no leaders
    }

    protected void showNoLeadersView() {
        if (getView() != null) {
            getView().findViewById(R.id.no_leaders).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.leaders).setVisibility(View.GONE);
        }
    }

    protected void showLeaders() {
        if (getView() != null) {
            getView().findViewById(R.id.no_leaders).setVisibility(View.GONE);
            getView().findViewById(R.id.leaders).setVisibility(View.VISIBLE);
        }
    }

    protected abstract void repopulateData(PlayerTrackingCategory playerTrackingLeaders);

    protected abstract void disableViews();

    private void hideLoadingSpinner() {
        if (getView() != null) {
            getView().findViewById(R.id.general_progress_bar).setVisibility(View.GONE);
        }
    }

    protected void setFirstLeaderCategoryMiddleBar(PlayerTrackingCategory playerTrackingCategory) {
        if (getView() != null) {
            TextView categoryText = (TextView) getView()
                    .findViewById(R.id.league_category_leader_category);
            // The label depends only on categoryType, not on the fetched data, so it is set even
            // when no leader row exists.
            categoryText.setText(StringUtilities.getUpperCase(
                    PlayerTrackingUtils.getLeaderCategoryDescription(categoryType)));

            if (playerTrackingCategory != null
                    && playerTrackingCategory.getCategoryData(LEADER_INDEX) != null) {

                // The leader row is a list of strings. The cell whose header matches the leader
                // header key for categoryType is picked out of it.
                ArrayList<String> categoryPlayerData= playerTrackingCategory.getCategoryData(LEADER_INDEX);
                String leaderValue = PlayerTrackingUtils.getValueDataFromHeaderKey(
                        playerTrackingCategory, categoryPlayerData, PlayerTrackingUtils.getLeaderHeaderKey(categoryType));

                // The same header key is passed along with the value, so setValueText can format
                // the value for league_category_leader_value according to the category.
                PlayerTrackingUtils.setValueText(
                        R.id.league_category_leader_value, getView(), leaderValue, PlayerTrackingUtils.getLeaderHeaderKey(categoryType));
            }
        }
    }

    protected void updatePlayerCard(PlayerTrackingCategory playerTrackingCategory) {
        if (playerTrackingCategory != null) {
            // The card uses the category's leader detail rather than the first data row, and it is
            // left as is when that detail is null.
            PlayerDetail mainPlayerDetail = playerTrackingCategory.getLeaderPlayerDetail();
            if (mainPlayerDetail != null) {
                PlayerCardFormatter playerCardFormatter =
                        new PlayerCardFormatter(this, mainPlayerDetail);
                playerCardFormatter.populatePlayerCard();

                // set the school and country text
                TextView schoolTextView = (TextView)getActivity().findViewById(R.id.school_and_country);
                if (schoolTextView != null) {
                    schoolTextView.setText(mainPlayerDetail.getSchoolAndCountry());
                }
            }
        }
    }

    protected void loadPlayerTrackingActionShotImage(PlayerTrackingCategory playerTrackingCategory) {
        // All three checks must pass, because the player id is read from the leader detail to
        // build the headshot URL.
        if (getView() != null
                && playerTrackingCategory != null
                && playerTrackingCategory.getLeaderPlayerDetail() != null) {
            String playerId = playerTrackingCategory.getLeaderPlayerDetail().getPlayerId();
            String imageUrl = MasterConfig.getInstance().getPlayerTrackingActionHeadshotUrl(playerId);

            BaseImageLoadingActivity activity = (BaseImageLoadingActivity) getActivity();
            // The host activity must be a BaseImageLoadingActivity for this cast, and that
            // activity does the image loading.
            activity.loadImage((ImageView)
                    getView().findViewById(R.id.player_tracking_action_image), imageUrl);
        }
    }

    protected void initLeadersAccessor() {
        // Each call replaces the accessor and attaches topCategoryCallback. The receiver is only
        // registered later, in onResume.
        playerTrackingCategoryAccessor = new FeedAccessor<PlayerTrackingTopCategory>(getActivity(),
                "",
                PlayerTrackingCategoryParser.class);
        playerTrackingCategoryAccessor.addListener(topCategoryCallback);
    }
}
