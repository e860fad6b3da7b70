/*
 * Launches the home screen against stubbed feeds, waits for the breaking-news banner, checks its
 * two lines, then taps it and checks the article's title and first paragraph. The two text helpers
 * read a TextView by id, either from an activity's decor view or from any view.
 */
package com.quasatec.gametimebig.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.news.NewsArticleScreen;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home screen's breaking-news banner and the article it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenBreakingNewsControlTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void bannerShowsTheFeedsItemAndOpensItsArticle() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        View banner = home.findViewById(R.id.breaking_news_layout);
        // The banner only becomes VISIBLE once the breaking-news item has arrived, so the test
        // waits up to 20 s for it.
        assertTrue("banner shown", AppHost.waitFor(() -> banner.getVisibility() == View.VISIBLE, Duration.ofSeconds(20)));
        AppHost.screenshot(home, "breaking-news");
        assertEquals("BREAKING NEWS", text(home, R.id.breaking_news_text_top));
        assertEquals("Brandt named Player of the Week", text(home, R.id.breaking_news_text_bottom));

        // The tap goes to the banner's touch area, not to the text views checked above.
        home.findViewById(R.id.breaking_news_touch).performClick();
        NewsArticleScreen article = AppHost.follow(home);
        // The idle second gives the article screen time to fill its views before the screenshot
        // and the reads.
        AppHost.idle(Duration.ofSeconds(1));
        AppHost.screenshot(article, "breaking-article");
        assertEquals("Brandt named Player of the Week", text(article, R.id.news_article_title));
        ViewGroup body = (ViewGroup) article.findViewById(R.id.article_body);
        // The body holds one child per paragraph, and the first child must start with the
        // article's opening words.
        assertTrue(text(body.getChildAt(0), R.id.news_paragraph).startsWith("Harbor City center Elliot Brandt"));
    }

    /**
     * Goes through the window's decor view, so one view-based lookup serves both activities and
     * plain views.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The cast fails if the id is not a TextView, and the call fails if no view with that id
        // is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
