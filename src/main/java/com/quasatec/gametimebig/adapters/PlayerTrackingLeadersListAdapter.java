/*
 * Shows one tile per player tracking top category. Each tile holds the category title, an optional
 * description, and the first-ranked leader's name, team, value and headshot. Leader fields come
 * from a row of strings looked up by header name: getData finds the header's index in the
 * category's headers and reads that index from the row. Tapping a tile starts the top-10 activity
 * with that tile's category type and the whole leaders object. onDestroy clears the held activity,
 * which inflation, headshot loading and click handling all use.
 */
package com.quasatec.gametimebig.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.league.stats.Top10PlayerTrackingLeaderActivity;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.models.PlayerTrackingLeaders;
import com.quasatec.gametimelibrary.models.PlayerTrackingTopCategory;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;

public class PlayerTrackingLeadersListAdapter extends BaseAdapter {

    /**
     * Row index passed to getCategoryData to fetch the single leader that a tile shows.
     */
    private static final int LEADER_INDEX = 0;

    private Activity activity;
    private PlayerTrackingLeaders playerTrackingLeaders;

    public PlayerTrackingLeadersListAdapter(Activity activity, PlayerTrackingLeaders playerTrackingLeaders) {
        this.activity = activity;
        this.playerTrackingLeaders = playerTrackingLeaders;
    }

    @Override
    public int getCount() {
        int count = 0;
        // With no leaders object the list has zero rows, and this is logged.
        if (playerTrackingLeaders == null) {
            Logger.e("Invalid player tracking leader passed - returning 0 count!");
        } else {
            count = playerTrackingLeaders.getPlayerTrackingLeaders().size();
        }
        return count;
    }

    @Override
    public PlayerTrackingTopCategory getItem(int position) {
        PlayerTrackingTopCategory playerTrackingTopCategory = null;
        // Returns null when there are no leaders or the position is past the end;
        // formatPlayerTrackingLeaderTile then writes nothing.
        if (playerTrackingLeaders == null || position >= playerTrackingLeaders.getPlayerTrackingLeaders().size()) {
            Logger.e("Invalid player tracking leader passed or wrong position - cannot get item!");
        } else {
            playerTrackingTopCategory = playerTrackingLeaders.getPlayerTrackingLeaders().get(position);
        }

        return playerTrackingTopCategory;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Because a root is passed, the tile layout is attached to the new LinearLayout, and
            // that LinearLayout is what is returned. The row view is therefore a wrapper around
            // the tile, and findViewById still reaches the tile's children.
            convertView = View.inflate(activity, R.layout.leader_list_tile, new LinearLayout(activity));
        }

        // Content and listener are set again on every call, so a recycled view shows and opens
        // this row's category.
        formatPlayerTrackingLeaderTile(getItem(position), convertView);

        convertView.setOnClickListener(new OnPlayerTrackingLeaderTileClicked(getItem(position)));

