/*
 * Shows league stats as two feeds, leaders and player tracking, each loaded by its own generator
 * that binds into this layout. In portrait a TabHost holds both lists and picks its starting tab
 * from saved state, then the deep link, then the leaders default; in landscape only the leaders
 * header text is set and the tab host stays null, which is why later methods check it. onResume
 * registers the connectivity receiver and the generators' receivers and fetches both feeds,
 * onPause undoes those registrations, and a regained connection fetches both again.
 */
package com.quasatec.gametimebig.league.stats;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.WidgetUtils;

public class LeagueStatsActivity extends BaseNavigationDrawerActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener {
    public static final String STATS_DEEPLINK =
            "gametime://com.quasatec.gametime/navigation/stats";
    public static final String SEASON_LEADERS_DEEPLINK =
            "gametime://com.quasatec.gametime/navigation/stats/season_leaders";
    public static final String PLAYER_TRACKING_DEEPLINK =
            "gametime://com.quasatec.gametime/navigation/stats/player_tracking";

    private static final String TAB_LEADERS = "tab_leaders";
    private static final String TAB_PLAYERS = "tab_players";

    private static final String SEASON_LEADERS = "SEASON LEADERS";
    private static final String PLAYER_TRACKING = "PLAYER TRACKING";
    private static final String PLAYOFF_LEADERS = "PLAYOFF LEADERS";
    private TabHost leadersTabHost = null;
    private int currentTab = -1;
    private LeadersListGenerator leadersListGenerator;
    private PlayerTrackingLeadersListGenerator playerTrackingLeaderListGenerator;
    private InternetConnectivityReceiver connectivityReceiver;
    private String deeplinkUrl;

    /**
     * Bundle key under which the selected tab index survives recreation.
     */
    public class Extras {
        public static final String CURRENT_TAB = "currentTab";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit RGBA window format before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        setContentView(R.layout.league_stats);

        // The deep link must be read before setupTabs, because tab selection consults deeplinkUrl.
        getDeepLinkUrl();
        setActionBarTitle(StringUtilities.getUpperCase(getString(R.string.league_stats)));

        // On a fresh launch currentTab stays -1, which setDefaultSelectedLeadersTab treats as
        // nothing to restore.
        if(savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(Extras.CURRENT_TAB);
        }

        if (isPortrait()) {
            setupTabs(currentTab);
        } else {
            ((TextView)findViewById(R.id.team_leader_header_bar)).setText(getLeadersText());
        }
        // Generators are built after setContentView so their view lookups succeed; in landscape
        // both are still created and fetch data.
        initListGenerators();
    }

    /**
     * Label used for the first tab and for the landscape header, chosen at call time from whether
     * the calendar is in the playoffs.
     */
    private String getLeadersText() {
        return (CalendarUtilities.isDuringPlayoffs())
            ? PLAYOFF_LEADERS
            : SEASON_LEADERS;
    }

    private void getDeepLinkUrl() {
        Uri deepLinkUri = getIntent().getData();
        if(deepLinkUri != null) {
            deeplinkUrl = deepLinkUri.toString();
        }
    }

    private void initListGenerators() {
        leadersListGenerator = new LeadersListGenerator(this, null);
        playerTrackingLeaderListGenerator = new PlayerTrackingLeadersListGenerator(this);
    }

