/*
 * Models one All-Star schedule entry: plain text fields, start and end times kept as strings and
 * parsed on each getter call, nested tab items and sub-events, and a type enum. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, with tabItems before subEvents
 * and the type written as an ordinal. The nested AllStarEventType maps JSON type strings to
 * constants, falls back to UNDEFINED, and is used by both the JSON deserializer and its own
 * string-based parceling.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.xlgson.JsonDeserializationContext;
import com.google.xlgson.JsonDeserializer;
import com.google.xlgson.JsonElement;
import com.google.xlgson.JsonParseException;
import com.google.xlgson.annotations.SerializedName;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Model class for AllStarEvent.
 */
public class AllStarEvent implements Parcelable {
  private String name;
  private String time;
  private String location;
  private String logoUrl;
  private String eventStartDate;
  private String eventEndDate;
  private String eventTime;
  private String broadcaster;
  private String liveLabel;
  private String eventUrl;
  private ArrayList<AllStarSubEvent> subEvents;
  private ArrayList<AllStarEventTabItem> tabItems;
  /**
   * The JSON key is "type", and its string values such as "allStarGame" are mapped to constants by
   * getFromString.
   */
  @SerializedName("type")
  private AllStarEventType eventType;
  private String vod;
  private String gameId;
  private String gameDate;

  public String getName() {
    return name;
  }

  public String getTime() {
    return time;
  }

