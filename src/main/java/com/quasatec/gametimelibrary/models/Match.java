/*
 * Holds a playoff series pairing of two TeamSeries and turns their win counts into a state code
 * and a summary line. Callers must set both teams and then call initSeriesData before getState,
 * isOver or toString, because these read only the cached fields that method fills. Before that
 * call, state is 0 and toString gives "Series tied 0-0".
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Represents data for a playoff serie match
 */

@SuppressWarnings("unused")
public class Match extends ApiModel {
    private static final long serialVersionUID = -5685849637863999761L;

    public Match() {
        setAttributeKeys(AttributeKeys.MATCH);

    }

    private TeamSeries team1;
    private TeamSeries team2;
    private int w1;
    private int w2;
    private int state;
    private boolean isOver = false;

    public TeamSeries getTeam1() {
        return team1;
    }

    public void setTeam1(final TeamSeries team1) {
        this.team1 = team1;
    }

    public TeamSeries getTeam2() {
        return team2;
    }

    public void setTeam2(final TeamSeries team2) {
        this.team2 = team2;
    }

    /**
     * Reads wins straight from the teams, so unlike getState it does not depend on initSeriesData
     * having run.
     */
    public boolean isTeam1Leading() {
        return getTeam1().getWins() > getTeam2().getWins();
    }

    public int getState() {
        return state;
    }

    public boolean isOver() {
        return isOver;
    }

    public String getGameId() {
        return getString("gameId");
    }

    public String getGameDate() {
        return getString("d");
    }

    public void initSeriesData() {
        w1 = getTeam1().getWins();
        w2 = getTeam2().getWins();

        //Check if the series result is over (1 game)
        if (w1 == 1 || w2 == 1) {
            isOver = true;
        }

        //Check if the series starts
        if (w1 == -1 || w2 == -1) {
            state = -1;
        }
        //State of play
        else if (w1 == w2) {
            state = 0; //Tie
        }
        else if (w1 > w2) {
            state = 1; //The first team is the leader
        } else {
            state = 2; //The second team is the leader
        }


    }

    @Override
    public String toString() {
        String verb = (isOver) ? " Win " : " Lead ";

        String s;

        switch (state) {
            case 1:
                s = getTeam1().getString("val") + verb + w1 + "-" + w2;
                break;
            // The leader's wins come first: w1=0 and w2=2 give state 2 and "<team2 val> Lead 2-0".
            case 2:
                s = getTeam2().getString("val") + verb + w2 + "-" + w1;
                break;
            case 0:
                s = "Series tied " + w1 + "-" + w2;
                break;
            default:
                s = "";
                break;
        }

        return s;
    }

    public boolean notEmpty(final String str) {
        return str != null && !str.equals("");
    }
}
