/*
 * Drives the scores widget as the system would, in one test. It places a widget through the shadow
 * AppWidgetManager and sends it the update broadcast. It then taps its buttons: each tap delivers
 * the click broadcast and runs every service the provider started, each in a fresh
 * WidgetUpdateService. The same inflated View is read after every step, so each assertion sees the
 * latest redraw. The feeds are started once before the class and stopped after it, around all of
 * this.
 */
package com.quasatec.gametimelibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.models.Game;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The scores widget, driven as the system drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class NBAWidgetProviderTest {

    @BeforeClass
    public static void feeds() throws Exception {
        // Started once for the whole class; the score text the test waits for is expected to
        // arrive only while they run.
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void updateShowsTodaysLiveGameAndItsButtonsPageRefreshAndOpenTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates R.layout.widget for this provider and returns its id. The test
        // keeps the one View from getViewFor and reads every later update from it.
        int id = widgets.createWidget(NBAWidgetProvider.class, R.layout.widget);
        View widget = widgets.getViewFor(id);

        // The system's update broadcast to the placed widget's provider.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, NBAWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        runStartedServices(app);
        // The update fills the scores asynchronously, so this polls for up to 15 seconds until the
        // away score is no longer empty.
        assertTrue(AppHost.waitFor(() -> !text(widget, R.id.awayTeamScore).isEmpty(), Duration.ofSeconds(15)));
        // shown() gives "away awayScore homeScore home", so here MES scored 71 and NOR 68.
        assertEquals("MES 71 68 NOR", shown(widget));

        tap(app, widget, R.id.nextGame);
        // A game without scores leaves both score views empty, which joins as "SUN", "", "", "PIN"
        // into three spaces between the names.
        assertEquals("SUN   PIN", shown(widget));
        tap(app, widget, R.id.nextGame);
        // Two nextGame taps move two games on; the prevGame tap below steps back one, to SUN
        // against PIN again.
        assertEquals("RIV 98 104 HAR", shown(widget));
        tap(app, widget, R.id.prevGame);
        assertEquals("SUN   PIN", shown(widget));

        tap(app, widget, R.id.leftColumn);
        View spinner = widget.findViewById(R.id.widget_spinner);
        // The spinner is checked straight after the tap, before the refresh's fetch has finished.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue("refresh fetched and redrew", AppHost.waitFor(() -> spinner.getVisibility() != View.VISIBLE,
                Duration.ofSeconds(15)));
        // After the refresh the widget still shows the page it was on, not the first game.
        assertEquals("SUN   PIN", shown(widget));

        // The main content opens DetailsActivity with the game on screen, carried as the
        // Parcelable extra "game".
        widget.findViewById(R.id.mainContent).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PIN", ((Game) opened.getParcelableExtra("game")).getHomeTeam().getTeamAbbr());
    }

    /**
     * Taps a widget button a moment after the last tap, whose logo loads land first: the button's
     * PendingIntent broadcasts to the provider, which starts the service.
     */
    private static void tap(Application app, View widget, int button) {
        AppHost.idle(Duration.ofMillis(300));
        widget.findViewById(button).performClick();
        runStartedServices(app);
    }

    /** Delivers pending broadcasts, then runs each service the provider started, as Android would. */
    private static void runStartedServices(Application app) {
        // Idling first delivers the click's broadcast, so the provider has started its service
        // before the queue is read.
        ShadowLooper.idleMainLooper();
        Intent service;
        // Drains every queued start in order. Each Intent gets its own newly built service,
        // created and then sent startCommand with flags 0 and start id 1, so no service instance
        // carries state from one start to the next.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(WidgetUpdateService.class, service).create().startCommand(0, 1);
        }
    }

    /**
     * Joins the four texts with single spaces; an empty score still adds its spaces.
     */
    private static String shown(View widget) {
        return text(widget, R.id.awayTeamName) + " " + text(widget, R.id.awayTeamScore) + " "
                + text(widget, R.id.homeTeamScore) + " " + text(widget, R.id.homeTeamName);
    }

    private static String text(View widget, int id) {
        // Assumes the view with that id is a TextView; any other view type throws
        // ClassCastException.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
