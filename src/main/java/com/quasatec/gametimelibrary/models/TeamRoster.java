/*
 * Roster model whose attribute keys are TEAM_ROSTER, holding the players in a Vector; setPlayers
 * swaps null for an empty Vector so getPlayers callers can iterate without a null check.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.Vector;

public class TeamRoster extends ApiModel {

    private static final long serialVersionUID = 822949955427535396L;

    Vector<PlayerDetail> players = new Vector<>();

    public TeamRoster() {
        setAttributeKeys(AttributeKeys.TEAM_ROSTER);
    }

    public Vector<PlayerDetail> getPlayers() {
        return players;
    }

    public void setPlayers (Vector<PlayerDetail> players) {
        this.players = players == null ? new Vector<PlayerDetail>() : players;
    }

}
