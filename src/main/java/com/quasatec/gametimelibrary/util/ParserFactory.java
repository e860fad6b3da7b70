/*
 * Lazily creates a single XmlPullParserFactory, keeps it in a static field and returns it on later
 * calls.
 */
package com.quasatec.gametimelibrary.util;

import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserFactory {

	private static XmlPullParserFactory parserFactory = null;

	public static XmlPullParserFactory getParserFactory() {

		if (parserFactory == null) {
			try {
				parserFactory = XmlPullParserFactory.newInstance();
			} catch (XmlPullParserException exception) {
				Logger.e("ParseFactory:getParserFactory: Caught exception making parser factory: "
						+ exception.getLocalizedMessage());
				Logger.ex(exception);
			}
		}

		return parserFactory;
	}
}
