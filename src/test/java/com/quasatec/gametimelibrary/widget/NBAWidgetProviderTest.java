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

/** J51: the scores widget, driven as the system drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class NBAWidgetProviderTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void updateShowsTodaysLiveGameAndNextPrevPageThroughTheDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(NBAWidgetProvider.class, R.layout.widget);
        View widget = widgets.getViewFor(id);

        broadcast(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        assertTrue(AppHost.waitFor(() -> !text(widget, R.id.awayTeamScore).isEmpty(), Duration.ofSeconds(15)));
        assertEquals("MES 71 68 NOR", shown(widget));

        broadcast(app, new Intent(NBAWidgetProvider.NEXT).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals("SUN   PIN", shown(widget));
        broadcast(app, new Intent(NBAWidgetProvider.NEXT).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals("RIV 98 104 HAR", shown(widget));
        broadcast(app, new Intent(NBAWidgetProvider.PREV).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals("SUN   PIN", shown(widget));

        widget.findViewById(R.id.mainContent).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PIN", ((Game) opened.getParcelableExtra("game")).getHomeTeam().getTeamAbbr());
    }

    /** The provider receives the broadcast and starts the update service, which runs as started. */
    private static void broadcast(Application app, Intent intent) {
        intent.setClass(app, NBAWidgetProvider.class);
        new NBAWidgetProvider().onReceive(app, intent);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(WidgetUpdateService.class, service).create().startCommand(0, 1);
        }
        AppHost.idle(Duration.ofMillis(300));
    }

    private static String shown(View widget) {
        return text(widget, R.id.awayTeamName) + " " + text(widget, R.id.awayTeamScore) + " "
                + text(widget, R.id.homeTeamScore) + " " + text(widget, R.id.homeTeamName);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
