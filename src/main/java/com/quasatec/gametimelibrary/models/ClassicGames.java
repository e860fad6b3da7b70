/*
 * Maps the JSON "items" array to a list of ClassicGameItem returned as is.
 */
package com.quasatec.gametimelibrary.models;

import com.google.xlgson.annotations.SerializedName;

import java.util.ArrayList;

public class ClassicGames {

    @SerializedName("items")
    private ArrayList<ClassicGameItem> items;

    public ArrayList<ClassicGameItem> getClassicGameItemList() {
        return items;
    }
}
