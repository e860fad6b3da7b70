/*
 * Builds one TeamRoster from a roster XML feed: a t tag's attributes fill the roster and start a
 * new player list, and each pl tag becomes a PlayerDetail holding all of that tag's attributes,
 * appended to the current list. Any exception, setup failure included, is only logged, and the
 * roster as parsed so far is still returned.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.TeamRoster;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class TeamRosterParser extends CachableModelParser {

    @Override
    public CachableModel<TeamRoster> parse(InputStream stream) {
        XmlPullParser parser = null;
        String name;
        int eventType;

        TeamRoster teamRoster = new TeamRoster();

        try {
            // Create an parser for this specific stream.
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(stream, null);
            // Created only by a t tag, so pl tags must follow one; a later t sets a fresh list on
            // the roster, so new players go to that list.
            Vector<PlayerDetail> players = null;
            PlayerDetail player;

            // Parse the feed for the content.
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                name = parser.getName();
                if(eventType == XmlPullParser.START_TAG) {
                    if (name.equals("t")) {
                        players = new Vector<PlayerDetail>();
                        ApiModel.getAllAttributesForApiModel(parser, teamRoster);
                        teamRoster.setPlayers(players);
                    } else if (name.equals("pl")) {
                        player = new PlayerDetail();
                        ApiModel.getAllAttributesForApiModel(parser, player);
                        players.add(player);
                    }
                }
                eventType = parser.next();
            }

        } catch(Exception e) {
            Logger.ex(e);
        }

        return new CachableModel<TeamRoster>(teamRoster);
    }

}
