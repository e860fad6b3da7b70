/*
 * Checks the challenge banner placed in a game's action bar. Once the game is inside the banner's
 * time window, the banner becomes visible, and a tap on its image frame opens a web screen. The
 * test looks the banner up in the action bar's custom view rather than the content view. It then
 * asserts the web view's last loaded URL, which ends in the game id.
 */
package com.quasatec.gametimebig.gamedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The ad config's challenge banner in a game's action bar, inside its time window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PredictiveGamingControlTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void bannerInItsWindowOpensTheGamesChallengePage() throws Exception {
        DetailsActivity details = GameDetailsScoreboardControlTest.openDetails("0022600112");
        View banner = details.getSupportActionBar().getCustomView().findViewById(R.id.nba_challenge_layout);
        // The banner starts out not visible, so the test polls for up to 20 seconds until it turns
        // VISIBLE.
        assertTrue("banner shown", AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE, Duration.ofSeconds(20)));
        AppHost.screenshot(details, "challenge-banner");

        banner.findViewById(R.id.nba_challenge_image_frame).performClick();
        WebViewScreen page = AppHost.follow(details);
        // Robolectric's WebView shadow reports the URL last passed to the view for loading.
        assertEquals("http://www.leaguesite.example/challenge/0022600112",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
