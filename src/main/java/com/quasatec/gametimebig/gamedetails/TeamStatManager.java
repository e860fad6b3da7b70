/*
 * Formats one team's game statistics and compares them with the team's season averages as display
 * strings. Callers pass one of the ids in fieldIds. getMade and getAttempt read raw values from
 * the TeamDetail. getAverage turns them into a shooting percentage, getSeasonAverage reads the
 * matching season value, and getError subtracts the second from the first. Parse failures are
 * swallowed, so the numeric methods fall back to zero or to the raw string instead of throwing.
 */
package com.quasatec.gametimebig.gamedetails;

import com.quasatec.gametimebig.Utility;
import com.quasatec.gametimelibrary.models.TeamDetail;

public class TeamStatManager {
    private static final String _2_1F = "%2.1f";
    /**
     * Field ids the getters accept. Only fg, tp and ft get percentage handling in getAttempt,
     * getAverage and getSeasonAverage.
     */
    public static final String[] fieldIds
            = new String[]{"pts", "fg", "tp", "ft", "reb", "oreb", "dreb", "ast", "stl", "blk", "tu", "f"};
    private TeamDetail team;

    public TeamStatManager(TeamDetail team) {
        this.team = team;
    }

    public String getFieldName(String whichField) {
        return Utility.statCategories.get(whichField);
    }

    public String getMade(String whichField) {
        // Points come from the team's "s" value and shooting categories map to their made counts.
        // Any other id is looked up unchanged in the statistics.
        return whichField.equals("pts") ? team.getString("s")
                : whichField.equals("tp") ? team.getStatistics().getString("tpm")
                : whichField.equals("ft") ? team.getStatistics().getString("ftm")
                : whichField.equals("fg") ? team.getStatistics().getString("fgm")
                : team.getStatistics().getString(whichField);
    }

    public String getAttempt(String whichField) {
        return whichField.equals("tp") ? team.getStatistics().getString("tpa")
                : whichField.equals("ft") ? team.getStatistics().getString("fta")
                : whichField.equals("fg") ? team.getStatistics().getString("fga")
                : "";
    }

    /**
     * Gives made/attempted as a percentage with one decimal, so 7 made of 20 attempted gives
     * "35.0". Zero attempts or unparseable counts give "0.0", and non-shooting fields give "".
     */
    public String getAverage(String whichField) {
        String s = "";
        if (whichField.equals("tp") || whichField.equals("ft") || whichField.equals("fg")) {
            int attempted = 0;
            int made = 0;
            try {
                attempted = Integer.parseInt(getAttempt(whichField));
                made = Integer.parseInt(getMade(whichField));
            } catch (Exception e) {
            }

            float average = ((attempted == 0) ? 0 : (100.0f * made / attempted));
            s = String.format(_2_1F, average);
        }
        return s;
    }

    public String getSeasonAverage(String whichField) {
        String s = team.getSeasonAverage().getString(whichField);
        try{
            if (whichField.equals("f")) {
                s = team.getSeasonAverage().getString("tf");
            } else if (whichField.equals("tp")) {
                // Season shooting values are read as fractions and scaled by 100, so 0.452 becomes
                // "45.2". If parsing fails, s keeps the raw value read above.
                float average = 100 * Float.parseFloat(team.getSeasonAverage().getString("tpp"));
                s = String.format(_2_1F, average);
            } else if (whichField.equals("ft")) {
                float average = 100 * Float.parseFloat(team.getSeasonAverage().getString("ftp"));
                s = String.format(_2_1F, average);
            } else if (whichField.equals("fg")) {
                float average = 100 * Float.parseFloat(team.getSeasonAverage().getString("fgp"));
                s = String.format(_2_1F, average);
            }
        }catch (Exception e){
        }

        s = (s==null)? "": s;
        return s;
    }

    public String getError(String whichField) {
        float team = 0;
        float average = 0;
        try {
            team = (whichField.equals("fg") || whichField.equals("tp") || whichField.equals("ft")) ? Float.parseFloat(getAverage(whichField)) : Float.parseFloat(getMade(whichField));
        } catch (Exception ignored) {
        }
        try {
            average = Float.parseFloat(getSeasonAverage(whichField));
        } catch (Exception ignored) {
        }

        // A "+" is added only for a positive difference. Game 45.0 against season 40.5 gives
        // "+4.5", and equal values give "0.0". A side that cannot be parsed counts as 0.
        return ((team - average > 0) ? "+" : "") + String.format(_2_1F, (team - average));
    }

}
