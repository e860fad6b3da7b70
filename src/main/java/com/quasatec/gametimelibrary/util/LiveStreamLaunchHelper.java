/*
 * Builds intents that start LeaguePassCheckActivity for a live or archived game or a classic game,
 * and can start them at once. The open methods do nothing when the activity is null; otherwise
 * they build the intent through the matching get method and start it. Each intent carries an
 * eight-slot string array under "gameInfo", plus "origin", "return_intent" and the gameTime string
 * as "game_source". Only the Game variant also adds the game object itself as a Serializable
 * extra. The League Pass variant without an origin argument derives one from analytics.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassCheckActivity;
import com.quasatec.gametimelibrary.models.ClassicGameItem;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;

import java.io.Serializable;

/**
 * A class used to consolidate the logic for opening live streaming intents
 */
public class LiveStreamLaunchHelper {

	//The methods to call to initial live streaming requests
	public static void openLeaguePass(Activity activity, Game game, String gameTime, Intent returnIntent) {
		
		// With a null activity nothing is built or started.
		if(activity != null){
			Intent intent = getOpenLeaguePassIntent(activity, game, gameTime, returnIntent);
			activity.startActivity(intent);
		}		
	}
	
	public static void openLeaguePass(Activity activity, Game game, String gameTime, String origin, Intent returnIntent) {
		
		if(activity != null){
			Intent intent = getOpenLeaguePassIntent(activity, game, gameTime, origin, returnIntent);
			activity.startActivity(intent);
		}		
	}
	
	public static void openClassicGames(Activity activity, ClassicGameItem game, String gameTime, String origin, Intent returnIntent) {
		
		if(activity != null){
			Intent intent = getClassicGameIntent(activity, game, gameTime, origin, returnIntent);
			activity.startActivity(intent);
		}		
	}
	//Methods to create the intents	
	public static Intent getOpenLeaguePassIntent(Activity activity, Game game, String gameTime, Intent returnIntent){
		// The origin is "" on non-phone builds; on a phone build it comes from analytics, falling
		// back to "Scores" when that returns null.
		String origin = getOrigin(activity);
		return getOpenLeaguePassIntent(activity, game, gameTime, origin, returnIntent);		
	}
	
	public static Intent getOpenLeaguePassIntent(Activity activity, Game game, String gameTime, String origin, Intent returnIntent){
		Intent intent = new Intent(activity, LeaguePassCheckActivity.class);
		intent.putExtra("gameInfo", getGameInfo(game, gameTime));
		intent.putExtra("origin", origin);		
		// The cast lets the whole game travel as a Serializable extra; classic game intents carry
		// no such extra.
		intent.putExtra("game", (Serializable) game);
		intent.putExtra("return_intent", returnIntent);
		// The same gameTime string also selects the archive offset placed in gameInfo slot 5.
		intent.putExtra("game_source", gameTime);
		
		return intent;
	}
	
	public static Intent getClassicGameIntent(Activity activity, ClassicGameItem game, String gameTime, String origin, Intent returnIntent){
		Intent intent = new Intent(activity, LeaguePassCheckActivity.class);
		intent.putExtra("gameInfo", getGameInfoForClassic(game, gameTime));
		intent.putExtra("origin", origin);
		intent.putExtra("return_intent", returnIntent);
		intent.putExtra("game_source", gameTime);
		return intent;
	}

	//Methods to set misc background information
	private static String[] getGameInfo(Game game, String gameSource) {
		// Slots hold: 0 id, 1 state, 2 home analytics name, 3 away analytics name, 4 date, 5
		// archive offset, 6 away abbreviation, 7 home abbreviation. A null game yields eight null
		// entries.
		String[] gameInfo = new String[8];
		if (game != null) {
			gameInfo[0] = game.getGameId();
			gameInfo[1] = game.getGameState() != null ? game.getGameState().toString() : "";
			gameInfo[2] = getAnalyticsName(game.getHomeTeam());
			gameInfo[3] = getAnalyticsName(game.getAwayTeam());
			// Abbreviations run away-then-home in slots 6 and 7, the reverse of the name order in
			// slots 2 and 3.
			gameInfo[7] = game.getHomeTeam().getTeamAbbr();
			gameInfo[6] = game.getAwayTeam().getTeamAbbr();
			gameInfo[4] = CalendarUtilities.getDateString(game.getDate());
			gameInfo[5] = getOffsetBasedOnSource(game, gameSource);
		}
		return gameInfo;
	}
	
	/**
	 * Uses the same eight-slot layout: the video id, title and formatted date fill slots 0, 2 and
	 * 4, and the team fields become empty strings.
	 */
	private static String[] getGameInfoForClassic(ClassicGameItem game, String gameSource) {
		String[] gameInfo = new String[8];
		if (game != null) {
			gameInfo[0] = game.getVideoId();
			gameInfo[1] = "";
			gameInfo[2] = game.getTitle();
			gameInfo[3] = "";
			gameInfo[7] = "";
			gameInfo[6] = "";
			gameInfo[4] = game.getFormattedDate();
			// Passing a null game makes the offset always "0".
			gameInfo[5] = getOffsetBasedOnSource(null, gameSource);
		}
		return gameInfo;
	}

	/**
	 * Returns "0" unless gameTime equals "home" or "away" ignoring case and the game is non-null;
	 * for example "HOME" gives the home archive offset, while "live" gives "0".
	 */
	public static String getOffsetBasedOnSource(Game game, String gameTime) {
		String offset = "0";
		if ("home".equalsIgnoreCase(gameTime) && game != null) {
			offset = game.getHomeArchiveOffset();
		} else if ("away".equalsIgnoreCase(gameTime) && game != null) {
			offset = game.getAwayArchiveOffset();
		}
		return offset;
	}
	
	private static String getOrigin(Activity activity) {
		String origin = "";
		if(Library.isPhoneBuild()){
			origin = AnalyticsUtilities.getOriginString(activity);
			if(origin == null){
				origin = "Scores";
			}
		}
		return origin;
	}

	/**
	 * Returns "" when the team or its TeamInfo is null.
	 */
	private static String getAnalyticsName(Team team) {
		String analyticsName = "";
		if(team!= null){
			TeamInfo teamInfo = team.getTeamInfo();
			if(teamInfo != null){
				analyticsName = teamInfo.getAnalyticsTeamName();
			}
		}
		return analyticsName;
	}
}
