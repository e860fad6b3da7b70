/*
 * Reads an XML config stream with a pull parser and keeps the text of the radio_http element as
 * the radio URL of an AllStarConfig, wrapped in a CachableModel. If the parser cannot be set up,
 * the method returns null instead of a model.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarConfig;
import com.quasatec.gametimelibrary.util.ParserFactory;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the All Star config XML.
 */
public class AllStarConfigParser extends CachableModelParser {

    /**
     * @param inputStream XML data as an inputStream
     * @return AllStarConfig
     */
    @Override
    public CachableModel<AllStarConfig> parse(final InputStream inputStream) {
        XmlPullParser parser;
        AllStarConfig config = null;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            // A null encoding lets the parser work out the stream's encoding itself.
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) { //for when the parser can't initialize
            e.printStackTrace();
            return null;
        }
        try {
            String radioUrl = null;
            // Scans the whole document; if radio_http appears more than once, the last value wins,
            // and if it never appears radioUrl stays null.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next()) {
                final String name = parser.getName();
                // The event type is checked first, so name is only dereferenced on start tags,
                // where the parser always supplies a name.
                if (eventType == XmlPullParser.START_TAG && name.equals("radio_http")) {
                    radioUrl = parser.nextText();
                }
            }
            config = new AllStarConfig(radioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new CachableModel<AllStarConfig>(config);
    }
}
