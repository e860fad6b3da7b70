/*
 * Tests the classic games screen opened from the home drawer. It waits for the feed's two tiles
 * and checks the first title. It then taps the second tile while not signed in and checks the
 * resulting sign-in intent, which wraps a league-pass check intent that carries the game's id.
 */
package com.quasatec.gametimebig.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Classic games: the drawer's list from the feed; a tap, not signed in, ends at League Pass sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassicGamesActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void drawerItemListsClassicGamesAndTapAsksForLeaguePass() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        AppHost.clickDrawerItem(home, "CLASSIC GAMES");
        ClassicGamesActivity classics = AppHost.follow(home);
        GridView grid = (GridView) classics.findViewById(R.id.videos_grid);
        // The feed is expected to hold exactly two classic games, so the wait is for an exact
        // count of two.
        assertTrue("no classic games shown", AppHost.waitFor(() -> grid.getChildCount() == 2, Duration.ofSeconds(10)));
        assertEquals("Herons vs. Owls, 2019 Finals Game 7",
                ((TextView) grid.getChildAt(0).findViewById(R.id.classic_game_title)).getText().toString());
        AppHost.screenshot(classics, "classic-games");
        AppHost.idle(Duration.ofSeconds(1));

        grid.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent from the queue, so it is inspected here and
        // launched by hand below.
        Intent signIn = shadowOf(classics).getNextStartedActivity();
        assertEquals(LeaguePassSettingsScreen.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent carries the follow-up check intent under NEXT_INTENT, and element 0
        // of its gameInfo array is the tapped game's id, 3002 for the second tile.
        Intent next = signIn.getParcelableExtra("NEXT_INTENT");
        assertEquals(LeaguePassCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3002", ((String[]) next.getSerializableExtra("gameInfo"))[0]);
        // The sign-in screen is launched only to take its screenshot; nothing on it is asserted.
        AppHost.screenshot(AppHost.launch(signIn), "classic-games-signin");
    }
}
