/*
 * Receives a column layout from JSON: the SerializedName annotations bind the keys titles, format
 * and percentage to three parallel lists, exposed through getters with no setters declared.
 */
package com.quasatec.gametimelibrary.models;

import com.google.xlgson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayerTrackingColumnFormat {

    @SerializedName("titles")
    private ArrayList<String> mTitles;

    @SerializedName("format")
    private ArrayList<Integer> mFormat;

    @SerializedName("percentage")
    private ArrayList<Boolean> mPercent;

    public ArrayList<String> getTitles() {
        return mTitles;
    }

    public ArrayList<Integer> getFormat() {
        return mFormat;
    }

    public ArrayList<Boolean> getPercent() {
        return mPercent;
    }

}
