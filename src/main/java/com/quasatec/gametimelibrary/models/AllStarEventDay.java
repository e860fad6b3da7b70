/*
 * Read-only holder that pairs a day title with that day's list of AllStarEvent entries.
 */
package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * Model class for AllStarEventDay.
 */
public class AllStarEventDay {
  private String title;
  private List<AllStarEvent> events;

  public String getTitle() {
    return title;
  }

  public List<AllStarEvent> getEvents() {
    return events;
  }
}
