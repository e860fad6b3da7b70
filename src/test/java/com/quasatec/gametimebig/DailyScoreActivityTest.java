/*
 * Checks the schedule screen's game grid: for the current day, for the days the next and previous
 * arrows reach, and the no-games message on a day with no feed. Each day's games load
 * asynchronously, so every check waits on tile text. texts gathers all TextView text under a view
 * for those checks.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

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

/** The schedule, day by day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyScoreActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Before
    public void today() {
        // The current date is shared state that arrow clicks move. Resetting it to now before each
        // test keeps one test's clicks from shifting the next test's starting day.
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
    }

    @Test
    public void showsTodaysGamesAndEachDayTheArrowsReach() throws Exception {
        DailyScoreActivity schedule = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        // Waiting for a score that only the first day's tiles show confirms that day's games are
        // drawn, not merely that the grid exists.
        assertTrue(AppHost.waitFor(() -> texts(grid).contains("104"), Duration.ofSeconds(20)));
        AppHost.screenshot(schedule, "schedule-dec16");
        assertEquals("DEC 16, 2026", dateLabel(schedule));
        assertTrue("the tiles are shown", grid.isShown());
        // The count is read from the adapter, which holds every game, not only the child views on
        // screen.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(texts(grid).containsAll(List.of("98", "71", "68")));

        schedule.findViewById(R.id.next_date_button).performClick();
        assertEquals("DEC 17, 2026", dateLabel(schedule));
        // The date label changes at once, but the grid may still hold the old day's tiles. The
        // condition therefore needs both the new count and the old score gone.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() == 2 && !texts(grid).contains("104"),
                Duration.ofSeconds(15)));
        AppHost.screenshot(schedule, "schedule-dec17");
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).clearAnimation(); // hand-drawn frames never advance the tiles' grow animation
        }
        // The second screenshot is taken after the animations are cleared, so it shows the tiles
        // at rest.
        AppHost.screenshot(schedule, "schedule-dec17");

        // Two clicks back from the next day land one day before the starting day.
        schedule.findViewById(R.id.prev_date_button).performClick();
        schedule.findViewById(R.id.prev_date_button).performClick();
        assertEquals("DEC 15, 2026", dateLabel(schedule));
        assertTrue(AppHost.waitFor(() -> texts(grid).containsAll(List.of("112", "117")), Duration.ofSeconds(15)));
    }

    @Test
    public void aDayWithoutAFeedSaysSo() throws Exception {
        DailyScoreActivity schedule = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getCount() > 0, Duration.ofSeconds(20)));
        schedule.findViewById(R.id.next_date_button).performClick();
        // The idle lets the first date change settle before the second click. Two steps forward
        // reach a day with no feed.
        AppHost.idle(Duration.ofSeconds(1));
        schedule.findViewById(R.id.next_date_button).performClick();
        View noGames = schedule.findViewById(R.id.no_games);
        assertTrue(AppHost.waitFor(() -> noGames.getVisibility() == View.VISIBLE, Duration.ofSeconds(15)));
        AppHost.screenshot(schedule, "schedule-nogames");
        assertEquals("DEC 18, 2026", dateLabel(schedule));
    }

    private static String dateLabel(DailyScoreActivity schedule) {
        return ((TextView) schedule.findViewById(R.id.date_picker_button)).getText().toString();
    }

    /**
     * Walks depth-first in child order and treats each TextView as a leaf. Views that are neither
     * a TextView nor a ViewGroup, such as images, add nothing. DetailsActivityTest also uses this.
     */
    public static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view instanceof TextView) {
            all.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }
}
