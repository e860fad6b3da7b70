/*
 * Robolectric tests of the league stats screen on a tablet configuration, run against feeds that
 * AppHost starts once per class and stops afterwards. One test reaches the screen from the drawer
 * and waits until both the leaders list and the player-tracking list have rows. It checks the
 * formatted values, then taps a row in each list and follows the started activity to the matching
 * top-10 screen. The other test resolves the player-tracking deep link through the package
 * manager, launches it, and checks that the tracking tab is selected before switching back to the
 * leaders tab.
 */
package com.quasatec.gametimebig.league.stats;

import static com.quasatec.gametimebig.StandingsActivityTest.fromDrawer;
import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TabHost;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DetailsActivityTest;
import com.quasatec.gametimebig.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer LEAGUE STATS and its gametime:// link, and a category's top-10 from a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET, shadows = {DetailsActivityTest.RealTabHost.class, DetailsActivityTest.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeagueStatsActivityTest {

    // The feeds start once, before any test in the class, because every screen here loads its rows
    // from them.
    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void drawerOpensLeadersAndTrackingAndTheirTop10s() throws Exception {
        Activity stats = fromDrawer("LEAGUE STATS");
        assertEquals(LeagueStatsActivity.class, stats.getClass());
        ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        ListView tracking = (ListView) stats.findViewById(R.id.player_tracking_list);
        // More than five leader rows and at least one tracking row means both adapters have bound
        // data; waitFor's boolean is asserted so a timeout fails here rather than at a later child
        // lookup.
        assertTrue(AppHost.waitFor(() -> leaders.getChildCount() > 5 && tracking.getChildCount() > 0,
                Duration.ofSeconds(10)));
        AppHost.screenshot(stats, "league-stats");
        // Every expected fragment ends in '|', so a value such as 27.4 cannot pass by matching
        // inside a longer number like 27.45.
        String shown = texts(leaders);
        assertTrue(shown, shown.contains("POINTS per game|") && shown.contains("27.4|"));
        assertTrue("percent categories read fractions: " + shown, shown.contains("58.4%|"));
        assertTrue(texts(tracking).contains("SPEED AND DISTANCE|"));

        // Row 0 of the leaders list is the points-per-game category, so its top-10 must repeat the
        // 27.4 leader shown on the list.
        leaders.getChildAt(0).performClick();
        // follow picks up the activity that stats just started, so it has to run straight after
        // the click and before anything else starts an activity.
        Activity top10 = AppHost.follow(stats);
        assertEquals(Top10BaseLeaderActivity.class, top10.getClass());
        // This wait's result is not asserted; the row contents checked below fail instead if the
        // data never arrives.
        AppHost.waitFor(() -> texts(top10.getWindow().getDecorView()).contains("Caleb Whitfield|"),
                Duration.ofSeconds(10));
        AppHost.screenshot(top10, "top10-points");
        String rows = texts(top10.getWindow().getDecorView());
        assertTrue(rows, rows.contains("Jordan Ellis|SUN|G|27.4|") && rows.contains("Isaiah Crowe|RIV|G|23.0|"));

        // Tracking row 1 opens the touches category, whose top-10 header and 2328 total are
        // checked below.
        tracking.getChildAt(1).performClick();
        Activity trackingTop10 = AppHost.follow(stats);
        assertEquals(Top10PlayerTrackingLeaderActivity.class, trackingTop10.getClass());
        AppHost.waitFor(() -> texts(trackingTop10.getWindow().getDecorView()).contains("Cole Hammond|"),
                Duration.ofSeconds(10));
        AppHost.screenshot(trackingTop10, "top10-touches");
        String trackingRows = texts(trackingTop10.getWindow().getDecorView());
        assertTrue(trackingRows, trackingRows.contains("TOTAL TOUCHES|") && trackingRows.contains("2328|"));
    }

    @Test
    @Config(qualifiers = "w752dp-h1280dp-xlarge-port-mdpi")
    public void playerTrackingLinkOpensThatTab() throws Exception {
        // The link resolves through the manifest's intent filters, and the resolved name must be
        // LeagueStatsActivity before the test launches it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LeagueStatsActivity.PLAYER_TRACKING_DEEPLINK));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(LeagueStatsActivity.class.getName(), target.activityInfo.name);
        // Setting the class name makes the intent explicit, so launch builds exactly the resolved
        // activity.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity stats = AppHost.launch(link);
        TabHost tabs = (TabHost) stats.findViewById(R.id.leaders_tabhost);
        ListView tracking = (ListView) stats.findViewById(R.id.player_tracking_list);
        ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        assertTrue(AppHost.waitFor(() -> tracking.getChildCount() > 0, Duration.ofSeconds(10)));
        AppHost.screenshot(stats, "link-tracking");
        assertEquals("tab_players", tabs.getCurrentTabTag());
        // isShown also checks every ancestor's visibility, so the leaders list under the hidden
        // tab reports false even though it is in the layout.
        assertTrue(tracking.isShown() && !leaders.isShown());
        String rows = texts(tracking);
        // startsWith pins the order: the tracking list must open with its speed-and-distance
        // header and that category's first leader.
        assertTrue(rows, rows.startsWith("SPEED AND DISTANCE|DISTANCE TRAVELED (TOT. MILES)|COLE|HAMMOND|PIN|63.70|"));

        // Tab 0 is the leaders tab; clicking its widget view switches tabs the way a user tap
        // does.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> leaders.isShown() && leaders.getChildCount() > 0, Duration.ofSeconds(10)));
        assertTrue(texts(leaders), texts(leaders).startsWith("POINTS per game|"));
    }
}
