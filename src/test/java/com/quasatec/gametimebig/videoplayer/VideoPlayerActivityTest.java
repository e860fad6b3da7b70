/*
 * Tests the video player screen. One test opens the first highlights tile and waits until the
 * total and played times move off 0:00. It then taps the video area to show the controls and
 * checks that pause freezes the played time and play resumes it. The other test launches the
 * player directly with league-pass extras and toggles captions on and off. A private helper sends
 * a raw down/up touch pair.
 */
package com.quasatec.gametimebig.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;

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

/** Watching a video: the player runs its NexPlayer cycle, controls show, pause/resume, captions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerActivityTest {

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
    public void videoTilePlaysAndTapShowsControls() throws Exception {
        VideoHighlightsActivity videos = AppHost.launch(
                new Intent(RuntimeEnvironment.getApplication(), VideoHighlightsActivity.class));
        GridView grid = (GridView) videos.findViewById(R.id.videos_grid);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(10)));
        // One more second of idle before the click lets the grid finish settling after its first
        // child appears.
        AppHost.idle(Duration.ofSeconds(1));
        grid.getChildAt(0).performClick();
        VideoPlayerActivity player = AppHost.follow(videos);

        TextView total = (TextView) player.findViewById(R.id.total_time);
        TextView played = (TextView) player.findViewById(R.id.played_time);
        // Both time views start at "0:00"; a change shows the player reported a duration, and then
        // progress.
        assertTrue("no duration from the player", AppHost.waitFor(() -> !"0:00".equals(total.getText().toString()),
                Duration.ofSeconds(5)));
        assertTrue("no progress from the player", AppHost.waitFor(() -> !"0:00".equals(played.getText().toString()),
                Duration.ofSeconds(5)));
        // While playing, the loading spinner is gone and the captions button stays hidden for this
        // stream.
        assertEquals(View.GONE, player.findViewById(R.id.general_progress_bar).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.toggle_captions_button).getVisibility());

        // A raw touch pair reaches the click area's touch handling, which performClick would
        // bypass.
        tap(player.findViewById(R.id.video_click_area));
        AppHost.idle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, player.findViewById(R.id.control_bar).getVisibility());
        AppHost.screenshot(player, "video-player");

        player.findViewById(R.id.pause_button).performClick();
        AppHost.idle(Duration.ofMillis(300));
        // The time is taken after 300 ms, so an update already in flight has landed; two more
        // seconds of idle must leave it unchanged.
        String pausedAt = played.getText().toString();
        AppHost.idle(Duration.ofSeconds(2));
        assertEquals("time ran on while paused", pausedAt, played.getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_button).getVisibility());
        player.findViewById(R.id.play_button).performClick();
        assertTrue("resume never advanced", AppHost.waitFor(() -> !pausedAt.equals(played.getText().toString()),
                Duration.ofSeconds(5)));
    }

    /** Started the way LeaguePassVideoLoader starts a classic game (sign-in refuses, so not reached from a tap). */
    @Test
    public void captionsToggleWhereTheStreamHasThem() throws Exception {
        // These extras mark the stream as league-pass classic content, which makes the captions
        // button visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("url", "http://media.league.example/classic/3001.m3u8")
                .putExtra("leaguePass", true).putExtra("Archive Game", "0").putExtra("game_source", "classic")
                .putExtra("video_analytics_info", new AnalyticsVideoInfo());
        VideoPlayerActivity player = AppHost.launch(intent);
        View captions = player.findViewById(R.id.toggle_captions_button);
        assertEquals(View.VISIBLE, captions.getVisibility());
        captions.performClick();
        // Each click flips the button's selected state: on here, off again after the second click.
        assertTrue(captions.isSelected());
        tap(player.findViewById(R.id.video_click_area));
        AppHost.idle(Duration.ofSeconds(1));
        AppHost.screenshot(player, "video-player-cc-on");
        captions.performClick();
        assertTrue(!captions.isSelected());
        AppHost.screenshot(player, "video-player-cc-off");
    }

    /**
     * Both events share the same down time, as one gesture requires; the up event comes 50 ms
     * later at the same point (10, 10) with meta state 0.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
