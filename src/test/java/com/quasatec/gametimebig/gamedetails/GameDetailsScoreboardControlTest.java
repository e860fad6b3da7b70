/*
 * Tests the watch button on a game's details screen. A signed-out user is sent to sign-in, with
 * the feed picker queued as the next intent. A game blacked out in the user's market shows network
 * names on a button that starts nothing. Two static helpers, also used by other tests in this
 * package, open a game's details from the daily schedule grid and wait for the button to show an
 * expected label. The blackout test refreshes the blackout data and waits for its callback before
 * opening details, so the button reflects that answer.
 */
package com.quasatec.gametimebig.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassStreamSelectDialog;
import com.quasatec.gametimelibrary.models.Game;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The "Watch on LEAGUE PASS" button's sign-in gate; blackout by the user's market (HAR). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDetailsScoreboardControlTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /** Taps the game's tile on today's schedule, as the user does, and opens its details. */
    static DetailsActivity openDetails(String gameId) throws Exception {
        // The schedule opens on the day the app last showed; earlier tests may have moved it.
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
        DailyScoreActivity scores = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) scores.findViewById(R.id.games_grid);
        // Waits for at least one tile only, so a game further down may not yet have a child view.
        assertTrue("schedule tiles", AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(20)));
        // Scans adapter positions but clicks getChildAt(i), so the match must be among laid-out
        // children; the position also serves as the item id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (gameId.equals(((Game) grid.getAdapter().getItem(i)).getGameId())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return AppHost.follow(scores);
            }
        }
        // Reached only when no adapter item carries the game id.
        throw new AssertionError("no tile for game " + gameId);
    }

    static TextView watchButton(DetailsActivity details, String expected) {
        TextView button = (TextView) details.findViewById(R.id.network_and_leaguepass_button);
        // The wait's result is ignored; callers assert on the label themselves, so a timeout shows
        // as a failed comparison with the actual text.
        AppHost.waitFor(() -> expected.equals(button.getText().toString()), Duration.ofSeconds(20));
        return button;
    }

    @Test
    public void watchWithoutSignInOpensSignInCarryingTheFeedChoice() throws Exception {
        DetailsActivity details = openDetails("0022600112");
        TextView watch = watchButton(details, "Watch Now on LEAGUE PASS");
        assertEquals("Watch Now on LEAGUE PASS", watch.getText().toString());
        AppHost.screenshot(details, "lp-watch-details");

        watch.performClick();
        // Peeking leaves the intent queued, so follow can still open the sign-in screen while this
        // copy is kept to read its extras.
        Intent signIn = shadowOf(details).peekNextStartedActivity();
        LeaguePassSettingsScreen screen = AppHost.follow(details);
        AppHost.screenshot(screen, "lp-watch-signin");
        // The next intent is stored under the enum constant's name and must point to the feed
        // picker.
        Intent next = signIn.getParcelableExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name());
        assertEquals(LeaguePassStreamSelectDialog.class.getName(), next.getComponent().getClassName());
        assertEquals("Log-In", ((TextView) screen.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void gameBlackedOutInTheUsersMarketOffersNoLeaguePass() throws Exception {
        // The callback's Boolean lands in an AtomicReference that the polling lambda reads, and
        // only TRUE counts as an answer.
        AtomicReference<Boolean> refreshed = new AtomicReference<>();
        BlackoutManager.forceRefreshBlackoutData();
        BlackoutManager.refreshBlackoutData(refreshed::set);
        assertTrue("geo answer", AppHost.waitFor(() -> Boolean.TRUE.equals(refreshed.get()), Duration.ofSeconds(20)));

        DetailsActivity details = openDetails("0022600111");
        TextView watch = watchButton(details, "HCSN/RVTV");
        AppHost.screenshot(details, "lp-blackout-details");
        assertEquals("HCSN/RVTV", watch.getText().toString());
        // The button is not clickable, and the click that follows must start no activity.
        assertFalse(watch.isClickable());
        watch.performClick();
        assertNull(shadowOf(details).peekNextStartedActivity());
    }
}
