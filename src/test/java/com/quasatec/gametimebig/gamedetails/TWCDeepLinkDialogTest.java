/*
 * Runs the app from its splash screen to home, then opens the schedule and the live game
 * 0022600112. Under the blackout app-link rules, that game's watch button starts a partner-app
 * dialog instead of the stream picker. The dialog fills its container with a message row, one app
 * row and a cancel row. Tapping the app row starts a view intent for the app's store page and
 * finishes the dialog. The schedule date is reset first because earlier tests may have moved it.
 */
package com.quasatec.gametimebig.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.AppStart;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.dialogs.TWCDeepLinkDialog;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.models.Game;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Where the blackout app-link rules (fetched at start) cover both the user's region and a
 * live game's, its League Pass button offers the partner app instead, here through its store page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TWCDeepLinkDialogTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void liveGameUnderTheRulesOffersThePartnerAppsStorePage() throws Exception {
        ActivityManager.getCurrentDate().setTimeInMillis(System.currentTimeMillis());
        BlackoutManager.forceRefreshBlackoutData(); // the start asks for the user's region afresh
        HomeScreen home = AppStart.splashToHome();
        AppHost.clickDrawerItem(home, "SCHEDULE");
        Activity schedule = AppHost.follow(home);
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        // Waits until every adapter item has a child view and there are at least two, since
        // position 1 is tapped.
        assertTrue("schedule tiles", AppHost.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount()
                && grid.getChildCount() > 1, Duration.ofSeconds(20)));
        // Guards the position: the live game must be the second item, or the tap below would open
        // a different game.
        assertEquals("0022600112", ((Game) grid.getAdapter().getItem(1)).getGameId());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        DetailsActivity details = AppHost.follow(schedule);

        GameDetailsScoreboardControlTest.watchButton(details, "Watch Now on LEAGUE PASS").performClick();
        Intent offer = shadowOf(details).peekNextStartedActivity();
        assertEquals(TWCDeepLinkDialog.class.getName(), offer.getComponent().getClassName());
        TWCDeepLinkDialog dialog = AppHost.follow(details);
        ViewGroup choices = (ViewGroup) dialog.findViewById(R.id.deep_link_dialog_container);
        // Exactly three rows are expected: the message, the single app, and Cancel.
        assertTrue("app choices", AppHost.waitFor(() -> choices.getChildCount() == 3, Duration.ofSeconds(20)));
        AppHost.screenshot(dialog, "partner-app-dialog");
        assertEquals("In the Harbor City and Northgate areas, Owls games are on the Northgate Sports app.",
                ((TextView) choices.getChildAt(0)).getText().toString());
        TextView app = (TextView) choices.getChildAt(1).findViewById(R.id.app_click);
        assertEquals("Northgate Sports", app.getText().toString());
        assertEquals("Cancel", ((TextView) choices.getChildAt(2).findViewById(R.id.app_click)).getText().toString());

        app.performClick();
        // Consumes the started intent; ACTION_VIEW on a market: URI asks the platform's store to
        // show the app's details page.
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=example.northgate.sports", store.getDataString());
        // Starting the store intent also finishes the dialog.
        assertTrue(dialog.isFinishing());
    }
}
