/*
 * Walks from an incoming push message to the All-Star dashboard, then on to an event's details and
 * to the videos behind the hero. The test sends the push as an ordered broadcast and reads
 * notification 1 from the shadow notification manager. It then launches the intent saved in that
 * notification's content PendingIntent, so the path matches a user tapping the notification. A
 * touch helper sends down and up events at a child's center, so the tap reaches the horizontal
 * list's own tile handling rather than a direct click.
 */
package com.quasatec.gametimebig.allstars;

import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.telrelor.parallaxscroll.HorizontalListView;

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
import org.robolectric.shadows.ShadowLooper;

/** The All-Star dashboard from a push, and an event tile's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AllStarEventsActivityTest {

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

    /**
     * The center is measured from the child's own parent's edges, and the events go to target,
     * which passes them down through its touch dispatch.
     */
    private static void tap(View target, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        // Down and up share one point and are 50 ms apart, so they read as a tap; the 300 ms idle
        // then lets the resulting click run.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(Duration.ofMillis(300));
    }

    @Test
    public void allStarPushOpensDashboardAndEventTileOpensDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app; dl carries the deep-link path and alert
        // carries the notification text.
        app.sendOrderedBroadcast(new Intent(app.getPackageName() + ".PUSHIOPUSH").setPackage(app.getPackageName())
                .putExtra("dl", "navigation/allstar").putExtra("alert", "All-Star weekend"), null);
        // Runs the main looper so the receiver handles the broadcast and posts the notification
        // before it is read.
        ShadowLooper.idleMainLooper();
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        AllStarEventsActivity dashboard = AppHost.launch(shadowOf(posted.contentIntent).getSavedIntent());

        HorizontalListView<?> tiles = (HorizontalListView<?>) dashboard.findViewById(R.id.games_horizontal_list_view);
        ViewGroup news = (ViewGroup) dashboard.findViewById(R.id.news_feed);
        // The tiles and the news both load from feeds, and the adapter stays null until the first
        // answer arrives, hence the null check.
        assertTrue("dashboard and event tiles", AppHost.waitFor(() -> tiles.getAdapter() != null
                && tiles.getAdapter().getCount() > 0 && news.getChildCount() > 0, Duration.ofSeconds(20)));
        AppHost.idle(Duration.ofSeconds(1));
        AppHost.screenshot(dashboard, "allstar-dashboard");

        tap(tiles, ((ViewGroup) tiles.getChildAt(0)).getChildAt(0));
        AllStarEventDetailsActivity details = AppHost.follow(dashboard);
        // The details screen must receive, as its parcelable extra, an item equal to adapter
        // position 0.
        assertEquals(tiles.getAdapter().getItem(0), details.getIntent().getParcelableExtra("allStarEventData"));
        View content = details.findViewById(R.id.allstar_event_detail_content_container);
        // Expected strings list each text followed by "|", as texts joins them, so the header
        // check below ends in "|" too.
        assertTrue(AppHost.waitFor(() -> texts(content).startsWith("Rising Stars Game preview|"), Duration.ofSeconds(10)));
        AppHost.screenshot(details, "allstar-event-details");
        assertEquals("Rising Stars Game|Friday, February 12|Harbor City Arena|",
                texts(details.findViewById(R.id.allstar_event_detail_header_container)));

        // The hero button is clicked on the dashboard, which still sits beneath the details
        // screen.
        dashboard.findViewById(R.id.hero_more).performClick();
        Activity videos = AppHost.follow(dashboard);
        assertTrue(AppHost.waitFor(() -> texts(videos.getWindow().getDecorView()).contains("All-Star 2027 preview"),
                Duration.ofSeconds(10)));
    }
}
