/*
 * Builds a GameDetail tree from an XML stream in a single pass over start tags. The gd attributes
 * go on the root, v and h each create a TeamDetail set as visitor or home, and t, seavg and pl
 * attach statistics, a season average or a player to whichever team was opened most recently. An
 * lm tag sets the last meeting on the root. If the parser cannot be set up, or anything fails
 * during the walk, parse returns null instead of a partial model.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.LastMeeting;
import com.quasatec.gametimelibrary.models.Player;
import com.quasatec.gametimelibrary.models.SeasonAverage;
import com.quasatec.gametimelibrary.models.Statistics;
import com.quasatec.gametimelibrary.models.TeamDetail;
import com.quasatec.gametimelibrary.util.ParserFactory;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameDetailParser extends CachableModelParser {
	@Override
	public CachableModel<GameDetail> parse(InputStream is) {
		XmlPullParser parser;
		try {
			parser = ParserFactory.getParserFactory().newPullParser();
			parser.setInput(is, null);
		} catch (XmlPullParserException x) {
			x.printStackTrace();
			return null;
		}

		GameDetail model = new GameDetail();
		// The most recently opened visitor or home team. A t, seavg or pl tag is only handled
		// correctly after a v or h tag, because it writes to this variable.
		TeamDetail team = null;
		Player player;
		LastMeeting lastMeeting;
		Statistics statistics;
		SeasonAverage seasonAverage;
		int eventType;

		try {
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					if (tagname.equals("gd")) {
						ApiModel.getAllAttributesForApiModel(parser, model);

					} else if (tagname.equals("v")) {
						team = new TeamDetail();
						ApiModel.getAllAttributesForApiModel(parser,
								team);
						model.setVisitor(team);

					} else if (tagname.equals("h")) {
						team = new TeamDetail();
						ApiModel.getAllAttributesForApiModel(parser,
								team);
						model.setHome(team);

					} else if (tagname.equals("t")) {
						statistics = new Statistics();
						ApiModel.
								getAllAttributesForApiModel(parser,
										statistics);
						team.setStatistics(statistics);

					} else if (tagname.equals("seavg")) {
						seasonAverage = new SeasonAverage();
						ApiModel.getAllAttributesForApiModel(parser,
								seasonAverage);
						team.setSeasonAverage(seasonAverage);

					} else if (tagname.equals("pl")) {
						player = new Player();
						ApiModel.getAllAttributesForApiModel(parser,
								player);
						// The same pl tag's attributes are applied a second time, to a fresh
						// Statistics, so the player and its statistics are filled from one
						// element.
						statistics = new Statistics();
						ApiModel.
								getAllAttributesForApiModel(parser,
										statistics);
						player.setStatistics(statistics);

						team.addPlayer(player);
					} else if (tagname.equals("lm")) {
						lastMeeting = new LastMeeting();
						ApiModel.getAllAttributesForApiModel(parser,
								lastMeeting);
						model.setLastMeeting(lastMeeting);
					}
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception, including one from a null team, discards the partially built model.
			return null;
		}

		return new CachableModel<GameDetail>(model);
	}
}
