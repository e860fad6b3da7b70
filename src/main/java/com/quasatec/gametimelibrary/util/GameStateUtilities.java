package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.models.GameDetail;
import com.quasatec.gametimelibrary.models.GameStatus;

import java.util.Locale;
import java.util.Calendar;

/**
 * Maps a status string to FINAL, SCHEDULED or LIVE.
 */
public class GameStateUtilities {

	private static final String FINAL = "FINAL";
	private static final String CANCELLED = "CANCELLED";
	private static final String TBD = "TBD";
	private static final String PPD = "PPD";
	private static final String CANCELLED2 = "CNCL";
	
	/**
	 * A utility function to check what state a game is in.
	 * 
	 * @param status This is the gameDate.getStatus() for a Game object.
	 * @param gameStartTime Used only in condition when a particular game has time and 
	 * 						we need to determine whether the start time of the game is greater than the current time. 
	 * 						Otherwise this parameter can be passed a null value.
	 * @return The state of the game.
	 */
	public static GameStatus determineGameState(String status, Calendar gameStartTime) {
		// A null status is SCHEDULED before any other check. The final check runs before the
		// scheduled one, and only a "final" status gives FINAL, whatever the start time. Anything neither final
		// nor scheduled is LIVE. Example: "final" with a start time gives FINAL, and "TBD" with a
		// start time gives SCHEDULED.
		if(status == null) {
			return GameStatus.SCHEDULED;
		} else {
			if (isFinalGame(status, gameStartTime)) {
				return GameStatus.FINAL;
			} else if (isScheduledGame(status, gameStartTime)) {
				return GameStatus.SCHEDULED;
			} else {
				return GameStatus.LIVE;
			}
		}
	}

	/**
	 * This will determine whether the game is final.
	 * 
	 * @param status This is the gameDate.getStatus() for a Game object.
	 * @param gameStartTime Used only in condition when a particular game has time and 
	 * 						we need to determine whether the start time of the game is greater than the current time. 
	 * 						Otherwise this parameter can be passed a null value.
	 * @return A boolean value for whether the game is final or not.
	 */
	private static boolean isFinalGame(String status, Calendar gameStartTime) {
		// The status alone decides, whether or not a start time is given.
		return status.toUpperCase(Locale.US).equals(FINAL);
	}
	
	/**
	 * This will determine whether the game is a scheduled game.
	 * 
	 * @param status This is the gameDate.getStatus() for a Game object.
	 * @param gameStartTime Used only in condition when a particular game has time and 
	 * 						we need to determine whether the start time of the game is greater than the current time. 
	 * 						Otherwise this parameter can be passed a null value.
	 * @return A boolean value for whether the game is a scheduled game or not.
	 */
	private static boolean isScheduledGame(String status, Calendar gameStartTime) {
		// Empty, TBD, PPD, CANCELLED and CNCL count as scheduled, ignoring case, so postponed and
		// cancelled games are not reported as final. Since && binds tighter than ||, the
		// start-time check applies only to a time-valued status.
		return status.length() == 0 || status.equalsIgnoreCase(TBD)
                || status.equalsIgnoreCase(PPD) || status.equalsIgnoreCase(CANCELLED)
                || status.equalsIgnoreCase(CANCELLED2) || CalendarUtilities.statusIsScheduledTime(status) && !gameHasStarted(status, gameStartTime);
	}
	
	/**
	 * This will determine whether the game has started or not.
	 * 
	 * @param gameStartTime Used only in condition when a particular game has time and 
	 * 						we need to determine whether the start time of the game is greater than the current time. 
	 * 						Otherwise this parameter can be passed a null value.
	 * @return A boolean value for whether the game has started or not.
	 */
	private static boolean gameHasStarted(String status, Calendar gameStartTime) {
		// A game dated on another day never counts as started here, even when the clock is past
		// the time in the status. Without a start time it has not started either.
		return (gameStartTime != null && CalendarUtilities.isToday(gameStartTime)
				&& CalendarUtilities.isCurrentTimeAfterGivenTime(status));
	}
	
	/**
	 * Determine whether a game is for the current date.
	 * @return true if the game is for the current date, false if otherwise or if no date is available.
	 */
	public static boolean isGameToday(GameDetail gameDetails){
		// Only calendar year and day of year are compared, so the hour does not matter. Null
		// details or a missing countdown date give false.
		boolean result = true;
		
		if( gameDetails != null && gameDetails.getDateForUpcomingCountdown() != null ){

			Calendar gameDate = gameDetails.getDateForUpcomingCountdown();
			
			Calendar currentDate = CalendarUtilities.getCurrentDate();
			
			if(gameDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR) ||
					gameDate.get(Calendar.DAY_OF_YEAR) != currentDate.get(Calendar.DAY_OF_YEAR)){
				result = false;
			}
		}else{
			result = false;
		}
		
		return result;
	}
}