    /**
     * The parameter shadows the field. Leaders is added first, so it is index 0 and player
     * tracking is index 1, the values saved and restored through Extras.CURRENT_TAB.
     */
    private void setupTabs(int currentTab) {
        leadersTabHost = (TabHost) findViewById(R.id.leaders_tabhost);
        leadersTabHost.setup();
        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_LEADERS)
                .setIndicator(WidgetUtils.makeRobotoTabView(this, getLeadersText()))
                .setContent(R.id.leader_container));
        leadersTabHost.addTab(leadersTabHost.newTabSpec(TAB_PLAYERS)
            .setIndicator(WidgetUtils.makeRobotoTabView(this, PLAYER_TRACKING))
            .setContent(R.id.player_tracking_container));
        setDefaultSelectedLeadersTab(currentTab);

        // The listener is attached only after the initial tab is chosen, so that first selection
        // sends no analytics from here.
        leadersTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // On tab changed, send analytics
                if (tabId.equalsIgnoreCase(TAB_LEADERS)) {
                    setSeasonLeadersPageView();
                } else if (tabId.equalsIgnoreCase(TAB_PLAYERS)) {
                    setPlayerTrackingPageView();
                }
            }
        });
    }

    /**
     * Precedence is a restored index, then the deep link, then leaders. Deep links are matched as
     * whole strings ignoring case, so STATS_DEEPLINK, or a link with extra query text, lands on
     * leaders.
     */
    private void setDefaultSelectedLeadersTab(int currentTab) {
        // If we're restoring our state, do that first
        if(currentTab != -1) {
            leadersTabHost.setCurrentTab(currentTab);
        // If we came in via deeplink, select that tab
        } else if(deeplinkUrl != null) {
            if (deeplinkUrl.equalsIgnoreCase(PLAYER_TRACKING_DEEPLINK)) {
                leadersTabHost.setCurrentTabByTag(TAB_PLAYERS);
            } else if(deeplinkUrl.equalsIgnoreCase(SEASON_LEADERS_DEEPLINK)) {
                leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
            } else {
                // if we somehow come in via a different deeplink, fallback to the default tab
                leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
            }
        // Otherwise just select the default tab
        } else {
            leadersTabHost.setCurrentTabByTag(TAB_LEADERS);
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        if (leadersTabHost != null) {
            if (leadersTabHost.getCurrentTabTag().equalsIgnoreCase(TAB_PLAYERS)) {
                setPlayerTrackingPageView();
            } else {
                setSeasonLeadersPageView();
            }
        }
    }

    /**
     * The two page-view helpers differ only in their page name; section, labels, orientation and
     * flags are the same.
     */
    private void setSeasonLeadersPageView() {
        PageViewAnalytics.setAnalytics("league stats:season leaders", OmnitureTrackingHelper.Section.LEADERS.toString(),
                "Leaders List", "leaders", "leaders", OmnitureTrackingHelper.getOrientation(this),
                "false", true);
        PageViewAnalytics.sendAnalytics();
    }

    private void setPlayerTrackingPageView() {
        PageViewAnalytics.setAnalytics("league stats: player tracking",
                OmnitureTrackingHelper.Section.LEADERS.toString(), "Leaders List", "leaders", "leaders",
                OmnitureTrackingHelper.getOrientation(this),
                "false", true);
        PageViewAnalytics.sendAnalytics();
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new connectivity receiver is created and registered on every resume, and onPause
        // unregisters it, keeping each registration paired.
        setUpNetworkListener();
        // Both feeds are fetched on every resume, not only after creation, so returning to the
        // screen requests fresh data.
        leadersListGenerator.registerReceiver();
        leadersListGenerator.requestLeaders();
        playerTrackingLeaderListGenerator.registerReceiver();
        playerTrackingLeaderListGenerator.requestPlayerTrackingList();
    }

    @Override
    protected void onPause() {
        // Unregistration runs before super.onPause, mirroring onResume, which registers after
        // super.onResume.
        unregisterReceiver(connectivityReceiver);
        leadersListGenerator.unregisterReceiver();
        playerTrackingLeaderListGenerator.unregisterReceiver();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases each generator's adapter and listeners before the activity is torn down.
        leadersListGenerator.onDestroy();
        playerTrackingLeaderListGenerator.onDestroy();
        super.onDestroy();
    }

    private void setUpNetworkListener() {
        connectivityReceiver = new InternetConnectivityReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Only a true flag triggers a refetch; a false callback leaves the current lists as they
        // are.
        if (hasInternetBeenConnected) {
            leadersListGenerator.requestLeaders();
            playerTrackingLeaderListGenerator.requestPlayerTrackingList();
        }
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.STATS;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // In landscape the tab host is null, so the previously restored index is written back:
        // leaving portrait on player tracking saves 1, landscape saves that 1 again, and returning
        // to portrait reopens player tracking. A fresh landscape launch saves -1.
        if (leadersTabHost != null) {
            outState.putInt(Extras.CURRENT_TAB, leadersTabHost.getCurrentTab());
        }else {
            outState.putInt(Extras.CURRENT_TAB, currentTab);
        }
    }
}
