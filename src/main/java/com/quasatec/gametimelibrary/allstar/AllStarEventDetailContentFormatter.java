package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.AllStarEventDetailContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.parsers.AllStarEventDetailXmlParser;
import com.quasatec.gametimelibrary.util.ArticleParser;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.util.List;
import java.util.TreeMap;

/**
 * Fetches the event detail feed and fills a container with the first news article: image, title,
 * date and body paragraphs.
 */
public class AllStarEventDetailContentFormatter {

    private Activity activity;
    private ImageLoader imageLoader;
    private View allStarEventContentContainer;

    private FeedAccessor<AllStarEventDetailContent> allStarEventContentAccessor;

    public static final String CONTENT_URL_KEY = "contentUrlKey";

    /**
     * Constructor for the All Star Event Detail Content formatter
     * @param currentActivity is the current activity that we are being called from
     * @param allStarEventContentImageLoader is the image loader for the associated event content
     * @param eventContentUrl is the url path for the associated event content
     */
    public AllStarEventDetailContentFormatter(Activity currentActivity, ImageLoader allStarEventContentImageLoader,
                                              String eventContentUrl) {
        this.activity = currentActivity;
        this.imageLoader = allStarEventContentImageLoader;

        allStarEventContentAccessor = new FeedAccessor<>(activity, eventContentUrl, AllStarEventDetailXmlParser.class);
        // The feed refreshes every 180 seconds, so onRetrieved can run more than once for the same
        // container.
        allStarEventContentAccessor.setRefreshIntervalInSeconds(180);
        // The callback field is declared further down, but Java runs field initializers before the
        // constructor body, so it is already set here.
        allStarEventContentAccessor.addListener(allStarEventContentCallback);
    }

    /**
     * call this method to fetch the UI data and format it.
     * @param allStarEventContentContainer is the ui container that will house the event detail content
     */
    public void fetchAndFormatEventDetailContent(View allStarEventContentContainer) {

        // With a null container, nothing is fetched and any previously stored container is kept.
        if (allStarEventContentContainer != null) {
            this.allStarEventContentContainer = allStarEventContentContainer;
            allStarEventContentContainer.setVisibility(View.VISIBLE);

            if (allStarEventContentAccessor != null) {
                allStarEventContentAccessor.fetch();
            } else {
                Logger.e("All Star Event Content Accessor null, will not fetch data!");
            }
        }
    }

    /**
     * call this method to register the event detail content receiver based on activity lifecycle
     */
    public void registerEventDetailContentReceiver() {
        if (allStarEventContentAccessor != null) {
            allStarEventContentAccessor.registerReceiver();
        }
    }

    /**
     * call this method to unregister the event detail content receiver based on activity lifecycle
     */
    public void unregisterEventDetailContentReceiver() {
        if (allStarEventContentAccessor != null) {
            allStarEventContentAccessor.unregisterReceiver();
        }
    }

    /**
     * call this method to destroy the formatter - cleans up and stops receiving data
     */
    public void onDestroy() {
        // Afterwards the accessor is null, so fetch only logs and register/unregister do nothing.
        // The container is null too, so late results are dropped.
        activity = null;
        allStarEventContentAccessor = null;

        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
        allStarEventContentContainer = null;
    }

    /**
     * callback to listen for feed data changes
     */
    private final FeedAccessor.OnRetrieved<AllStarEventDetailContent> allStarEventContentCallback = new FeedAccessor.OnRetrieved<AllStarEventDetailContent>() {

        @Override
        public void onRetrieved(final AllStarEventDetailContent content) {
            // Only the first article is used. Null content, an empty list or a null first article
            // is ignored, and the loading spinner then stays visible.
            if (hasValidEventContent(content)) {
                if (allStarEventContentContainer != null) {
                    // stop loading spinner
                    hideLoadingSpinner();

                    final NewsArticle eventContentArticle = (NewsArticle) content.getNewsArticles().get(0);
                    populateContent(eventContentArticle);
                }
            }
        }

        private void hideLoadingSpinner() {
            if (allStarEventContentContainer.findViewById(R.id.all_star_content_loading_spinner) != null) {
                allStarEventContentContainer.findViewById(R.id.all_star_content_loading_spinner).setVisibility(View.GONE);
            }
        }

        private boolean hasValidEventContent(AllStarEventDetailContent content) {
            return content != null
                    && content.getNewsArticles() != null
                    && content.getNewsArticles().size() > 0
                    && content.getNewsArticles().get(0) != null;
        }

    };

