/*
 * Reads an XML news feed with a pull parser and turns each item element into a NewsArticle,
 * returned together in a CachableModel. As start tags are met, the text of known child tags is
 * stored in local variables and image URLs gather in a width-keyed map. The closing item tag then
 * builds an article from whatever values are current.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class NewsArticleParser extends CachableModelParser {

    @Override
    public CachableModel<List<NewsArticle>> parse(InputStream is) {

        List<NewsArticle> newsItems = new ArrayList<NewsArticle>();
        TreeMap<Integer, String> images = new TreeMap<Integer, String>();
        String title = null,
                summary = null,
                article = null,
                author = null,
                pubDate = null,
                pubDate12 = null;
        XmlPullParser parser;

        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(is, null);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Read before the switch so that END_TAG events also report their tag; for text
                // events getName gives null, and the switch skips those events.
                String tagName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tagName.equals("title")) {
                            title = parser.nextText();
                        } else if (tagName.equals("short")) {
                            summary = parser.nextText();
                        } else if (tagName.equals("description")) {
                            article = parser.nextText();
                        } else if (tagName.equals("pubDate")) {
                            pubDate = parser.nextText();
                        } else if (tagName.equals("pubDate12")) {
                            pubDate12 = parser.nextText();
                        } else if (tagName.equals("author")) {
                            author = parser.nextText();
                        } else if (tagName.equals("image")) {
                            // An image without a width attribute is keyed -1. A second image of
                            // the same width replaces the first, and a non-numeric width throws
                            // into the outer catch.
                            String newWidth = parser.getAttributeValue(null, "width");
                            int width = -1;
                            if (newWidth != null) {
                                width = Integer.parseInt(newWidth);
                            }
                            String url = parser.nextText();
                            images.put(width, url);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagName.equals("item")) {
                            // The article copies the map, so clearing it here keeps images from
                            // spilling into the next item.
                            if (images.size() > 0) {
                                // No category is read from the feed, so every article's main
                                // category is null.
                                newsItems.add(new NewsArticle(null, title, summary, article, pubDate, pubDate12, author, images));
                                images.clear();
                            } else {
                                newsItems.add(new NewsArticle(null, title, summary, article, pubDate, pubDate12, author));
                            }
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.ex("PlayByPlay::findPlays::", e);
        }

        return new CachableModel<List<NewsArticle>>(newsItems);
    }
}
