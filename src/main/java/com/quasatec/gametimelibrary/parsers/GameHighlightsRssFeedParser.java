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

/**
 * Parser for the highlights RSS feed
 * 
 * Parses the xml input stream from a RSS feed and populates a vector
 * 
 */
public class GameHighlightsRssFeedParser extends CachableModelParser {
	public static final String BEST_WIDTH_IN_PIXELS = UrlUtilities
			.getDesiredImageIconWidth();

	@Override
	public CachableModel<Vector<RssItem>> parse(InputStream is) {
		// On any exception the items completed so far are still returned.
		Vector<RssItem> feeds = new Vector<RssItem>();
		try {
			XmlPullParser parser = ParserFactory.getParserFactory()
					.newPullParser();
			parser.setInput(is, null);

			RssItem currentFeed = null;
			boolean inItem = false;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:

					name = parser.getName();
					// Fields are stored only inside an item, so channel-level title and link are
					// ignored.
					if (name.equals("item")) {
						inItem = true;
						currentFeed = new RssItem();
					} else if (inItem
							&& (name.equals("title")
									|| name.equals("description")
									|| name.equals("guid") || name
										.equals("short"))) {
						String value = parser.nextText();
						currentFeed.put(name, value);
					} else if (inItem && name.equals("link")) {
						String value = parser.nextText();
						// The item link is kept as webLink; link is reserved for the playable
						// video URL.
						currentFeed.put("webLink", value);
					} else if (inItem && name.equals("image")) {
						// grab image width, from attribute
						int imageWidth = -1;
						String imageWidthAttribute = parser.getAttributeValue(
								null, "width");
						if (imageWidthAttribute != null)
							imageWidth = Integer.parseInt(imageWidthAttribute);
						String imageUrl = parser.nextText();
						currentFeed.addImage(imageWidth, imageUrl);
					} else if (inItem && name.equals("enclosure")) {
						currentFeed.setLength(parser.getAttributeValue(null,
								"length"));

						// The enclosure may carry the video link as an
						// attribute. If so, set it.
						String value = parser.getAttributeValue(null, "url");

						// A url attribute on the enclosure wins; otherwise a webLink on the video
						// host is reused as the video link.
						if (StringUtilities.nonEmptyString(value)) {
							currentFeed.put("link", value);
						} else if (isValidVideoLink((String) currentFeed
								.get("webLink"))) {
							// If the attribute is missing, use the web link
							// link.
							currentFeed.put("link",
									currentFeed
											.get("webLink"));
						}
					} else if (inItem && name.equals("pubDate")) {
						String dateString = parser.nextText().trim();
						currentFeed.setDate(dateString);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equals("item")) {
						String webLinkUrl = (String) currentFeed
								.get("webLink");
						// A webLink on the video host is removed at item end, so such items carry
						// only link.
						if (webLinkUrl != null && isValidVideoLink(webLinkUrl)) {
							// clear the web link when it points at a video
							currentFeed.put("webLink",
									null);
						}
						feeds.addElement(currentFeed);
						inItem = false;
					}
					break;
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

		return new CachableModel<Vector<RssItem>>(feeds);
	}

	/**
	 * Checks a url link to see if it is a valid video feed.
	 * 
	 * @param url
	 *            The url.
	 * @return True if valid.
	 */
	private boolean isValidVideoLink(String url) {
		// Needs at least one character after the host name, so the bare host alone does not match.
		return url != null && url.matches(".*nba\\.cdn\\.turner\\.com.+");
	}
}
