package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.LeaderDetail;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects one LeaderDetail per leader category tag, named after that tag, in document order.
 */
public class LeaderBoardParser extends CachableModelParser {

    /**
     * Converts the given InputStream containing XML into a ModelObject (in this case a Vector of LeaderDetail).
     *
     * @param is The InputStream containing the XML data.
     * @return A model holding a LeaderDetail per leader category tag found.
     */
    @Override
    public CachableModel<Vector<LeaderDetail>> parse(InputStream is) {

        CachableModel<Vector<LeaderDetail>> model = null;

        XmlPullParser parser;

        try {
            parser = ParserFactory.getParserFactory().newPullParser();
            parser.setInput(is, null);
        } catch (XmlPullParserException e1) {
            // If the parser cannot be set up, null is returned instead of a model.
            e1.printStackTrace();
            return model;
        }

        Vector<LeaderDetail> players = new Vector<LeaderDetail>();

        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events. The START_TAG check runs first, so
                // isLeaderDetail never receives null.
                String name = parser.getName();

                if (eventType == XmlPullParser.START_TAG && isLeaderDetail(name)) {
                    LeaderDetail detail = new LeaderDetail(name);
                    ApiModel.getAllAttributesForApiModel(parser, detail);

                    players.add(detail);
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any failure mid-document discards every detail read so far. The model still wraps a
            // null value, unlike the setup failure above, which returns no model.
            players = null;
            Logger.d("GETLEADERS null");
            Logger.ex(e);
        }

        model = new CachableModel<Vector<LeaderDetail>>(players);

        return model;
    }

    private boolean isLeaderDetail(String name) {
        return name.equals("pts")
                || name.equals("ast")
                || name.equals("reb")
                || name.equals("fg")
                || name.equals("ft")
                || name.equals("tp")
                || name.equals("blk")
                || name.equals("stl")
                || name.equals("tu");
    }

    /**
     * Utility method for determining which URL to use for retrieving leaders.
     *
     * @param home       The team for which leaders should be retrieved, or {@code null} if league
     *                   leaders should be retrieved.
     * @return The full URL for retrieving leaders.
     */
    public static String getLeadersUrl(TeamInfo home) {
        return (home != null)
                ? MasterConfig.getInstance().getTeamLeadersUrl(home.getKey())
                : MasterConfig.getInstance().getLeadersUrl();
    }
}
