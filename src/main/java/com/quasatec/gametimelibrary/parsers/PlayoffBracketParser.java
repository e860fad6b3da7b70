/*
 * Pull-parses a playoff bracket XML feed into a map from series id to Series. Each seri tag
 * creates a Series keyed by its i attribute. The t1 and t2 tags that follow attach the two teams
 * to the most recently opened series.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Series;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlayoffBracketParser extends CachableModelParser {

  @Override
  public CachableModel parse(InputStream inputStream) {

    XmlPullParser parser;

    try {
      parser = ParserFactory.getParserFactory().newPullParser();
      parser.setInput(inputStream, null);
    }
    catch (XmlPullParserException e) {
      e.printStackTrace();
      // If the parser cannot be created or given the stream, this returns null itself rather than
      // a wrapper around null.
      return null;
    }

    HashMap<String, Series> playoffSeriesMap = new HashMap<>();

    // Carries the open series across loop iterations so later team tags know where to attach; it
    // stays set until the next seri tag.
    Series currentSeries = null;
    TeamSeries team;

    try {
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (name.equals("seri")) {
              currentSeries = new Series();
              ApiModel.getAllAttributesForApiModel(parser, currentSeries);
              currentSeries.setDisplay(currentSeries.getString("display"));
              // A repeated i replaces the earlier series under that key.
              playoffSeriesMap.put(currentSeries.getString("i"),
                                   currentSeries);
            }
            else if (name.equals("t1")) {
              team = new TeamSeries();
              ApiModel.getAllAttributesForApiModel(parser, team);
              if (currentSeries != null) {
                currentSeries.setTeam1(team);
              }
              else {
                // A team tag before any seri tag is logged and dropped.
                Logger.i("There is no series to add team " + team.getString("val"));
              }
            }
            else if (name.equals("t2")) {
              team = new TeamSeries();
              ApiModel.getAllAttributesForApiModel(parser, team);
              if (currentSeries != null) {
                currentSeries.setTeam2(team);
              }
              else {
                Logger.i("There is no series to add team " + team.getString("val"));
              }
            }
            break;
          default:
        }
        eventType = parser.next();
      }
    }
    catch (Exception e) {
      // Any failure during parsing discards all series read so far, and the returned wrapper then
      // holds null.
      playoffSeriesMap = null;
      Logger.d("There was a problem parsing the series.");
      Logger.ex(e);
    }
    return new CachableModel<>(playoffSeriesMap);
  }
}
