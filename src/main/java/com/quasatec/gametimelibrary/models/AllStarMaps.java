/*
 * Read-only holder that groups AllStarLocation lists into venues, parking and retail. Each getter
 * returns the stored list reference.
 */
package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * Model class for AllStarMaps.
 */
public class AllStarMaps {
  private List<AllStarLocation> venues;
  private List<AllStarLocation> parking;
  private List<AllStarLocation> retail;

  public List<AllStarLocation> getVenues() {
    return venues;
  }

  public List<AllStarLocation> getParking() {
    return parking;
  }

  public List<AllStarLocation> getRetail() {
    return retail;
  }
}
