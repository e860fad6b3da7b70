/*
 * Exposes season statistics as strings read from the ApiModel attribute map under short keys, such
 * as assists under ast and team under t. Each getter returns whatever getString yields for its
 * key, with no parsing or defaults, so percentages and averages stay text that callers must parse
 * themselves.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

public class SeasonStats extends ApiModel {
    private static final long serialVersionUID = -1578607141937335867L;

    public SeasonStats() {
        setAttributeKeys(AttributeKeys.SEASON_STATS);
    }

    public String getAssists() {
        return getString("ast");
    }

    public String getBlocks() {
        return getString("blk");
    }

    public String getFieldGoalsPercentage() {
        return getString("fgp");
    }

    public String getFreeThrowsPercentage() {
        return getString("ftp");
    }

    public String getMinutesPerGame() {
        return getString("mpg");
    }

    public String getPoints() {
        return getString("pts");
    }

    public String getRebounds() {
        return getString("reb");
    }

    /**
     * The season label is stored under val, not under a season-named key.
     */
    public String getSeason() {
        return getString("val");
    }

    public String getSteals() {
        return getString("stl");
    }

    public String getTeam() {
        return getString("t");
    }

    public String getThreePointersPercentage() {
        return getString("tpp");
    }

    public String getTurnovers() {
        return getString("tu");
    }
}
