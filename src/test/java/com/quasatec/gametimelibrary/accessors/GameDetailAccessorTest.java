/*
 * Fetches one day's scores through GamesFeedAccessor, takes the first game, and hands that Game to
 * GameDetailAccessor to check both teams' box scores. The fetches must run one after the other,
 * because the detail accessor is built from the Game the scores fetch delivered. Each listener
 * writes into its own AtomicReference, and each wait polls up to ten seconds.
 */
package com.quasatec.gametimelibrary.accessors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GamesFeedSearchOptions;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.TeamDetail;

import java.time.Duration;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game of the day's scores opened to its box score, as DailyScoreActivity and DetailsActivity join them. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailAccessorTest {

    /**
     * Kept in fields, not locals, so both listener objects stay reachable while the accessors
     * deliver.
     */
    private FeedAccessor.OnRetrieved<GamesList> gamesListener;
    private FeedAccessor.OnRetrieved<GameDetail> detailListener;

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void boxScoreOfAFinalGameFromTheScoresFeed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<GamesList> scores = new AtomicReference<>();
        gamesListener = scores::set;
        GamesFeedAccessor games = new GamesFeedAccessor(activity, 1200);
        GamesFeedSearchOptions options = new GamesFeedSearchOptions();
        // The day is built in US/Eastern at noon, far from midnight, so the search date does not
        // shift with the JVM's default time zone.
        GregorianCalendar day = new GregorianCalendar(TimeZone.getTimeZone("US/Eastern"));
        day.set(2026, 11, 15, 12, 0);
        options.configureForDateSearch(day);
        games.setGamesFeedSearchOptions(options);
        games.addListener(gamesListener);
        games.registerReceiver();
        games.fetch();
        AppHost.waitFor(() -> scores.get() != null, Duration.ofSeconds(10));
        // Unregistered as soon as the wait ends, before the assertions, so a failing assertion
        // does not leave the receiver registered.
        games.unregisterReceiver();
        assertNotNull("no scores for 20261215", scores.get());
        // The first game in feed order; its id pins the fetch to the expected game.
        Game game = scores.get().getGameList().get(0);
        assertEquals("0022600101", game.getGameId());

        AtomicReference<GameDetail> detail = new AtomicReference<>();
        detailListener = detail::set;
        GameDetailAccessor accessor = new GameDetailAccessor(activity, game);
        // Registering before adding the listener is the opposite order from the scores accessor;
        // both orders come before fetch.
        accessor.registerReceiver();
        accessor.addListener(detailListener);
        accessor.fetch();
        AppHost.waitFor(() -> detail.get() != null, Duration.ofSeconds(10));
        accessor.unregisterReceiver();
        assertNotNull("no game detail", detail.get());

        TeamDetail visitor = detail.get().getAwayTeamDetail();
        assertEquals("101", visitor.getString("s"));
        assertEquals("48.5", visitor.getFGPercentage());
        Player whitfield = visitor.getPlayers().get(0);
        assertEquals("Whitfield", whitfield.getString("ln"));
        assertEquals("32", whitfield.getString("pts"));
        // Made and attempted field goals are read from the player's statistics object, while
        // points are read on the Player itself.
        assertEquals("15", whitfield.getStatistics().getString("fgm"));
        assertEquals("32", whitfield.getStatistics().getString("fga"));
        assertEquals("Ellis", detail.get().getHomeTeamDetail().getPlayers().get(0).getString("ln"));
    }
}
