/*
 * Keeps a process-wide snapshot of three authentication flags, loaded once from
 * LeaguePassSharedPreferencesManager when getInstance first builds the singleton.
 * setAuthentication updates the flags, stamps the current time and writes the flags back to
 * preferences. timedOut compares that stamp against a window chosen by the authenticated flag.
 */
package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.Calendar;

/**
 * This class is meant as a way to cache a users GTP authentication state
 * locally.  They could have LeaguePass authentication, Freebee authentication
 * or none.
 * 
 * The authentication cache can expire after a period of time.  It is smart
 * enough to know whether to expire it at 30 seconds or 24 hours.  
 */
public class GameTimePlusCache {
  
  private static GameTimePlusCache instance = null;
  
  /**
   * 1000*60*60*24 = 86,400,000 ms, which fits in an int.
   */
  private static final int VALID_AUTH_CACHE_TIMEOUT_IN_MILLISECONDS = 1000 * 60 * 60 * 24;
  private static final int INVALID_AUTH_CACHE_TIMEOUT_IN_MILLISECONDS = 1000 * 30;

  private boolean authenticated;
  private boolean fromFreePreview;
  private boolean fromLeaguePass;
  /**
   * Starts at 0 and is set only in setAuthentication, so a freshly loaded instance reports
   * timedOut as true until then, whatever the stored flags say.
   */
  private long timestamp = 0;
  
  private GameTimePlusCache() {
    authenticated = LeaguePassSharedPreferencesManager.isGametimePlusAuthenticated();
    fromFreePreview = LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview();
    fromLeaguePass = LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated();
  }

  /**
   * Built on the first call; later calls return the same object, so preferences are read only once
   * per process.
   */
  public static GameTimePlusCache getInstance() {
    if ( instance == null ) {
      instance = new GameTimePlusCache();
    }

    return instance;
  }

  public boolean isAuthenticated() {
    return authenticated;
  }

  public boolean timedOut() {
    boolean timedOut = true;

    if (authenticated) {
      // Example: authenticated at time T gives true from T + 86,400,001 ms; not authenticated at T
      // gives true from T + 30,001 ms.
      timedOut = (timestamp + VALID_AUTH_CACHE_TIMEOUT_IN_MILLISECONDS) < Calendar.getInstance().getTimeInMillis();
      
    } else {
      timedOut = (timestamp + INVALID_AUTH_CACHE_TIMEOUT_IN_MILLISECONDS) < Calendar.getInstance().getTimeInMillis();
    }

    return timedOut;
  }

  public void setAuthentication( boolean authenticated, boolean fromFreePreview, boolean fromLeaguePass) {
    Logger.d("BILLING_LOGGER - GameTimePlusCache setAuth authenticated=%s fromFreePreview=%s fromLP=%s", authenticated, fromFreePreview, fromLeaguePass);

	  this.authenticated = authenticated;

	  // setFromFreePreview is public but does not refresh the timestamp or the preferences; only
	  // this method does both.
	  setFromFreePreview(fromFreePreview);
    setFromLeaguePass(fromLeaguePass);
	  
    timestamp = Calendar.getInstance().getTimeInMillis();
    
    LeaguePassSharedPreferencesManager.setGametimePlusAuthentication(authenticated, fromFreePreview, fromLeaguePass);
  }

  public boolean isFromFreePreview() {
    return fromFreePreview;
  }

  public void setFromFreePreview(boolean fromFreePreview) {
    this.fromFreePreview = fromFreePreview;
  }

  public boolean isFromLeaguePass() {
    return fromLeaguePass;
  }

  private void setFromLeaguePass(boolean fromLeaguePass) {
    this.fromLeaguePass = fromLeaguePass;
  }

}
