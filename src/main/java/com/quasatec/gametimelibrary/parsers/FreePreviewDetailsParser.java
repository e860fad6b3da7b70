/*
 * Reads an XML stream with a pull parser and turns the first item element into a
 * FreePreviewDialogText that carries the text of the last description read before that item
 * closes. IO, XML and illegal-argument errors are logged rather than thrown, so callers always get
 * a CachableModel, which holds null when no item was closed.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.FreePreviewDialogText;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FreePreviewDetailsParser extends CachableModelParser {
	@Override
	public CachableModel<FreePreviewDialogText> parse(InputStream is) {
		FreePreviewDialogText model = null;

		try {
			XmlPullParser parser = ParserFactory.getParserFactory()
					.newPullParser();
			parser.setInput(is, null);

			int eventType = parser.getEventType();
			String description = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tagname.equals("description")) {
						// nextText moves the parser to the matching end tag, so a later
						// description overwrites an earlier one.
						description = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagname.equals("item")) {
						model = new FreePreviewDialogText(description);
						// Only the first closing item is used; any later items are never read.
						break;
					}
				}
				eventType = parser.next();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (XmlPullParserException xmlppe) {
			xmlppe.printStackTrace();
		} catch (IllegalArgumentException e) {
			Logger.w("Unable to get Free Preview! Illegal argument exception!");
		}
		CachableModel<FreePreviewDialogText> cachableModel = new CachableModel<FreePreviewDialogText>(
				model);

		return cachableModel;
	}
}
