/*
 * Holds one map entry as Gson fills it and carries it between Android components as a Parcelable.
 * writeToParcel writes the name, the address, the Serializable location and the typed event-type
 * list. The Parcel constructor reads them back in that same order, and the two must stay in step
 * for each value to land in the right field.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.xlgson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Model class for one All-Star map entry (venue, parking or retail), filled by Gson from the
 * allStarMaps feed: {"name","address","location":{"lat","lng"},"type":["allStarGame",...]}.
 */
public class AllStarLocation implements Parcelable {
  private String name;
  private String address;
  private Location location;
  /**
   * The JSON key is "type"; each array element becomes an AllStarEventType.
   */
  @SerializedName("type")
  private ArrayList<AllStarEvent.AllStarEventType> eventType;

  /**
   * Serializable rather than Parcelable, so the parcel code writes it with writeSerializable and
   * casts it back on reading.
   */
  public static class Location implements Serializable {
    private static final long serialVersionUID = 4417962935570168390L;
    private float lat;
    private float lng;

    public float getLat() {
      return lat;
    }

    public float getLng() {
      return lng;
    }
  }

  public AllStarLocation() {
  }

  /**
   * Reads in writeToParcel's order.
   */
  public AllStarLocation(Parcel source) {
    name = source.readString();
    address = source.readString();
    location = (Location) source.readSerializable();
    // AllStarEventType.CREATOR rebuilds each element that writeTypedList wrote.
    eventType = source.createTypedArrayList(AllStarEvent.AllStarEventType.CREATOR);
  }

  public String getName() {
    return name;
  }

  public String getAddress() {
    return address;
  }

  public Location getLocation() {
    return location;
  }

  /**
   * Returns the stored list itself, so changes made by the caller reach this object.
   */
  public List<AllStarEvent.AllStarEventType> getEventType() {
    return eventType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(address);
    dest.writeSerializable(location);
    // A null eventType is written as a null list marker, which createTypedArrayList reads back as
    // null.
    dest.writeTypedList(eventType);
  }

  public static final Creator<AllStarLocation> CREATOR = new Creator<AllStarLocation>() {
    @Override
    public AllStarLocation createFromParcel(Parcel source) {
      return new AllStarLocation(source);
    }

    @Override
    public AllStarLocation[] newArray(int size) {
      return new AllStarLocation[size];
    }
  };
}
