/*
 * Reads an XML player feed from a stream with a pull parser and wraps the resulting PlayerList in
 * a CachableModel, adding one player per matching start tag.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerBasic;
import com.quasatec.gametimelibrary.models.PlayerList;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Player search feed: every pl tag (attributes fn, ln, i, t) becomes a PlayerBasic, in feed order.
 * A failure part way returns the players read so far.
 */
public class PlayerListParser extends CachableModelParser {

    @Override
    public CachableModel<PlayerList> parse(InputStream input) {
        PlayerList playerList = new PlayerList();

        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            // A null encoding lets the pull parser work out the encoding from the stream itself.
            parser.setInput(input, null);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Only start tags named pl count; end tags, text and other elements are stepped
                // over by next() until END_DOCUMENT.
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("pl")) {
                    PlayerBasic player = new PlayerBasic();
                    ApiModel.getAllAttributesForApiModel(parser, player);
                    playerList.addPlayer(player);
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.ex(e);
        }

        return new CachableModel<PlayerList>(playerList);
    }
}
