/*
 * Holds a media entity's expanded, display and plain URL strings and its indices list, and hands
 * them back unchanged through the BaseUrlParseModel getters.
 */
package com.quasatec.gametimelibrary.parsers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaParseModel extends BaseUrlParseModel implements Serializable {

  private static final long serialVersionUID = -8650829603893340878L;

  private String expanded_url;
  private String display_url;
  private String url;
  /**
   * Starts as an empty list rather than null.
   */
  private List<Integer> indices = new ArrayList<>();

  @Override
  public String getExpandedUrl() {
    return expanded_url;
  }

  @Override
  public String getDisplayUrl() {
    return display_url;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public List<Integer> getIndices() {
    return indices;
  }
}
