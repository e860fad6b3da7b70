/*
 * Robolectric tests on a tablet launch the home screen against stubbed feeds, swipe the hero
 * carousel to a hero by its shown title, tap it and check what it opens. Feeds start once for the
 * class and stop after it. Each test starts on Wi-Fi, and the player flag is cleared after each
 * test. The last test rewrites the stubbed games file on disk, drops the FeedManager singleton and
 * broadcasts an unlock so the League Pass hero picks up the changed games, then restores the file
 * in a finally block.
 */
package com.quasatec.gametimebig.homescreen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The home hero carousel's video and promo heroes; its League Pass hero. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeHeroTest {

    /**
     * The stub games list the feeds serve. One test edits it in place and writes the saved bytes
     * back, because the other tests expect the titles built from the file as served.
     */
    private static final Path GAMES = Paths.get("stubs/feeds/data.league.example/data/30s/scores/20261216/games.xml");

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

    /** A hero tap that opens the player holds the player flag until the home screen resumes again. */
    @After
    public void playerClosed() {
        // The flag is a static field, so without this reset a value set in one test would still be
        // set when the next test starts.
        VideoPlayerActivity.launchedVideoPlayer = false;
    }

    /**
     * Launches the home screen and waits up to 20 s for the hero pager to have an adapter with at
     * least one page. If it doesn't, the test fails with "heroes shown".
     */
    private static HomeScreen homeWithHeroes() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ViewPager pager = (ViewPager) home.findViewById(R.id.hero_pager);
        // The null check must come first, because getCount cannot be called before an adapter is
        // set.
        assertTrue("heroes shown", AppHost.waitFor(() -> pager.getAdapter() != null
                && pager.getAdapter().getCount() > 0, Duration.ofSeconds(20)));
        return home;
    }

    /** Swipes the carousel to the hero with this title, as the user does, and returns its page. */
    private static View swipeTo(HomeScreen home, String title) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.hero_pager);
        TextView heroTitle = (TextView) home.findViewById(R.id.hero_title);
        StringBuilder seen = new StringBuilder();
        // Positions 0 and count - 1 are never tried. For example, a count of 6 tries positions 1
        // to 4 only.
        for (int i = 1; i < pager.getAdapter().getCount() - 1; i++) {
            // Passing false moves the pager without animation, so the title read on the next line
            // already belongs to page i.
            pager.setCurrentItem(i, false);
            // Collects every title seen, so the failure message can list the heroes that were
            // there.
            seen.append(" | ").append(heroTitle.getText());
            if (title.equals(heroTitle.getText().toString())) {
                // The page is looked up by a tag equal to its boxed position, so this only works
                // if the adapter tags each page view with its Integer position.
                return pager.findViewWithTag(i);
            }
        }
        // Reached only when no tried position had the title, for example "no hero X among | A |
        // B".
        throw new AssertionError("no hero " + title + " among" + seen);
    }

    @Test
    public void videoHeroPlaysItsStreamAndPromoHeroOpensItsPage() throws Exception {
        HomeScreen home = homeWithHeroes();
        AppHost.screenshot(home, "home-heroes");

        // The video hero's tap must start VideoPlayerActivity with the stream's address in the
        // "url" extra.
        swipeTo(home, "Hale's 31-point afternoon").findViewById(R.id.hero_image).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://media.league.example/video/hale_highlights_20261216_low.mp4",
                player.getStringExtra("url"));

        swipeTo(home, "Wednesday Night Hoops").findViewById(R.id.hero_image).performClick();
        // The promo hero opens an in-app WebViewScreen instead, so the check is the URL its
        // WebView last loaded.
        WebViewScreen page = AppHost.follow(home);
        assertEquals("http://www.leaguesite.example/schedule",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void leaguePassHeroNamesTodaysGamesAndFollowsItsLink() throws Exception {
        HomeScreen home = homeWithHeroes();
        View hero = swipeTo(home, "League Pass");
        AppHost.screenshot(home, "league-pass-hero");
        // Today's live game and the one after it; the final one before them is left to the count.
        assertEquals("MES vs. NOR, SUN vs. PIN",
                ((TextView) hero.findViewById(R.id.main_lp_title)).getText().toString());

        // Unlike the promo hero, the League Pass hero starts an ACTION_VIEW intent with the link
        // as its data.
        hero.findViewById(R.id.hero_image).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertNotNull("the tap opened nothing", link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.leaguesite.example/leaguepass", link.getDataString());
    }

    /** A newer games list, fetched on unlock, renames the League Pass hero in place and when it is shown again. */
    @Test
    public void leaguePassHeroTakesTheTitlesOfANewerGamesList() throws Exception {
        // This device is in no blackout: earlier tests' geo answers stay in BlackoutManager's memory.
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutTeams", null);
        // Both blackout statics are cleared, so the League Pass title is not filtered by teams or
        // markets left over from earlier tests.
        ReflectionHelpers.setStaticField(BlackoutManager.class, "blackedOutMarketCodes", null);
        HomeScreen home = homeWithHeroes();
        TextView shown = (TextView) swipeTo(home, "League Pass").findViewById(R.id.main_lp_title);
        assertEquals("MES vs. NOR, SUN vs. PIN", shown.getText().toString());
        // The carousel stays on this hero instead of moving on after five seconds.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(home, "homescreenViewPagerControl"), "releaseTimer");
        // The late game tips off with no live stream on League Pass.
        byte[] served = Files.readAllBytes(GAMES);
        // Each replace must match the served text exactly. If either one does not match, the file
        // stays as it was and the wait below runs out after 15 s.
        Files.write(GAMES, new String(served, UTF_8).replace("mid=\"1\"", "mid=\"2\"")
                .replace("st=\"10:30 PM ET\" cl=\"\" p=\"\"", "st=\"1st Qtr\" cl=\"11:20\" p=\"1\"").getBytes(UTF_8));
        try {
            // Drops the singleton so the unlock refresh starts from a new FeedManager instead of
            // the instance that already read the games list.
            ReflectionHelpers.setStaticField(FeedManager.class, "sInstance", null);
            // ACTION_USER_PRESENT is the platform's broadcast for an unlocked device, and the home
            // screen's refresh reacts to it.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // shown is the TextView found before the refresh, so this checks that the title
            // changes on the view already on screen.
            assertTrue("title follows the games", AppHost.waitFor(
                    () -> "RIV vs. HAR, MES vs. NOR".equals(shown.getText().toString()), Duration.ofSeconds(15)));
            // Swiping to the hero again checks that the page shown after the refresh carries the
            // new titles too.
            assertEquals("RIV vs. HAR, MES vs. NOR",
                    ((TextView) swipeTo(home, "League Pass").findViewById(R.id.main_lp_title)).getText().toString());
        } finally {
            // Restores the served bytes and drops the singleton again, so later tests read the
            // games list as served.
            Files.write(GAMES, served);
            ReflectionHelpers.setStaticField(FeedManager.class, "sInstance", null);
        }
    }
}
