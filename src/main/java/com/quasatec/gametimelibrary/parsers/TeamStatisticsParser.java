/*
 * Reads an XML stream with a pull parser and collects one TeamStatistic for each start tag whose
 * name is among the TeamStatistics object's attribute keys. Each match is filled by handing the
 * parser, still on that tag, to ApiModel.getAllAttributesForApiModel. Any exception ends the scan
 * early, but the statistics gathered so far are still returned in a CachableModel.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.TeamStatistic;
import com.quasatec.gametimelibrary.models.TeamStatistics;
import com.quasatec.gametimelibrary.util.ParserFactory;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parser for TeamStatistics.
 */
public class TeamStatisticsParser extends CachableModelParser {

    @Override
    public CachableModel<TeamStatistics> parse(InputStream is) {
        TeamStatistics teamStatistics = new TeamStatistics();

        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            // A null encoding lets the pull parser detect the input encoding itself.
            parser.setInput(is, null);
            int eventType = parser.getEventType();

            String tagName;
            // loop through all the tags...
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    // The tag name is compared against every key, so a start tag equal to a key
                    // yields a new TeamStatistic named after that tag.
                    for (String attributeKey: teamStatistics.getAttributeKeys()) {
                        if(attributeKey.equals(tagName)) {
                            TeamStatistic ts = new TeamStatistic(tagName);
                            ApiModel.getAllAttributesForApiModel(parser, ts);
                            teamStatistics.add(ts);
                        }
                    }
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, and control falls through to wrap whatever was
            // added before the failure.
            e.printStackTrace();
        }

        return new CachableModel<>(teamStatistics);
    }

}
