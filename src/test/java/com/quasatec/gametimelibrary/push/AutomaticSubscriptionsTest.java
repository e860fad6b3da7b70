/*
 * Checks the push categories the app registers without user action. Two Application subclasses set
 * up state before GameTimeApplication.onCreate: FirstStartApp clears the categories, and
 * FreePreviewApp also saves a master config whose ad-config path points at the free-preview file.
 * Tests then start the app or launch ActivityManager and poll PushIOManager's registered
 * categories. The after-hook clears the categories, turns the free preview off and resets
 * BlackoutManager's static state, since these outlive a single test.
 */
package com.quasatec.gametimelibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pushio.manager.PushIOManager;
import com.quasatec.gametimebig.ActivityManager;
import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.GameTimeApplication;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.StringUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The push categories the app subscribes to by itself: breaking news, blackout markets, free trial. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class AutomaticSubscriptionsTest {

    /** The app's first start on a device whose push service holds no categories yet. */
    public static class FirstStartApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            // Cleared before super.onCreate, so the first-start registration happens against an
            // empty list.
            forgetCategories(this);
            super.onCreate();
        }
    }

    /** The app started with a saved config whose ad config turns the free preview on. */
    public static class FreePreviewApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            forgetCategories(this);
            // The library's context is set here because the save below runs before super.onCreate.
            LibraryUtilities.setApplicationContext(this);
            // Reads the bundled default master config from raw resources, swaps only the ad-config
            // path and saves it, so the start-up that follows reads the modified config.
            String bundled = StringUtil.convertToString(getResources().openRawResource(R.raw.default_master_config));
            SharedPreferencesManager.saveMasterConfigJson(bundled.replace("/config/ads/adconfig.json",
                    "/config/ads/adconfig_free_preview.json"));
            super.onCreate();
        }
    }

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @After
    public void reset() {
        forgetCategories(RuntimeEnvironment.getApplication());
        Library.setFreePreviewEnabled(false);
        freshBlackouts();
    }

    @Test
    @Config(application = FirstStartApp.class)
    public void firstStartSubscribesToBreakingNews() {
        // Exactly one category: breaking news and nothing else.
        assertEquals(Collections.singletonList("NBA_BreakingNews"), categories());
    }

    @Test
    public void splashRewritesBlackoutMarketsFromTheGeoAnswer() throws Exception {
        // Resets blackout data before the launch, so the splash fetches it anew rather than
        // reusing what an earlier test loaded.
        freshBlackouts();
        // A stale market code and a game category are registered first. The test then shows the
        // market entry is replaced while the game entry survives.
        PushIOManager.getInstance(RuntimeEnvironment.getApplication())
                .registerCategories(Arrays.asList("LPMarketCode_MES", "Game0022600113_GameStart"), false);
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityManager.class));
        // The current list is the failure message, so a timeout shows what was registered.
        assertTrue(categories().toString(), AppHost.waitFor(() -> categories().contains("LPMarketCode_HAR"),
                Duration.ofSeconds(10)));
        assertFalse(categories().contains("LPMarketCode_MES"));
        assertTrue(categories().contains("Game0022600113_GameStart"));
    }

    @Test
    @Config(application = FreePreviewApp.class)
    public void freePreviewInTheAdConfigSubscribesToTheFreeTrial() throws Exception {
        // The free-trial category must not exist before ActivityManager runs.
        assertFalse(categories().contains("NBA_LPFreeTrial"));
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ActivityManager.class));
        assertTrue(categories().toString(), AppHost.waitFor(() -> categories().contains("NBA_LPFreeTrial"),
                Duration.ofSeconds(10)));
        assertTrue(Library.isFreePreviewEnabled());
    }

    private static List<String> categories() {
        return PushIOManager.getInstance(RuntimeEnvironment.getApplication()).getRegisteredCategories();
    }

    /** The push stand-in keeps its categories for the whole test JVM. */
    private static void forgetCategories(Context context) {
        PushIOManager push = PushIOManager.getInstance(context);
        // Unregisters whatever is currently registered, leaving the list empty.
        push.unregisterCategories(push.getRegisteredCategories());
    }

    /** Blackout data as on a new process: expired, no fetch under way. */
    private static void freshBlackouts() {
        BlackoutManager.forceRefreshBlackoutData();
        // refreshLock false drops a fetch left under way, and clearing listeners stops callbacks
        // registered by earlier tests from firing.
        ReflectionHelpers.setStaticField(BlackoutManager.class, "refreshLock", false);
        ReflectionHelpers.<List<?>>getStaticField(BlackoutManager.class, "listeners").clear();
    }
}
