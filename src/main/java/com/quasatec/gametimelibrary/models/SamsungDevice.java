package com.quasatec.gametimelibrary.models;

/**
 * Model object representing one entry of the JSON list of Samsung devices:
 * its carrier, device name and model.
 */
public class SamsungDevice {
  /**
   * No setters exist here, so these fields are only read through the getters.
   */
  private String carrier;
  private String device;
  private String model;

  public String getCarrier() {
    return carrier;
  }

  public String getDevice() {
    return device;
  }

  public String getModel() {
    return model;
  }
}
