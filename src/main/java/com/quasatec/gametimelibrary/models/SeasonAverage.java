/*
 * Parcelable model for season averages whose parcel form holds nothing: writeToParcel writes no
 * bytes, and the creator returns a new instance that has only the season-average attribute keys
 * set.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class SeasonAverage extends ApiModel implements Parcelable {
    private static final long serialVersionUID = -2244103568838900525L;

    public static final Parcelable.Creator<SeasonAverage> CREATOR = new Parcelable.Creator<SeasonAverage>() {
        public SeasonAverage createFromParcel(Parcel origin) {
            // TeamDetail reads this object through readParcelable, so the creator consumes
            // nothing, matching the empty writeToParcel.
            return new SeasonAverage();
        }

        public SeasonAverage[] newArray(int size) {
            return new SeasonAverage[size];
        }
    };

    public SeasonAverage() {
        setAttributeKeys(AttributeKeys.SEASON_AVERAGE);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
