/*
 * Checks two paths of FeedAccessor. A player-search accessor parses through PlayerListParser,
 * filters by name, and returns the same cached object until a forced fetch replaces it. An offline
 * fetch of an unreachable ad-config host raises a network alert instead. The fetch helper clears a
 * shared AtomicReference, starts a fetch and polls until the listener fills it. Each accessor's
 * receiver is registered before its first fetch and unregistered at the end of its test.
 */
package com.quasatec.gametimelibrary.accessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.PlayerListParser;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Feeds fetched through FeedAccessor and the FeedManager cache, and the fetch's error path. */
@RunWith(RobolectricTestRunner.class)
public class FeedAccessorTest {

    /** Accessors hold listeners weakly, as the screens' fields hold them. */
    private FeedAccessor.OnRetrieved<PlayerList> listener;

    @BeforeClass
    public static void feeds() throws Exception {
        // Runs once before any test in the class; stopFeeds in the after-class hook is its pair,
        // run after the last test.
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /** PlayerListFragment's accessor: parsed list, searched by name; cached until the interval is 0. */
    @Test
    public void playerSearchListServedFromCacheUntilExpired() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<PlayerList> got = new AtomicReference<>();
        // Assigned to the field rather than a local so the listener stays reachable for as long as
        // the fetches below deliver to it.
        listener = got::set;
        FeedAccessor<PlayerList> accessor = new FeedAccessor<PlayerList>(activity,
                MasterConfig.getInstance().getPlayerSearchUrl(), PlayerListParser.class);
        accessor.addListener(listener);
        accessor.registerReceiver();

        // A plain fetch: with nothing cached yet it must parse the feed and deliver a list of 30
        // players.
        PlayerList first = fetch(accessor, got, false);
        assertEquals(30, first.getPlayers().size());
        // The search matches on more than last names: "ha" keeps both players whose last names
        // start with Ha, while "Marcus H" keeps Hale and drops Hammond, so the first name also
        // takes part.
        assertEquals(List.of("Hale", "Hammond"), lastNames(first.getPlayers("ha")));
        assertEquals(List.of("Hale"), lastNames(first.getPlayers("Marcus H")));

        // The identical instance shows the second plain fetch was served from the cache without a
        // new parse.
        assertSame(first, fetch(accessor, got, false));
        // forceFetch skips the cache; a different instance with the same 30 players shows the feed
        // was parsed again.
        PlayerList refetched = fetch(accessor, got, true);
        assertNotSame(first, refetched);
        assertEquals(30, refetched.getPlayers().size());
        accessor.unregisterReceiver();
    }

    /** An unreachable feed host while offline: the accessor shows the network alert. */
    @Test
    public void unreachableFeedShowsNetworkAlert() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the finally block can restore it, because later tests need the device to look
        // online.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the connectivity check report offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            AdConfigAccessor accessor = new AdConfigAccessor(activity,
                    "http://ads.unreachable.example/config/ads/adconfig.json");
            accessor.registerReceiver();
            accessor.fetch();
            // Polls for up to 10 seconds; on timeout the assertNotNull below fails with its
            // message instead of a cast error.
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, Duration.ofSeconds(10));
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertNotNull("no network alert", alert);
            assertEquals("No network connection",
                    ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            // Dismisses the alert through its neutral button.
            alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            accessor.unregisterReceiver();
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(online);
            // Resets the popup window's activity identifier so it does not carry over to later
            // tests in the same JVM.
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
        }
    }

    /**
     * Resets got to null first, so a list from an earlier fetch cannot end the wait early. Then it
     * calls forceFetch or fetch depending on force, polls up to 10 seconds, and fails with a
     * message if nothing arrived.
     */
    private static PlayerList fetch(FeedAccessor<PlayerList> accessor, AtomicReference<PlayerList> got,
            boolean force) {
        got.set(null);
        if (force) {
            accessor.forceFetch();
        } else {
            accessor.fetch();
        }
        AppHost.waitFor(() -> got.get() != null, Duration.ofSeconds(10));
        assertNotNull("no player list delivered", got.get());
        return got.get();
    }

    /**
     * Maps each player to its "ln" field in list order, so the assertions compare ordered lists
     * and also check the search result order.
     */
    private static List<String> lastNames(List<PlayerBasic> players) {
        List<String> names = new ArrayList<>();
        for (PlayerBasic player : players) {
            names.add(player.getString("ln"));
        }
        return names;
    }
}
