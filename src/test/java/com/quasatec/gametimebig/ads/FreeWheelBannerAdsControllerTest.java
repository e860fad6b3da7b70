/*
 * Checks the ad banner controller that the drawer screens and the players screen keep in a private
 * field. A reflective helper reads that field. A polling helper waits until the controller's
 * callback field turns null, which marks the ad request as answered. Only after that do the tests
 * check the banner slot and the saved instance state.
 */
package com.quasatec.gametimebig.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.BaseSherlockActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimebig.league.players.LeaguePlayers;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class FreeWheelBannerAdsControllerTest {

    /**
     * getDeclaredField looks only at the class it is given, not at superclasses, so callers pass
     * the base activity that declares the field rather than the screen's own class.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The controller drops its callback once FreeWheel has answered. */
    private static void awaitRequestCompleted(Object controller) {
        assertNotNull(controller);
        // The lambda cannot throw checked exceptions, so reflection failures are rethrown as
        // AssertionError and fail the test.
        assertTrue("request completed", AppHost.waitFor(() -> {
            try {
                return field(controller, FreeWheelBannerAdsController.class, "callback") == null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, Duration.ofSeconds(5)));
    }

    /** An unpaid user's drawer asks FreeWheel for its banner; the answer carries no slot, so the slot stays empty. */
    @Test
    public void drawerBannerRequestEndsWithNoAd() throws Exception {
        SettingsActivity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        ViewGroup banner = (ViewGroup) screen.findViewById(R.id.drawer_ads_banner);
        // The drawer slot must be visible before its ad request is looked at.
        assertEquals(View.VISIBLE, banner.getVisibility());
        Object controller = field(screen, BaseNavigationDrawerActivity.class, "freeWheelBannerAdsController");
        awaitRequestCompleted(controller);
        // No children means the answer inserted nothing into the slot.
        assertEquals(0, banner.getChildCount());
    }

    /** The players screen keeps its banner's visibility when it is saved after the ad request let go of it. */
    @Test
    public void playersScreenSavesItsBannerVisibilityAfterTheRequest() throws Exception {
        LeaguePlayers screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LeaguePlayers.class));
        Object controller = field(screen, BaseSherlockActivity.class, "freeWheelBannerAdsController");
        awaitRequestCompleted(controller);
        Bundle state = new Bundle();
        // A plain Instrumentation calls onSaveInstanceState into a fresh Bundle, with no
        // configuration change needed.
        new Instrumentation().callActivityOnSaveInstanceState(screen, state);
        // The saved int must equal the banner's current visibility, whatever that value turned out
        // to be.
        assertEquals(screen.findViewById(R.id.ads_banner).getVisibility(), state.getInt("bannerVisibility"));
    }
}
