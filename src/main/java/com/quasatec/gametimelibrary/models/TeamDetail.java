/*
 * Holds a team's players, a SeasonAverage and a Statistics model, plus score, timeouts and
 * abbreviation read from the attribute map. The constructor and setters keep these three members
 * non-null by putting empty objects in place of null. Parcelling writes players, season average
 * and statistics in that order, and the Parcel constructor reads them back in the same order.
 * writeToParcel covers only those three members, not the attribute map.
 */
package com.quasatec.gametimelibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.ArrayList;

public class TeamDetail extends ApiModel implements Parcelable {
    private static final long serialVersionUID = 7259764902061771748L;

    private ArrayList<Player> players;
    private SeasonAverage seasonAverage;
    private Statistics statistics;

    public static final String[] COMPARE_STATISTICS = {
        "fga",
        "fgm",
        "tpa",
        "tpm",
        "fta",
        "ftm",
        "reb",
        "dreb",
        "oreb",
        "ast",
        "stl",
        "f",
        "tu",
        "blk",
    };

    public TeamDetail() {
        setAttributeKeys(AttributeKeys.TEAM_DETAIL);
        players = new ArrayList<>();
        seasonAverage = new SeasonAverage();
        statistics = new Statistics();
    }

    public static final Creator<TeamDetail> CREATOR = new Creator<TeamDetail>() {
        public TeamDetail createFromParcel(Parcel origin) {
            return new TeamDetail(origin);
        }


        public TeamDetail[] newArray(int size) {
            return new TeamDetail[size];
        }
    };

    public TeamDetail(Parcel origin) {
        // this() first builds the default members, which the parcel reads below then overwrite.
        this();
        ClassLoader currClassLoader = getClass().getClassLoader();
        players = origin.createTypedArrayList(Player.CREATOR);
        seasonAverage = origin.readParcelable(currClassLoader);
        statistics = origin.readParcelable(currClassLoader);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(players);
        out.writeParcelable(seasonAverage, flags);
        out.writeParcelable(statistics, flags);
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public String getFGPercentage() {
        // Computes made*100/attempts from the statistics fgm and fga values; for example, 38 made
        // of 85 gives 44.70588, formatted as 44.7. Missing or non-numeric values keep 0.0. Zero
        // attempts do not throw: the float division gives NaN for 0 made or Infinity otherwise,
        // and that text is returned.
        String res = "0.0";
        try {
            int made = Integer.parseInt(getStatistics().getString("fgm"));
            int tries = Integer.parseInt(getStatistics().getString("fga"));
            Float perc = made * 100F / tries;
            res = String.format("%2.1f", perc.floatValue());
        } catch (Exception e) {
            // do nothing
        }
        return res;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public SeasonAverage getSeasonAverage() {
        return seasonAverage;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public String getScore() {
        return getString("s");
    }

    public String getTimeouts() {
        return getString("to");
    }

    public String getAbbreviation() {
        return getString("a");
    }

    public int intScore() {
        // Parses the s attribute through getScore; a missing or non-numeric value gives 0.
        int score = 0;
        try {
            score = Integer.parseInt(getScore());
        } catch (Exception e) {
            // do nothing
        }
        return score;
    }

    /**
     * To prevent null players from being set, a null list is replaced
     * with an empty list of players instead.
     */
    public void setPlayers(ArrayList<Player> players) {
        if (players == null) {
            this.players = new ArrayList<>();
        } else {
            this.players = players;
        }
    }

    public void setSeasonAverage(SeasonAverage seasonAverage) {
        // Follows the same null rule as setPlayers: a null argument becomes a new empty
        // SeasonAverage.
        if (seasonAverage == null) {
            this.seasonAverage = new SeasonAverage();
        } else {
            this.seasonAverage = seasonAverage;
        }
    }

    public void setStatistics(Statistics statistics) {
        if (statistics == null) {
            this.statistics = new Statistics();
        } else {
            this.statistics = statistics;
        }
    }

  public String getTeamAbbr() {
    // Reads the same a key as getAbbreviation.
    return getString("a");
  }
}
