/*
 * Opens the navigation drawer on the home screen and checks how its items start screens. The home
 * screen stays open beneath the schedule. Clicking the item for the screen already shown starts
 * nothing. Leaving a non-home screen through the drawer finishes that screen. Each click is
 * followed by a short idle so the drawer and any started activity settle before the assertions
 * run.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.quasatec.gametimebig.homescreen.HomeScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The navigation drawer: its items open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseNavigationDrawerActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void scheduleItemOpensTheScheduleAndOtherScreensFinishWhenLeaving() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        openDrawer(home);
        AppHost.screenshot(home, "drawer-open");

        clickItem(home, "SCHEDULE");
        assertTrue("home stays beneath", !home.isFinishing());
        // The schedule reached here is the activity that home started from the drawer item.
        DailyScoreActivity schedule = AppHost.follow(home);

        clickItem(schedule, "SCHEDULE");
        // getNextStartedActivity removes the intent it returns, and the previous start was already
        // consumed by follow. So null here means this click queued no new start.
        assertNull("the screen on show is not opened again", shadowOf(schedule).getNextStartedActivity());

        clickItem(schedule, "NBA");
        // Going back to home starts HomeScreen afresh from the schedule rather than simply
        // finishing.
        assertTrue(HomeScreen.class.getName().equals(
                shadowOf(schedule).getNextStartedActivity().getComponent().getClassName()));
        assertTrue("a non-home screen finishes when leaving", schedule.isFinishing());
    }

    private static void openDrawer(Activity activity) {
        // The drawer is opened in code on its container view, which needs no swipe gesture.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(activity.findViewById(R.id.drawer_container));
        // The idle lets the opening drawer settle before the screenshot is taken.
        AppHost.idle(Duration.ofSeconds(1));
    }

    private static void clickItem(Activity activity, String title) {
        AppHost.clickDrawerItem(activity, title);
        // The shorter idle gives the drawer click time to start its activity before the caller
        // checks it.
        AppHost.idle(Duration.ofMillis(300));
    }
}
