/*
 * A player summary over ApiModel keys whose name format flips one way once switchNames is called.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.apimodel.ApiModel;
import com.quasatec.gametimelibrary.apimodel.AttributeKeys;

/**
 * Model for the PlayerBasic API Object
 */
public class PlayerBasic extends ApiModel {
    private static final long serialVersionUID = 8605328636210738986L;

    private boolean switchNames;

    public PlayerBasic() {
        setAttributeKeys(AttributeKeys.PLAYER_BASIC);
    }

    /**
     * With "fn" Jo and "ln" Ray, this gives "Ray, Jo" by default and "Jo Ray" after switchNames(),
     * which cannot be undone.
     */
    public String getName() {
        return switchNames ? getString("fn") + " " + getString("ln")
                : getString("ln") + ", " + getString("fn");
    }

    public String getPlayerId() {
        return getString("i");
    }

    public String getTeamAbbr() {
        return getString("t");
    }

    public void switchNames() {
        switchNames = true;
    }
}
