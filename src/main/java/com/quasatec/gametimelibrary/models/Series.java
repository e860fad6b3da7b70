/*
 * Models a series between two TeamSeries sides and derives display data from their win counts.
 * initSeriesData copies the wins into w1 and w2, flags the series as over at 4 wins, sets a state
 * code and picks text colors. toString and isOver read only those stored fields, so they reflect
 * the last initSeriesData call.
 */
package com.quasatec.gametimelibrary.models;

import android.graphics.Color;

import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class Series extends NextUrlApiModel {
    private static final long serialVersionUID = -5685849637863999761L;

    private TeamSeries team1;
    private TeamSeries team2;
    private String display;

    private boolean isOver = false;
    private int state;
    private int w1;
    private int w2;
    private int team1Color = 0;
    private int team2Color = 0;

    public Series() {
        setAttributeKeys(AttributeKeys.SERIES_LIST);
    }

    public TeamSeries getTeam1() {
        return team1;
    }

    public void setTeam1(TeamSeries team1) {
        this.team1 = team1;
    }

    public TeamSeries getTeam2() {
        return team2;
    }

    public void setTeam2(TeamSeries team2) {
        this.team2 = team2;
    }

    public boolean isTeam1Leading() {
        return getTeam1().getWins() > getTeam2().getWins();
    }

    public int getState() {
        return this.state;
    }

    public boolean isOver() {
        return isOver;
    }

    public int getTeam1Color() {
        if (this.team1Color == 0) {
            initSeriesData();
        }
        // A color of 0 means not yet computed. setColorsForSeries always assigns white or gray,
        // both non-zero, so these getters trigger initSeriesData at most once.
        return this.team1Color;
    }

    public int getTeam2Color() {
        if (this.team2Color == 0) {
            initSeriesData();
        }
        return this.team2Color;
    }

    public int getType() {
        int type = -1;
        try {
            // Uses the first character of attribute i as a digit; for example an i starting with 4
            // gives 4, while a missing, empty or non-numeric value leaves -1.
            type = Integer.parseInt(getString("i").substring(0, 1));
        } catch (Exception e) {
            // do nothing
        }
        return type;
    }

    public void initSeriesData() {
        w1 = getTeam1().getWins();
        w2 = getTeam2().getWins();
        // Set isOver variable
        if (w1 == 4 || w2 == 4) {
            // isOver is only ever set to true, never reset, so it stays true after any call in
            // which either side had 4 wins.
            isOver = true;
        }

        // Set state
        if (w1 == -1 || w2 == -1) {
            this.state = -1;
        } else {
            // The state codes are 0 for tied, 1 for team1 ahead and 2 for team2 ahead. For
            // example, w1=3 and w2=1 gives 1, while w1=1 and w2=3 falls to the <= branch and gives
            // 2.
            int state = 1;
            if (w1 == w2) {
                state = 0;
            } else if (w1 <= w2) {
                state = 2;
            }
            this.state = state;
        }

        // Set colors for the series.
        setColorsForSeries();
    }

    private void setColorsForSeries() {
        // Mark it as non-leading
        team1Color = Color.WHITE;
        team2Color = Color.WHITE;

        // Is the series over?
        if (isOver) {
            // Gray out the losing team
            if (isTeam1Leading()) {
                team1Color = Color.WHITE;
                // When the series is over, the side that is not strictly ahead is grayed, because
                // isTeam1Leading uses a strict > comparison.
                team2Color = 0xFF999999;
            } else {
                team1Color = 0xFF999999;
                team2Color = Color.WHITE;
            }
        }
    }

    public String toString() {
        String ret = "";
        String lead = " Lead ";
        if (isOver) {
            lead = " Win ";
        }

        switch (state) {
        case 0:
            ret = "Series tied " + w1 + "-" + w2;
            break;
        case 1:
            ret = getTeam1().getString("val") + lead + w1 + "-" + w2;
            break;
        case 2:
            ret = getTeam2().getString("val") + lead + w2 + "-" + w1;
            break;
        }
        return ret;
    }

    public boolean hasBegun() {
        return notEmpty(getTeam1().getName()) && notEmpty(getTeam2().getName());
    }

    public boolean notEmpty(String str) {
        return str != null && !str.equals("");
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}
