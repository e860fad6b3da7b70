/*
 * Wraps a list of SamsungDevice entries, exposed through a single getter.
 */
package com.quasatec.gametimelibrary.models;

import java.util.List;

public class SamsungDeviceList {
  private List<SamsungDevice> samsungDeviceList;

  public List<SamsungDevice> getSamsungDeviceList() {
    return samsungDeviceList;
  }
}
