/*
 * Turns an XML feed of channels into an AllStarEventDetailContent filled with NewsArticle objects,
 * and wraps it in a CachableModel. parse builds the pull parser and hands it to
 * parseHomeScreenContent, which moves forward to the first channels start tag. From there
 * parseChannel reads the rest of the document. Each time a category element's text is exactly
 * "News", parseNews takes over the same parser and collects one article per item until the closing
 * channel tag. The three methods share one parser cursor, so each one resumes exactly where the
 * previous one stopped.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarEventDetailContent;
import com.quasatec.gametimelibrary.models.NewsArticle;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses Content Series XML content into
 * {@link com.quasatec.gametimelibrary.models.NewsArticle}.
 */
public class AllStarEventDetailXmlParser extends CachableModelParser {

    /** Category value for News Articles */
    private static final String NEWS = "News";

    /**
     * Returns null only when the parser cannot be created. Any exception thrown during parsing
     * leaves content null, and the caller gets a CachableModel wrapping null.
     */
    @Override
    public CachableModel<AllStarEventDetailContent> parse(final InputStream inputStream) {
        XmlPullParser parser;
        AllStarEventDetailContent content = null;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return null;
        }

        try {
            content = parseHomeScreenContent(parser);
        } catch (Exception ex) {
            Logger.ex("An error has occurred while getting the content for the home screen.", ex);
        }

        return new CachableModel<AllStarEventDetailContent>(content);
    }

    /**
     * Parses the xml, adding the NewsArticle objects found in the channels.
     * @return AllStarEventDetailContent object
     */
    private static AllStarEventDetailContent parseHomeScreenContent(final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        AllStarEventDetailContent retval = new AllStarEventDetailContent();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // parseChannel reads the document through to its end, so in practice only the first
            // channels element starts a call.
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("channels")) {
                parseChannel(parser, retval);
            }
            eventType = parser.next();
        }
        return retval;
    }

    private static void parseChannel(final XmlPullParser parser,
            final AllStarEventDetailContent channels)
                    throws XmlPullParserException, IOException {
        String subcategory;
        String title = "";
        String description = "";

        // Title and description keep their last values at channel level and are overwritten
        // whenever a later title or description tag appears outside a news item.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                eventType = parser.next()) {

            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("category")) {
                    subcategory = parser.nextText();
                    // The match is case-sensitive, so a category of "news" is skipped and its
                    // items are not turned into articles.
                    if (subcategory.equals(NEWS)) {
                        parseNews(parser, channels, subcategory, title, description, false);
                    }
                } else if (name.equals("title")) {
                    title = parser.nextText();
                } else if (name.equals("description")) {
                    description = parser.nextText();
                }
            }
        }
    }

    private static void parseNews(final XmlPullParser parser,
            final AllStarEventDetailContent channels, final String category, final String title,
            final String description, final boolean isForBreakingNews)
                    throws XmlPullParserException, IOException {
        NewsArticle article;
        String headline = null;
        String summary = null;
        String desc = null;
        String timeOfArticle = null;
        String time12 = null;
        TreeMap<Integer, String> imageMap = new TreeMap<Integer, String>();
        String name;
        // State is reset per item rather than per channel, so several items in one channel become
        // several articles.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals("title")) {
                    headline = parser.nextText();
                } else if (name.equals("short")) {
                    summary = parser.nextText();
                } else if (name.equals("description")) {
                    desc = parser.nextText();
                } else if (name.equals("pubDate")) {
                    timeOfArticle = parser.nextText();
                } else if (name.equals("pubDate12")) {
                    time12 = parser.nextText();
                } else if (name.equals("image")) {
                    // Images are keyed by their width attribute. An image with no width is stored
                    // under -1, and a later image with the same width replaces the earlier one.
                    // The TreeMap keeps keys in ascending order, so for widths 640, none and 320
                    // the order is -1, 320, 640.
                    String newWidth = parser.getAttributeValue(null, "width");
                    int i = -1;
                    if (newWidth != null) {
                        // A non-numeric width throws NumberFormatException. parse catches it, so
                        // the whole result becomes a model wrapping null.
                        i = Integer.parseInt(newWidth);
                    }
                    String url = parser.nextText();
                    imageMap.put(i, url);
                }
            } else if (eventType == XmlPullParser.END_TAG) {

                name = parser.getName();
                // An article is created only when an item closes, using whatever fields that item
                // supplied. Fields it did not supply stay null.
                if (name.equals("item")) {

                    // The constructor used depends on whether the item had any image elements.
                    if (imageMap.size() > 0) {
                        article = new NewsArticle(null, headline, summary, desc, timeOfArticle,
                                time12, imageMap);
                        channels.addArticle(article);
                        imageMap.clear();

                    } else {
                        article = new NewsArticle(null, headline, summary, desc, timeOfArticle, time12);
                        channels.addArticle(article);

                    }
                    // Clears the text fields so the next item does not inherit values from this
                    // one.
                    headline = summary = desc = timeOfArticle = time12 = null;
                } else if (name.equals("channel")) {
                    // Returning on the closing channel tag hands the cursor back to parseChannel,
                    // which keeps scanning for further categories.
                    return;
                }
            }
        }
    }
}