        return convertView;
    }

    /**
     * Set the leader tile with the leader data of the passed PlayerTrackingCategory
     *
     * @param playerTrackingTopCategory
     * @param leaderTile
     */
    public void formatPlayerTrackingLeaderTile(PlayerTrackingTopCategory playerTrackingTopCategory, View leaderTile) {
        // Nothing is written when the category or its type is null.
        if (playerTrackingTopCategory != null) {
            PlayerTrackingUtils.PlayerTrackingCategoryType categoryType = playerTrackingTopCategory.getTopCategoryType();

            if (categoryType != null) {
                TextView leaderCategoryTitleView = (TextView) leaderTile.findViewById(R.id.leader_category); // Category Title
                TextView leaderCategoryDescriptionView = (TextView) leaderTile.findViewById(R.id.leader_description); // Category Description
                TextView leaderFirstNameView = (TextView) leaderTile.findViewById(R.id.leader_player_first_name); // Player First Name
                TextView leaderSecondNameView = (TextView) leaderTile.findViewById(R.id.leader_player_last_name); // Player Last Name
                TextView leaderTeamNameView = (TextView) leaderTile.findViewById(R.id.leader_player_team); // Team Name
                TextView leaderValueView = (TextView) leaderTile.findViewById(R.id.leader_value);
                setPlayerTrackingLeaderData(categoryType, playerTrackingTopCategory, leaderTile,
                        leaderCategoryTitleView, leaderCategoryDescriptionView, leaderFirstNameView, leaderSecondNameView, leaderTeamNameView, leaderValueView);
            }
        }
    }

    private void setPlayerTrackingLeaderData(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType,
                                             PlayerTrackingTopCategory playerTrackingTopCategory,
                                             View leaderTile,
                                             TextView leaderCategoryTitleView,
                                             TextView leaderCategoryDescriptionView,
                                             TextView leaderFirstNameView,
                                             TextView leaderSecondNameView, TextView leaderTeamNameView,
                                             TextView leaderValueView) {

        setTitle(categoryType, leaderCategoryTitleView);

        setDescription(categoryType, leaderCategoryDescriptionView);

        // Title and description depend only on the category type. The leader fields also need the
        // category's headers and data rows.
        PlayerTrackingCategory playerTrackingCategory = playerTrackingTopCategory.getPlayerTrackingCategory();

        if (playerTrackingCategory != null) {
            // Row LEADER_INDEX is the leader the tile shows.
            ArrayList<String> categoryData = playerTrackingCategory.getCategoryData(LEADER_INDEX);

            setFirstAndLastName(leaderFirstNameView, leaderSecondNameView, playerTrackingCategory, categoryData);

            setTeamName(leaderTeamNameView, playerTrackingCategory, categoryData);

            setCategoryValue(categoryType, leaderValueView, playerTrackingCategory, categoryData);

            setLeaderHeadshot(leaderTile, playerTrackingCategory, categoryData);
        }
    }

    private void setLeaderHeadshot(View leaderTile, PlayerTrackingCategory playerTrackingCategory, ArrayList<String> categoryData) {
        String playerId = getData(playerTrackingCategory, categoryData, "PLAYER_ID");

        loadLeaderHeadshot(playerId, leaderTile);
    }

    private void setCategoryValue(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType, TextView leaderValueView, PlayerTrackingCategory playerTrackingCategory, ArrayList<String> categoryData) {
        // The value column's header key depends on the category type. The same key is passed to
        // setValueText along with the value.
        String categoryValue = getData(playerTrackingCategory, categoryData, PlayerTrackingUtils.getLeaderHeaderKey(categoryType));

        PlayerTrackingUtils.setValueText(leaderValueView, categoryValue, PlayerTrackingUtils.getLeaderHeaderKey(categoryType));
    }

    private void setTeamName(TextView leaderTeamNameView, PlayerTrackingCategory playerTrackingCategory, ArrayList<String> categoryData) {
        String teamName = getData(playerTrackingCategory, categoryData, "TEAM_ABBREVIATION");
        leaderTeamNameView.setText(StringUtilities.getUpperCase(teamName));
    }

    private void setFirstAndLastName(TextView leaderFirstNameView, TextView leaderSecondNameView, PlayerTrackingCategory playerTrackingCategory, ArrayList<String> categoryData) {
        String firstName = getData(playerTrackingCategory, categoryData, "FIRST_NAME");
        leaderFirstNameView.setText(StringUtilities.getUpperCase(firstName));

        String lastName = getData(playerTrackingCategory, categoryData, "LAST_NAME");
        leaderSecondNameView.setText(StringUtilities.getUpperCase(lastName));
    }

    private void setTitle(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType, TextView leaderCategoryTitleView) {
        leaderCategoryTitleView.setText(StringUtilities.getUpperCase(categoryType.toString()));
    }

    private void setDescription(PlayerTrackingUtils.PlayerTrackingCategoryType categoryType, TextView leaderCategoryDescriptionView) {
        String description = PlayerTrackingUtils.getLeaderCategoryDescription(categoryType);
        // Visibility is changed only when a description exists. Otherwise the view keeps whatever
        // visibility it already had.
        if (description != null) {
            leaderCategoryDescriptionView.setText(StringUtilities.getUpperCase(description));
            leaderCategoryDescriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks a field up by header name. For example, with headers [PLAYER_ID, FIRST_NAME,
     * LAST_NAME] and the row ["7", "A", "B"], the key LAST_NAME gives index 2 and so "B". A
     * missing header, a null row or an index past the row's end gives an empty string.
     */
    private String getData(PlayerTrackingCategory playerTrackingCategory, ArrayList<String> categoryData, String headerKey) {
        int dataIndex = getIndexFromHeaderKey(headerKey, playerTrackingCategory.getHeaders());
        String data = "";
        if (categoryData != null && dataIndex >= 0 && dataIndex < categoryData.size()) {
            data = categoryData.get(dataIndex);
        }
        return data;
    }

    private int getIndexFromHeaderKey(String headerKey, ArrayList<String> headersArray) {
        // Null headers are treated like a missing key and give -1.
        return (headersArray == null) ? -1 : headersArray.indexOf(headerKey);
    }

    private void loadLeaderHeadshot(String playerId, View leaderTile) {
        ImageView leaderView = (ImageView) leaderTile.findViewById(R.id.leader_player_image);

        // Use MasterConfig to get the headshot url
        String headShotImageUrl = MasterConfig.getInstance().getHeadShotUrl(playerId);

        // The image is loaded only when a URL is returned. The cast requires the activity to be a
        // BaseImageLoadingActivity.
        if (headShotImageUrl != null) {
            ((BaseImageLoadingActivity) activity).loadImage(leaderView, headShotImageUrl);
        }
    }

    public void onDestroy() {
        activity = null;
    }

    /**
     * Keeps the category of the row it was created for, so a tap opens that row's category.
     */
    private class OnPlayerTrackingLeaderTileClicked implements View.OnClickListener {
        private final PlayerTrackingTopCategory playerTrackingTopCategory;

        public OnPlayerTrackingLeaderTileClicked(PlayerTrackingTopCategory playerTrackingTopCategory) {
            this.playerTrackingTopCategory = playerTrackingTopCategory;
        }

        @Override
        public void onClick(View view) {
            // Call the Top10 player tracking leaders activity with the category and leaders passed in

            Intent i = new Intent(activity, Top10PlayerTrackingLeaderActivity.class);

            // Sends both the tapped category's type and the full set of leaders as extras.
            i.putExtra("player_tracking_category",
                    playerTrackingTopCategory.getTopCategoryType());

            i.putExtra("player_tracking_all_leaders_data",
                    playerTrackingLeaders);

            activity.startActivity(i);
        }
    }
}
