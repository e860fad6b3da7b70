/*
 * Pull-parses a player details XML feed into one PlayerDetail: the pl tag supplies the player
 * attributes, a ca tag the career stats and each se tag one season's stats. Season entries go into
 * the list created at the pl tag, which is already attached to the result, so they appear in it
 * without another set call.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.CareerStats;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.SeasonStats;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PlayerDetailsParser extends CachableModelParser {

  @Override
  public CachableModel<PlayerDetail> parse(InputStream input) {
    PlayerDetail results = new PlayerDetail();

    XmlPullParser parser = null;

    List<SeasonStats> seasonStats = null;

    try {
      parser = ParserFactory.getParserFactory().newPullParser();
      parser.setInput(input, null);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (name.equals("pl")) {
              // A second pl tag starts a new empty list and replaces the earlier one on the
              // result.
              seasonStats = new ArrayList<>();
              results.setSeasonStats(seasonStats);

              ApiModel.getAllAttributesForApiModel(parser, results);
            }
            else if (name.equals("ca")) {
              CareerStats career = new CareerStats();
              ApiModel.getAllAttributesForApiModel(parser, career);
              results.setCareerStats(career);
            }
            else if (name.equals("se")) {
              SeasonStats seasonStat = new SeasonStats();
              ApiModel.getAllAttributesForApiModel(parser, seasonStat);
              // An se tag before any pl finds the list still null; the exception is logged and the
              // partly filled result is returned.
              seasonStats.add(seasonStat);
            }
          // START_TAG falls through here into the shared break.
          case XmlPullParser.END_TAG:
          default:
            //ignore comments, whitespaces
            break;
        }
        eventType = parser.next();
      }
    }
    catch (Exception e) {
      Logger.ex(e);
    }
    return new CachableModel<PlayerDetail>(results);
  }
}
