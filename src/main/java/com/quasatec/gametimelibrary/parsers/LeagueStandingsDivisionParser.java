/*
 * Reads a standings XML feed with a pull parser and returns its teams as the vector built by
 * Standings.getStandingsDivisionTable. Attributes of the sta tag go onto one Standings object, and
 * each co tag becomes a Conference filed as east, west or summer. Each di tag becomes a Division
 * added to the most recent conference, and each t tag becomes a TeamStandings added to the most
 * recent division. The conference and division locals carry that nesting from one start tag to the
 * next, so the tags must come in that order.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Conference;
import com.quasatec.gametimelibrary.models.Division;
import com.quasatec.gametimelibrary.models.Standings;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class LeagueStandingsDivisionParser extends CachableModelParser {

  /**
   * Compared with the conference val attribute after it is lowercased, so a val of East or EAST
   * both match EAST.
   */
  private static final String SUMMER = "summer";
  private static final String EAST = "east";
  private static final String WEST = "west";

  @Override public CachableModel<Vector<TeamStandings>> parse(InputStream input) {
    // Stays null if anything throws, which includes a di before any co or a t before any di, since
    // those dereference a null local.
    CachableModel<Vector<TeamStandings>> results = null;
    try {
      XmlPullParser parser = null;

      Standings currentStandingsObject = new Standings();

      Conference currentConference = null;
      Division currentDivision = null;

      parser = ParserFactory.getParserFactory().newPullParser();
      parser.setInput(input, null);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name = parser.getName();
        String lowerCaseName;

        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (name.equals("sta")) {
              ApiModel.getAllAttributesForApiModel(parser, currentStandingsObject);
            }
            else if (name.equals("co")) {
              currentConference = parseConferenceTag(parser);
              // A conference whose val matches none of the three constants is not stored on the
              // standings, but later di tags still attach to it.
              lowerCaseName = currentConference.getString("val").toLowerCase();
              if (lowerCaseName.equals(EAST)) {
                currentStandingsObject.setEastConference(currentConference);
              }
              else if (lowerCaseName.equals(WEST)) {
                currentStandingsObject.setWestConference(currentConference);
              }
              else if (lowerCaseName.equals(SUMMER)) {
                currentStandingsObject.setSummerConference(currentConference);
              }
            }
            else if (name.equals("di")) {
              currentDivision = parseDivisionTag(parser);
              currentConference.addDivision(currentDivision);
            }
            else if (name.equals("t")) {
              currentDivision.addTeam(parseTeamTag(parser));
            }
            break;
          case XmlPullParser.END_TAG:
            break;
          default:
            //ignore comments, whitespaces
            break;
        }
        eventType = parser.next();
      }
      Vector<TeamStandings> teamStanding = currentStandingsObject.getStandingsDivisionTable();
      results = new CachableModel<>(teamStanding);
    }
    catch (Exception e) {
      Logger.ex(e);
    }
    return results;
  }

  private Conference parseConferenceTag(XmlPullParser parser) {
    Conference currentConference = new Conference();
    ApiModel.getAllAttributesForApiModel(parser, currentConference);
    return currentConference;
  }

  private Division parseDivisionTag(XmlPullParser parser) {
    Division currentDivision = new Division();
    ApiModel.getAllAttributesForApiModel(parser, currentDivision);
    return currentDivision;
  }

  /**
   * Both conversion calls take no arguments and run only after the tag attributes have been loaded
   * onto the team.
   */
  private TeamStandings parseTeamTag(XmlPullParser parser) {
    TeamStandings currentTeam = new TeamStandings();
    ApiModel.getAllAttributesForApiModel(parser, currentTeam);
    currentTeam.convertAbbreviationToCity();
    currentTeam.setWinningPercentage();
    return currentTeam;
  }
}
