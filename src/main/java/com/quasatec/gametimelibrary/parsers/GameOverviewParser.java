/*
 * Builds a GameOverview from an XML stream. Titles outside an item are skipped. Inside an item,
 * the title becomes the second title and the trimmed pubDate becomes the date. The text attribute
 * of every p tag is added to the body, whether or not the p is inside an item. The body is set
 * even after an exception, so callers get whatever paragraphs were read before the failure.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.GameOverview;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class GameOverviewParser extends CachableModelParser {

	@Override
	public CachableModel<GameOverview> parse(InputStream is) {
		GameOverview model = new GameOverview();
		boolean parsingItem = false;
		StringBuilder overviewStringBuilder = new StringBuilder();

		try {
			XmlPullParser parser = ParserFactory.getParserFactory()
					.newPullParser();
			parser.setInput(is, null);
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagname = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:

					// Opening an item only sets the flag; the item tag itself carries nothing that
					// is kept.
					if (tagname.equals("item")) {
						parsingItem = true;
						// continue processing overview
						break;
					} else if (!parsingItem && tagname.equals("title")) {
						// skip the first title stuff
						break;
					}
					// A later title or pubDate inside an item overwrites an earlier one.
					if (parsingItem && tagname.equals("title")) {
						model.setTitleSecond(parser.nextText());
						break;
					} else if (parsingItem && tagname.equals("pubDate")) {
						String dateString = parser.nextText().trim();
						model.setDate(dateString);
						break;
					}

					// Otherwise, take the paragraph from its text
					// attribute.
					if (tagname.equals("p")) {
						// snag attribute text
						String paragraphText = parser
								.getAttributeValue(null, "text");
						// A p without a text attribute adds neither text nor a separator.
						if (paragraphText == null) {
							break;
						}
						// For two paragraphs "A" and "B", the body becomes "A\n\nB\n\n", keeping
						// the trailing separator.
						overviewStringBuilder.append(paragraphText);

						// Add 2 new lines between each paragraph for
						// formatting.
						overviewStringBuilder.append("\n\n");
					}

					break;
				case XmlPullParser.END_TAG:

					if (tagname.equals("item")) {
						parsingItem = false;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			Logger.ex("TextTimeModel: ", e);
			e.printStackTrace();
		}

		model.setText(overviewStringBuilder.toString());

		return new CachableModel<GameOverview>(model);
	}
}
