package com.quasatec.gametimelibrary.models;

import java.util.List;

/**
 * A model used as a wrapper class for the List<AllStarMaps> object.
 */
public class AllStarMapsWrapper {
  /**
   * The getter hands back this stored list itself, so changing it changes this object.
   */
  private List<AllStarMaps> allStarMaps;

  public List<AllStarMaps> getAllStarMaps() {
    return allStarMaps;
  }
}
