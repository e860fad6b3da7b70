/*
 * Loads the leaders feed and shows it in the activity's leaders list, hiding the progress view
 * once a result arrives. The constructor looks up both views through init, then builds a
 * FeedAccessor whose one listener is the callback field. That callback installs a new adapter only
 * when the delivered vector is a different object from the one held. The owning activity pairs
 * registerReceiver with unregisterReceiver, calls requestLeaders to fetch, and calls onDestroy to
 * release the adapter.
 */
package com.quasatec.gametimebig.league.stats;

import android.view.View;
import android.widget.ListView;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.adapters.LeadersListAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.LeaderBoardParser;
import com.quasatec.gametimelibrary.util.ImageCacheListener;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Class: LeadersListGenerator
 * LeadersListGenerator generates the leaders list
 */
public class LeadersListGenerator {

    public static final String LEADER_DETAILS_VECTOR = "LEADER_DETAIL_VECTOR";
    public static final String LEADER_DETAIL_CATEGORY = "leader_detail_category";
    public static final String LEADER_DETAIL_CATEGORY_ID = "leader_detail_category_id";

    private Vector<LeaderDetail> leaderDetails = null;
    private BaseNavigationDrawerActivity activity;

    private ListView leadersListView;
    private View spinner;

    private FeedAccessor<Vector<LeaderDetail>> leadersListAccessor;
    private LeadersListAdapter leadersListAdapter;
    private boolean isTeamContext = false;
    private ArrayList<ImageCacheListener> listeners = new ArrayList<>();

    /**
     * teamInfo goes unchanged to the URL builder, null included, and its nullness alone sets
     * isTeamContext for every adapter built later. The callback field is already assigned when
     * addListener runs, because field initializers execute before the constructor body.
     */
    public LeadersListGenerator(final BaseNavigationDrawerActivity activity, TeamInfo teamInfo) {
        init(activity);
        isTeamContext = (teamInfo != null);

        leadersListAccessor = new FeedAccessor<>(activity,
                LeaderBoardParser.getLeadersUrl(teamInfo), LeaderBoardParser.class);
        leadersListAccessor.addListener(leadersListCallback);
        // 240 seconds, four minutes, is handed to the accessor as its refresh interval.
        leadersListAccessor.setRefreshIntervalInSeconds(240);
    }

    /**
     * Views are resolved from the activity, so its content view must already hold
     * leaders_progress_bar and leaders_list before construction, or both fields end up null.
     */
    protected void init(BaseNavigationDrawerActivity activity) {
        this.activity = activity;

        spinner = activity.findViewById(R.id.leaders_progress_bar);
        leadersListView = (ListView) activity.findViewById(R.id.leaders_list);
    }

    public void requestLeaders() {
        leadersListAccessor.fetch();
    }

    public void registerReceiver() {
        leadersListAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        leadersListAccessor.unregisterReceiver();
    }

    /**
     * The adapter exists only after a first delivery, hence the null check; the accessor is
     * detached separately through unregisterReceiver.
     */
    public void onDestroy() {
        for (ImageCacheListener listener : listeners) {
            listener.cancel();
        }
        if (null != leadersListAdapter) {
            leadersListAdapter.onDestroy();
        }
    }

    private FeedAccessor.OnRetrieved<Vector<LeaderDetail>> leadersListCallback
        = new FeedAccessor.OnRetrieved<Vector<LeaderDetail>>() {
        @Override
        public void onRetrieved(Vector<LeaderDetail> newLeaderDetails) {

            // Reference comparison, not equals: if the accessor hands back the very same vector
            // object, the existing adapter is kept, while any other instance, even with equal
            // contents, builds and attaches a fresh adapter.
            if (newLeaderDetails != leaderDetails) {
                leaderDetails = newLeaderDetails;
                leadersListAdapter = new LeadersListAdapter(activity, leaderDetails, isTeamContext);
                leadersListView.setAdapter(leadersListAdapter);
            }

            // cancel the static loading spinner
            setSpinnerVisible(false);
        }
    };

    /**
     * GONE rather than INVISIBLE removes the progress view from layout so the list can take its
     * space; within this class only false is passed.
     */
    protected void setSpinnerVisible(boolean visible) {
        if (visible) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }
}
