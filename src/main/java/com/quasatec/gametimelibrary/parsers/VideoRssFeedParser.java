/*
 * Reads an RSS document with a pull parser into a Vector of RssItem, one per item element. Inside
 * an item it copies simple text fields, the web link, categories, sized images, the enclosure's
 * media link and the publication date; tags outside items are ignored. At each closing item tag,
 * the web link is dropped when it matches the video host pattern, and the item is appended. A
 * parser setup failure returns null, while any later error stops the scan and returns the items
 * completed so far.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoRssFeedParser extends CachableModelParser {

    /**
     * Computed once, when the class is initialized, from UrlUtilities.
     */
    public static final String BEST_WIDTH_IN_PIXELS = UrlUtilities.getDesiredImageIconWidth();

    @Override
    public CachableModel<Vector<RssItem>> parse(InputStream is) {
        // Stays null until the first item start tag; itemIsVideo guards its use inside start tags.
        RssItem item = null;

        XmlPullParser parser;

        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(is, null);
        } catch (XmlPullParserException e1) {
            e1.printStackTrace();
            // Unlike errors during the scan, a setup failure returns null rather than a model.
            return null;
        }

        Vector<RssItem> feeds = new Vector<RssItem>();

        try {
            int eventType = parser.getEventType();

            // True only between an item's start and end tags, so channel title, description and
            // image tags are not read into any item.
            boolean itemIsVideo = false;
            String tagName = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        tagName = parser.getName();

                        if (tagName.equals("item")) {
                            itemIsVideo = true;
                            item = new RssItem();
                        } else if (itemIsVideo) {
                            if (tagName.equals("title")
                                    || tagName.equals("description")
                                    || tagName.equals("guid")
                                    || tagName.equals("short")
                                    || tagName.equals("adVideoID")) {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, so the next call to next moves past it.
                                item.put(tagName, parser.nextText());

                            } else if (tagName.equals("link")
                                    && !StringUtilities
                                    .nonEmptyString(item.getString("link"))) {
                                // The check reads the "link" key, which only the enclosure step
                                // sets. So each link tag seen before an enclosure with a url
                                // overwrites "webLink", and later link tags are then ignored.
                                item.put("webLink", parser.nextText());

                            } else if (tagName.equals("category") && !StringUtilities
                                    .nonEmptyString(item.getString("category"))) {
                                // Categories are added only while the "category" entry read
                                // through getString is empty.
                                item.addCategory(parser.nextText());

                            } else if (tagName.equals("image")) {
                                // <image width="100">http://</image>
                                String newWidth =
                                        parser.getAttributeValue(null, "width");
                                // -1 marks an image without a width attribute. A non-numeric width
                                // throws NumberFormatException, an IllegalArgumentException, which
                                // ends the scan through the first catch below.
                                int width = -1;
                                if (newWidth != null) {
                                    width = Integer.parseInt(newWidth);
                                }
                                String url = parser.nextText();
                                item.addImage(width, url);
                            } else if (tagName.equals("enclosure")) {
                                // Set even when the attribute is absent, in which case
                                // getAttributeValue yields null.
                                item.setLength(parser.getAttributeValue(null, "length"));
                                // <enclosure length="423"
                                // url="http://.../[84427].mp4" />

                                String link =
                                        parser.getAttributeValue(null, "url");

                                // An enclosure url wins as the playable link. Without one, the
                                // earlier webLink is used only if isValidVideoLink accepts it,
                                // which requires the link tag to come before the enclosure.
                                if (StringUtilities.nonEmptyString(link)) {
                                    item.put("link", link);
                                } else {

                                    // If we are here, then turns out this
                                    // is a video download feed
                                    // disguised as a podcast feed

                                    // Set it to the web link so that it
                                    // opens the video in the video player
                                    String potentialLink = (String) item.get("webLink");
                                    if (potentialLink != null && isValidVideoLink(potentialLink)) {
                                        item.put("link", item.get("webLink"));
                                    }

                                }

                            } else if (tagName.equals("pubDate")) {
                                // Whitespace around the date text is trimmed before it is stored.
                                item.setDate(parser.nextText().trim());
                            }

                        }
                        break;
                    }

                    case XmlPullParser.END_TAG: {
                        if (parser.getName().equals("item")) {
                            itemIsVideo = false;
                            // A webLink on the video host is cleared, so such an item keeps no
                            // separate web link.
                            String potentialLink = (String) item.get("webLink");
                            if (potentialLink != null && isValidVideoLink(potentialLink)) {
                                item.put("webLink", null);
                            }

                            // The item object is appended at its closing tag; a fresh one is
                            // created at the next item start tag.
                            feeds.addElement(item);
                        }
                        break;
                    }
                }

                eventType = parser.next();
            }

        } catch (IllegalArgumentException e) {
            Logger.w("Unable to acquire RSS feed.");
            Logger.ex(e);

        } catch (Exception e) {
            Logger.e("RssChannel catch: " + e.toString());
            Logger.ex(e);
        }

        // Reached after a normal end or any caught error, so items completed before a failure are
        // still returned.
        CachableModel<Vector<RssItem>> itemCachableModel =
                new CachableModel<Vector<RssItem>>(feeds);

        return itemCachableModel;
    }

    /**
     * matches tests the whole string: any characters, then the escaped host, then at least one
     * more character. A URL on that host followed by a path matches, while one ending right at the
     * host does not.
     */
    private boolean isValidVideoLink(String potentialLink) {

        String pattern = ".*nba\\.cdn\\.turner\\.com.+";
        return potentialLink.matches(pattern);

    }

}
