/*
 * Checks the series alert settings by walking playoffs, bracket, series hub and then the hub's
 * Notification item. A per-alert toggle is refused while the master switch is off; turning the
 * master on registers the series categories, and a single toggle then removes only its own
 * category. After each test every registered category is unregistered, so no registrations carry
 * over to other tests in the same process.
 */
package com.quasatec.gametimebig.notifications;

import static com.quasatec.gametimebig.AudioScreenTest.findByDescription;
import static com.quasatec.gametimebig.StandingsActivityTest.fromDrawer;
import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static com.quasatec.gametimebig.playoffs.PlayoffsActivityTest.seriesBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pushio.manager.PushIOManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.serieshub.SeriesHubScreen;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The series hub's Notification item opens the series alerts, which register on the push service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeriesSubscriptionActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @After
    public void forgetCategories() {
        PushIOManager push = PushIOManager.getInstance(RuntimeEnvironment.getApplication());
        // Unregistering the full current list empties the push manager's categories whatever the
        // test left behind.
        push.unregisterCategories(push.getRegisteredCategories());
    }

    @Test
    public void seriesAlertsNeedTheSeriesSwitchThenRegister() throws Exception {
        PlayoffsActivity playoffs = (PlayoffsActivity) fromDrawer("2014 PLAYOFFS");
        // clockExpired skips the countdown so the bracket is shown without waiting for the playoff
        // date.
        playoffs.clockExpired();
        View bracket = playoffs.findViewById(R.id.playoffs_bracket_screen_include);
        assertTrue(AppHost.waitFor(() -> texts(bracket).contains("RIV|"), Duration.ofSeconds(10)));
        // seriesBox returns the first tagged, clickable view in the bracket, which opens that
        // series' hub.
        seriesBox(bracket).performClick();
        SeriesHubScreen hub = AppHost.follow(playoffs);

        findByDescription(hub.getWindow().getDecorView(), "Notification").performClick();
        SeriesSubscriptionActivity screen = AppHost.follow(hub);
        AppHost.screenshot(screen, "series-subscription");
        assertFalse("closed for want of a series id", screen.isFinishing());
        assertEquals("Rapids vs. Owls", ((TextView) screen.findViewById(R.id.teams_text)).getText().toString());

        // With the master switch off, tapping game start shows a toast, leaves the box unchecked
        // and registers nothing.
        screen.findViewById(R.id.game_start).performClick();
        assertEquals("Notifications must be checked", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) screen.findViewById(R.id.game_start_checkbox)).isChecked());
        PushIOManager push = PushIOManager.getInstance(screen);
        assertFalse(push.getRegisteredCategories().contains("Series10_GameStart"));

        // The master switch registers start, halftime and recap for Series10, but not condensed
        // games.
        screen.findViewById(R.id.teams_subscription).performClick();
        List<String> registered = push.getRegisteredCategories();
        assertTrue(registered.toString(), registered.contains("Series10_GameStart")
                && registered.contains("Series10_HalfTime") && registered.contains("Series10_VideoGameRecap"));
        assertFalse(registered.contains("Series10_CondensedGames"));

        // Switching game start off again removes only Series10_GameStart; GameEnd stays
        // registered.
        screen.findViewById(R.id.game_start).performClick();
        assertFalse(push.getRegisteredCategories().contains("Series10_GameStart"));
        assertTrue(push.getRegisteredCategories().contains("Series10_GameEnd"));
    }
}
