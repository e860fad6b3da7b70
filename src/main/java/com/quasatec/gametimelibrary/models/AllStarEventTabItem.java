/*
 * Describes one tab of an All-Star event: a name, a link-type string and a URL, rebuilt from a
 * Parcel. Each is...Type method compares linkType with one fixed name, ignoring case, so a null or
 * unknown linkType makes all six return false.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for AllStarEventTabItem.
 */
public class AllStarEventTabItem implements Parcelable {
  /**
   * These are the accepted linkType values. Case is ignored in every comparison, so "WEBVIEW"
   * still counts as webView.
   */
  private final String DEEPLINK = "deepLink";
  private final String EXTERNAL = "external";
  private final String WEBVIEW = "webView";
  private final String NO_ACTION = "noAction";
  private final String GAME = "game";
  private final String VIDEO = "video";

  private String name;
  private String linkType;
  private String url;

  /**
   * Reads name, linkType and url in exactly the order that writeToParcel writes them.
   */
  public AllStarEventTabItem(Parcel source) {
    name = source.readString();
    linkType = source.readString();
    url = source.readString();
  }

  public String getName() {
    return name;
  }

  public boolean isDeepLinkType() {
    return DEEPLINK.equalsIgnoreCase(linkType);
  }

  public boolean isExternalType() {
    return EXTERNAL.equalsIgnoreCase(linkType);
  }

  public boolean isWebViewType() {
    return WEBVIEW.equalsIgnoreCase(linkType);
  }

  public boolean isVideoType() {
    return VIDEO.equalsIgnoreCase(linkType);
  }

  public boolean isGameType() {
    return GAME.equalsIgnoreCase(linkType);
  }

  public boolean isNoActionType() {
    return NO_ACTION.equalsIgnoreCase(linkType);
  }

  public String getLinkType() {
    return linkType;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order must match the Parcel constructor, or fields are read back into the wrong slots.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(linkType);
    dest.writeString(url);
  }

  public static final Creator<AllStarEventTabItem> CREATOR = new Creator<AllStarEventTabItem>() {
    @Override
    public AllStarEventTabItem createFromParcel(Parcel source) {
      return new AllStarEventTabItem(source);
    }

    @Override
    public AllStarEventTabItem[] newArray(int size) {
      return new AllStarEventTabItem[size];
    }
  };
}
