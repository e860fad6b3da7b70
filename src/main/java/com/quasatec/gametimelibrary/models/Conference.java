/*
 * Groups divisions and conference-wide team standings. getTeamsByDivisionWithHeaders flattens the
 * divisions into one display list with a header row before each division's teams.
 * getTeamsWithGamesBack computes games back against the whole conference list.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

public class Conference extends ApiModel {

	private static final long serialVersionUID = -1693699905365182005L;
	
	private Vector<Division> divisions;
	private Vector<TeamStandings> teams;

	public Conference() {
		setAttributeKeys(AttributeKeys.CONFERENCE);
		divisions = new Vector<Division>();
		teams = new Vector<TeamStandings>();
	}

	public Vector<Division> getDivisions() {
		return divisions;
	}

	public void addDivision(Division division) {
		divisions.addElement(division);
	}

	public void setDivisions(Vector<Division> newDivisions) {
		// Null becomes an empty vector, so the loops over divisions never meet null.
		divisions = (newDivisions == null) ? new Vector<Division>() : newDivisions;
	}

	public Vector<TeamStandings> getTeamsByDivisionWithHeaders() {
		// This local list shadows the teams field, which this method leaves untouched.
		Vector<TeamStandings> teams = new Vector<TeamStandings>();

		for (int i = 0; i < divisions.size(); i++) {
			Division d = divisions.get(i);
			TeamStandings header = new TeamStandings();
			// Header rows keep the division name, upper-cased, under "a" and use display type 4.
			// Two divisions of five teams give twelve rows.
			header.put("a", d.getString("val").toUpperCase());
			header.setDisplayType(4);
			teams.addElement(header);
			teams.addAll(d.getTeamsWithGamesBack());
		}

		// Each division adds a header, so the list is empty only when there are no divisions.
		if (teams.size() == 0) {
			TeamStandings header = new TeamStandings();
			header.put("a", "No data");
			teams.addElement(header);
		}

		return teams;
	}

	public void addTeam(TeamStandings team) {
		teams.addElement(team);
	}

	public Vector<TeamStandings> getTeamsWithGamesBack() {
		TeamStandings.calculateGamesBack(teams, TeamStandings.GamesBackType.CONFERENCE);
		return teams;
	}

}
