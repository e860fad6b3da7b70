/*
 * Checks authorisation with no League Pass sign-in. The first test answers the billing bind with a
 * bare Binder and runs GameTimePlusAuthenticationSelector's server check. Its listener records
 * either a grant or an error, and the only outcome must be the service-unavailable error, with
 * GameTimePlusCache left unauthenticated. The second makes billing unbindable and opens
 * LeaguePassCheckActivity for a condensed game. It then waits for the activity to start
 * LeaguePassSettingsScreen and finish.
 */
package com.quasatec.gametimelibrary.leaguepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.gametimelibrary.util.LiveStreamLaunchHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * With no League Pass sign-in and Play billing unpaid, the authorisation chain (League
 * Pass in-app purchase, free preview, GameTime Plus) grants nothing and ends on the upgrade screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaguePassCheckActivityTest {
    /**
     * The action the app binds to for Play billing; each test sets how binding it behaves.
     */
    private static final String BILLING = "com.android.vending.billing.MarketBillingService.BIND";

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void gameTimePlusCheckWithUnpaidBillingReportsNotPurchased() throws Exception {
        // Play Store present: its billing binder is answered by the unpaid stand-in.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), new Binder());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        // Each callback appends to outcome; a grant is written as "granted" plus its type, so an
        // unexpected grant shows in the assertion message.
        AuthenticationSelectionListener listener = new AuthenticationSelectionListener() {
            @Override
            public void onAuthenticationSelected(String tid, String authz, String sg, LeaguePassConstants.AuthenticationType type) {
                outcome.add("granted " + type);
            }

            @Override
            public void onError(String message, LeaguePassConstants.ErrorState state) {
                outcome.add(message);
            }
        };
        new GameTimePlusAuthenticationSelector(activity, listener).checkForValidServerGTPInAppBillingAuth();
        // Up to 20 seconds for the first callback of either kind.
        assertTrue("GTP check ends", AppHost.waitFor(() -> !outcome.isEmpty(), Duration.ofSeconds(20)));
        // A single-element list: exactly one callback, the error, and no grant beside it.
        assertEquals(Collections.singletonList("Billing check failed! Response code: RESULT_SERVICE_UNAVAILABLE"), outcome);
        assertFalse(GameTimePlusCache.getInstance().isAuthenticated());
    }

    @Test
    public void condensedGameWithoutSignInOrPurchaseEndsOnTheUpgradeScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING); // no Play Store
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The check intent carries the DetailsActivity intent and the "condensed" content kind.
        Intent check = LiveStreamLaunchHelper.getOpenLeaguePassIntent(caller, null, "condensed",
                new Intent(caller, DetailsActivity.class));
        LeaguePassCheckActivity checking = AppHost.launch(check);
        // Peeked rather than taken, so AppHost.follow can still open the started screen for the
        // screenshot.
        assertTrue("chain ends", AppHost.waitFor(() -> shadowOf(checking).peekNextStartedActivity() != null,
                Duration.ofSeconds(30)));
        Intent upgrade = shadowOf(checking).peekNextStartedActivity();
        assertEquals(LeaguePassSettingsScreen.class.getName(), upgrade.getComponent().getClassName());
        // The check activity finishes once it hands off to the upgrade screen.
        assertTrue(checking.isFinishing());
        AppHost.screenshot(AppHost.follow(checking), "lp-check-upgrade");
    }
}
