/*
 * Reads the standings XML in a single pass into a Standings object and returns its conference
 * table as a vector of TeamStandings. The attributes of the sta tag fill the standings. Each co
 * tag starts a conference filed under east, west or summer by its val attribute, and each t tag
 * after it becomes a team added to that most recent conference. Any exception is logged and yields
 * a null model.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Conference;
import com.quasatec.gametimelibrary.models.Standings;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class LeagueStandingsConferenceParser extends CachableModelParser {

    private static final String EAST = "east";
    private static final String WEST = "west";
    private static final String SUMMER = "summer";

    @Override
    public CachableModel<Vector<TeamStandings>> parse(InputStream is) {

        CachableModel<Vector<TeamStandings>> model;

        try {
            Standings standings = new Standings();

            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(is, null);

            // Holds the latest conference so later team tags are added to it. A t tag before any
            // co tag leaves this null, which ends in the catch below with a null model.
            Conference conferenceList = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("sta")) {

                        ApiModel.getAllAttributesForApiModel(parser, standings);

                    } else if (name.equals("co")) {
                        conferenceList = parseConferenceTag(parser);

                        // Lowercasing makes the match ignore case. A conference with any other
                        // value is not stored in standings, yet the teams that follow are still
                        // added to it.
                        String conferenceName = conferenceList.getString("val").toLowerCase();
                        if (conferenceName.equals(EAST)) {
                            standings.setEastConference(conferenceList);
                        } else if (conferenceName.equals(WEST)) {
                            standings.setWestConference(conferenceList);
                        } else if (conferenceName.equals(SUMMER)){
                            standings.setSummerConference(conferenceList);
                        }

                    } else if (name.equals("t")) {
                        conferenceList.addTeam(parseTeamTag(parser));
                    }
                }

                eventType = parser.next();
            }

            Vector<TeamStandings> teamStanding = standings.getStandingsConferenceTable();

            model = new CachableModel<Vector<TeamStandings>>(teamStanding);

        } catch (Exception e) {
            Logger.ex(e);
            model = null;
        }

        return model;
    }

    /**
     * Copies every attribute of the current co tag into a new Conference; parse adds its teams
     * afterwards.
     */
    private Conference parseConferenceTag(XmlPullParser parser){
        Conference conference = new Conference();
        ApiModel.getAllAttributesForApiModel(parser, conference);
        return conference;
    }

    private TeamStandings parseTeamTag(XmlPullParser parser){
        TeamStandings team = new TeamStandings();
        ApiModel.getAllAttributesForApiModel(parser, team);

        // Derived values are filled in once all attributes have been read.
        team.convertAbbreviationToCity();
        team.setWinningPercentage();
        return team;
    }
}
