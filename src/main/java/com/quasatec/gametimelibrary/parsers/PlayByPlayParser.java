/*
 * Pull-parses a play-by-play XML feed into one PlayByPlay. Attributes of the g tag go onto the
 * game object, and each pla tag becomes a Play whose description is parsed before it is appended
 * in document order.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Play;
import com.quasatec.gametimelibrary.models.PlayByPlay;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class PlayByPlayParser extends CachableModelParser {

  @Override
  public CachableModel<PlayByPlay> parse(InputStream input) {

    // Created before parsing, so the method always has a model to return.
    PlayByPlay playByPlay = new PlayByPlay();
    XmlPullParser parser;
    try {
      parser = ParserFactory.getParserFactory().newPullParser();
      parser.setInput(input, null);

      int eventType = parser.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT) {
        String name = parser.getName();
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (name.equals("g")) {
              ApiModel.getAllAttributesForApiModel(parser, playByPlay);
            }
            else if (name.equals("pla")) {
              Play tmpPlay = new Play();
              ApiModel.getAllAttributesForApiModel(parser, tmpPlay);
              tmpPlay.parseDescription();
              playByPlay.addPlay(tmpPlay);
            }
        }
        eventType = parser.next();
      }
    } catch (Exception e) {
      Logger.ex("PlayByPlay::findPlays::", e);
    }
    // Any exception is logged and ends the loop, but the plays read so far are still returned,
    // wrapped around a non-null PlayByPlay.
    return new CachableModel<>(playByPlay);
  }
}
