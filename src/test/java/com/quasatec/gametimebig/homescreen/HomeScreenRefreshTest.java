/*
 * Tests two home-screen refresh paths against stubbed feeds. In the first, the splash screen
 * stores the user's markets from the geo answer, and a later return to home fetches the teams
 * again once their stored copy has expired. In the second, an unlock broadcast fetches the
 * dashboard again after its cache has lapsed. Each test edits a stub file in place and writes the
 * saved bytes back in finally. After each test, the BlackoutManager statics and the FeedManager
 * singleton are cleared so nothing carries over.
 */
package com.quasatec.gametimebig.homescreen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.AppStart;
import com.quasatec.gametimebig.DailyScoreActivityTest;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

/** The background refresh of teams and blackout markets; the refresh when the device is unlocked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenRefreshTest {

    /**
     * The served teams file. One test renames a team in it for the duration of that test.
     */
    private static final Path TEAMS = Paths.get("stubs/feeds/cdn.league.example/config/teams/teams.json");
    /**
     * The served dashboard. One test changes the first headline in it.
     */
    private static final Path DASHBOARD = Paths.get("stubs/feeds/content.league.example/dashboard/league/home/dashboard.xml");

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    /**
     * The geo answer's markets stay in BlackoutManager's memory and the changed dashboard in the
     * feed cache for 30 s; later tests start without either.
     */
    @After
    public void forgetMarketsAndFeeds() {
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutTeams", null);
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutMarketCodes", null);
        // Forcing a blackout refresh after the fields are cleared means the next test cannot reuse
        // market data fetched here.
        BlackoutManager.forceRefreshBlackoutData();
        ReflectionHelpers.setStaticField(FeedManager.class, "sInstance", null);
    }

    @Test
    public void splashStoresTheGeoMarketsAndHomeResumeTakesTheServedTeams() throws Exception {
        // The market data kept from earlier has expired.
        BlackoutManager.forceRefreshBlackoutData();
        // Runs the app from its splash screen through to home, which is where the geo answer is
        // requested.
        HomeScreen home = AppStart.splashToHome();
        assertTrue("markets stored", AppHost.waitFor(
                () -> "HAR".equals(LeaguePassSharedPreferencesManager.getUserMarkets()), Duration.ofSeconds(10)));
        // The full regions must come from the same geo answer as the markets.
        assertEquals("HAR", LeaguePassSharedPreferencesManager.getUserFullRegions());

        // Later the stored teams have expired and the league has renamed a team on its server;
        // the user comes back to the home screen.
        SharedPreferencesManager.saveTeamsJsonExpiryTime(-1);
        byte[] served = Files.readAllBytes(TEAMS);
        // The search string must match the JSON's exact spacing, or the name stays unchanged and
        // the wait below times out.
        Files.write(TEAMS, new String(served, UTF_8).replace("\"fullName\": \"Harbor City Herons\"",
                "\"fullName\": \"Harbor City Blue Herons\"").getBytes(UTF_8));
        try {
            // Launching home again stands for the user coming back. Because the teams expiry was
            // set to -1, this launch must fetch the teams again.
            home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
            // The tile is picked by its away score, "98".
            DetailsActivity details = openGame(home, "98");
            // The renamed team, with its record, must appear in that game's team stats.
            assertTrue("served team name in the game's team stats", AppHost.waitFor(
                    () -> DailyScoreActivityTest.texts(details.findViewById(R.id.game_details_team_stats)).contains("Harbor City Blue Herons (17-8)"),
                    Duration.ofSeconds(15)));
        } finally {
            Files.write(TEAMS, served);
        }
    }

    @Test
    public void unlockingTheDeviceRefetchesTheDashboard() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ViewGroup news = (ViewGroup) home.findViewById(R.id.news_feed);
        assertTrue(AppHost.waitFor(() -> "Hale scores 31 as Herons hold off Rapids".equals(headline(news)),
                Duration.ofSeconds(20)));
        // The 31-second wait is measured from the moment the headline was first seen.
        long shown = System.currentTimeMillis();
        byte[] served = Files.readAllBytes(DASHBOARD);
        Files.write(DASHBOARD, new String(served, UTF_8).replace("Hale scores 31 as Herons hold off Rapids",
                "Hale scores 33 as Herons hold off Rapids").getBytes(UTF_8));
        try {
            // The device stays locked longer than the dashboard's 30-second cache lasts.
            Thread.sleep(Math.max(0, shown + 31_000 - System.currentTimeMillis()));
            // After the cache has lapsed and with no unlock yet, the old headline must still be
            // shown, so expiry alone does not refetch.
            AppHost.idle(Duration.ofSeconds(1));
            assertEquals("Hale scores 31 as Herons hold off Rapids", headline(news));

            // Only this unlock broadcast may bring in the changed headline.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            assertTrue("changed headline shown", AppHost.waitFor(
                    () -> "Hale scores 33 as Herons hold off Rapids".equals(headline(news)), Duration.ofSeconds(10)));
        } finally {
            Files.write(DASHBOARD, served);
        }
    }

    /** Taps the games strip's tile with this away score and opens the game. */
    private static DetailsActivity openGame(HomeScreen home, String awayScore) throws Exception {
        // Polls the games strip for up to 20 s for a tile whose away score matches, then taps that
        // tile through the strip's own touch handling.
        ViewGroup strip = (ViewGroup) home.findViewById(R.id.games_horizontal_list_view);
        // A one-element array lets the lambda pass the found tile out, because a lambda cannot
        // assign a local variable.
        View[] tile = new View[1];
        assertTrue("tile with away score " + awayScore, AppHost.waitFor(() -> {
            // Each poll draws the strip into a bitmap at least 1x1, because Bitmap.createBitmap
            // rejects a zero width or height while the strip has no size yet.
            strip.draw(new Canvas(Bitmap.createBitmap(Math.max(1, strip.getWidth()), Math.max(1, strip.getHeight()),
                    Bitmap.Config.ARGB_8888)));
            for (int i = 0; i < strip.getChildCount(); i++) {
                TextView score = (TextView) strip.getChildAt(i).findViewById(R.id.away_score);
                // If several tiles match, the last one wins. If none match, tile[0] keeps its
                // previous value.
                tile[0] = awayScore.equals(score.getText().toString()) ? strip.getChildAt(i) : tile[0];
            }
            return tile[0] != null;
        }, Duration.ofSeconds(20)));
        // The tap lands at the tile's horizontal centre, measured in the strip's coordinates, and
        // at the strip's vertical middle.
        float x = tile[0].getLeft() + tile[0].getWidth() / 2f;
        float y = strip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An ACTION_UP 50 ms after an ACTION_DOWN at the same point makes a tap that the strip
        // handles as an item click.
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The half-second idle lets the click start the game's activity before it is followed.
        AppHost.idle(Duration.ofMillis(500));
        return AppHost.follow(home);
    }

    private static String headline(ViewGroup news) {
        // Returns "" when the list is still empty, so the polling comparisons return false instead
        // of throwing.
        return news.getChildCount() == 0 ? ""
                : ((TextView) news.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }
}
