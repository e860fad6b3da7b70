/*
 * One team statistic identified by a short stat code, which picks a display name from a fixed
 * table and decides whether the "val" attribute is shown as a percentage.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

import java.util.TreeMap;

public class TeamStatistic extends ApiModel {

    private static final long serialVersionUID = 3249163718663087504L;
    private final String statCode;
    private static TreeMap<String, String> categoryNames;

    static {
        categoryNames = new TreeMap<String, String>();
        categoryNames.put("pts", "Points");
        categoryNames.put("ast", "Assists");
        categoryNames.put("reb", "Rebounds");
        categoryNames.put("fg", "Field Goals");
        categoryNames.put("ft", "Free Throws");
        categoryNames.put("tp", "3 Pointers");
        categoryNames.put("blk", "Blocks");
        categoryNames.put("stl", "Steals");
        categoryNames.put("tu", "Turnovers");
        categoryNames.put("f", "Fouls");
    }

    public TeamStatistic(String statCode) {
        setAttributeKeys(AttributeKeys.TEAM_STATISTIC);
        this.statCode = statCode;
    }

    public String getStatCode() {
        return statCode;
    }

    /**
     * Null for a code that is not in the table.
     */
    public String getCategoryName() {
        return categoryNames.get(statCode);
    }

    /**
     * Adds an English ordinal suffix to "ra", e.g. 1 gives "1st", 22 "22nd" and 12 "12th"; a
     * missing or non-numeric rank becomes 0 and reads "0th".
     */
    public String getRank() {
        String rankString = getString("ra");
        int rank = 0;

        try {
            rank = Integer.parseInt(rankString);
        } catch (Exception e) {
        }

        String sRank = "";
        if ((rank % 10) == 1 && rank != 11) {
            sRank = String.format("%dst", rank);
        } else if ((rank % 10) == 2 && rank != 12) {
            sRank = String.format("%dnd", rank);
        } else if ((rank % 10) == 3 && rank != 13) {
            sRank = String.format("%drd", rank);
        } else {
            sRank = String.format("%dth", rank);
        }
        return sRank;
    }

    /**
     * The field goal, three-point and free-throw codes hold fractions that are scaled to percent
     * with one decimal, e.g. "0.456" becomes "45.6%". Other codes return "val" as is.
     */
    public String getValue() {
        String value = getString("val");
        
        if (statCode.equals("fg") || statCode.equals("tp") || statCode.equals("ft")) {
            Double val = Double.valueOf(value) * 100;
            value = String.format("%.1f%%", val);
        }

        return value;
    }
}
