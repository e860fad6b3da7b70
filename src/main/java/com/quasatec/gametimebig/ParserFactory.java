/*
 * Lazily creates one shared XmlPullParserFactory and returns it to every caller.
 */
package com.quasatec.gametimebig;

import com.xtremelabs.utilities.Logger;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserFactory {
    private static XmlPullParserFactory parserFactory = null;

    /**
     * If newInstance throws, the error is logged and null is returned. The field stays null, so
     * the next call tries again.
     */
    public static XmlPullParserFactory getParserFactory() {
        if (parserFactory == null) {
            try {
                parserFactory = XmlPullParserFactory.newInstance();
            } catch (XmlPullParserException e) {
                Logger.ex(e);
            }
        }

        return parserFactory;
    }
}
