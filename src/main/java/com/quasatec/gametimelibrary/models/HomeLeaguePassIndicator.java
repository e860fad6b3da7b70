/*
 * Attribute-map model of a home league pass indicator that reads "1" flags, an archive offset and
 * a broadcaster. It moves between Android components as a Parcelable by writing and reading its
 * whole map.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.xtremelabs.utilities.Logger;

public class HomeLeaguePassIndicator extends ApiModel implements Parcelable {

  private static final long serialVersionUID = -1309392170319761823L;

  public static final Parcelable.Creator<HomeLeaguePassIndicator> CREATOR = new Parcelable.Creator<HomeLeaguePassIndicator>() {

    @Override
    public HomeLeaguePassIndicator createFromParcel(Parcel source) {
      return new HomeLeaguePassIndicator(source);
    }

    @Override
    public HomeLeaguePassIndicator[] newArray(int size) {
      return new HomeLeaguePassIndicator[size];
    }
  };

  public HomeLeaguePassIndicator() {
    this.setAttributeKeys(AttributeKeys.HOME_LEAGUE_PASS_INDICATOR);
  }

  /**
   * this() sets the attribute keys first, and then the map is filled from the parcel in the same
   * form that writeToParcel wrote it.
   */
  public HomeLeaguePassIndicator(Parcel in) {
    this();
    ClassLoader cl = getClass().getClassLoader();
    in.readMap(map, cl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeMap(map);
  }

  /**
   * Only the exact string "1" counts as available; null, "0" or "true" do not.
   */
  public boolean isAvailable(String attribute) {
    String val = this.getString(attribute);
    return (val != null && val.equals("1"));
  }

  public boolean isLive() {
    return this.isAvailable("on");
  }

  public boolean isArchiveAvailable() {
    return this.isAvailable("aa");
  }

  public String getArchiveOffset() {
    String result;
    // Any exception while fetching or casting "ao", such as a value that is not a string, yields
    // "0".
    try {
      result = (String) this.get("ao");
    } catch (Exception e) {
      Logger.d("Exception while getting the archive offset for home league pass indicator!");
      result = "0";
    }
    return result;
  }

  /*
   * b
   * broadcaster
   */
  public String getBroadcaster() {
    return (String) this.get("b");
  }

  /**
   * Joins the non-empty values in attribute-key order with "/", so values "1", "" and "0" give
   * "1/0".
   */
  @Override
  public String toString() {
    StringBuilder formatString = new StringBuilder();

    for (String s : this.getAttributeKeys()) {
      String val = this.getString(s);
      if (val.equals("")) {
        continue;
      }

      // separate non-empty values with a slash
      if (!formatString.toString().equals("")) {
        formatString.append("/");
      }

      formatString.append(val);
    }

    return formatString.toString();
  }
}
