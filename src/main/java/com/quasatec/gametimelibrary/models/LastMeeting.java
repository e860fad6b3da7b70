/*
 * Attribute-map model of the last meeting between two teams, read for its series text and declared
 * Parcelable.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public final class LastMeeting extends ApiModel implements Parcelable {

  private static final long serialVersionUID = -1642102438519597584L;

  public LastMeeting() {
    this.setAttributeKeys(AttributeKeys.LAST_MEETING);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
  }

  public static final Parcelable.Creator<LastMeeting> CREATOR = new Parcelable.Creator<LastMeeting>() {
    @Override
    public LastMeeting createFromParcel(Parcel source) {
      return new LastMeeting();
    }

    @Override
    public LastMeeting[] newArray(int size) {
      return new LastMeeting[size];
    }
  };

  /**
   * Raw series text under "ser", which GameDetail shortens by removing phrases such as "leads
   * series ".
   */
  public String getSeriesInfo() {
    return this.getString("ser");
  }
}
