/*
 * Exposes All-Star Saturday scores and feed metadata by delegating to the metas and scores
 * objects. It derives a game status from a fixed start Calendar, the current time and the active
 * flag. getStatus recomputes the status on every call, while isLiveState and isFinalState compute
 * it once per instance and then reuse the stored value.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.parsers.AllStarSatMetasModel;
import com.quasatec.gametimelibrary.parsers.AllStarSatScoresModel;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All Star Saturday Stats Model object
 */
public class AllStarSaturdayStats implements Serializable {
  private static final String ALL_STAR_SAT_LIVE_DATE = "";
  private static final String FINAL = "FINAL";
  private static final int LIVE_GAME_ACTIVE = 1;
  private static final String TBD = "TBD";
  private static final String ET = "ET";
  private static final String EST = "EST";

  private static final long serialVersionUID = -3997807667995605192L;

  private AllStarSatMetasModel metas;
  private AllStarSatScoresModel scores;

  private Calendar allStarSaturdayLiveDate =
      CalendarUtilities.getCalendarWithFormat(ALL_STAR_SAT_LIVE_DATE, "yyyyMMdd HH:mm:ss Z");
  private String broadcaster = "";
  /**
   * This status applies until determineGameStatus runs, and it is kept whenever the start Calendar
   * is null.
   */
  private GameStatus status = GameStatus.valueOf(FINAL);
  /**
   * Because this field is transient, it reads false after Java deserialization, so the first
   * isLiveState or isFinalState call recomputes the status.
   */
  private transient boolean statusDetermined;

  public String getCacheFolderValue() {
    return metas.getCacheFolder();
  }

  public int getFreq() {
    return metas.getFreq();
  }

  public int getActive() {
    return metas.getActive();
  }

  public String getEastScore() {
    return scores.getEastScore();
  }

  public String getWestScore() {
    return scores.getWestScore();
  }

  public GameStatus getStatus() {
    determineGameStatus();
    return status;
  }

  /**
   * Before the start the status is SCHEDULED. After the start with active == 1 it is LIVE. Every
   * other case is FINAL, including active 0 after the start and the exact start instant.
   */
  private void determineGameStatus() {
    if (allStarSaturdayLiveDate != null) {

      if (CalendarUtilities.getCurrentDate().before(allStarSaturdayLiveDate)) {
        status = GameStatus.valueOf("SCHEDULED");
      } else if (CalendarUtilities.getCurrentDate().after(allStarSaturdayLiveDate)
          && getActive() == LIVE_GAME_ACTIVE) {
        status = GameStatus.valueOf("LIVE");
      } else {
        status = GameStatus.valueOf(FINAL);
      }
    }

  }

  public boolean isLiveState() {
    ensureGameStatusIsInitialised();
    return status == GameStatus.LIVE;
  }

  public boolean isFinalState() {
    ensureGameStatusIsInitialised();
    return status == GameStatus.FINAL;
  }

  private void ensureGameStatusIsInitialised() {
    if (!statusDetermined) {
      determineGameStatus();
      statusDetermined = true;
    }
  }

  /**
   * Needs a non-null start Calendar and gives a month/day string such as "02/18".
   */
  public String getDate() {
    return new SimpleDateFormat("MM/dd").format(allStarSaturdayLiveDate.getTime());
  }

  public String getBroadcaster() {
    return broadcaster;
  }

  /**
   * As an example, a scheduled time printed as "8:00 PM EST" becomes "8:00PM ET". With the
   * local-time flag set it is turned back into "8:00PM EST" to fit the "h:mma z" pattern for
   * conversion. LIVE gives an empty string.
   */
  public String getStatusString() {
    String statusString;
    switch (getStatus()) {
      case SCHEDULED:
        statusString = formatDate(
            new SimpleDateFormat("h:mm a z").format(allStarSaturdayLiveDate.getTime()));
        if (!statusString.equals(TBD) && SharedPreferencesManager.getLocalTimeFlag()) {
          statusString = CalendarUtilities.convertESTtoLocalTime(
              statusString.replace(ET, EST), "h:mma z");
        }
        break;
      case FINAL:
        statusString = FINAL;
        break;
      default:
        statusString = "";
        break;
    }
    return statusString;
  }

  /**
   * Removes the first space and changes EST to ET in both parts. Text with no space only has EST
   * replaced.
   */
  private String formatDate(String date) {
    int spaceIndex = date.indexOf(' ');
    if (spaceIndex < 0) {
      return date.replace(EST, ET);
    } else {
      String timePart = date.substring(0, spaceIndex).replace(EST, ET);
      String ampmPart = date.substring(spaceIndex + 1).replace(EST, ET);
      return timePart + ampmPart;
    }
  }
}
