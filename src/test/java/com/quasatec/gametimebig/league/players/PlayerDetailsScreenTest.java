/*
 * Opens league stats from the drawer and taps the first leader category. On the top-10 screen it
 * finds the first TableRow with a click listener, taps it, and checks the player card that opens.
 * clickableRow searches the view tree depth-first to find that row.
 */
package com.quasatec.gametimebig.league.players;

import static com.quasatec.gametimebig.StandingsActivityTest.fromDrawer;
import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableRow;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A player's card from a top-10 row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerDetailsScreenTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void top10RowOpensThatPlayersCard() throws Exception {
        Activity stats = fromDrawer("LEAGUE STATS");
        ListView leaders = (ListView) stats.findViewById(R.id.leaders_list);
        // Waits up to 10 s for the leader categories to fill the list before the first one is
        // tapped.
        assertTrue(AppHost.waitFor(() -> leaders.getChildCount() > 0, Duration.ofSeconds(10)));
        leaders.getChildAt(0).performClick();
        Activity top10 = AppHost.follow(stats);
        View[] row = new View[1];
        // Assigning inside the lambda keeps the found row in the array, so it can be tapped once
        // the wait succeeds.
        assertTrue(AppHost.waitFor(() -> (row[0] = clickableRow(top10.getWindow().getDecorView())) != null,
                Duration.ofSeconds(10)));
        row[0].performClick();

        Activity player = AppHost.follow(top10);
        // The row tap must open PlayerDetailsScreen itself, not some other activity.
        assertEquals(PlayerDetailsScreen.class, player.getClass());
        View screen = player.getWindow().getDecorView();
        // The card counts as loaded once the points-per-game line appears.
        assertTrue(AppHost.waitFor(() -> texts(screen).contains("27.4|PPG|"), Duration.ofSeconds(10)));
        AppHost.screenshot(player, "player-card");
        String card = texts(screen);
        assertTrue(card, card.contains("JORDAN ELLIS|") && card.contains("|Active|"));
        // When the card is opened from a single row, its player list stays hidden.
        assertEquals(View.GONE, player.findViewById(R.id.player_detail_player_list).getVisibility());
        // Pausing drops its receiver from the process-wide LocalBroadcastManager, which outlives the test.
        new Instrumentation().callActivityOnPause(player);
    }

    /**
     * Searches the tree depth-first, parent before children and children in order. It returns the
     * first TableRow that has a click listener, or null if there is none; other clickable views
     * are skipped.
     */
    private static View clickableRow(View view) {
        if (view instanceof TableRow && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = clickableRow(((ViewGroup) view).getChildAt(i));
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
