/*
 * Fetches the home-league content URL through a FeedAccessor with HomeScreenXmlParser and checks
 * the three tweets it yields. The first has a hashtag and no retweet. The second has a null
 * hashtag list rather than an empty one. The third names the retweeted user by display name and
 * screen name.
 */
package com.quasatec.gametimelibrary.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard feed's tweets, fetched as HomeScreen fetches them, with hashtags and retweet origins. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenXmlParserTest {

    /**
     * Kept in a field so the listener stays reachable while the accessor delivers.
     */
    private FeedAccessor.OnRetrieved<HomeScreenXmlContent> listener;

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void dashboardTweetsCarryHashtagsAndRetweetOrigin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<HomeScreenXmlContent> got = new AtomicReference<>();
        listener = got::set;
        FeedAccessor<HomeScreenXmlContent> accessor = new FeedAccessor<HomeScreenXmlContent>(activity,
                MasterConfig.getInstance().getHomeScreenLeagueContentUrl(), HomeScreenXmlParser.class);
        accessor.addListener(listener);
        accessor.setRefreshIntervalInSeconds(30);
        accessor.registerReceiver();
        accessor.fetch();
        // On timeout got stays null; the receiver is still unregistered before assertNotNull
        // fails.
        AppHost.waitFor(() -> got.get() != null, Duration.ofSeconds(10));
        accessor.unregisterReceiver();
        assertNotNull("no dashboard content", got.get());

        List<TwitterParseModel> tweets = got.get().getTweets();
        assertEquals(3, tweets.size());
        assertEquals("Herons", tweets.get(0).getEntities().getHashtagsParseModelList().get(0).getText());
        assertNull(tweets.get(0).getRetweetModel());
        // A tweet without hashtags yields null, not an empty list, so callers of
        // getHashtagsParseModelList must check for null.
        assertNull(tweets.get(1).getEntities().getHashtagsParseModelList());
        RetweetedUserParseModel origin = tweets.get(2).getRetweetModel().getRetweetedUserParseModel();
        assertEquals("Sunvale Suns", origin.getName());
        assertEquals("SunvaleSuns", origin.getScreenName());
    }
}
