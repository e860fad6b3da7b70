package com.quasatec.gametimelibrary.parsers;

/**
 * Config settings specific for Samsung devices
 *
 *
 */
public final class SamsungConfig {

  /**
   * Created eagerly when the class loads. getInstance always returns this same object.
   */
  private static final SamsungConfig samsungConfig = new SamsungConfig();
  private AdConfig.Attribute samsungTopPencil;
  private AdConfig.Attribute samsungBottomPencil;

  public final AdConfig.Attribute getSamsungTopPencil() {
    return samsungTopPencil;
  }

  public final AdConfig.Attribute getSamsungBottomPencil() {
    return samsungBottomPencil;
  }

  /**
   * Gets the instance.
   *
   * @return the instance
   */
  public static final SamsungConfig getInstance() {
    return samsungConfig;
  }
}
