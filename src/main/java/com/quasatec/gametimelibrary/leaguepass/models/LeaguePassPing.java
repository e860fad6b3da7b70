package com.quasatec.gametimelibrary.leaguepass.models;

/**
 * The Class LeaguePassPing: the "ping" object of a concurrency ping answer. The cid names the
 * viewing session and is sent back with later pings and the stream request.
 */
public class LeaguePassPing {

  /** The success. */
  private boolean success;

  /** The cid. */
  private String cid;

  /**
   * @return the success
   */
  public boolean isSuccessful() {
    return success;
  }

  /**
   * @return the cid
   */
  public String getCid() {
    return cid;
  }

  @Override
  public String toString() {
    return "LeaguePassPing [success=" + success + ", cid=" + cid + "]";
  }
}
