package com.quasatec.gametimelibrary.constants;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;

/**
 * Asset class defines strings and drawables used in certain brands which differ between Sprint and non-sprint brands.
 * The ids of a given asset are retrieved using the get() method, which returns whichever asset id is appropriate for
 * the brand & device in which the App is running.
 */
public final class Asset {
  private  int sprintId;
  private  int boostId;
  private  int androidId;
  private int samsungId = 0;

  /**
   * DO NOT CHANGE THE ORDER OF THESE CONSTRUCTOR PARAMETERS.  VERY IMPORTANT.
   */
  public Asset(final int sprintId, final int boostId, final int androidId) {
    this.sprintId = sprintId;
    this.boostId = boostId;
    this.androidId = androidId;
  }

  /**
   * DO NOT CHANGE THE ORDER OF THESE CONSTRUCTOR PARAMETERS.  VERY IMPORTANT.
   * Constructor to be used when a specific samsung asset is needed.
   */
  public Asset(final int sprintId, final int boostId, final int androidId, final int samsungId) {
    this(sprintId, boostId, androidId);
    this.samsungId = samsungId;
  }

  public int get() {
    // The order of checks matters. Boost wins over the Sprint family, and a Samsung device uses
    // samsungId only if one was given. Zero means no Samsung asset, so the result falls back to
    // androidId.
    return CarrierUtility.isBoost() ? boostId : CarrierUtility.isSprintFamily() ? sprintId : SamsungDetectionUtility.isSamsung() && samsungId != 0 ? samsungId : androidId;
  }
}
