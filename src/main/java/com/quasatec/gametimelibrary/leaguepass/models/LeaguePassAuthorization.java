package com.quasatec.gametimelibrary.leaguepass.models;

import com.xtremelabs.utilities.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class LeaguePassAuthorization.
 */
public class LeaguePassAuthorization implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -3303132171891850581L;

  /** The service code. */
  private String serviceCode;

  /** The authorized. */
  private boolean authorized;

  /** The until. */
  private String until;

  /** The authz. */
  private String authz;

  /** The expiration. */
  private long expiration;

  /** The success. */
  private boolean success;

  /** The errors. */
  private List<LeaguePassError> errors;

  /** The privileges. */
  private List<String> privileges;

  /**
   * @return the serviceCode
   */
  public String getServiceCode() {
    return serviceCode;
  }

  /**
   * @param serviceCode the serviceCode to set
   */
  public void setServiceCode(final String serviceCode) {
    this.serviceCode = serviceCode;
  }

  /**
   * @return the authorized
   */
  public boolean isAuthorized() {
    return authorized;
  }

  /**
   * @param authorized the authorized to set
   */
  public void setAuthorized(final boolean authorized) {
    this.authorized = authorized;
  }

  /**
   * @return the until
   */
  public String getUntil() {
    return until;
  }

  /**
   * @param until the until to set
   */
  public void setUntil(final String until) {
    this.until = until;
  }

  /**
   * @return the authz
   */
  public String getAuthz() {
    return authz;
  }

  /**
   * @param authz the authz to set
   */
  public void setAuthz(final String authz) {
    this.authz = authz;
  }

  /**
   * @return the expiration
   */
  public long getExpiration() {
    return expiration;
  }

  /**
   * @param expiration the expiration to set
   */
  public void setExpiration(final long expiration) {
    this.expiration = expiration;
  }

  /**
   * Expiration must be epoch milliseconds, since it is compared with the current clock. A value
   * equal to now does not count as expired yet.
   */
  public boolean isExpired() {
    return expiration < System.currentTimeMillis();
  }

  /**
   * @return the success
   */
  public boolean isSuccess() {
    return success;
  }

  /**
   * @param success the success to set
   */
  public void setSuccess(final boolean success) {
    this.success = success;
  }

  /**
   * @return the errors
   */
  public List<LeaguePassError> getErrors() {
    return errors;
  }

  /**
   * @param errors the errors to set
   */
  public void setErrors(final List<LeaguePassError> errors) {
    this.errors = errors;
  }

  /**
   * @return the privileges
   */
  public List<String> getPrivileges() {
    return privileges;
  }

  /**
   * @param privileges the privileges to set
   */
  public void setPrivileges(final List<String> privileges) {
    this.privileges = privileges;
  }

  /**
   * Matches the code exactly and is case-sensitive. The privileges list must be set first, because
   * null is not checked here.
   */
  public boolean hasLeaguePassMobilePrivileges() {
    logPrivilegesIfInDevModeTesting();
    return privileges.contains("lpm");
  }

  /**
   * Any one of the four codes passes, including "lpbc". A choice-only subscriber therefore passes
   * without any per-team check.
   */
  public boolean hasLeaguePassBroadbandPrivileges() {
    logPrivilegesIfInDevModeTesting();
    return getPrivileges().contains("lpbp") || getPrivileges().contains("lpbpnb")
        || getPrivileges().contains("lpbc") || getPrivileges().contains("lpbfp");
  }

  /**
   * Only the first privilege starting with "lpbc_" is read, and later ones are ignored. Example:
   * "lpbc_bos_lal" gives [BOS, LAL]. If no privilege matches, the list is empty.
   */
  public ArrayList<String> getChoiceTeams() {
    logPrivilegesIfInDevModeTesting();
    ArrayList<String>  teams = new ArrayList<>();
    for(String p : getPrivileges()) {
      if(p.startsWith("lpbc_")) {
        // Inner empty segments are kept, so "lpbc__bos" splits into "lpbc", "" and "bos".
        String[] choiceTeams = p.split("_");
        for(int i = 1; i < choiceTeams.length; i++) {
          teams.add(choiceTeams[i].toUpperCase());
        }
        break;
      }
    }
    return teams;
  }

  /**
   * Uses the same first-match rule as getChoiceTeams. Case is ignored, so "bos" matches "BOS".
   */
  private boolean isTeamLpChoice(String teamAbbr) {
    logPrivilegesIfInDevModeTesting();
    for(String p : getPrivileges()) {
      if(p.startsWith("lpbc_")) {
        String[] choiceTeams = p.split("_");
        for (int i = 1 ; i < choiceTeams.length ; i++) {
          if(choiceTeams[i].equalsIgnoreCase(teamAbbr)) {
            return true;
          }
        }
        break;
      }
    }
    return false;
  }

  /**
   * A full licence ("lpbpnb", "lpbp" or "lpbfp") is checked before choice. With only "lpbc", the
   * home or away team must appear in the "lpbc_" entry.
   */
  public boolean isLeaguePassAvailableForTeams(String homeAbbr, String awayAbbr) {
    logPrivilegesIfInDevModeTesting();

    // If it's a General Licence League pass, it's available for all game
    if (getPrivileges().contains("lpbpnb") || getPrivileges().contains("lpbp") || getPrivileges().contains(
            "lpbfp")) {
      return true;
    }

    // Else if it's a Choice Licence League Pass, see if either team is a Live Feed
    if (getPrivileges().contains("lpbc")) {
      return isTeamLpChoice(homeAbbr)
          || isTeamLpChoice(awayAbbr);
    }

    // Not Available
    return false;
  }

  /**
   * Unlike isLeaguePassAvailableForTeams, "lpbc" counts here without checking any teams.
   */
  public boolean isGeneralLeaguePassAvailable() {
    logPrivilegesIfInDevModeTesting();
    return getPrivileges().contains("lpbpnb") || getPrivileges().contains("lpbp") || getPrivileges().contains("lpbfp")
        || getPrivileges().contains("lpbc");
  }

  public boolean hasSummerLeagueLiveMobilePrivileges() {
    logPrivilegesIfInDevModeTesting();
    return privileges.contains("slm");
  }

  public boolean hasSummerLeagueLiveBroadbandPrivileges() {
    logPrivilegesIfInDevModeTesting();
    return privileges.contains("slb");
  }

  public boolean hasSummerLeagueLiveFreePreviewPrivileges() {
    logPrivilegesIfInDevModeTesting();
    return privileges.contains("slfp");
  }

  private void logPrivilegesIfInDevModeTesting() {
  }

  /**
   * Every privilege is followed by one space, so [lpm, slm] gives "lpm slm ". A null list gives an
   * empty string.
   */
  public String getPrivilegesInSingleString() {
    String listOfPrivelegesInOneString = "";
    if (privileges != null) {
      for (String privilege : privileges) {
        listOfPrivelegesInOneString = listOfPrivelegesInOneString + privilege + " ";
      }
    }
    return listOfPrivelegesInOneString;
  }

  /**
   * To string.
   * 
   * @return the string
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Besides building the text, this writes two debug log lines. The clock is read separately for
    // CurrentTime and for ExpiringIn.
    Logger.d(
        "BILLING_LOGGER -LeaguePassAuthorization [serviceCode=" + serviceCode + ", authorized=" + authorized + ", until="
            + until + ", expiration=" + expiration + ", success=" + success + " ,privleges="
            + getPrivilegesInSingleString() + ", errors=" + errors + "]");
    Logger.d("BILLING_LOGGER - LeaguePassAuthorization Response Data CurrentTime=%s ExpiryTime%s ExpiringIn=%s",
        System.currentTimeMillis(), expiration, expiration - System.currentTimeMillis());
    return "LeaguePassAuthorization [serviceCode=" + serviceCode + ", authorized=" + authorized + ", until=" + until
        + ", expiration=" + expiration + ", success=" + success + " ,privleges="
        + getPrivilegesInSingleString() + ", errors=" + errors + "]";
  }
}
