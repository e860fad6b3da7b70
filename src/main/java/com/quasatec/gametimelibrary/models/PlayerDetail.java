/*
 * Holds one player's profile and statistics, filled either through the ApiModel attribute store or
 * by getPlayerDetail. getPlayerDetail downloads a player card as XML and copies tag attributes
 * into this object, into a CareerStats and into a list of SeasonStats. Most getters read one
 * attribute through getString, and a few reformat it. Headshot URLs, position names and team info
 * are resolved through shared lookups in MasterConfig and LibraryUtilities.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ParserFactory;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PlayerDetail extends ApiModel {

	private static final long serialVersionUID = 1173601335143370916L;

	/**
	 * Never null: set in the constructor and through setCareerStats, which substitutes an empty
	 * CareerStats for null.
	 */
	private CareerStats careerStats;
	
	/**
	 * Never null for the same reason; getPlayerDetail replaces it with a fresh list on each player
	 * tag and then appends to that same list.
	 */
	private List<SeasonStats> seasonStats;
	
	public PlayerDetail() {
		setAttributeKeys(AttributeKeys.PLAYER_DETAIL);
		careerStats = new CareerStats();
		seasonStats = new ArrayList<SeasonStats>();
	}

    /**
     * Parse the data and pull the correct item.
     * @return birthday -- in the form of mm/dd/yy
     */
    public String getBirthday() {
        // A six-character value is read as mmddyy and an eight-character one as yyyymmdd; any
        // other length, including empty, is returned as stored, and null stays null.
        String birthday = getString(KEY_DATE_OF_BIRTH);
        if (birthday != null) {
            if (birthday.length() == 6) {
                birthday = String.format("%s/%s/%s", birthday.substring(0, 2), birthday.substring(2, 4),
                        birthday.substring(4));
            } else if (birthday.length() == 8) {
                // Worked example: 19850412 takes month 04 from positions 4 to 6, day 12 from 6 to
                // 8 and the two-digit year 85 from 2 to 4, giving 04/12/85.
                birthday = String.format("%s/%s/%s", birthday.substring(4, 6), birthday.substring(6, 8),
                        birthday.substring(2, 4));
            }
        }
        return birthday;
    }

	public CareerStats getCareerStats() {
		return careerStats;
	}

    /**
     * Parse the data and pull the correct item.
     * @return efficiency
     */
	public String getEfficiency() {
		return getString(KEY_EFFICIENCY);
	}
	
	/**
	 * Returns the player's headshot URL.
	 * @return player headshot
	 */
	public String getHeadShotURL() {
		return MasterConfig.getInstance().getHeadShotUrl(getString((KEY_PLAYER_ID))); 
	}
	
	public String getLargeHeadShotUrl() {
		return MasterConfig.getInstance().getLargeHeadShotUrl(getString(KEY_PLAYER_ID));
	}

    /**
     * Parse the data and pull the correct item.
     * @return player height
     */
	public String getHeight() {
		// Defaults to an empty string rather than null when no height is stored.
		String height = "";
		if (getString(KEY_HEIGHT) != null) {
			// Turns a stored value such as 6-8 into 6'8" by replacing each hyphen with a foot mark
			// and appending an inch mark.
			height = getString(KEY_HEIGHT).replace('-', '\'');
			height = height + '\"';
		}
		return height;
	}
	
	public String getJerseyNumber() {
		return getString(KEY_JERSEY_NUMBER);
	}

    /**
     * Parse the data and pull the correct item.
     * @return full roster name
     */
	public String getName() {
		// Reads the first name directly but the last name through getLastName; both come from the
		// same stored attributes, so the result equals getPlayerFullName.
		return getString(KEY_FIRST_NAME) + " " + getLastName();
	}
	
	public String getPlayerFullName() {
		return getFirstName() + " " + getLastName();
	}
	
	public String getFirstName() {
		return getString(KEY_FIRST_NAME);
	}
	
	public String getRosterFullName() {
		return getFirstName() + " " + getLastName();
	}
	
	public String getLastName() {
		return getString(KEY_LAST_NAME);
	}
	
	//returns full first name.
	public String getFullFirstName() {
		return getString(KEY_FIRST_NAME);
	}
	
	public String getFirstNameForTeamRoster() {
		return getString(KEY_SHORT_FIRST_NAME);
	}
	
	public String getFullNameForTeamRoster() {
		// Uses a different first-name attribute from getPlayerFullName, so the two results can
		// differ.
		return getFirstNameForTeamRoster() + " "+ getLastName();
	}

    /**
     * Fetches and parses the player card for playerID into this same object and returns it for
     * chaining; failures are logged, not thrown, so the result may be only partly filled.
     */
    public PlayerDetail getPlayerDetail(String playerID) {
        String url = MasterConfig.getInstance().getPlayerCard(playerID);

        InputStream is = LibraryUtilities.streamFromURL(url);
        List<SeasonStats> seasons = null;

        int eventType;
        String tagName;

        try {
            XmlPullParser parser = ParserFactory.getParserFactory().newPullParser();
            // A null encoding lets the pull parser detect the input encoding itself.
            parser.setInput(is, null);

            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                tagName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName.equals(KEY_PLAYER)) {
                        // The new list is handed to setSeasonStats, which keeps the same
                        // reference, so later season tags added to seasons show up through
                        // getSeasonStats.
                        seasons = new ArrayList<SeasonStats>();
                        setSeasonStats(seasons);
                        // Copies the player tag's attributes onto this object, so the getters
                        // above return the fetched values.
                        getAllAttributesForApiModel(parser, this);
                    } else if (tagName.equals(KEY_CAREER)) {
                        CareerStats playerCareerStats = new CareerStats();
                        getAllAttributesForApiModel(parser, playerCareerStats);
                        setCareerStats(playerCareerStats);
                    } else if (tagName.equals(KEY_SEASON)) {
                        SeasonStats playerSeasonStats = new SeasonStats();
                        getAllAttributesForApiModel(parser, playerSeasonStats);
                        // Season tags are expected after the player tag, since seasons stays null
                        // until one is seen.
                        seasons.add(playerSeasonStats);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse or network exception ends the loop; whatever was parsed before it stays on
            // this object.
            Logger.ex(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.ex(e);
                }
            }
        }
        return this;
    }

    /**
     * Parse the data and pull the correct item.
     * @return player position
     */
	public String getPosition() {
		String pos = getPositionAbbr();
		return LibraryUtilities.positionResources.get(pos);
	}

	/**
	 * Returns the abbreviated form of a position.
	 * @return player abbreviated position
	 */
	public String getPositionAbbr() {
		return getString(KEY_POSITION);
	}

    /**
     * Parse the data and pull the correct item.
     * @return concatenated string of school and country
     */
	public String getSchoolAndCountry() {
		return getString(KEY_SC);
	}
	
	public List<SeasonStats> getSeasonStats() {
		return seasonStats;
	}

    /**
     * Parse the data and pull the correct item.
     * @return player status
     */
	public String getStatus() {
		return getString(KEY_STATUS);
	}

    /**
     * Parse the data and pull the correct item.
     * @return team information
     */
	public TeamInfo getTeamInfo(){
		TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(getString(KEY_TEAM_ID));
		return teamInfo;
	}

    /**
     * Parse the data and pull the correct item.
     * @return player weight
     */
	public String getWeight() {
		return getString(KEY_WEIGHT);
	}

	public String getYearsProfessional() {
		return getString(KEY_YEARS);
	}
	
	public void setCareerStats(CareerStats careerStats) {
		this.careerStats = careerStats != null ? careerStats : new CareerStats();
	}
	
	public void setSeasonStats(List<SeasonStats> seasonStats) {
		this.seasonStats = seasonStats != null ? seasonStats : new ArrayList<SeasonStats>();
	}

	public String getPlayerId() {
		return getString(KEY_PLAYER_ID);
	}

    private static final String KEY_DATE_OF_BIRTH = "dob";

    private static final String KEY_EFFICIENCY = "e";

    private static final String KEY_PLAYER_ID = "i";

    private static final String KEY_HEIGHT = "ht";

    private static final String KEY_JERSEY_NUMBER = "j";

    private static final String KEY_FIRST_NAME = "fi";

    private static final String KEY_LAST_NAME = "ln";

    private static final String KEY_SHORT_FIRST_NAME = "fn";

    private static final String KEY_POSITION = "pos";

    private static final String KEY_SC = "hcc";

    private static final String KEY_STATUS = "st";

    private static final String KEY_TEAM_ID = "t";

    private static final String KEY_WEIGHT = "wt";

    private static final String KEY_YEARS = "y";

    private static final String KEY_PLAYER = "pl";

    private static final String KEY_CAREER = "ca";

    private static final String KEY_SEASON = "se";

}
