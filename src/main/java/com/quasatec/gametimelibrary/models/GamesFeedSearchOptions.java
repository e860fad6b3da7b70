/*
 * Describes how a games feed should be searched: a search type, the one value that type needs, and
 * a tile-animation flag.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.GregorianCalendar;

public class GamesFeedSearchOptions {

  public enum SearchType {
    SEARCH_FOR_TEAM,
    SEARCH_BY_DATE,
    SEARCH_BY_PLAYOFFS_SERIES,
    LEAGUE_PASS_VIDEOS
  }

  private TeamInfo teamInfo = null;
  private SearchType searchType = null;
  private GregorianCalendar calendar = null;
  private String seriesId = null;
  private boolean shouldAnimateTiles = false;

  /**
   * Each configure call sets the type and its own value but leaves the other values in place, so
   * read only the getter that matches getSearchType. The type is null before any call.
   */
  public void configureForTeamSearch(TeamInfo teamInfo) {
    searchType = SearchType.SEARCH_FOR_TEAM;
    this.teamInfo = teamInfo;
  }

  public void configureForDateSearch(GregorianCalendar calendar) {
    searchType = SearchType.SEARCH_BY_DATE;
    // The date is passed through CalendarUtilities.getValidScheduleDate and the result is stored,
    // not the date as given.
    this.calendar = CalendarUtilities.getValidScheduleDate(calendar);
  }

  public void configureForLeaguePassVideo() {
    searchType = SearchType.LEAGUE_PASS_VIDEOS;
  }

  public void configureForPlayoffsSeriesSearch(String seriesId) {
    searchType = SearchType.SEARCH_BY_PLAYOFFS_SERIES;
    this.seriesId = seriesId;
  }

  public void configureShouldAnimateTiles(boolean shouldAnimateTiles) {
    this.shouldAnimateTiles = shouldAnimateTiles;
  }

  public SearchType getSearchType() {
    return searchType;
  }

  public TeamInfo getTeamInfo() {
    return teamInfo;
  }

  public GregorianCalendar getSelectedDate() {
    return calendar;
  }

  public String getSeriesId() {
    return seriesId;
  }

  public boolean shouldAnimateTiles() {
    return shouldAnimateTiles;
  }
}
