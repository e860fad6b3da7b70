/*
 * Follows the launcher from the splash to the home screen, and checks the headlines and the ticket
 * link that come from the fetched config. A second test checks that the splash dialog's positive
 * button opens a store listing and finishes the splash. Feeds start once for the class, so both
 * tests see the same served data.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimebig.homescreen.HomeScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's splash, its retirement dialog and the way on to the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class SplashToHomeTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void cancelLeadsToTheHomeScreenWithGamesHeadlinesAndLeaders() throws Exception {
        // AppStart.splashToHome returns the home screen that the splash leads to.
        HomeScreen home = AppStart.splashToHome();

        ViewGroup news = (ViewGroup) home.findViewById(R.id.news_feed);
        assertEquals("Hale scores 31 as Herons hold off Rapids",
                ((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The served config's tickets page, which the bundled one lacks: the fetched config is in effect.
        AppHost.clickDrawerItem(home, "TICKETS");
        assertEquals("http://www.leaguesite.example/tickets/2026-27",
                shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void downloadOpensTheNewAppsListingAndClosesTheSplash() throws Exception {
        // The splash is started from a MAIN intent aimed at ActivityManager by component name, as
        // a launcher would start it.
        ActivityManager splash = AppHost.launch(new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName("com.quasatec.gametimebig", ActivityManager.class.getName())));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the button's handler run before the started activity and the
        // finishing state are read.
        AppHost.idle(Duration.ofMillis(10));

        // A market: URI asks the store app to open the listing for that package.
        assertEquals("market://details?id=com.quasatec.gametimelite",
                shadowOf(splash).getNextStartedActivity().getDataString());
        // The splash finishes itself after handing off to the store.
        assertTrue(splash.isFinishing());
    }
}
