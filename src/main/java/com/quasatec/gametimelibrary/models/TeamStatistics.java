/*
 * Collects TeamStatistic entries in insertion order and looks up a display value by stat code.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

public class TeamStatistics extends ApiModel {

    private static final long serialVersionUID = 4379608797394556959L;
    private final Vector<TeamStatistic> teamStatistics = new Vector<TeamStatistic>();

    public TeamStatistics() {
        setAttributeKeys(AttributeKeys.TEAM_STATISTICS);
    }

    public void add(TeamStatistic ts) {
        teamStatistics.add(ts);
    }

    public Vector<TeamStatistic> getTeamStatistics() {
        return teamStatistics;
    }

    /**
     * Returns the value of the first entry whose code matches, or "--" when none does; category
     * must be non-null, since equals is called on it.
     */
    public String getValue(String category) {
        String value = "--";
        
        for (TeamStatistic statistic : teamStatistics) {
            if (category.equals(statistic.getStatCode())) {
                value = statistic.getValue();
                break;
            }
        }

        return value;
    }
}
