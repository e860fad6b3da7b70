/*
 * Exposes fifteen SeriesHub fields as a map keyed by the id string in each field's name, and
 * rebuilds that map on every call to getSeriesHubMap.
 */
package com.quasatec.gametimelibrary.parsers;

import java.util.HashMap;

/**
 * Holds the playoff series hubs, keyed by series id.
 */

public class PlayoffSeriesHubs {

  private HashMap<String, SeriesHub> seriesHubMap = new HashMap<>();

  private SeriesHub seriesId10;
  private SeriesHub seriesId11;
  private SeriesHub seriesId12;
  private SeriesHub seriesId13;
  private SeriesHub seriesId14;
  private SeriesHub seriesId15;
  private SeriesHub seriesId16;
  private SeriesHub seriesId17;
  private SeriesHub seriesId20;
  private SeriesHub seriesId21;
  private SeriesHub seriesId22;
  private SeriesHub seriesId23;
  private SeriesHub seriesId30;
  private SeriesHub seriesId31;
  private SeriesHub seriesId40;

  public final HashMap<String, SeriesHub> getSeriesHubMap() {
    // The map is refilled before each return, so all fifteen keys are present even for null
    // fields, and a caller's edits to those keys are overwritten on the next call. The same map
    // instance is returned each time.
    createListOfSeriesHubs();
    return seriesHubMap;
  }

  private void createListOfSeriesHubs() {
    seriesHubMap.put("10", seriesId10);
    seriesHubMap.put("11", seriesId11);
    seriesHubMap.put("12", seriesId12);
    seriesHubMap.put("13", seriesId13);
    seriesHubMap.put("14", seriesId14);
    seriesHubMap.put("15", seriesId15);
    seriesHubMap.put("16", seriesId16);
    seriesHubMap.put("17", seriesId17);
    seriesHubMap.put("20", seriesId20);
    seriesHubMap.put("21", seriesId21);
    seriesHubMap.put("22", seriesId22);
    seriesHubMap.put("23", seriesId23);
    seriesHubMap.put("30", seriesId30);
    seriesHubMap.put("31", seriesId31);
    seriesHubMap.put("40", seriesId40);
  }
}
