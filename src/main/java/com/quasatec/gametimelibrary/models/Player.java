/*
 * Keeps a player's attributes in ApiModel's map under the AttributeKeys.PLAYER keys, plus a
 * separate Statistics object. As a Parcelable it writes the statistics first and then the
 * attribute map. The Parcel constructor reads them back in that order. The no-argument constructor
 * gives a new, empty Statistics.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * A player in a game's box score (pl tag), with that player's statistics.
 */
public class Player extends ApiModel implements Parcelable {
    private static final long serialVersionUID = -6120775319470281658L;

    private Statistics statistics;

    public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
        public Player createFromParcel(Parcel origin) {
            return new Player(origin);
        }

        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    public Player() {
        setAttributeKeys(AttributeKeys.PLAYER);
        statistics = new Statistics();
    }

    /**
     * Reads in writeToParcel's order: statistics, then the attributes.
     */
    public Player(Parcel origin) {
        // this() sets the attribute keys and a default Statistics, which the parcel's statistics
        // then replace.
        this();
        // The class's own loader lets readParcelable find Statistics and lets readMap rebuild the
        // map values.
        ClassLoader currClassLoader = getClass().getClassLoader();
        statistics = origin.readParcelable(currClassLoader);
        // Adds the parcel's entries to the map set up by this() rather than replacing that map.
        origin.readMap(map, currClassLoader);
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(statistics, flags);
        out.writeMap(map);
    }
}
