/*
 * Pull-parses a leaders XML feed into a list of PlayerLeader objects, one for each pl tag in
 * document order. Each leader gets the tag's attributes, then pullPlayerDetail is called on it
 * before it is added.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerLeader;
import com.quasatec.gametimelibrary.util.ParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PlayerLeadersParser extends CachableModelParser {

  public PlayerLeadersParser() {
  }

  @Override
  public CachableModel<List<PlayerLeader>> parse(InputStream input) {
    // Created empty, so a feed without pl tags yields an empty list rather than null.
    List<PlayerLeader> leaders = new ArrayList<>();

    XmlPullParser parser;

    try {
      parser = ParserFactory.getParserFactory().newPullParser();
      parser.setInput(input, null);
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (name.equals("pl")) {
              PlayerLeader leader = new PlayerLeader();

              ApiModel.getAllAttributesForApiModel(parser, leader);

              synchronized (leaders) {
                leader.pullPlayerDetail();
                leaders.add(leader);
              }
            }
        }
        eventType = parser.next();
      }
    }
    catch (Exception exception) {
      // Any exception is printed and ends parsing; the leaders already added are still returned.
      exception.printStackTrace();
    }

    return new CachableModel<List<PlayerLeader>>(leaders);
  }
}
