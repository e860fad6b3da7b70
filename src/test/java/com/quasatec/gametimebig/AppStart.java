package com.quasatec.gametimebig;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.quasatec.gametimebig.homescreen.HomeScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, with Robolectric as its host (README: "Start the app"): brings up the feed
 * stand-in, creates the application and the manifest's launcher screen on a tablet, answers the
 * splash's retirement dialog with Cancel, lets the splash's wait pass and opens each screen the
 * app asks for until the home screen shows its data, failing when that data never comes. Prints
 * each screen and writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void start() throws Exception {
        HomeScreen home = splashToHome();
        System.out.println("Home screen shown: " + AppHost.screenshot(home, "2-home"));
    }

    /** The launcher's path to the home screen, as a user takes it. */
    public static HomeScreen splashToHome() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.quasatec.gametimebig",
                        ActivityManager.class.getName()));
        ActivityManager splash = AppHost.launch(launcher);
        AlertDialog retiring = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Screen: splash, with its dialog: " + AppHost.screenshot(retiring, "1-splash-dialog"));
        retiring.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.screenshot(splash, "1-splash");
        if (!AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity() != null,
                Duration.ofSeconds(20))) {
            throw new AssertionError("the splash never opened the next screen");
        }
        HomeScreen home = AppHost.follow(splash);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        if (!AppHost.waitFor(() -> showsData(home), Duration.ofSeconds(20))) {
            throw new AssertionError("the home screen's games strip, headlines and leaders never filled in 20 s");
        }
        return home;
    }

    /** The games strip, the headlines and the leader tiles are filled. */
    static boolean showsData(HomeScreen home) {
        android.widget.Adapter games = ((com.telrelor.parallaxscroll.HorizontalListView<?>)
                home.findViewById(R.id.games_horizontal_list_view)).getAdapter();
        return games != null && games.getCount() > 0
                && ((android.view.ViewGroup) home.findViewById(R.id.news_feed)).getChildCount() > 0
                && ((android.view.ViewGroup) home.findViewById(R.id.leader_tiles)).getChildCount() > 0;
    }
}
