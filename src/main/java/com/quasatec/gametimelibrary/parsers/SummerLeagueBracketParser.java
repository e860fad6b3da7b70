/*
 * Parses a bracket XML feed into a HashMap of Match objects keyed by each match's p attribute,
 * wrapped in a CachableModel. Every attribute of a match tag, and of the t1 and t2 tags that
 * follow it, is copied into its model by ApiModel.getAllAttributesForApiModel, and the teams are
 * attached to the most recently opened match. Parser setup failure returns null; any later failure
 * yields a model wrapping null.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.Match;
import com.quasatec.gametimelibrary.models.TeamSeries;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SummerLeagueBracketParser extends CachableModelParser {
    @Override
    public CachableModel parse(final InputStream inputStream) {
        CachableModel model = null;
        HashMap<String, Match> bracketsMap;
        // Create an parser for this specific stream
        XmlPullParser parser;
        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(inputStream, null);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return model;
        }

        bracketsMap = new HashMap<>();

        try {
            // Never reset after a match, so a t1 or t2 placed after a match closes still attaches
            // to that last match; only team tags before the first match are logged and dropped.
            Match match = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name.equals("match")) {
                        match = new Match();
                        ApiModel.getAllAttributesForApiModel(parser, match);
                        //If there is already an existing match, it will be replaced.
                        bracketsMap.put(match.getString("p"), match);
                    } else if (name.equals("t1")) {
                        TeamSeries t = new TeamSeries();
                        ApiModel.getAllAttributesForApiModel(parser, t);
                        if (match != null) {
                            match.setTeam1(t);
                        } else {
                            Logger.i("There is no match to add team " + t.getString("val"));
                        }
                    } else if (name.equals("t2")) {
                        TeamSeries t = new TeamSeries();
                        ApiModel.getAllAttributesForApiModel(parser, t);
                        if (match != null) {
                            match.setTeam2(t);
                        } else {
                            Logger.i("There is no match to add team " + t.getString("val"));
                        }
                    }
                }
                eventType = parser.next();
            }

        } catch (Exception e) {
            // The partial map is discarded, so the returned model holds either a fully walked
            // bracket map or null.
            bracketsMap = null;
            Logger.d("There was a problem parsing the brackets map.");
            Logger.ex(e);

        }

        model = new CachableModel(bracketsMap);
        return model;
    }
}
