package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;

/**
 * The Class LeaguePassError: one entry of the errors list of a League Pass answer.
 */
public class LeaguePassError implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -1520357715934260483L;

  /** The message. */
  private String message;

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message the message to set
   */
  public void setMessage(final String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    return "LeaguePassError [message=" + message + "]";
  }
}
