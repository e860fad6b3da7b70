/*
 * Drives the video highlights screen under Robolectric in a tablet configuration, against feeds
 * started once for the class. One test enters through the home drawer and switches channels in the
 * action bar's navigation list. Another reaches the screen from the home hero's button. A third
 * taps grid tiles and inspects the player intent that results. Each test polls with
 * AppHost.waitFor, because the grid fills once the feed answers rather than on launch.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Video highlights by channel, and the home hero's "More videos". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoHighlightsActivityTest {

    /**
     * The feeds are shared by every test in the class, so they start once before the first test
     * and stop after the last.
     */
    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /**
     * Runs before each test, so every test starts on Wi-Fi whatever an earlier one changed.
     */
    @Before
    public void onWifi() {
        AppHost.onWifi();
    }

    @Test
    public void drawerItemListsChannelsAndEachChannelsVideos() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        AppHost.clickDrawerItem(home, "VIDEO HIGHLIGHTS");
        VideoHighlightsActivity videos = AppHost.follow(home);
        GridView grid = (GridView) videos.findViewById(R.id.videos_grid);
        assertTrue("no videos shown", AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(10)));
        // Two navigation items means two channels, and the first channel's grid holds exactly two
        // videos.
        assertEquals(2, videos.getSupportActionBar().getNavigationItemCount());
        assertEquals(2, grid.getAdapter().getCount());
        // A tile's text is the date, a colon and the title, so only the ending is compared.
        assertTrue(tileText(grid, 0).endsWith(": Top 5 Plays of the Night"));
        AppHost.screenshot(videos, "video-highlights");

        videos.getSupportActionBar().setSelectedNavigationItem(1);
        // The grid keeps its old children until the new channel loads, so the wait also requires
        // that the first tile is no longer the first channel's "Top 5" video.
        assertTrue("second channel's videos never shown", AppHost.waitFor(
                () -> grid.getChildCount() > 0 && !tileText(grid, 0).contains("Top 5"), Duration.ofSeconds(10)));
        assertTrue(grid.getAdapter().getCount() > 2);
    }

    @Test
    public void heroMoreVideosOpensVideoHighlights() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        TextView heroTitle = (TextView) home.findViewById(R.id.hero_title);
        assertTrue("hero never loaded", AppHost.waitFor(() -> heroTitle.getText().length() > 0, Duration.ofSeconds(15)));
        home.findViewById(R.id.hero_more).performClick();
        assertTrue(AppHost.follow(home) instanceof VideoHighlightsActivity);
    }

    @Test
    public void videoTileOpensThePlayerOnceWithTheVideosStream() throws Exception {
        VideoHighlightsActivity videos = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), VideoHighlightsActivity.class));
        GridView grid = (GridView) videos.findViewById(R.id.videos_grid);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(10)));
        AppHost.idle(Duration.ofSeconds(1));
        // Two quick taps on different tiles: only the first may start the player, which the final
        // assertion checks by finding no second started activity.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // getNextStartedActivity consumes the intent it returns, so the later call sees only what
        // was started after this one.
        Intent player = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url").startsWith("http://media.league.example/video/top5_20261215_"));
        assertEquals("Top 5 Plays of the Night", player.getStringExtra("title"));
        assertNull("a second tap started another player", shadowOf(videos).getNextStartedActivity());
    }

    /**
     * getChildAt reaches only laid-out children, so the index counts visible tiles, not adapter
     * positions.
     */
    private static String tileText(GridView grid, int index) {
        return ((TextView) grid.getChildAt(index).findViewById(R.id.video_date_and_title)).getText().toString();
    }
}
