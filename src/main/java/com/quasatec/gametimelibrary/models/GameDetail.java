/*
 * Wraps a game-detail score bug as an attribute map read through keys such as "st", "p" and "cl".
 * It also holds the two team details, the last meeting, and a playoff flag and countdown date that
 * are set from outside. Game status is derived rather than read, so updateStatus must run before
 * isFinal, isLive or isScheduled can return true. getSeriesStringWithTeamCode shortens the last
 * meeting's series text, and getSeriesStringForFinal adds this game's score on top of it. The next
 * URL's refresh token decides how long the feed stays fresh.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.GameStateUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Calendar;
import java.util.Locale;

public final class GameDetail extends NextUrlApiModel {

  /**
   * Tokens that getFeedExpiryInSecondsFromNextURL looks for in the next URL, giving 900, 30, 10
   * and 5 seconds.
   */
  private static final String FIFTEEN_MINUTES_STRING = "/15m";
  private static final String THIRTY_SECONDS_STRING = "/30s";
  private static final String TEN_SECONDS_STRING = "/10s";
  private static final String FIVE_SECONDS_STRING = "/5s";

  private static final long serialVersionUID = 9045008223217923383L;

  private GameStatus gameStatus;

  private TeamDetail visitor;

  private TeamDetail home;

  private LastMeeting lastMeeting;
  private boolean isPlayoffGame = false;
  /**
   * Series code used when neither team leads, both when shortening "Series tied" text and when the
   * recomputed record is level.
   */
  private String TIED_SERIES_STRING = "TIED";
  /**
   * Set only from outside; getGameDateString formats it and gives empty text while it is null.
   */
  private Calendar dateForUpcomingCountdown;

  /**
   * Both teams start as empty details, so the team getters never return null, even before setHome
   * or setVisitor runs.
   */
  public GameDetail() {
    this.setAttributeKeys(AttributeKeys.GAME_DETAIL);
    this.visitor = new TeamDetail();
    this.home = new TeamDetail();
  }

  /**
   * Returns the liveClock associated with this particular model
   * - This will return the game status, if the game status is HALFTIME.
   * Applicable for gameCentre response = "st"
   * @return String
   */
  public String getLiveClock() {
    // A status of "HALF" in any letter case wins over the clock and is returned upper-cased; any
    // other status, or none, falls through to the raw "cl" value.
    String liveClock = this.getString("st");
    if (liveClock != null) {
      liveClock = liveClock.toUpperCase();
      if (liveClock.equals("HALF")) {
        return liveClock;
      }
    }
    liveClock = this.getString("cl");

    return liveClock;
  }

  /**
   * Returns the period from the score bug
   * @return int, 0 if the period is missing or not a number
   */
  public int getPeriod() {
    int period = 0;
    try {
      // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
      // a missing period also yields 0.
      period = Integer.parseInt(this.getString("p"));
    } catch (java.lang.NumberFormatException nfe) {
      //fall through
    }
    return period;
  }

  /**
   * Returns the game state from the score bug in Upper Case
   * @return String
   */
  public String getGameStatusString() {
    String gameStatusResponse = this.getString("st");
    String gameStatus = "";
    if (gameStatusResponse != null) {
      gameStatus = gameStatusResponse.toUpperCase();
    }
    return gameStatus;
  }

  /**
   * Returns the home team details from the the game Detail.
   * @return TeamDetail, never null
   */
  public TeamDetail getHomeTeamDetail() {
    return home;
  }

  /**
   * Returns the away team details from the the game Detail.
   * @return TeamDetail, never null
   */
  public TeamDetail getAwayTeamDetail() {
    return visitor;
  }

  public boolean isHomeWinning() {
    // Strict comparison, so a level score such as 100 to 100 reports false.
    return getHomeTeamDetail().intScore() > getAwayTeamDetail().intScore();
  }

  public GameStatus getGameStatus() {
    return gameStatus;
  }

  /**
   * Determines with game state is final or not.
   * @return boolean
   */
  public boolean isFinal() {
    return gameStatus == GameStatus.FINAL;
  }

  /**
   * Determines with game state is live or not.
   * @return boolean
   */
  public boolean isLive() {
    return gameStatus == GameStatus.LIVE;
  }

  /**
   * Determines with game state is Scheduled or not.
   * @return boolean
   */
  public boolean isScheduled() {
    return gameStatus == GameStatus.SCHEDULED;
  }

  /**
   * gameStatus stays null until one of these overloads runs, so the three is-checks above all
   * return false before then.
   */
  public void updateStatus(Game game) {
    gameStatus = GameStateUtilities.determineGameState(this.getString("st"), game.getDate());
  }

  public void updateStatus(Calendar gameDate) {
    gameStatus = GameStateUtilities.determineGameState(this.getString("st"), gameDate);
  }

  /**
   * Sets the home team details for the gameDetail Object.
   * @param home instance of HomeTeamDetail for the given gameDetail call.
   */
  public void setHome(TeamDetail home) {
    // Null becomes an empty detail, which keeps the getters' never-null promise.
    this.home = (home == null ? new TeamDetail() : home);
  }

  /**
   * Sets the away team details for the gameDetail Object.
   * @param visitor instance of AwayTeamDetail for the given gameDetail call.
   */
  public void setVisitor(TeamDetail visitor) {
    this.visitor = (visitor == null ? new TeamDetail() : visitor);
  }

  /**
   * Only the keys in TeamDetail.COMPARE_STATISTICS are compared, and the first mismatch returns
   * false. A key missing from the passed detail counts as a mismatch even when it is also missing
   * here, and a null argument gives false.
   */
  public boolean isTeamDetailsEqual(TeamDetail teamDetailToCompareTo, boolean isAwayTeam) {
    boolean bIsEqual = false;
    TeamDetail teamDetailToCompareWith = isAwayTeam ? visitor : home;

    if (teamDetailToCompareTo != null && teamDetailToCompareWith != null) {
      for (String stat : TeamDetail.COMPARE_STATISTICS) {
        String val = teamDetailToCompareTo.getStatistics().get(stat);
        if (val == null || !val.equals(teamDetailToCompareWith.getStatistics().get(stat))) {
          return bIsEqual;
        }
      }
      bIsEqual = true;
    }
    return bIsEqual;
  }

  public void setLastMeeting(LastMeeting lastMeeting) {
    this.lastMeeting = lastMeeting;
  }

  /**
   * Returns the last meeting series information between home and away team
   * @return LastMeeting instance
   */
  public LastMeeting getLastMeeting() {
    return lastMeeting;
  }

  public String getPeriodString() {
    return this.getString("p");
  }

  public String getFormattedPeriodString() {

    String periodStr = this.getString("p");

    if (periodStr != null) {
      // 0 becomes empty text, and 1 to 4 map to quarters.
      if ("0".equalsIgnoreCase(periodStr)) {
        periodStr = "";
      } else if ("1".equalsIgnoreCase(periodStr)) {
        periodStr = "Q1";
      } else if ("2".equalsIgnoreCase(periodStr)) {
        periodStr = "Q2";
      } else if ("3".equalsIgnoreCase(periodStr)) {
        periodStr = "Q3";
      } else if ("4".equalsIgnoreCase(periodStr)) {
        periodStr = "Q4";
      } else {
        // Any other period is overtime, so "5" gives OT1 and "6" gives OT2. Non-numeric text
        // parses to 0 in getPeriod, which makes the count 0 and the label plain "OT".
        int overtime = Math.max(0, this.getPeriod() - 4);
        periodStr = (overtime > 0) ? "OT" + overtime : "OT";
      }
    } else {
      // A missing period is read again and returned as is.
      periodStr = this.getString("p");
    }
    return periodStr;
  }

  /**
   * Seconds until the feed should be fetched again. With no next URL the result is 900. Tokens are
   * checked from the shortest interval up and the first match wins, so a URL holding both "/5s"
   * and "/30s" gives 5. A URL with none of the tokens gives 3600.
   */
  public int getFeedExpiryInSecondsFromNextURL() {
    String nextURL = this.getNextUrl();
    if (nextURL == null || nextURL.length() == 0) {
      return 900;
    }

    if (-1 < nextURL.indexOf(FIVE_SECONDS_STRING)) {
      return 5;
    } else if (-1 < nextURL.indexOf(TEN_SECONDS_STRING)) {
      return 10;
    } else if (-1 < nextURL.indexOf(THIRTY_SECONDS_STRING)) {
      return 30;
    } else if (-1 < nextURL.indexOf(FIFTEEN_MINUTES_STRING)) {
      return 900;
    } else {
      // one hour
      return 3600;
    }
  }

  /**
   * Returns the teaminfo for the away team
   * @return TeamInfo object
   */
  public TeamInfo getAwayTeamInfo() {
    return getAwayTeamInfo(false);
  }

  /**
   * Returns the teaminfo for the home team
   * @return TeamInfo object
   */
  public TeamInfo getHomeTeamInfo() {
    return getHomeTeamInfo(false);
  }

  /**
   * Looks the team up by abbreviation in the library's team resources and passes the
   * historical-replacement flag through; the no-argument overloads pass false.
   */
  public TeamInfo getAwayTeamInfo(boolean shouldDoHistoricalReplacement) {

    TeamInfo awayTeamInfo = null;

    if (visitor != null) {
      Logger.d("nba-lock Game Detail getting away team info, abbr=" + visitor.getTeamAbbr());
      awayTeamInfo = LibraryUtilities.getTeamResources().get(visitor.getTeamAbbr(), shouldDoHistoricalReplacement);
    }

    return awayTeamInfo;
  }

  public TeamInfo getHomeTeamInfo(boolean shouldDoHistoricalReplacement) {

    TeamInfo homeTeamInfo = null;

    if (home != null) {
      Logger.d("nba-lock Game Detail getting away team info, abbr=" + home.getTeamAbbr());
      homeTeamInfo = LibraryUtilities.getTeamResources().get(home.getTeamAbbr(), shouldDoHistoricalReplacement);
    }

    return homeTeamInfo;
  }

  /**
   * Series record after this game, for a final. From "XYZ 3-1" with home team XYZ, homeWins is 3
   * and awayWins is 1, and a higher home score turns the result into "XYZ 4-1". The leader's code
   * goes first and a level record uses TIED. Text shorter than 3 characters, or a missing home
   * abbreviation, returns the shortened text unchanged.
   */
  public String getSeriesStringForFinal() {
    if (lastMeeting != null) {
      String seriesString = this.getSeriesStringWithTeamCode();

      if ((home != null && home.getTeamAbbr() != null) && (visitor != null) && (seriesString
          != null) && (seriesString.length()) >= 3) {
        String seriesCode = "";
        String seriesStatus = "";

        String[] seriesArray = seriesString.split(" ");
        if (seriesArray != null && seriesArray.length > 0) {
          seriesCode = seriesArray[0];

          if (seriesArray.length >= 2) {
            seriesStatus = seriesArray[1];
          } else {
            seriesStatus = seriesArray[0];
          }

          if (seriesStatus == null) {
            seriesStatus = "";
          }

          String[] scores = seriesStatus.split("-");

          if (scores.length == 2) {
            try {
              int homeWins = 0;
              int awayWins = 0;

              // The record is written leader-first, so the numbers are swapped when the named team
              // is not the home team. A "TIED 2-2" code never matches, which does no harm because
              // both numbers are equal.
              if (home.getTeamAbbr().equalsIgnoreCase(seriesCode)) {
                homeWins = Integer.parseInt(scores[0]);
                awayWins = Integer.parseInt(scores[1]);
              } else {
                homeWins = Integer.parseInt(scores[1]);
                awayWins = Integer.parseInt(scores[0]);
              }

              // This game's result is added, and a level score counts as an away win. Non-numeric
              // scores throw into the catch below.
              if (Integer.parseInt(home.getScore()) > Integer.parseInt(visitor.getScore())) {
                homeWins++;
              } else {
                awayWins++;
              }

              if (homeWins > awayWins) {
                seriesCode = home.getTeamAbbr();
                seriesStatus = homeWins + "-" + awayWins;
              } else if (awayWins > homeWins) {
                seriesCode = visitor.getTeamAbbr();
                seriesStatus = awayWins + "-" + homeWins;

              } else {
                seriesCode = TIED_SERIES_STRING;
                seriesStatus = awayWins + "-" + homeWins;
              }

              seriesString = seriesCode + " " + seriesStatus;
            } catch (NumberFormatException numberFormatException) {
              // A non-numeric record or score returns the shortened text without this game added.
              return getSeriesStringWithTeamCode();
            }
          }
        }
      }

      return seriesString;
    } else {
      return getSeriesStringWithTeamCode();
    }
  }

  /**
   * Shortens the series text into "CODE n-m" form, so "XYZ leads series 3-1" becomes "XYZ 3-1".
   * "Series tied at" must be replaced before "Series tied", or "Series tied at 2-2" would become
   * "TIED at 2-2" instead of "TIED 2-2". Returns empty text with no last meeting, and null when
   * its series text is null.
   */
  public String getSeriesStringWithTeamCode() {

    String seriesString = "";

    if (lastMeeting != null) {
      seriesString = lastMeeting.getSeriesInfo();
      if (seriesString != null) {
        seriesString = seriesString.replace("Series tied at", TIED_SERIES_STRING);
        seriesString = seriesString.replace("Series tied", TIED_SERIES_STRING);
        seriesString = seriesString.replace("leads series ", "");
        seriesString = seriesString.replace("wins series ", "");
      }
    }

    return seriesString;
  }

  public void setIsPlayoffGame(boolean isPlayoffGame) {
    Logger.d("nba-lock Game Detail model setting is playoff game=" + isPlayoffGame);
    this.isPlayoffGame = isPlayoffGame;
  }

  public boolean isPlayoffGame() {
    return isPlayoffGame;
  }

  public void setDateForUpcomingCountdown(Calendar date) {
    dateForUpcomingCountdown = date;
  }

  public Calendar getDateForUpcomingCountdown() {
    return dateForUpcomingCountdown;
  }

  /**
   * Gives the month name in US English and the unpadded day, such as "March 5".
   */
  public String getGameDateString() {
    String dateString = "";

    if (dateForUpcomingCountdown != null) {
      dateString = (String) dateForUpcomingCountdown
          .getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US)
          + " " + dateForUpcomingCountdown.get(Calendar.DAY_OF_MONTH);
    }

    return dateString;
  }
}
