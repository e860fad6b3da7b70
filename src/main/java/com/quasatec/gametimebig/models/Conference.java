/*
 * Holds a conference's team standings and returns them sorted, with games-back figures calculated.
 */
package com.quasatec.gametimebig.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.models.TeamStandings;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.Collections;
import java.util.Vector;

public class Conference extends ApiModel {

    private static final long serialVersionUID = -5148716513649340501L;

    private Vector<TeamStandings> teams = new Vector<TeamStandings>();

    public Conference() {
        setAttributeKeys(AttributeKeys.CONFERENCE);
    }

    public Vector<TeamStandings> getTeamStandings() {
        return this.teams;
    }

    public void addTeamStandings(TeamStandings teams) {
        this.teams.addElement(teams);
    }

    /**
     * Null becomes an empty vector, so getSortedTeams can always call size.
     */
    public void setTeamStandings(Vector<TeamStandings> teams) {
        if (teams == null) {
            teams = new Vector<TeamStandings>();
        }
        this.teams = teams;
    }

    // Sorts the teams and computes games back; adds a placeholder when there are none
    public Vector<TeamStandings> getSortedTeams() {
        // When empty, a single "No data" row is stored in teams itself, so later calls see one
        // entry and take the sorting branch. Otherwise teams is sorted in place with
        // LibraryUtilities.compareTeams before games back are calculated, so the order changes for
        // every holder of this vector.
        if (teams.size() == 0) {
            TeamStandings placeHolder = new TeamStandings();
            placeHolder.put("a", "No data");
            teams.addElement(placeHolder);
        } else {
            // Sort
            Collections.sort(teams, LibraryUtilities.compareTeams);
            // Games back
            TeamStandings.calculateGamesBack(teams, TeamStandings.GamesBackType.CONFERENCE);
        }
        return teams;
    }
}
