/*
 * Wraps one leader entry whose values are keyed strings in ApiModel, plus a category type held
 * outside that map. The type selects the short and long category labels from LibraryUtilities
 * lookup tables. The "i" value feeds the MasterConfig singleton's headshot URL builders, and the
 * "t" value is looked up in the team resources map to get TeamInfo.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

public class LeaderDetail extends ApiModel {

    private static final String DOT_SPACE = ". ";
    private static final long serialVersionUID = -8710643259258497641L;

    protected String type;

    public LeaderDetail(String newType) {
        super();
        setAttributeKeys(AttributeKeys.LEADER_DETAIL);
        this.type = newType;
    }

    public String getCategoryName() {
        return LibraryUtilities.statCategoriesLabels.get(getType());
    }

    public String getCategoryLongName() {
        return LibraryUtilities.statCategoriesLongLabels.get(getType());
    }

    public String getHeadShotURL() {
        return MasterConfig.getInstance().getHeadShotUrl(getString("i"));
    }

    public String getLargeHeadShotUrl() {
        return MasterConfig.getInstance().getLargeHeadShotUrl(getString("i"));
    }

    /**
     * Joins "fi", ". " and "ln", so values "A" and "Ray" give "A. Ray".
     */
    public String getName() {
        return getString("fi") + DOT_SPACE + getString("ln");
    }

    public String getLastName() {
        return getString("ln");
    }

    public String getStatistics() {
        return getString("val");
    }

    public TeamInfo getTeamInfo() {
        TeamInfo teamInfo = LibraryUtilities.getTeamResources().get(getString("t"));
        return teamInfo;
    }

    public String getTeamAbbr() {
        return getString("t");
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        // A null argument is stored as "", so getType does not return null after this setter; the
        // constructor, by contrast, stores its argument unchanged.
        this.type = type == null ? "" : type;
    }

    public String getFullFirstName() {
        return getString("fn");
    }

    public String getPlayerId() {
        return getString("i");
    }

}
