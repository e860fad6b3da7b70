package com.quasatec.gametimelibrary.models;

/**
 * Model container class for the all star config object.
 */
public class AllStarConfig {
  private String radioUrl;

  public AllStarConfig(String radioUrl) {
    this.radioUrl = radioUrl;
  }

  /**
   * Returns the radio URL passed to the constructor, which nothing changes afterwards.
   */
  public String getUrl() {
    return radioUrl;
  }
}
