/*
 * Exercises the settings screen and what it opens: the hide-scores toggle and its effect on
 * schedule tiles, the about and tickets web pages, dial links with and without a dialer, a page
 * recreated from saved state, and a refused Twitter sign-in. Each test starts on Wi-Fi and opens a
 * fresh settings screen through openSettings. Web pages are checked through the WebView shadow's
 * last loaded URL. Dial handling is tested by calling the page's WebViewClient directly with a
 * tel: link.
 */
package com.quasatec.gametimebig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.quasatec.gametimebig.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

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
     * A new settings activity is launched each time, so a second call shows what the first
     * instance saved.
     */
    static SettingsActivity openSettings() throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    @Test
    public void hideScoresPersistsAndScheduleHonoursIt() throws Exception {
        SettingsActivity settings = openSettings();
        AppHost.screenshot(settings, "settings");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings).getVisibility());
        // Clicking the label flips the checkbox, and the toast text confirms that the new state is
        // hidden.
        settings.findViewById(R.id.hide_scores_text).performClick();
        assertEquals("Scores are now hidden for games.", ShadowToast.getTextOfLatestToast());

        // Reopening settings checks that the choice outlived the first instance.
        SettingsActivity reopened = openSettings();
        assertTrue(((CheckBox) reopened.findViewById(R.id.hide_scores_checkbox)).isChecked());
        AppHost.clickDrawerItem(reopened, "SCHEDULE");
        Activity schedule = AppHost.follow(reopened);
        GridView grid = (GridView) schedule.findViewById(R.id.games_grid);
        assertTrue("schedule tiles", AppHost.waitFor(() -> grid.getChildCount() > 0, Duration.ofSeconds(20)));
        // With scores hidden, a tile shows a dash in place of the home score.
        assertEquals("-", ((TextView) grid.getChildAt(0).findViewById(R.id.home_score)).getText().toString());
    }

    @Test
    public void ticketsAndAboutOpenTheirPages() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.about_game).performClick();
        WebViewScreen about = AppHost.follow(settings);
        // Only the prefix up to "?ver=" is checked, because the version value appended after it is
        // not fixed by this test.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(SettingsActivity.ABOUT_URL + "?ver="));
        // The drawer click is made on the same settings screen after the about page opened. follow
        // then picks up this newer start.
        AppHost.clickDrawerItem(settings, "TICKETS");
        WebViewScreen web = AppHost.follow(settings);
        AppHost.screenshot(web, "webview-tickets");
        assertEquals(MasterConfig.getInstance().getTicketsUrl(),
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** A dial link on a tablet without a dialer says so; the page stays open. */
    @Test
    public void dialLinkWithoutADialerSaysSo() throws Exception {
        SettingsActivity settings = openSettings();
        AppHost.clickDrawerItem(settings, "TICKETS");
        WebViewScreen web = AppHost.follow(settings);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        // checkActivities(true) makes startActivity throw when no activity can handle the intent.
        // This is how a device without a dialer is reproduced here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // True means the page does not load the tel: link itself, even though no dialer could take
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5551234567"));
        assertEquals("No installed application to dial this number.", ShadowToast.getTextOfLatestToast());
    }

    /** A page that Android recreates from its saved state still hands its dial links to the dialer. */
    @Test
    public void recreatedPageStillHandlesItsLinks() throws Exception {
        SettingsActivity settings = openSettings();
        AppHost.clickDrawerItem(settings, "TICKETS");
        Intent tickets = shadowOf(settings).getNextStartedActivity();
        Bundle saved = new Bundle();
        // The first instance is set up, paused, has its state saved into the bundle, and then
        // stopped. This is the order Android follows before recreating an activity.
        Robolectric.buildActivity(WebViewScreen.class, tickets).setup().pause().saveInstanceState(saved).stop();
        // setup(saved) builds a second instance from that bundle. Its WebViewClient must still be
        // in place for the link check below.
        WebViewScreen web = Robolectric.buildActivity(WebViewScreen.class, tickets).setup(saved).get();
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:5551234567"));
        // Without checkActivities, the dial intent is recorded rather than resolved, so its action
        // can be read.
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void twitterSignInRefusedShowsTheFailure() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.twitter_authentication).performClick();
        TwitterAuthenticationScreen screen = AppHost.follow(settings);
        screen.findViewById(R.id.twitter_sign_in).performClick();
        // The peek leaves the request queued so that follow can still launch it. The request
        // intent is kept so the result can be routed back below.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity manager = AppHost.follow(screen);
        // The test polls until the sign-in activity calls finish, which sets isFinishing.
        assertTrue("sign-in ends", AppHost.waitFor(manager::isFinishing, Duration.ofSeconds(20)));
        assertEquals(2, shadowOf(manager).getResultCode());
        // Robolectric does not return results between activities by itself. receiveResult hands
        // the manager's result code and intent to the screen as onActivityResult would.
        shadowOf(screen).receiveResult(request, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: Failed to authorize"));
    }
}
