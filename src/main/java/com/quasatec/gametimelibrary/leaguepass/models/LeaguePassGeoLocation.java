package com.quasatec.gametimelibrary.leaguepass.models;

import java.io.Serializable;

/**
 * The Class LeaguePassGeoLocation.
 */
public class LeaguePassGeoLocation implements Serializable {

  /**
   * The fixed serialVersionUID keeps earlier serialized instances readable. Changing it makes them
   * fail to deserialize. Status, sg and message are stored exactly as given, without checks.
   */
  private static final long serialVersionUID = 8772844433104972882L;

  private String status;

  private String sg;

  private String message;

  /**
   * Gets the status.
   * 
   * @return the status
   */
  public String getStatus() {
    return status;

  }

  /**
   * Sets the status.
   * 
   * @param status
   *          the new status
   */
  public void setStatus(final String status) {
    this.status = status;
  }

  /**
   * Gets the sg.
   * 
   * @return the sg
   */
  public String getSg() {
    return sg;
  }

  /**
   * Sets the sg.
   * 
   * @param sg
   *          the new sg
   */
  public void setSg(final String sg) {
    this.sg = sg;
  }

  /**
   * Gets the message.
   * 
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets the message.
   * 
   * @param message
   *          the new message
   */
  public void setMessage(final String message) {
    this.message = message;
  }
}
