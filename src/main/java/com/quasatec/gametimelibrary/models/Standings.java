/*
 * Builds flat display tables of TeamStandings for the west, east and summer conferences, each
 * block led by a header row whose display type marks the conference. Each table is built on its
 * first request and then cached. The setters don't clear the caches, so a conference set after a
 * table is built does not appear in it.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

public class Standings extends ApiModel {
    private static final long serialVersionUID = 7811071688612751184L;
    private Conference east;
    private Conference west;
    private Conference summer;
    private Vector<TeamStandings> cachedStandingsTable = null;
    private Vector<TeamStandings> cachedDivisionTable = null;

    public Standings() {
        setAttributeKeys(AttributeKeys.STANDINGS);
    }

    public Vector<TeamStandings> getStandingsConferenceTable() {
        if (cachedStandingsTable == null) {
            createStandingsConferenceTable();
        }
        return cachedStandingsTable;
    }

    // Header display types: 2 = west, 1 = east, 5 = summer
    private void createStandingsConferenceTable(){
        // The order is west, then east, then summer. A null conference is skipped together with
        // its header, so with all three null the table is empty but non-null and stays cached.
        cachedStandingsTable = new Vector<>();
        if (west != null) {
            addHeaderToCachedConferenceList(2);
            cachedStandingsTable.addAll(west.getTeamsWithGamesBack());
        }
        if (east != null) {
            addHeaderToCachedConferenceList(1);
            cachedStandingsTable.addAll(east.getTeamsWithGamesBack());
        }
        if (summer != null) {
            addHeaderToCachedConferenceList(5);
            cachedStandingsTable.addAll(summer.getTeamsWithGamesBack());
        }
    }

    private void addHeaderToCachedConferenceList(int conferenceHeader) {
        // Header rows are blank TeamStandings told apart only by their display type.
        TeamStandings teamStandings = new TeamStandings();
        teamStandings.setDisplayType(conferenceHeader);
        cachedStandingsTable.addElement(teamStandings);
    }

    public Vector<TeamStandings> getStandingsDivisionTable() {
        if (cachedDivisionTable == null) {
            // createStandingsDivisionTable writes into cachedStandingsTable, so the conference
            // cache is saved first and restored afterwards. Without this swap, a later conference
            // request would return the division table.
            Vector<TeamStandings> conferenceTable = cachedStandingsTable;
            createStandingsDivisionTable();
            cachedDivisionTable = cachedStandingsTable;
            cachedStandingsTable = conferenceTable;
        }
        return cachedDivisionTable;
    }

    private void createStandingsDivisionTable(){
        // Uses the same layout as the conference table, but each conference contributes
        // getTeamsByDivisionWithHeaders instead of getTeamsWithGamesBack.
        cachedStandingsTable = new Vector<>();
        if (west != null) {
            addHeaderToCachedDivisionList(2);
            cachedStandingsTable.addAll(west.getTeamsByDivisionWithHeaders());
        }
        if (east != null) {
            addHeaderToCachedDivisionList(1);
            cachedStandingsTable.addAll(east.getTeamsByDivisionWithHeaders());
        }
        if (summer != null) {
            addHeaderToCachedDivisionList(5);
            cachedStandingsTable.addAll(summer.getTeamsByDivisionWithHeaders());
        }
    }

    private void addHeaderToCachedDivisionList(int westHeader) {
        TeamStandings teamStandings = new TeamStandings();
        teamStandings.setDisplayType(westHeader);
        cachedStandingsTable.addElement(teamStandings);
    }

    public void setEastConference(Conference east) {
        this.east = east;
    }

    public void setWestConference(Conference west) {
        this.west = west;
    }

    public void setSummerConference(Conference summer) {
        this.summer = summer;
    }

}
