/*
 * Covers the feed picker, which offers away, home and condensed streams for a game, and the
 * screens each choice leads to. A helper opens yesterday's schedule, taps a game's tile and
 * presses its watch button. One test reaches the picker through the sign-in hand-off and follows
 * the condensed choice through the check screen. The other signs in with two chosen teams, then
 * sees the team message for a game of neither team and a stream for a game of one.
 */
package com.quasatec.gametimebig.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.LeaguePassTeamMessageScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassStreamSelectDialog;
import com.quasatec.gametimelibrary.models.Game;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The League Pass feed picker (away / home / condensed) and where a choice leads; the team
 * message a League Pass Choice gets for other teams' games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaguePassStreamSelectDialogTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /**
     * Runs after every test, so neither a sign-in nor a moved schedule date carries into the next
     * test.
     */
    @After
    public void today() {
        AppHost.forgetLeaguePassSignIn();
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
    }

    /** Yesterday's schedule, a tap on the game's tile, then its "Watch Now" button. */
    private static DetailsActivity watchYesterdaysGame(String gameId) throws Exception {
        // The date is reset first, so the previous-day button lands on the day before now.
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
        DailyScoreActivity scores = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) scores.findViewById(R.id.games_grid);
        assertTrue("schedule tiles", AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(20)));
        scores.findViewById(R.id.prev_date_button).performClick();
        // Yesterday's tiles replace today's after the click, so the wait polls until this game's
        // tile appears.
        assertTrue("yesterday's tile", AppHost.waitFor(() -> tile(grid, gameId) >= 0, Duration.ofSeconds(20)));
        int i = tile(grid, gameId);
        // The position also serves as the item id, as in the scoreboard test's openDetails.
        grid.performItemClick(grid.getChildAt(i), i, i);
        DetailsActivity details = AppHost.follow(scores);
        GameDetailsScoreboardControlTest.watchButton(details, "Watch Now on LEAGUE PASS").performClick();
        return details;
    }

    /**
     * Walks only laid-out children and reads adapter item i for each, so it assumes child i shows
     * position i; it returns -1 when the game is not among them.
     */
    private static int tile(GridView grid, String gameId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (gameId.equals(((Game) grid.getAdapter().getItem(i)).getGameId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickerFromTheSignInHandOffShowsThreeFeedsAndCondensedEndsOnTheUpgradeScreen() throws Exception {
        DetailsActivity details = watchYesterdaysGame("0022600101");
        // Consumes the sign-in intent so its NEXT_INTENT extra can be launched directly, without
        // going through the sign-in screen.
        Intent signIn = shadowOf(details).getNextStartedActivity();
        assertEquals(LeaguePassSettingsScreen.class.getName(), signIn.getComponent().getClassName());
        LeaguePassStreamSelectDialog picker = AppHost.launch(
                signIn.getParcelableExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name()));
        AppHost.screenshot(picker, "feed-picker");
        assertEquals("Owls", text(picker, R.id.game_title_away));
        assertEquals("Suns", text(picker, R.id.game_title_home));
        // Each broadcast label reads side, a dash, the team abbreviation, then the network in
        // parentheses.
        assertEquals("Away - NOR (NGS)", text(picker, R.id.away_broadcast));
        assertEquals("Home - SUN (SVSN)", text(picker, R.id.home_broadcast));
        // isShown also requires every ancestor to be visible, not only the container.
        assertTrue(picker.findViewById(R.id.condensed_game_container).isShown());

        picker.findViewById(R.id.condensed_broadcast).performClick();
        // Choosing a feed finishes the picker and starts the check screen, with the choice in
        // game_source.
        assertTrue(picker.isFinishing());
        Intent check = shadowOf(picker).peekNextStartedActivity();
        assertEquals("condensed", check.getStringExtra("game_source"));
        assertEquals("0022600101", ((Game) check.getSerializableExtra("game")).getGameId());
        LeaguePassCheckActivity checking = AppHost.follow(picker);
        // The check screen may take up to 30 seconds before it starts its next screen; here that
        // screen is the settings screen, which the test name calls the upgrade screen.
        assertTrue("chain ends", AppHost.waitFor(() -> shadowOf(checking).peekNextStartedActivity() != null,
                Duration.ofSeconds(30)));
        assertEquals(LeaguePassSettingsScreen.class.getName(),
                shadowOf(checking).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choiceOfRivAndSunGetsTheTeamMessageForMesVsNorAndTheStreamForSun() throws Exception {
        // RIV and SUN are the chosen teams, and the sign-in stays in force until the After method
        // forgets it.
        AppHost.signInToLeaguePass("RIV", "SUN");
        DetailsActivity live = GameDetailsScoreboardControlTest.openDetails("0022600112");
        GameDetailsScoreboardControlTest.watchButton(live, "Watch Now on LEAGUE PASS").performClick();
        LeaguePassStreamSelectDialog picker = AppHost.follow(live);
        picker.findViewById(R.id.away_broadcast).performClick();
        // Game 0022600112 is a game of neither chosen team, so the away feed leads to the team
        // message instead of a stream.
        LeaguePassTeamMessageScreen message = AppHost.follow(picker);
        AppHost.screenshot(message, "team-message");
        // The message lists each chosen team on its own line, each followed by a newline.
        assertEquals("RIV\nSUN\n", text(message, R.id.teams));
        assertTrue(text(message, R.id.add_more).startsWith("You can add [3] more."));

        // With the sign-in kept, the watch button on yesterday's SUN game leads straight to the
        // picker, which follow returns.
        LeaguePassStreamSelectDialog sunsGame = AppHost.follow(watchYesterdaysGame("0022600101"));
        sunsGame.findViewById(R.id.home_broadcast).performClick();
        // A home feed for a chosen team's game goes to the check screen, with game_source "home"
        // and the game itself as a serializable extra.
        Intent check = shadowOf(sunsGame).peekNextStartedActivity();
        assertEquals(LeaguePassCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("home", check.getStringExtra("game_source"));
        assertEquals("0022600101", ((Game) check.getSerializableExtra("game")).getGameId());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