    /**
     * populate the ui with event content data
     * @param eventContentArticle is the formatted content article data
     */
    private void populateContent(NewsArticle eventContentArticle) {
        if (allStarEventContentContainer != null) {
            showNewsImage(eventContentArticle);
            showNewsTitle(eventContentArticle);
            showNewsPubDate(eventContentArticle);
            showNewsBody(eventContentArticle);
        }
    }

    /**
     * Show the published date for the news article
     * @param eventContentArticle is the currently selected news article
     */
    private void showNewsPubDate(NewsArticle eventContentArticle) {
        // A missing date hides the field rather than leaving it blank.
        final String pubDate = eventContentArticle.getPubDate12();
        final TextView pubDateTextView = (TextView) allStarEventContentContainer.findViewById(R.id.pub_date);
        if (pubDateTextView != null && pubDate != null) {
            pubDateTextView.setText(pubDate);
        } else if (pubDateTextView != null) {
            pubDateTextView.setVisibility(View.GONE);
        }
    }

    /**
     * show the news image for the currently selected news article
     * @param eventContentArticle is the currently selected news article
     */
    private void showNewsImage(NewsArticle eventContentArticle) {
        final TreeMap<Integer, String>images = eventContentArticle.getImages();
        // Picks one URL from the images keyed by integer. If none is found, or the loader was
        // destroyed, the image view is left unchanged.
        String url = UrlUtilities.getBestFitImageURLFromTreeMap(images);
        if (url != null && imageLoader != null) {
            ImageView newsImage = (ImageView) allStarEventContentContainer.findViewById(R.id.news_image);
            imageLoader.loadImage(newsImage, url);
        }
    }

    /**
     * place title into text view for currently selected news article
     * @param eventContentArticle is the currently selected news article
     */
    private void showNewsTitle(NewsArticle eventContentArticle) {
        final TextView titleView = (TextView) allStarEventContentContainer.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(eventContentArticle.getTitle());
        }
    }

    /**
     * show the news body for the currently selected news article
     * @param eventContentArticle is the currently selected news article
     */
    private void showNewsBody(NewsArticle eventContentArticle) {
        final String article = eventContentArticle.getArticle();
        final List<String> paragraphs = ArticleParser.getParagraphsFromArticle(article);
        displayParagraphs(paragraphs);
    }

    /**
     * display the news body paragraphs
     * @param paragraphs is the list of paragraphs that make up the article
     */
    private void displayParagraphs(List<String> paragraphs) {
        if (activity != null) {
            // Paragraphs replace whatever article_body held before, and are added in order.
            // After onDestroy the activity is null and nothing is added.
            final LinearLayout previousBody = (LinearLayout) allStarEventContentContainer.findViewById(R.id.article_body);
            if (previousBody != null) {
                previousBody.removeAllViews();
            }
            for (String paragraph : paragraphs) {
                // With a non-null root, inflate attaches the layout to that new LinearLayout and
                // returns the wrapper. findViewById still reaches news_paragraph inside it, and
                // the wrapper is what goes into article_body.
                final View paragraphView = activity.getLayoutInflater().inflate(R.layout.all_star_event_detail_content_item_paragraph, new LinearLayout(activity));

                if (paragraphView != null) {
                    final TextView paragraphTextView = (TextView) paragraphView.findViewById(R.id.news_paragraph);
                    if (paragraphTextView != null) {
                        paragraphTextView.setText(paragraph);
                    }
                    final LinearLayout articleBody = (LinearLayout) allStarEventContentContainer.findViewById(R.id.article_body);
                    if (articleBody != null) {
                        articleBody.addView(paragraphView);
                    }
                }
            }
        }
    }

}
