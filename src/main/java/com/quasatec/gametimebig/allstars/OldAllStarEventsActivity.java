/*
 * Lists All-Star events inside the navigation-drawer shell. onCreate sets the layout and title,
 * then creates a feed accessor for the configured events URL, parsed by AllStarEventsParser, with
 * a listener and a refresh interval. onResume registers the accessor's receiver and fetches. Each
 * usable result replaces the current list formatter, which renders into the list container.
 * onPause unregisters the receiver, and onDestroy tears down the last formatter.
 */
package com.quasatec.gametimebig.allstars;

import android.os.Bundle;

import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.allstar.AllStarEventsListFormatter;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.AllStarEventWeek;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.parsers.AllStarEventsParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

public class OldAllStarEventsActivity extends BaseNavigationDrawerActivity {

    private FeedAccessor<AllStarEventWeek> allStarEventsAccessor;
    private AllStarEventsListFormatter eventsFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_star_events_activity);
        setActionBarTitle(getResources().getString(R.string.all_star_2014));

        initEventAccessor();
    }

    private void initEventAccessor() {
        allStarEventsAccessor =
                new FeedAccessor<AllStarEventWeek>(this, MasterConfig.getInstance().getAllStarEventsUrl(),
                        AllStarEventsParser.class);
        allStarEventsAccessor.addListener(allStarEventCallback);
        // 900 seconds is 15 minutes between refreshes.
        allStarEventsAccessor.setRefreshIntervalInSeconds(900);
    }
    
    /**
     * Instance field initializers run at construction, before onCreate, so this callback already
     * exists when initEventAccessor registers it.
     */
    private FeedAccessor.OnRetrieved<AllStarEventWeek> allStarEventCallback = new FeedAccessor.OnRetrieved<AllStarEventWeek>() {
        @Override
        public void onRetrieved(AllStarEventWeek eventData) {
            // A null week, or a week with no events list, is ignored and the screen keeps what it
            // already shows.
            if( eventData != null &&
                    eventData.getAllStarEvents() != null) {
                // The old formatter is destroyed before it is replaced, so after each refresh only
                // one formatter is live.
                if (eventsFormatter != null) {
                    eventsFormatter.onDestroy();
                }
                eventsFormatter = new AllStarEventsListFormatter(OldAllStarEventsActivity.this, eventData);
                eventsFormatter.loadEventView(R.id.all_star_events_list_container);
            }
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (allStarEventsAccessor != null) {
            allStarEventsAccessor.registerReceiver();
        }
        allStarEventsAccessor.fetch();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        if (allStarEventsAccessor != null) {
            allStarEventsAccessor.unregisterReceiver();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Cleared after teardown so the same formatter is never destroyed twice.
        if (eventsFormatter!= null) {
            eventsFormatter.onDestroy();
            eventsFormatter = null;
        }
    }
    
    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.ALL_STAR;
    }
    
    @Override
    protected void sendPageViewAnalytics() {
            // Here the section value carries an "nba:" prefix, which the other All-Star screens do
            // not use.
            PageViewAnalytics.setAnalytics(
                    "all star - 2014",
                    "nba:" + OmnitureTrackingHelper.Section.ALL_STAR.toString(),
                    "All Star 2014",
                    "all star 2014",
                    "all star 2014",
                    OmnitureTrackingHelper.getOrientation(this),
                    "false");
            PageViewAnalytics.sendAnalytics();
    }
    
}
