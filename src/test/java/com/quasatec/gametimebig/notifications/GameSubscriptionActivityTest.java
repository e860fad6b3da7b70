/*
 * One end-to-end test of a game's alert settings. It opens today's schedule, taps the third game
 * tile, follows to its details screen and opens the action bar's Notification item. It then checks
 * that condensed games stay hidden and that the master switch registers the game's push
 * categories. Finally it relaunches the captured subscription intent to prove that the toggles
 * were saved.
 */
package com.quasatec.gametimebig.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.pushio.manager.PushIOManager;
import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A game's alerts, from the "Notification" item of its details screen's action bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameSubscriptionActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Before
    public void onWifi() {
        AppHost.onWifi();
    }

    @Test
    public void subscribingToAGameLeavesCondensedGamesBehindThePaywall() throws Exception {
        // The shared current date is set to now, so the schedule opens on today, for which the
        // feed is expected to give three tiles.
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
        DailyScoreActivity schedule = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        assertTrue("schedule tiles", AppHost.waitFor(() -> grid.getChildCount() == 3, Duration.ofSeconds(20)));
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        DetailsActivity details = AppHost.follow(schedule);
        ArrayList<View> item = new ArrayList<>();
        // findViewsWithText appends to the list on every poll; the loop stops at the first poll
        // that finds a match, and matching by content description finds action items that show
        // only an icon.
        assertTrue("action-bar Notification item", AppHost.waitFor(() -> {
            details.getWindow().getDecorView().findViewsWithText(item, "Notification", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !item.isEmpty();
        }, Duration.ofSeconds(5)));
        item.get(0).performClick();
        // peek leaves the intent queued so follow still finds it; a copy is kept to relaunch the
        // screen later.
        Intent subscribe = org.robolectric.Shadows.shadowOf(details).peekNextStartedActivity();
        GameSubscriptionActivity screen = AppHost.follow(details);
        AppHost.screenshot(screen, "game-subscription");
        assertEquals(View.GONE, screen.findViewById(R.id.condensed_game).getVisibility());

        // The master switch registers the game's categories; GameStart and VideoGameRecap must be
        // among them, and CondensedGames must not.
        screen.findViewById(R.id.teams_subscription).performClick();
        String gameId = "Game0022600113";
        List<String> registered = PushIOManager.getInstance(screen).getRegisteredCategories();
        assertTrue(registered.contains(gameId + "_GameStart"));
        assertTrue(registered.contains(gameId + "_VideoGameRecap"));
        assertFalse(registered.contains(gameId + "_CondensedGames"));
        // Game start is turned off before the relaunch, so the reopened screen has to show a mixed
        // saved state.
        screen.findViewById(R.id.game_start).performClick();

        // A new screen built from the same intent must read the saved state back: master on, game
        // start off, halftime still on.
        Activity reopened = AppHost.launch(subscribe);
        assertTrue(((CheckBox) reopened.findViewById(R.id.teams_checkbox)).isChecked());
        assertFalse(((CheckBox) reopened.findViewById(R.id.game_start_checkbox)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.halftime_checkbox)).isChecked());
        // The header text is only printed, not asserted.
        System.out.println("game header: " + ((TextView) reopened.findViewById(R.id.teams_text)).getText());
    }
}