  public String getLocation() {
    return location;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  /**
   * Parses the stored string again on every call with pattern "yyyyMMdd HH:mm:ss Z", for example
   * "20170218 20:00:00 -0500".
   */
  public Calendar getEventStartDate() {
    return CalendarUtilities.getCalendarWithFormat(eventStartDate, "yyyyMMdd HH:mm:ss Z");
  }

  public Calendar getEventEndDate() {
    return CalendarUtilities.getCalendarWithFormat(eventEndDate, "yyyyMMdd HH:mm:ss Z");
  }

  public String getEventUrl() {
    return eventUrl;
  }

  public String getLiveLabel() {
    return liveLabel;
  }

  public String getEventTime() {
    return eventTime;
  }

  public String getBroadcaster() {
    return broadcaster;
  }

  public ArrayList<AllStarSubEvent> getSubEvents() {
    return subEvents;
  }

  public AllStarEventType getEventType() {
    return eventType;
  }

  /**
   * Stops at the first non-null location whose getEventType() result contains this event's type,
   * skipping null entries. An empty list gives false, and the list itself must not be null.
   */
  public boolean hasAssociatedLocation(List<AllStarLocation> locations) {
    for (AllStarLocation location : locations) {
      if (location != null && location.getEventType().contains(getEventType())) {
        return true;
      }
    }
    return false;
  }

  public ArrayList<AllStarEventTabItem> getTabItems() {
    return tabItems;
  }

  /**
   * The flag arrives as text: "true" or "TRUE" give true, while null or any other value such as
   * "yes" give false.
   */
  public boolean isVodAvailable() {
    return vod != null && vod.equalsIgnoreCase("true");
  }

  public String getGameId() {
    return gameId;
  }

  public String getGameDate() {
    return gameDate;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The write order here must match the read order in the Parcel constructor, so any added or
   * moved field has to change in both places.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(time);
    dest.writeString(location);
    dest.writeString(logoUrl);
    dest.writeString(eventStartDate);
    dest.writeString(eventEndDate);
    dest.writeString(eventTime);
    dest.writeString(broadcaster);
    dest.writeString(liveLabel);
    dest.writeString(eventUrl);
    dest.writeTypedList(tabItems);
    dest.writeTypedList(subEvents);
    // Stored as the enum ordinal; a null eventType is stored as UNDEFINED.
    dest.writeInt(eventType != null ? eventType.ordinal() : AllStarEventType.UNDEFINED.ordinal());
    dest.writeString(vod);
    dest.writeString(gameId);
    dest.writeString(gameDate);
  }

  /**
   * Reads the fields in writeToParcel's order. The two lists are created here before readTypedList
   * fills them, so tabItems and subEvents are never null after unparceling.
   */
  public AllStarEvent(Parcel source) {
    name = source.readString();
    time = source.readString();
    location = source.readString();
    logoUrl = source.readString();
    eventStartDate = source.readString();
    eventEndDate = source.readString();
    eventTime = source.readString();
    broadcaster = source.readString();
    liveLabel = source.readString();
    eventUrl = source.readString();
    tabItems = new ArrayList<AllStarEventTabItem>();
    source.readTypedList(tabItems, AllStarEventTabItem.CREATOR);
    subEvents = new ArrayList<AllStarSubEvent>();
    source.readTypedList(subEvents, AllStarSubEvent.CREATOR);
    // Both sides must share the same enum declaration order, and a value outside 0..7 would throw
    // ArrayIndexOutOfBoundsException.
    eventType = AllStarEventType.values()[source.readInt()];
    vod = source.readString();
    gameId = source.readString();
    gameDate = source.readString();
  }

  public static final Creator<AllStarEvent> CREATOR = new Creator<AllStarEvent>() {
    @Override
    public AllStarEvent createFromParcel(Parcel source) {
      return new AllStarEvent(source);
    }

    @Override
    public AllStarEvent[] newArray(int size) {
      return new AllStarEvent[size];
    }
  };

  public enum AllStarEventType implements Parcelable {
    JAM_SESSION,
    CELEBRITY_GAME,
    RISING_STARS,
    DLEAGUE_ALLSTAR,
    ALL_STAR_SAT_NIGHT,
    ALL_STAR_CONCERT,
    ALL_STAR_GAME,
    UNDEFINED;

    /**
     * Matching ignores case, so "ALLSTARGAME" yields ALL_STAR_GAME. Null and unknown text fall
     * through to UNDEFINED, because equalsIgnoreCase(null) returns false.
     */
    public static AllStarEventType getFromString(String type) {
      if ("jamSession".equalsIgnoreCase(type)) {
        return JAM_SESSION;
      } else if ("celebrityGame".equalsIgnoreCase(type)) {
        return CELEBRITY_GAME;
      } else if ("risingStars".equalsIgnoreCase(type)) {
        return RISING_STARS;
      } else if ("dLeagueAllStarGame".equalsIgnoreCase(type)) {
        return DLEAGUE_ALLSTAR;
      } else if ("saturdayNight".equalsIgnoreCase(type)) {
        return ALL_STAR_SAT_NIGHT;
      } else if ("allStarConcert".equalsIgnoreCase(type)) {
        return ALL_STAR_CONCERT;
      } else if ("allStarGame".equalsIgnoreCase(type)) {
        return ALL_STAR_GAME;
      } else {
        return UNDEFINED;
      }
    }

    /**
     * This is the inverse of getFromString for the seven named constants. UNDEFINED reaches the
     * default branch, and getFromString maps that string back to UNDEFINED. A null argument throws
     * NullPointerException at the switch.
     */
    public static String getAsString(AllStarEventType eventType) {
      switch (eventType) {
        case JAM_SESSION:
          return "jamSession";
        case CELEBRITY_GAME:
          return "celebrityGame";
        case RISING_STARS:
          return "risingStars";
        case DLEAGUE_ALLSTAR:
          return "dLeagueAllStarGame";
        case ALL_STAR_SAT_NIGHT:
          return "saturdayNight";
        case ALL_STAR_CONCERT:
          return "allStarConcert";
        case ALL_STAR_GAME:
          return "allStarGame";
        default:
          return "";
      }
    }

    /**
     * Turns a JSON value such as "risingStars" into RISING_STARS, so an unknown type becomes
     * UNDEFINED instead of failing the parse.
     */
    public static class EventTypeDeserializer implements JsonDeserializer<AllStarEventType> {

      @Override
      public AllStarEventType deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        return getFromString(json.getAsString());
      }

    }

    @Override
    public int describeContents() {
      return 0;
    }

    /**
     * The constant is parceled by its string name, not its ordinal, and CREATOR reads it back
     * through getFromString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(getAsString(this));
    }

    public static final Creator<AllStarEventType> CREATOR = new Creator<AllStarEventType>() {
      @Override
      public AllStarEventType createFromParcel(Parcel source) {
        return AllStarEventType.getFromString(source.readString());
      }

      @Override
      public AllStarEventType[] newArray(int size) {
        return new AllStarEventType[size];
      }
    };
  }
}
