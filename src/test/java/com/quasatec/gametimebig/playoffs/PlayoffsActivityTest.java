/*
 * Tests the playoffs screen from the drawer: the countdown view shows first, then the bracket once
 * the clock expires, then a tapped series opens its hub and the hub's videos. The static seriesBox
 * helper searches a view tree for the first series box and is shared with the series subscription
 * test.
 */
package com.quasatec.gametimebig.playoffs;

import static com.quasatec.gametimebig.StandingsActivityTest.fromDrawer;
import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.serieshub.SeriesHubScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Drawer PLAYOFFS: countdown and race before the zero date, then the bracket; and the series hub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayoffsActivityTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void countdownThenBracketThenSeriesHub() throws Exception {
        PlayoffsActivity playoffs = (PlayoffsActivity) fromDrawer("2014 PLAYOFFS");
        // Before the clock expires, the countdown include is the visible part of the screen.
        assertEquals(View.VISIBLE, playoffs.findViewById(R.id.playoffs_countdown_screen_include).getVisibility());
        AppHost.idle(Duration.ofSeconds(3));
        AppHost.screenshot(playoffs, "countdown");
        for (int race : new int[] {R.id.west_playoff_race, R.id.east_playoff_race}) {
            // In each race layout the eighth child must be an ImageView with a drawable set; if
            // the layout order changes, this fails with a ClassCastException or a null drawable.
            assertNotNull(((ImageView) ((LinearLayout) playoffs.findViewById(race)).getChildAt(7)).getDrawable());
        }

        playoffs.clockExpired(); // the countdown's own zero-hour callback
        View bracket = playoffs.findViewById(R.id.playoffs_bracket_screen_include);
        assertTrue(AppHost.waitFor(() -> texts(bracket).contains("RIV|"), Duration.ofSeconds(10)));
        AppHost.screenshot(playoffs, "bracket");

        seriesBox(bracket).performClick();
        Activity hub = AppHost.follow(playoffs);
        assertEquals(SeriesHubScreen.class, hub.getClass());
        assertTrue(AppHost.waitFor(() -> texts(hub.getWindow().getDecorView()).contains("Rapids vs. Owls: series preview|"),
                Duration.ofSeconds(10)));
        AppHost.screenshot(hub, "series-hub");
        String shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Game 1|") && shown.contains("The first round starts Saturday. #Playoffs|"));

        // Wifi is set before the video screen opens, so its list can load.
        AppHost.onWifi();
        hub.findViewById(R.id.hero_more).performClick();
        Activity videos = AppHost.follow(hub);
        assertTrue(AppHost.waitFor(() -> texts(videos.getWindow().getDecorView()).contains("Series preview"),
                Duration.ofSeconds(10)));
    }

    /**
     * A depth-first, pre-order search that returns the first view that has both a String tag and a
     * click listener, or null if there is none, in which case the caller's performClick throws
     * NullPointerException.
     */
    public static View seriesBox(View view) {
        // The node is tested before its children, so a tagged clickable container wins over any
        // tagged view inside it.
        if (view.getTag() instanceof String && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View box = seriesBox(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }
}
