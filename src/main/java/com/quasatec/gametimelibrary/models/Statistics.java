/*
 * Stores a team's or a player's statistics in ApiModel's map under the AttributeKeys.STATISTICS
 * keys. Only that map is parcelled. get is narrowed through getString, so every statistic lookup
 * returns text.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Box-score statistics of a team (t tag) or a player (pl tag).
 */
public class Statistics extends ApiModel implements Parcelable {
    private static final long serialVersionUID = 3894712098341156207L;

    public static final Parcelable.Creator<Statistics> CREATOR = new Parcelable.Creator<Statistics>() {
        public Statistics createFromParcel(Parcel origin) {
            return new Statistics(origin);
        }

        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    public Statistics() {
        setAttributeKeys(AttributeKeys.STATISTICS);
    }

    public Statistics(Parcel origin) {
        this();
        // The parcel's entries are added to the map set up by this().
        origin.readMap(map, getClass().getClassLoader());
    }

    @Override
    public String get(Object key) {
        // Returns getString's result for the key instead of the raw stored value.
        return getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(map);
    }
}
