/*
 * Read-only holder for a list of event days plus a date label. getAllStarDatesString returns the
 * eventDateString field unchanged.
 */
package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * Model class for AllStarEventWeek.
 */
public class AllStarEventWeek {
  private String eventDateString;
  private List<AllStarEventDay> allStarEvents;

  public List<AllStarEventDay> getAllStarEvents() {
    return allStarEvents;
  }

  public String getAllStarDatesString() {
    return eventDateString;
  }
}
