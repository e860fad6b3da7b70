/*
 * Tests the home screen's tiles on a tablet against stubbed feeds. Tiles shown inside a window get
 * it from one of three Application subclasses, which a test picks with @Config(application). Each
 * subclass saves the bundled master config, with its dates replaced, before the app's own onCreate
 * runs, so startup finds that saved copy. After each test the static expiry cache is cleared. The
 * tap helper clicks a view and returns the intent the click started.
 */
package com.quasatec.gametimebig.homescreen;

import static com.quasatec.gametimebig.StandingsActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.GameTimeApplication;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.league.stats.Top10BaseLeaderActivity;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.widget.CountdownTimerDigit;
import com.xtremelabs.utilities.StringUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home screen's tiles: tweets, a leader tile, the pencil ad, and the tiles shown only
 * inside a window of the master config (playoffs countdown, draft, summer league). Each
 * window is given by a config an earlier fetch saved, still fresh, so the home screen does not
 * fetch the served one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTilesTest {

    /** The countdown's window: it runs from 1 December to 20 December 19:00 New York time. */
    public static class CountdownApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            // Saving runs before super.onCreate(), so the app's startup already sees the edited
            // config. Each pair swaps a timestamp for one in the test's December, with New York's
            // winter offset.
            saveConfig(this, "\"20270410 04:00:00 -0400\"", "\"20261201 04:00:00 -0500\"",
                    "\"20270417 13:00:00 -0400\"", "\"20261220 19:00:00 -0500\"");
            super.onCreate();
        }
    }

    /** The draft tile's window: it shows from 15 to 18 December. */
    public static class DraftApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            // Two timestamps are replaced, so the draft window opens on 15 December at 19:00 and
            // closes on 18 December at 02:00.
            saveConfig(this, "\"20270624 19:00:00 -0400\"", "\"20261215 19:00:00 -0500\"",
                    "\"20270625 02:00:00 -0400\"", "\"20261218 02:00:00 -0500\"");
            super.onCreate();
        }
    }

    /** The summer-league tile's window: it shows from 15 to 20 December. */
    public static class SummerLeagueApp extends GameTimeApplication {
        @Override
        public void onCreate() {
            // The summer-league window is given as bare start and end dates. The key is part of
            // each search string, so only those fields change.
            saveConfig(this, "\"startDate\": \"20270706\"", "\"startDate\": \"20261215\"",
                    "\"endDate\": \"20270720\"", "\"endDate\": \"20261220\"");
            super.onCreate();
        }
    }

    /** Saves the bundled config with the given replacements (from, to, ...) as a fresh fetch would. */
    static void saveConfig(Application app, String... fromTo) {
        // The library's context is set here because this runs before super.onCreate().
        LibraryUtilities.setApplicationContext(app);
        String config = StringUtil.convertToString(app.getResources().openRawResource(R.raw.default_master_config));
        // fromTo is read in pairs, so it needs an even length. With an odd length, the last "from"
        // passes its check and then fromTo[i + 1] is out of bounds.
        for (int i = 0; i < fromTo.length; i += 2) {
            // Failing here when a search string is absent keeps the test from quietly running with
            // the bundled window.
            if (!config.contains(fromTo[i])) {
                throw new IllegalStateException("bundled config lacks " + fromTo[i]);
            }
            // String.replace swaps every occurrence, not just the first.
            config = config.replace(fromTo[i], fromTo[i + 1]);
        }
        SharedPreferencesManager.saveMasterConfigJson(config);
        SharedPreferencesManager.saveMasterConfigExpiryTime(3600);
    }

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /** The expiry is cached in a static field: later tests start with none read yet. */
    @After
    public void forgetConfigExpiry() {
        ReflectionHelpers.setStaticField(SharedPreferencesManager.class, "masterConfigExpiryTime", null);
    }

    private static HomeScreen home() throws Exception {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
    }

    /** Taps the view and returns the intent the home screen started. */
    private static Intent tap(Activity home, View view) {
        // performClick returns true only when a click listener handled the click, so this also
        // checks that the view is wired.
        assertTrue(view.performClick());
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap checks only
        // what that tap started.
        Intent next = shadowOf(home).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("the tap started nothing");
        }
        return next;
    }

    @Test
    public void tweetsShowAndTheHandleOpensItsTwitterPage() throws Exception {
        HomeScreen home = home();
        ViewGroup tweets = (ViewGroup) home.findViewById(R.id.twitter_feed);
        assertTrue(AppHost.waitFor(() -> tweets.getChildCount() > 0, Duration.ofSeconds(20)));
        AppHost.screenshot(home, "home-tweets");
        assertEquals("follow row, three tweets, more row", 5, tweets.getChildCount());
        String shown = texts(tweets);
        // Expected strings are bounded by "|" so each one matches whole text fields in the output
        // of texts.
        assertTrue(shown, shown.contains("|Harbor City Herons|@HarborHerons|"));
        assertTrue(shown, shown.contains("|Final: Herons 104, Rapids 98. Hale with 31. #Herons|"));
        assertTrue(shown, shown.contains("|Retweeted by |League|Sunvale Suns|@SunvaleSuns|"));

        TextView follow = tweets.getChildAt(0).findViewById(R.id.follow_twitter_text);
        String handle = follow.getText().toString().replace("FOLLOW @", "");
        // The tap goes to the whole follow row, not only its text.
        Intent page = tap(home, tweets.getChildAt(0));
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://mobile.twitter.com/" + handle, page.getDataString());
    }

    @Test
    public void leaderTileOpensThatCategorysTop10() throws Exception {
        HomeScreen home = home();
        ViewGroup leaders = (ViewGroup) home.findViewById(R.id.leader_tiles);
        // The test waits for two children because the second child is the tile it checks.
        assertTrue(AppHost.waitFor(() -> leaders.getChildCount() > 1, Duration.ofSeconds(20)));
        assertTrue(texts(leaders.getChildAt(1)).startsWith("RBS|B. KOHL|12.9|"));

        leaders.getChildAt(1).findViewById(R.id.leader_tile_touch).performClick();
        Activity top10 = AppHost.follow(home);
        assertEquals(Top10BaseLeaderActivity.class, top10.getClass());
        // The result of this wait is not asserted. If the row never appears, the asserts below
        // fail instead.
        AppHost.waitFor(() -> texts(top10.getWindow().getDecorView()).contains("Bastian Kohl|"),
                Duration.ofSeconds(10));
        AppHost.screenshot(top10, "home-leader-top10");
        assertEquals("SEASON LEADERS: REBOUNDS PER GAME",
                ((TextView) top10.findViewById(R.id.leaders_header_bar)).getText().toString());
        String rows = texts(top10.getWindow().getDecorView());
        assertTrue(rows, rows.contains("|1|Bastian Kohl|NOR|C|12.9|2|Elliot Brandt|HAR|C|12.2|"));
    }

    @Test
    public void pencilAdShowsAndFollowsItsLink() throws Exception {
        HomeScreen home = home();
        View banner = home.findViewById(R.id.pencil_ad_banner);
        assertTrue(AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE, Duration.ofSeconds(20)));

        Intent link = tap(home, home.findViewById(R.id.pencil_ad_onclick));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.leaguesite.example/store", link.getDataString());
    }

    @Test
    @Config(application = CountdownApp.class)
    public void countdownTakesTheGamesStripsPlaceInItsWindow() throws Exception {
        HomeScreen home = home();
        // A fixed idle is used because which tiles show depends on the saved config rather than on
        // a feed arriving.
        AppHost.idle(Duration.ofSeconds(2));
        AppHost.screenshot(home, "home-countdown");

        assertEquals(View.VISIBLE, home.findViewById(R.id.countDownClockContainer).getVisibility());
        // Inside the countdown window, the games strip is hidden and the countdown takes its
        // place.
        assertEquals(View.GONE, home.findViewById(R.id.horizontalGamesListContainer).getVisibility());
        // From 16 December 18:00, four days and some hours are left.
        int days = 10 * ((CountdownTimerDigit) home.findViewById(R.id.days_tens)).getDigit()
                + ((CountdownTimerDigit) home.findViewById(R.id.days_ones)).getDigit();
        // Days are read as tens digit × 10 + ones digit, so digits 0 and 4 give 4.
        assertEquals(4, days);
        View bracketButton = home.findViewById(R.id.view_playoffs_bracket);
        assertEquals(View.VISIBLE, bracketButton.getVisibility());
        Intent bracket = tap(home, bracketButton);
        assertEquals(PlayoffsActivity.class.getName(), bracket.getComponent().getClassName());
    }

    @Test
    @Config(application = DraftApp.class)
    public void draftTileOpensTheDraftBoardInItsWindow() throws Exception {
        HomeScreen home = home();
        AppHost.idle(Duration.ofSeconds(2));
        AppHost.screenshot(home, "home-draft");

        assertEquals(View.VISIBLE, home.findViewById(R.id.draft_container).getVisibility());
        // The draft board opens in the in-app WebViewScreen with its address in the "url" extra,
        // whereas the summer-league tile below starts an ACTION_VIEW intent.
        Intent board = tap(home, home.findViewById(R.id.draft_tile_image));
        assertEquals(WebViewScreen.class.getName(), board.getComponent().getClassName());
        assertEquals("http://www.leaguesite.example/draft/2027/board", board.getStringExtra("url"));
    }

    @Test
    @Config(application = SummerLeagueApp.class)
    public void summerLeagueTileOpensTheAppsStoreListingInItsWindow() throws Exception {
        HomeScreen home = home();
        AppHost.idle(Duration.ofSeconds(2));
        AppHost.screenshot(home, "home-summer-league");

        assertEquals(View.VISIBLE, home.findViewById(R.id.summer_league_container).getVisibility());
        Intent store = tap(home, home.findViewById(R.id.summer_league_tile_image));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market: URI sends the user to the app's store listing.
        assertEquals("market://details?id=com.quasatec.summerleague", store.getDataString());
    }
}
