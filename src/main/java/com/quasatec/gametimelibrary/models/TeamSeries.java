/*
 * Series model read through ApiModel attributes: "val" is the name, "see" the seed and "w" the
 * wins.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class TeamSeries extends ApiModel {

    private static final long serialVersionUID = -4335635211702472007L;

    public TeamSeries() {
        setAttributeKeys(AttributeKeys.TEAM_SERIES);
    }

    /**
     * Values that nonEmptyString rejects come back as "", whereas toString returns "val"
     * unchanged.
     */
    public String getName() {
        String val = getString("val");
        if (! StringUtilities.nonEmptyString(val))
            val = "";
        return val;
    }

    public String getSeed() {
        String see = getString("see");
        if (! StringUtilities.nonEmptyString(see))
            see = "";
        return see;
    }

   public @Override String toString() {
      return getString("val");
   }

    /**
     * Returns -1 when "w" is missing or not an integer, so callers must treat -1 as unknown.
     */
    public int getWins() {
        int wins = -1;
        try {
            wins = Integer.parseInt(getString("w"));
        } catch (Exception ex) {
        }
        return wins;
    }

}
