/*
 * Opens a home headline and checks the article screen that follows. The test waits for the news
 * feed, reads the title of the second row and clicks it. It then compares that title with the
 * article's title and checks that the body's first paragraph is longer than 20 characters.
 */
package com.quasatec.gametimebig.dashcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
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

/** A home headline opens its article. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LatestNewsControlTest {

    @BeforeClass
    public static void feeds() throws Exception {
        AppHost.startFeeds();
    }

    @AfterClass
    public static void stopFeeds() {
        AppHost.stopFeeds();
    }

    @Test
    public void tappedHeadlineOpensItsArticle() throws Exception {
        HomeScreen home = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), HomeScreen.class));
        ViewGroup news = (ViewGroup) home.findViewById(R.id.news_feed);
        // More than one child is needed because row index 1 is used.
        assertTrue(AppHost.waitFor(() -> news.getChildCount() > 1, Duration.ofSeconds(20)));
        TextView headline = news.getChildAt(1).findViewById(R.id.title);
        String title = headline.getText().toString();

        headline.performClick();
        NewsArticleScreen article = AppHost.follow(home);
        AppHost.idle(Duration.ofSeconds(1));
        AppHost.screenshot(article, "news-article");
        // The article must show the same title text the headline row showed.
        assertEquals(title, ((TextView) article.findViewById(R.id.news_article_title)).getText().toString());
        ViewGroup body = (ViewGroup) article.findViewById(R.id.article_body);
        assertTrue("article paragraphs shown", body.getChildCount() > 0);
        // A length over 20 rules out an empty or near-empty first paragraph.
        assertTrue(((TextView) body.getChildAt(0).findViewById(R.id.news_paragraph)).getText().length() > 20);
    }
}
