package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AwayLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.Broadcaster;
import com.quasatec.gametimelibrary.models.CondensedLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.DailyScores;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.GameStatus;
import com.quasatec.gametimelibrary.models.GamesList;
import com.quasatec.gametimelibrary.models.HomeLeaguePassIndicator;
import com.quasatec.gametimelibrary.models.LeaguePassIndicator;
import com.quasatec.gametimelibrary.models.Seri;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GameScoresParser extends CachableModelParser {

	/**
	 * parse the data provided by the InputStream and create a valid
	 * GamesList model to return in a cacheable data model
	 * 
	 * @param is
	 * an InputStream which should contain the game scores response
	 * @param isForSportsLock
	 * true if this parse is for the sports lock feature. if so a resulting Game model
	 * will also contain the next game's calendar date, parsed with a -0400 offset
	 * @return the created CachableModel
	 */
	public CachableModel<GamesList> parse(InputStream is, boolean isForSportsLock) {
		XmlPullParser parser;
		try {
			parser = ParserFactory.getParserFactory().newPullParser();
			parser.setInput(is, null);
		} catch (XmlPullParserException ex) {
			Logger.e("Could not parse games", ex);
			return createNoGames();
		}
		// A null model or any invalid game turns the whole result into an empty DailyScores, never
		// a partial list.
		GamesList model = createGamesList(parser, isForSportsLock);
		if (model != null) {
			// check to make sure that every game in this model is valid
			// or return a dummy.
			List<Game> games = model.getGameList();
			for (Game gameModel : games) {
				if (!gameModel.isValid()) {
					return createNoGames();
				}
			}

			return new CachableModel<GamesList>(model);

		} else
			// handles model == null
			return createNoGames();
	}

	@Override
	public CachableModel<GamesList> parse(InputStream is) {
		return parse(is, false);
	}

	private CachableModel<GamesList> createNoGames() {
		GamesList model = new DailyScores();
		return new CachableModel<GamesList>(model);
	}

	/**
	 * creates the model which represents a full list of games, many game models
	 * all listed under the date they were played
	 * 
	 * @param parser
	 * @param isForSportsLock
	 * @return the last parsed DailyScores or Seri model, or null if none was found
	 * @note this simply iterates through the given document gathering all expected items 
	 */
	private static GamesList createGamesList(XmlPullParser parser,
			boolean isForSportsLock) {

		GamesList model = null;
		List<Game> games = null;
		Game currentGame = null;
		LeaguePassIndicator lpModel = null;
		String currentDate = null;
		boolean isPartOfLPSectionFlag = false;
		String currentSeri = null;

		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();

				if (eventType == XmlPullParser.START_TAG) {
					// This check comes before tagIsLeaguePass, so an lp tag with no game yet opens
					// a new DailyScores instead of a league pass section.
					if (tagname.equals("ds") || tagname.equals("gs") ||
							(tagname.equals("lp") && currentGame == null)) {

						/**
						 * start <ds> tag denotes a new dailyScores model
						 * will begin to store all <gs> games inside of this dailyScore
						 */
						model = new DailyScores();
						games = model.getGameList();
						ApiModel.getAllAttributesForApiModel(parser, model);
						// Games that follow use this date; without one, each game falls back to
						// its own d attribute.
						currentDate = model.getString("d");
						currentSeri = null;
					} else if (tagname.equals("seri")) {
						/**
						 * start <seri> tag denotes a new series model
						 * will begin to store the following games inside of this series
						 */
						model = new Seri();
						games = model.getGameList();
						ApiModel.getAllAttributesForApiModel(parser, model);
						// Games that follow get this series id until a later ds or gs section
						// clears it.
						currentSeri = model.getString("id");
					} else if (tagname.equals("g")) {
						/**
						 *  start <g> tag denotes a new game model
						 *  set it as the current game to be updated while observing inner tags
						 */
						currentGame = configureAndAddNewGame(parser, games,
								currentDate, isForSportsLock);
						if(currentSeri != null){
							currentGame.setSeriesId(currentSeri);
						}
					} else if (tagIsVisitorTeam(tagname)) {
						// Inside an lp section, v and h describe league pass availability, not the
						// teams.
						if (isPartOfLPSectionFlag) {
							/**
							 * <v> tag inside the league pass section
							 */
							AwayLeaguePassIndicator awayLPModel = createAwayLeaguePassIndicatorWithAttributes(parser);
							currentGame.setAwayLeaguePassIndicator(awayLPModel);
						} else {
							/**
							 * start <v> tag denotes the visitor team segment
							 */
							Team visitorTeam = createTeamWithAttributes(parser);
							currentGame.setAwayTeam(visitorTeam);
						}
					} else if (tagIsHomeTeam(tagname)) {
						if (isPartOfLPSectionFlag) {
							HomeLeaguePassIndicator homeLPModel = createHomeLeaguePassIndicatorWithAttributes(parser);
							currentGame.setHomeLeaguePassIndicator(homeLPModel);
						} else {
							Team homeTeam = createTeamWithAttributes(parser);
							currentGame.setHomeTeam(homeTeam);
						}
					} else if (tagIsCondensed(tagname)) {
						/**
						 * start <c> tag denotes the condensed game section
						 */
						CondensedLeaguePassIndicator condensedGameModel = createCondensedLeaguePassIndicatorWithAttributes(parser);
						currentGame
								.setCondensedLeaguePassIndicator(condensedGameModel);
					} else if (tagIsBroadcasters(tagname)) {
						Broadcaster broadcasterLPModel = createBroadcasterWithAttributes(parser);
						currentGame.setBroadcaster(broadcasterLPModel);
					} else if (tagIsLeaguePass(tagname)) {
						/**
						 * start <lp> tag denotes that this game has some information related to leaguepass
						 */
						isPartOfLPSectionFlag = true;
						lpModel = createLeaguePassIndicatorWithAttributes(parser);
						currentGame.setLeaguePassIndicator(lpModel);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagIsLeaguePass(tagname)) {
						/**
						 * end <lp> tag denotes that all nested tags for leaguepass have been visited
						 */
						isPartOfLPSectionFlag = false;
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Only the last ds, gs or seri model opened is returned, along with its games; models
		// opened earlier are dropped.
		return model;

	}

	/**
	 * configure and add a new game model to the given games list, using the parser to acquire
	 * model attributes
	 * @param parser
	 * @param games
	 * @param currentDate
	 * @param isForSportsLock
	 * @return a modified parsed game model
	 */
	private static Game configureAndAddNewGame(
			XmlPullParser parser, List<Game> games, String currentDate, boolean isForSportsLock) {
		Game model;
		String dateTime;
		model = new Game();
		// The game is added before its attributes are read, so it stays in the list even if later
		// steps throw.
		games.add(model);
		ApiModel.getAllAttributesForApiModel(parser, model);
		
		// A ds date overrides the game's own d attribute.
		if(currentDate == null || currentDate.length() == 0){
			dateTime = getGameDate(model);
		}
		else{
			dateTime = currentDate;
		}
		
		Calendar date = CalendarUtilities
				.getGregorianCalendar(dateTime);

		// have calendar use default timezone
		date.setTimeZone(TimeZone.getDefault());

		// hold date on game
		model.setDate(date);

		// Game state is derived from the st text and the date set just above, so setDate must come
		// first.
		GameStatus status = GameStateUtilities.determineGameState(model.getString("st"), model.getDate());
		model.setGameState(status);

		if(isForSportsLock == true){
			// Only the sports lock path builds the countdown calendar.
			constructUpcomingGameCalendarForSportslock(model, dateTime, status);
		}

		return model;
	}

	/**
	 * Creates and returns a broadcaster model.
	 * @param parser The xml parser positioned on the <b> tag.
	 * @return Broadcaster that contains the information from the parser.
	 */
	private static Broadcaster createBroadcasterWithAttributes(
			XmlPullParser parser) {
		Broadcaster broadcasterLPModel = new Broadcaster();
		ApiModel.getAllAttributesForApiModel(parser,
				broadcasterLPModel);
		return broadcasterLPModel;
	}

	/**
	 * create a new LeaguePassIndicator and return a reference populated with data
	 * from the parser
	 * @param parser 
	 * @return model
	 */
	private static LeaguePassIndicator createLeaguePassIndicatorWithAttributes(
			XmlPullParser parser) {
		LeaguePassIndicator model = new LeaguePassIndicator();
		ApiModel.getAllAttributesForApiModel(parser, model);
		return model;
	}

	/**
	 * create a new HomeLeaguePassIndicator and return a reference populated with data
	 * from the parser
	 * @param parser 
	 * @return model
	 */
	private static HomeLeaguePassIndicator createHomeLeaguePassIndicatorWithAttributes(
			XmlPullParser parser) {
		HomeLeaguePassIndicator model = new HomeLeaguePassIndicator();
		ApiModel.getAllAttributesForApiModel(parser, model);
		return model;
	}

	/**
	 * create a new AwayLeaguePassIndicator and return a reference populated with data
	 * from the parser
	 * @param parser 
	 * @return model
	 */
	private static AwayLeaguePassIndicator createAwayLeaguePassIndicatorWithAttributes(
			XmlPullParser parser) {
		AwayLeaguePassIndicator model = new AwayLeaguePassIndicator();
		ApiModel.getAllAttributesForApiModel(parser, model);
		return model;
	}

	/**
	 * create a new CondensedLeaguePassIndicator and return a reference populated with data
	 * from the parser
	 * @param parser 
	 * @return model
	 */
	private static CondensedLeaguePassIndicator createCondensedLeaguePassIndicatorWithAttributes(
			XmlPullParser parser) {
		CondensedLeaguePassIndicator model = new CondensedLeaguePassIndicator();
		ApiModel.getAllAttributesForApiModel(parser, model);
		return model;
	}

	/**
	 * create a new Team and return a reference populated with data
	 * from the parser
	 * @param parser 
	 * @return model
	 */
	private static Team createTeamWithAttributes(
			XmlPullParser parser) {
		Team model = new Team();
		ApiModel.getAllAttributesForApiModel(parser, model);
		return model;
	}

	/**
	 * checks if the tagname is a broadcaster tag
	 * @param tagname
	 * @return false if the tagname is not a broadcaster tag
	 */
	private static boolean tagIsBroadcasters(String tagname){
		return tagname.equals("b");
	}

	/**
	 * checks if the tagname is a league pass tag
	 * @param tagname
	 * @return false if the tagname is not a league pass tag
	 */
	private static boolean tagIsLeaguePass(String tagname){
		return tagname.equals("lp");
	}

	/**
	 * checks if the tagname is a home team tag
	 * @param tagname
	 * @return false if the tagname is not a home team tag
	 */
	private static boolean tagIsHomeTeam(String tagname){
		return tagname.equals("h") || tagname.equals("home");
	}

	/**
	 * checks if the tagname is a visitor team tag
	 * @param tagname
	 * @return false if the tagname is not a visitor team tag
	 */
	private static boolean tagIsVisitorTeam(String tagname){
		return tagname.equals("v") || tagname.equals("visitor");
	}

	/**
	 * checks if the tagname is a condensed game tag
	 * @param tagname
	 * @return false if the tagname is not the condensed game tag
	 */
	private static boolean tagIsCondensed(String tagname){
		return tagname.equals("c");
	}
	/**
	 * gets the date string from the given game model, assuming the xml
	 * was formatted properly
	 * @param model
	 * @return 
	 */
	private static String getGameDate(Game model){
		return model.getString("d");
	}

	/**
	 * computes the necessary calendar model for sports lock, with the appropriate timezone
	 * offset.
	 *
	 * @param model
	 * model for upcoming game representation
	 * @param dateTime
	 * gameDate, given from response
	 * @param status
	 * status of the model game
	 */
	private static void constructUpcomingGameCalendarForSportslock(Game model,
			String dateTime, GameStatus status){


		// Only scheduled games with an st value in scheduled-time form get a countdown calendar.
		if (status == null) {
			return;
		}

		if (!status.equals(GameStatus.SCHEDULED)) {

			return;

		}

		String startTime = model.getString("st");

		if (!CalendarUtilities.statusIsScheduledTime(startTime) || startTime == null) {
			return;
		}

		//
		// construct a calendar w/-0400 offset

		String[] startTimeSplitArr = startTime.split(" ");

		// st needs a time and a meridiem separated by a space.
		if (startTimeSplitArr == null || startTimeSplitArr.length < 2) {
			return;
		}

		// Example: dateTime 20130415 and st "7:30 pm" give "20130415 7:30:00 pm -0400", matching
		// the pattern below.
		String upcomingGameStartDateString = dateTime + " "
				+ startTimeSplitArr[0] + ":00 " + startTimeSplitArr[1] + " "
				+ "-0400";

		Logger.d("nba-lock     GamesScoreParser - upcomingGameStartDateString="
				+ upcomingGameStartDateString);

		// The offset is fixed at -0400 in the string, so the result does not depend on the device
		// time zone.
		Calendar dateForUpcomingCountdown = CalendarUtilities.getCalendarWithFormat(
				upcomingGameStartDateString,
				"yyyyMMdd hh:mm:ss a Z");

		// When the string cannot be parsed, the game simply has no countdown date.
		if (dateForUpcomingCountdown != null) {
			Logger.d("nba-lock     GamesScoreParser - SETTING upcomingGameStartDate Calendar");
			model.setDateForUpcomingCountdownSportslock(dateForUpcomingCountdown);
		}
	}

}
