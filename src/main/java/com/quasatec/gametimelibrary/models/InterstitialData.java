/*
 * Value for an interstitial screen: id, URL, description and button texts, an Intent kept with it,
 * and an int code for the audience it targets. It is Parcelable, so it can travel in Android
 * bundles. The recipient string is turned into its code only once, in the first constructor.
 */
package com.quasatec.gametimelibrary.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class InterstitialData implements Parcelable {

  private String id;
  private String url;
  /**
   * Defaults to all recipients; the string constructor overrides it only for a recognised code.
   */
  private int recipient = RECIPIENT_ALL;
  private String description;
  private String buttonText;
  private String continueText;
  private Intent linkClickedIntent;

  public static final int RECIPIENT_ALL = 0;
  public static final int RECIPIENT_LP = 1;
  public static final int RECIPIENT_NLP = 2;

  private static final String LEAGUE_PASS = "LP";
  private static final String NON_LEAGUE_PASS = "NLP";

  public InterstitialData(String id, String url, String recipient, String description,
                          String buttonText, String continueText, Intent linkClickedIntent) {
    this.id = id;
    this.url = url;
    this.description = description;
    this.buttonText = buttonText;

    // Matched case-insensitively, so "nlp" gives 2 and "LP" gives 1; null or any other text keeps
    // 0.
    if(NON_LEAGUE_PASS.equalsIgnoreCase(recipient)) {
      this.recipient = RECIPIENT_NLP;
    } else if(LEAGUE_PASS.equalsIgnoreCase(recipient)){
      this.recipient = RECIPIENT_LP;
    }
    // A null continue label becomes "Continue", while a null button text is kept as null.
    this.continueText = (continueText == null ? "Continue" : continueText);
    this.linkClickedIntent = linkClickedIntent;
  }

  public String getId() {
    return id;
  }

  public String getUrl() {
    return url;
  }

  public int getRecipient() {
    return recipient;
  }

  public String getDescription() {
    return description;
  }

  public String getButtonText() {
    return buttonText;
  }

  public String getContinueText() {
    return continueText;
  }

  public Intent getLinkClickedIntent() {
    return linkClickedIntent;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The field order here must match the Parcel constructor exactly, because a Parcel is read back
   * by position; a new field has to be added to both at the same place.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    dest.writeString(this.url);
    dest.writeInt(this.recipient);
    dest.writeString(this.description);
    dest.writeString(this.buttonText);
    dest.writeString(this.continueText);
    dest.writeParcelable(this.linkClickedIntent, 0);
  }

  /**
   * Reads the stored int recipient directly, skipping the string parsing of the other constructor,
   * and does not apply the "Continue" default again.
   */
  public InterstitialData(Parcel in) {
    this.id = in.readString();
    this.url = in.readString();
    this.recipient = in.readInt();
    this.description = in.readString();
    this.buttonText = in.readString();
    this.continueText = in.readString();
    this.linkClickedIntent = in.readParcelable(getClass().getClassLoader());
  }

  public static final Parcelable.Creator<InterstitialData> CREATOR
          = new Parcelable.Creator<InterstitialData>() {

    @Override
    public InterstitialData createFromParcel(Parcel source) {
      return new InterstitialData(source);
    }

    @Override
    public InterstitialData[] newArray(int size) {
      return new InterstitialData[size];
    }
  };

}
