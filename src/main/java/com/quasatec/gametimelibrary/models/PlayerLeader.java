package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

/**
 * Leaderboard entry holding a player's id, name, position, team and stat value. Detail fields need
 * a pullPlayerDetail call first.
 */
public class PlayerLeader extends ApiModel {
	
	private static final long serialVersionUID = -4030252203110027718L;
	/**
	 * Null until one of the pullPlayerDetail methods runs.
	 */
	private PlayerDetail playerDetail;

	public PlayerLeader() {
        setAttributeKeys(AttributeKeys.PLAYER_LEADER);
	}

    public String getFirstName() {
        return getString(KEY_FIRST_NAME);
    }

	/**
	 * Runs the player card fetch on the calling thread and replaces any detail pulled earlier.
	 */
	public void pullPlayerDetail() {
		playerDetail = new PlayerDetail();
		playerDetail.getPlayerDetail(getString(KEY_PLAYER_ID));
	}
	
	/**
	 * For when the id to fetch is not this entry's own "i" value.
	 */
	public void pullPlayerDetail(String externalPlayerID) {
		playerDetail = new PlayerDetail();
		playerDetail.getPlayerDetail(externalPlayerID);
	}
    /**
     * Parse the data and pull the correct item.
     * @return the first name of the player
     */
	public String getFullFirstName() {
        // Empty string until detail has been pulled.
        return (playerDetail == null) ?
                "" : playerDetail.getFullFirstName();
    }
	
	/**
	 * Requires pullPlayerDetail to have been called first.
	 */
	public String getJerseyNumber() {
		return playerDetail.getJerseyNumber();
	}

    /**
     * Parse the data and pull the correct item.
     * @return a String of the form first + last name.
     */
	public String getFullName() {
		return getString(KEY_FIRST_NAME) + " " + getString(KEY_LAST_NAME);
	}

    /**
     * Parse the data and pull the correct item.
     * @return full position
     */
	public String getFullPosition() {
		// This model's position key is "p", while PlayerDetail uses "pos".
		return LibraryUtilities.positionResources.get(getPosition());
	}
	
	/**
	 * Returns the head shot image URL.
	 * @return the endpoint for obtaining the player headshot.
	 */
	public String getHeadShotURL() {
		return MasterConfig.getInstance().getHeadShotUrl(getString(KEY_PLAYER_ID));
	}
	
	public String getLargeHeadShotUrl() {
		return MasterConfig.getInstance().getLargeHeadShotUrl(getString(KEY_PLAYER_ID));
	}

    /**
     * Parse the data and pull the correct item.
     * @return player's last name
     */
	public String getLastName() {
		return getString(KEY_LAST_NAME);
	}

    /**
     * Parse the data and pull the correct item.
     * @return player ID
     */
	public String getPlayerId() {
		return getString(KEY_PLAYER_ID);
	}
	
	
    /**
     * Parse the data and pull the correct item.
     * @return a String of the form PF
     */
	public String getPosition() {
		return getString(KEY_POSITION);
	}

    /**
     * Parse the data and pull the correct item.
     * @return the information for the team
     */
	public TeamInfo getTeamInfo(){
		TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(getString(KEY_TEAM_ID));
		return teamInfo;
	}

    /**
     * Parse the data and pull the correct item.
     * @return a String of the form 19
     */
	public String getValue() {
		return getString(KEY_VALUE);
	}

	public PlayerDetail getPlayerDetail() {
		return playerDetail;
	}

    /**
     * "fn" here is the first name. PlayerDetail uses "fn" for its short first name.
     */
    private static final String KEY_FIRST_NAME = "fn";

    private static final String KEY_LAST_NAME = "ln";

    private static final String KEY_PLAYER_ID = "i";

    private static final String KEY_POSITION = "p";

    private static final String KEY_TEAM_ID = "t";

    private static final String KEY_VALUE = "val";

}
