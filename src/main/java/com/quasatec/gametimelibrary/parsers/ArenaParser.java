/*
 * Builds a map from team code to Arena out of an XML stream. While a team element is open, the
 * loop gathers its arena, phone, seating, tickets, guide and directions text, and it stores one
 * Arena when that team element closes. A parse or I/O error stops the scan, but it is not an error
 * for the caller: they still get a CachableModel holding every team read before the failure.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Arena;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The parser for {@link com.quasatec.gametimelibrary.models.Arena}
 *
 */
public class ArenaParser extends CachableModelParser {

    /**
     * Parses the data in the InputStream of arena info
     */
    @Override
    public CachableModel<HashMap<String, Arena>> parse(final InputStream inputStream) {
        final HashMap<String, Arena> arenaMap = new HashMap<String, Arena>();

        try {
            final XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);

            String name;
            String team = null, arena = null, phone = null, seating = null, tickets = null,
                    guide = null, directions = null;
            // name can be null on text events, but it is only compared inside the start-tag and
            // end-tag branches, where it is set.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("team")) {
                        // The code attribute becomes the map key. If it is missing, the key is
                        // null, which HashMap accepts.
                        team = parser.getAttributeValue(null, "code");
                        // Resets the detail fields for each team, so a team that lacks, say, a
                        // phone element gets null instead of the previous team's phone.
                        arena = phone = seating = tickets = guide = directions = null;
                    } else if (name.equals("arena")) {
                        arena = parser.nextText();
                    } else if (name.equals("phone")) {
                        phone = parser.nextText();
                    } else if (name.equals("seating")) {
                        seating = parser.nextText();
                    } else if (name.equals("tickets")) {
                        tickets = parser.nextText();
                    } else if (name.equals("guide")) {
                        guide = parser.nextText();
                    } else if (name.equals("directions")) {
                        directions = parser.nextText();
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (name.equals("team")) {

                        // If a team code appears twice, the later entry replaces the earlier one.
                        arenaMap.put(team, new Arena(arena, phone, seating, tickets, guide, directions));
                    }
                }
            }
        } catch (final IOException ioe) {
            ioe.printStackTrace();
        } catch (final XmlPullParserException xmlppe) {
            xmlppe.printStackTrace();
        } catch (final IllegalArgumentException e) {
            Logger.w("Unable to get game details! Illegal argument exception!");
        }

        // Never null. After a failure the map holds only the teams whose closing tag was reached.
        return new CachableModel<HashMap<String, Arena>>(arenaMap);
    }

}
