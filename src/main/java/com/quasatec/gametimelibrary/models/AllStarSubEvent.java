/*
 * Holds one result inside an All-Star event, stored as five strings: name, winner, logo URL,
 * points and event URL. It is parceled as an element of AllStarEvent's subEvents list, and
 * writeToParcel and the Parcel constructor must handle the five strings in the same order.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for AllStarSubEvent.
 */
public class AllStarSubEvent implements Parcelable {
  private String name;
  private String winner;
  private String logoUrl;
  private String points;
  private String eventUrl;

  public String getName() {
    return name;
  }

  public String getWinner() {
    return winner;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getEventUrl() {
    return eventUrl;
  }

  public String getPoints() {
    return points;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Keep this in step with the Parcel constructor, because reordering the writes would swap values
   * such as winner and points on read.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(winner);
    dest.writeString(logoUrl);
    dest.writeString(points);
    dest.writeString(eventUrl);
  }

  public AllStarSubEvent(Parcel source) {
    name = source.readString();
    winner = source.readString();
    logoUrl = source.readString();
    points = source.readString();
    eventUrl = source.readString();
  }

  public static final Creator<AllStarSubEvent> CREATOR = new Creator<AllStarSubEvent>() {
    @Override
    public AllStarSubEvent createFromParcel(Parcel source) {
      return new AllStarSubEvent(source);
    }

    @Override
    public AllStarSubEvent[] newArray(int size) {
      return new AllStarSubEvent[size];
    }
  };
}
