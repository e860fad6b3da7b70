/*
 * Opens a game's details from the first schedule tile and checks the scoreboard, the team stats
 * and the box score tab. Two empty shadow classes replace Robolectric's TabHost handling, so
 * Android's own TabHost and TabSpec code runs and the second tab can be clicked through its
 * TabWidget. Scores load asynchronously, so the test waits for the home score, then idles before
 * reading the remaining views.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** A game's details, opened from a schedule tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET, shadows = {DetailsActivityTest.RealTabHost.class, DetailsActivityTest.RealTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActivityTest {

    /** Robolectric's own TabHost shadow puts tab indicators outside the TabWidget; run Android's TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // This is empty like RealTabHost, so TabSpec also runs Android's own code. Both shadows must
    // be listed in the Config above to take effect.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void tappedGameShowsScoreboardTeamStatsAndBoxScore() throws Exception {
        // The date is set to now so that the schedule opens on the day whose three games the test
        // expects.
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
        DailyScoreActivity schedule = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), DailyScoreActivity.class));
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        // The test waits on child views rather than on the adapter count, so the tile it is about
        // to click already exists.
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3, Duration.ofSeconds(20)));
        // Position 0 selects the first tile's game. The id argument is passed as 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        DetailsActivity details = AppHost.follow(schedule);
        assertTrue(AppHost.waitFor(() -> "104".equals(text(details, R.id.home_team_score)), Duration.ofSeconds(15)));
        // The home score arriving does not mean the whole page is filled. The extra idle gives the
        // stats views time before they are read.
        AppHost.idle(Duration.ofSeconds(2));
        assertEquals("98", text(details, R.id.away_team_score));
        AppHost.screenshot(details, "details-team-stats");
        List<String> teamStats = DailyScoreActivityTest.texts(details.findViewById(R.id.game_details_team_stats));
        assertTrue(teamStats.containsAll(List.of("Riverton Rapids (13-12)", "46/95", "48.4%", "Harbor City Herons (17-8)")));

        TabHost tabs = (TabHost) details.findViewById(R.id.game_details_stats_tabhost);
        // Index 1 is the box score tab, as the tag check below confirms.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals("tab_box_scores", tabs.getCurrentTabTag());
        AppHost.screenshot(details, "details-box-score");
        List<String> box = DailyScoreActivityTest.texts(details.findViewById(R.id.game_details_box_score));
        assertTrue(box.stream().anyMatch(s -> s.contains("Hale")));
        assertTrue(box.stream().anyMatch(s -> s.contains("Crowe")));
    }

    private static String text(DetailsActivity details, int id) {
        TextView view = (TextView) details.findViewById(id);
        // Returns an empty string when the view is absent, so the waitFor above keeps polling
        // instead of throwing on null.
        return view == null ? "" : view.getText().toString();
    }
}
