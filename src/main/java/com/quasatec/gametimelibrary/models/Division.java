/*
 * Holds a division's attribute map and its team standings. getTeamsWithGamesBack passes the stored
 * list to calculateGamesBack with the DIVISION type on every call, then returns that same vector.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

public class Division extends ApiModel {

	private static final long serialVersionUID = 2989447202670567167L;
	
	private Vector<TeamStandings> teams;

	public Division() {
		setAttributeKeys(AttributeKeys.DIVISION);
		teams = new Vector<TeamStandings>();
	}

	public Vector<TeamStandings> getTeams() {
		return teams;
	}

	public Vector<TeamStandings> getTeamsWithGamesBack() {
		TeamStandings.calculateGamesBack(teams, TeamStandings.GamesBackType.DIVISION);
		return teams;
	}

	public void addTeam(TeamStandings team) {
		teams.addElement(team);
	}

	public void setTeams(Vector<TeamStandings> newTeams) {
		// Null becomes an empty vector, so the getters never return null.
		teams = (newTeams == null) ? new Vector<TeamStandings>() : newTeams;
	}
}
