/*
 * Serializable holder for a retweeted user's name, screen name and profile image URL, with a
 * setter and a getter for each.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;

public class RetweetedUserParseModel implements Serializable {

  private static final long serialVersionUID = -7198613536901761097L;
  private String name;
  private String screen_name;
  private String profile_image_url;

  /**
   * Writes the name field that getName returns.
   */
  public void setAuthor(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setScreenName(String screen_name) {
    this.screen_name = screen_name;
  }

  public String getScreenName() {
    return screen_name;
  }

  public void setProfileImageUrl(String profile_image_url) {
    this.profile_image_url = profile_image_url;
  }

  public String getProfileImageUrl() {
    return profile_image_url;
  }


}
