/*
 * Shows league standings fetched through a LeagueStandingsAccessor, in one of two layouts chosen
 * by isSummerLeagueMode: two conference lists fed by StandingsAdapter, or one frame filled by
 * StandingsPageGenerator. onCreate builds the layout and attaches the matching listener. onResume
 * registers the accessor's receiver and fetches, onPause unregisters, and onNetworkConnected
 * fetches again once the network is back. Each listener callback swaps the progress bar for the
 * loaded content, using the view fields that the last setup method assigned.
 */
package com.quasatec.gametimebig;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quasatec.gametimebig.adapters.StandingsAdapter;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.LeagueStandingsAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;

import java.util.Vector;

public class StandingsActivity extends BaseNavigationDrawerActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener{
    /**
     * Created once in onCreate; every fetch and the receiver registration go through it, so it
     * must exist before onResume runs.
     */
    private LeagueStandingsAccessor standingsAccessor;

    private static final String SUMMER_LEAGUE_MASTER_CONFIG = "summerLeague";
    /**
     * In onCreate this one flag picks the accessor type, the layout and the listener together;
     * onResume and onConfigurationChanged branch on it again, so all branches must agree or a
     * callback would reach views that were never looked up.
     */
    private boolean isSummerLeagueMode = false;

    private ListView westernListView;
    private ListView easternListView;
    private ProgressBar progressBar;

    private FrameLayout divisionPage;

    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsRegularSeasonListener = new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(Vector<TeamStandings> results) {
            // Read on every callback, so the adapters and the divider style follow the current
            // calendar state rather than the state at launch.
            boolean isPlayoffsStandingsMode = CalendarUtilities.isStandingsPlayoffMode();

            // The last conference header splits the western and eastern teams.
            int indexOfEasternHeader = -1;
            for (int i = 0; i < results.size(); i++) {
                TeamStandings t = results.get((i));
                if (t.getDisplayType() == 1)
                    indexOfEasternHeader  = i;
            }

            // Entry 0 is always skipped as a heading, and at least one display type 1 entry must
            // follow it. Example: 32 entries with type 1 at indexes 0 and 16 give the west indexes
            // 1–15 and the east indexes 17–31.
            Vector<TeamStandings> westernResults = new Vector<TeamStandings>(results.subList(1, indexOfEasternHeader));
            Vector<TeamStandings> easternResults = new Vector<TeamStandings>(results.subList(indexOfEasternHeader + 1, results.size()));

            westernListView.setAdapter(new StandingsAdapter(westernResults, true, isPlayoffsStandingsMode));
            easternListView.setAdapter(new StandingsAdapter(easternResults, false, isPlayoffsStandingsMode));

            progressBar.setVisibility(View.GONE);
            westernListView.setVisibility(View.VISIBLE);
            easternListView.setVisibility(View.VISIBLE);
            // Dividers are only zeroed here and never restored; each setup method inflates fresh
            // lists that carry the layout's own divider.
            if (isPlayoffsStandingsMode){
                westernListView.setDividerHeight(0);
                easternListView.setDividerHeight(0);
            }
        }
    };

    private FeedAccessor.OnRetrieved<Vector<TeamStandings>> standingsSummerLeagueListener =  new FeedAccessor.OnRetrieved<Vector<TeamStandings>>() {
        @Override
        public void onRetrieved(Vector<TeamStandings> divisionStanding) {
            // Only the frame is swapped for content here; the progress bar is hidden after the
            // table is built.
            loadTable(divisionStanding, divisionPage);
            progressBar.setVisibility(View.GONE);
        }
    };

    private void loadTable (Vector<TeamStandings> table, FrameLayout view) {
        // Clearing first keeps each fetch from stacking a new page on the old one, because the
        // generator attaches its page straight to this frame.
        view.removeAllViews();
        new StandingsPageGenerator(this, table, view).loadTableToPage();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle("Standings".toUpperCase());
        standingsAccessor = new LeagueStandingsAccessor(this, isSummerLeagueMode ? LeagueStandingsAccessor.StandingsType.SUMMER : LeagueStandingsAccessor.StandingsType.CONFERENCE);

        if (isSummerLeagueMode) {
            setupSummerStandingView();
            standingsAccessor.addListener(standingsSummerLeagueListener);
        }
        else {
            setupRegularSeasonStandingView();
            standingsAccessor.addListener(standingsRegularSeasonListener);
        }

        new ReconnectedManager(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is matched by unregisterReceiver in onPause; the fetch runs on every
        // resume, so coming back to the screen reloads the data.
        standingsAccessor.registerReceiver();
        standingsAccessor.fetch();
        if (isSummerLeagueMode) {
            divisionPage.setVisibility(View.VISIBLE);

        }
        else {
            westernListView.setFocusable(false);
            easternListView.setFocusable(false);
        }
    }

    @Override
    public void onNetworkConnected(final boolean internetConnected) {
        // A disconnect is ignored, so the last loaded standings stay on screen.
        if (internetConnected) {
            standingsAccessor.fetch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        standingsAccessor.unregisterReceiver();
    }

   public void setupRegularSeasonStandingView(){
       setContentView(R.layout.standings);
       progressBar = (ProgressBar) findViewById(R.id.general_progress_bar);

       westernListView = (ListView) findViewById(R.id.western_standings_list);
       easternListView = (ListView) findViewById(R.id.eastern_standings_list);

       // The lists stay hidden behind the progress bar until standingsRegularSeasonListener
       // receives data.
       progressBar.setVisibility(View.VISIBLE);
       westernListView.setVisibility(View.GONE);
       easternListView.setVisibility(View.GONE);
   }

    public void setupSummerStandingView(){
        setContentView(R.layout.standings_screen_tablet);
        divisionPage = (FrameLayout) findViewById(R.id.division_container);
        progressBar = (ProgressBar) findViewById(R.id.general_progress_bar);

        progressBar.setVisibility(View.VISIBLE);
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-running setup inflates a new layout and repoints the view fields, so later callbacks
        // fill the views that are now on screen.
        if(isSummerLeagueMode)
            setupSummerStandingView();
        else
            setupRegularSeasonStandingView();
    }

    @Override
    protected void sendPageViewAnalytics() {
        // The values are stored first and sent by the call below, so these two calls must stay in
        // this order.
        PageViewAnalytics.setAnalytics(
                "League Standings: Conference",
                OmnitureTrackingHelper.Section.STANDINGS.toString(),
                "Standings",
                "standings",
                "standings",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.sendAnalytics();

    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType(){
        return NavigationDrawerItem.DrawerNavigationType.STANDINGS;
    }
}
