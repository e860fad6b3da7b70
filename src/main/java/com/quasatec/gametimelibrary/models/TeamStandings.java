/*
 * Standings row for one team, built on ApiModel attributes: "a" is the abbreviation, "w" and "l"
 * the record, "see" the seed and "cli" the clinch flag. The derived fields are filled only by
 * explicit calls. setWinningPercentage must run on every row before calculateGamesBack, which
 * measures each row against the first row of the list it gets. Each games-back setter stores the
 * number and a one-decimal string together.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.Vector;

public class TeamStandings extends ApiModel {

    private static final long serialVersionUID = 4261833393665745529L;

    public static final int TEAM = 0, EAST_HEADER = 1, WEST_HEADER = 2, LEAGUE_HEADER = 3, DIVISION_HEADER = 4, SUMMER_HEADER = 5;

    private String abbr;
    private String city;
    private String winPercentString = "";
    private float winningPercentage;
    private int gamesAbove500;
    /**
     * Defaults to 0, the value of TEAM; setDisplayType accepts any int.
     */
    private int displayType = 0;
    private float leagueGamesBack;
    private float conferenceGamesBack;
    private float divisionGamesBack;
    private String leagueGamesBackString = "";
    private String conferenceGamesBackString = "";
    private String divisionGamesBackString = "";

    public TeamStandings() {
        setAttributeKeys(AttributeKeys.TEAM_STANDINGS);
    }

    public void setDisplayType(final int typeArg) {
        displayType = typeArg;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getAbbreviation() {
        return abbr;
    }

    public String getCity() {
        return city;
    }

    /**
     * Must be called before getAbbreviation or getCity return anything; the city comes from the
     * team record found under that abbreviation.
     */
    public void convertAbbreviationToCity() {
        abbr = getString("a");

        TeamInfo t = LibraryUtilities.getTeamResources().get(abbr);
        city = t.getCity();
    }

    /**
     * e.g. 50 wins and 32 losses give gamesAbove500 of 18 and 50/82 = 0.6097…, shown as "0.610".
     * With 0 and 0 the division is NaN and becomes 0.000. If "l" fails to parse, wins keeps its
     * value, losses stays 0 and gamesAbove500 is left as it was.
     */
    public void setWinningPercentage() {
        float wins = 0, losses = 0;

        try {
            wins = Float.parseFloat(getString("w"));
            losses = Float.parseFloat(getString("l"));

            gamesAbove500 = (int) (wins - losses);
        } catch (NumberFormatException ex) {
            Logger.ex(ex);
        }

        Float fPer = wins / (wins + losses);

        if (fPer.isNaN()) {
            fPer = 0.000f;
        }

        winningPercentage = fPer;
        // Formatted with the default locale, so the decimal separator follows the device.
        winPercentString = String.format("%1.3f", fPer);
    }

    public float getWinningPercentage() {
        return winningPercentage;
    }

    public String getWinningPercentageAsString() {
        return winPercentString;
    }

    public int getGamesAbove500() {
        return gamesAbove500;
    }

    public float getLeagueGamesBack() {
        return this.leagueGamesBack;
    }

    public String getLeagueGamesBackAsString() {
        return this.leagueGamesBackString;
    }

    public void setLeagueGamesBack(final float fArg) {
        this.leagueGamesBack = fArg;
        this.leagueGamesBackString = String.format("%1.1f", fArg);
    }

    public float getConferenceGamesBack() {
        return this.conferenceGamesBack;
    }

    public String getConferenceGamesBackAsString() {
        return this.conferenceGamesBackString;
    }

    public void setConferenceGamesBack(float fArg) {
        this.conferenceGamesBack = fArg;
        this.conferenceGamesBackString = String.format("%1.1f", fArg);
    }

    public float getDivisionGamesBack() {
        return this.divisionGamesBack;
    }

    public String getDivisionGamesBackAsString() {
        return this.divisionGamesBackString;
    }

    public void setDivisionGamesBack(float fArg) {
        this.divisionGamesBack = fArg;
        this.divisionGamesBackString = String.format("%1.1f", fArg);
    }

    /**
     * Games back is half the gap in gamesAbove500 from the first row, e.g. 18 against 11 gives
     * 3.5. The first row gets 0.0, and a row ahead of it gets a negative value. The list must be
     * non-empty and its gamesAbove500 values current.
     */
    public static void calculateGamesBack(Vector<TeamStandings> teamsInfo,
                                          GamesBackType gamesBackType) {

        TeamStandings topTeam = teamsInfo.get(0);
        float gamesBack;

        for (int i = 0; i < teamsInfo.size(); i++) {
            TeamStandings currentTeam = teamsInfo.get(i);
            gamesBack = (float) (topTeam.getGamesAbove500() - currentTeam.getGamesAbove500()) / 2.0f;
            switch (gamesBackType) {
                case CONFERENCE:
                    currentTeam.setConferenceGamesBack(gamesBack);
                    break;
                case LEAGUE:
                    currentTeam.setLeagueGamesBack(gamesBack);
                    break;
                case DIVISION:
                    currentTeam.setDivisionGamesBack(gamesBack);
                default:
                    break;
            }

        }
    }

    public boolean isClinched() {
        String isClinched = getString("cli");
        return (isClinched != null && isClinched.equals("1"));
    }

    /**
     * Any seed that parses to 8 or less counts, 0 included; a missing or non-numeric seed is
     * logged and gives false.
     */
    public boolean isTopEightSeed() {
        boolean isTopEightSeed = false;
        String seed = getString("see");
        int seedNumber;

        try {
            seedNumber = Integer.parseInt(seed);
            isTopEightSeed = (seedNumber <= 8);
        } catch (NumberFormatException exception) {
            Logger.e("Problem with parsing seed value:" + seed);
            Logger.ex(exception);
        }


        return isTopEightSeed;
    }

    public enum GamesBackType {
        CONFERENCE, LEAGUE, DIVISION
    }
}
