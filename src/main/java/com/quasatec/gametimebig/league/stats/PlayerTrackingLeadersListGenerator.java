/*
 * Loads the player tracking leaders feed, from the URL the master configuration gives at
 * construction, into the player tracking list and hides its progress view when data arrives.
 * Construction resolves the views via init, then wires a FeedAccessor to the callback field with a
 * 240-second refresh interval. The activity pairs registerReceiver with unregisterReceiver, calls
 * requestPlayerTrackingList to fetch, and calls onDestroy to release the adapter.
 */
package com.quasatec.gametimebig.league.stats;

import android.view.View;
import android.widget.ListView;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.PlayerTrackingLeadersListAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.PlayerTrackingLeaders;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerTrackingLeaderParser;
import com.quasatec.gametimelibrary.util.ImageCacheListener;

import java.util.ArrayList;

/**
 * Class: PlayerTrackingLeadersListGenerator
 * PlayerTrackingLeadersListGenerator generates the player tracking leaders list
 */
public class PlayerTrackingLeadersListGenerator {

    public static final String PLAYER_TRACKING_LEADERS_DATA = "player_tracking_all_leaders_data";
    public static final String PLAYER_TRACKING_CATEGORY = "player_tracking_category";
    public static final String PLAYER_TRACKING_RESOURCE_JSON_URL = "player_tracking_resource_json_url";

    private PlayerTrackingLeaders playerTrackingLeaders = null;
    private BaseNavigationDrawerActivity activity;

    private ListView playerTrackingListView;
    private View spinner;

    private FeedAccessor<PlayerTrackingLeaders> playerTrackingLeadersAccessor;
    private PlayerTrackingLeadersListAdapter playerTrackingListAdapter;
    private ArrayList<ImageCacheListener> listeners = new ArrayList<>();

    /**
     * The feed URL is read once here, so a later change in the master configuration does not reach
     * this accessor. The callback field is set before this body runs, as field initializers
     * execute first.
     */
    public PlayerTrackingLeadersListGenerator(final BaseNavigationDrawerActivity activity) {
        init(activity);

        playerTrackingLeadersAccessor = new FeedAccessor<>(activity,
            MasterConfig.getInstance().getPlayerTrackingUrl(), PlayerTrackingLeaderParser.class);
        playerTrackingLeadersAccessor.addListener(playerTrackingListCallback);
        playerTrackingLeadersAccessor.setRefreshIntervalInSeconds(240);
    }

    /**
     * Both lookups need the activity's layout to already contain player_tracking_progress_bar and
     * player_tracking_list, which is why the activity sets its content view before building this
     * object.
     */
    protected void init(BaseNavigationDrawerActivity activity) {
        this.activity = activity;

        spinner = activity.findViewById(R.id.player_tracking_progress_bar);
        playerTrackingListView = (ListView) activity.findViewById(R.id.player_tracking_list);
    }

    /**
     * Only starts a fetch; the result arrives later through playerTrackingListCallback rather than
     * as a return value.
     */
    public void requestPlayerTrackingList() {
        playerTrackingLeadersAccessor.fetch();
    }

    public void registerReceiver() {
        playerTrackingLeadersAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        playerTrackingLeadersAccessor.unregisterReceiver();
    }

    /**
     * The adapter stays null until the first delivery, so it is torn down only if data ever
     * arrived; listener cancelling comes first.
     */
    public void onDestroy() {
        for (ImageCacheListener listener : listeners) {
            listener.cancel();
        }
        if (null != playerTrackingListAdapter) {
            playerTrackingListAdapter.onDestroy();
        }
    }

    private FeedAccessor.OnRetrieved<PlayerTrackingLeaders> playerTrackingListCallback
        = new FeedAccessor.OnRetrieved<PlayerTrackingLeaders>() {
        @Override
        public void onRetrieved(PlayerTrackingLeaders newPlayerTrackingLeaders) {

            // Identity check: redelivery of the same object keeps the current adapter, while any
            // new instance replaces the adapter outright. The spinner is hidden on every delivery
            // either way.
            if (newPlayerTrackingLeaders != playerTrackingLeaders) {
                playerTrackingLeaders = newPlayerTrackingLeaders;
                playerTrackingListAdapter = new PlayerTrackingLeadersListAdapter(activity,
                        newPlayerTrackingLeaders);
                playerTrackingListView.setAdapter(playerTrackingListAdapter);
            }

            // cancel the static loading spinner
            setSpinnerVisible(false);
        }
    };

    /**
     * GONE takes the view out of layout entirely rather than just hiding it; this class only ever
     * passes false.
     */
    protected void setSpinnerVisible(boolean visible) {
        if (visible) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }
}
