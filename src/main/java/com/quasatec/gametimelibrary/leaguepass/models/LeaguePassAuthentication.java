package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;

/**
 * The Class LeaguePassAuthentication: the answer to the username/password authenticate POST.
 */
public class LeaguePassAuthentication implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 4712391705329485521L;

  /** The tid. */
  private String tid;

  /** The authid. */
  private String authid;

  /** The expiration. */
  private long expiration;

  /** The success. */
  private boolean success;

  /**
   * @return the tid
   */
  public String getTid() {
    return tid;
  }

  /**
   * @return the authid
   */
  public String getAuthId() {
    return authid;
  }

  /**
   * Expiration is epoch milliseconds, as in LeaguePassAuthorization.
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
}
