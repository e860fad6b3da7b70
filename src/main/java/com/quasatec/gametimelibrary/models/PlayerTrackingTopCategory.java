/*
 * Wraps one top-level player-tracking resource name and its result sets, exposing the category
 * type mapped from that name and the first result set as the category.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;

import java.io.Serializable;
import java.util.List;

public class PlayerTrackingTopCategory implements Serializable {

    private static final long serialVersionUID = -4356113652000690452L;

    private String resource;

    private List<PlayerTrackingCategory> resultSets;

    public PlayerTrackingUtils.PlayerTrackingCategoryType getTopCategoryType(){
        // A null resource returns null without consulting the map.
        return this.resource == null ? null : PlayerTrackingUtils.playerTrackingResourceToTypeMap.get(this.resource);
    }

    public String getResourceJSONFileName() {
        return this.resource;
    }

    public void setTopCategory(String topCategory) { this.resource = topCategory;}

    public PlayerTrackingCategory getPlayerTrackingCategory() {
        // Null when no result sets were set or the list is empty; any sets after the first are
        // ignored.
        return (this.resultSets != null && this.resultSets.size() > 0) ? this.resultSets.get(0) : null;
    }


    public void setPlayerTrackingCategories(List<PlayerTrackingCategory> playerTrackingCategories) {
        this.resultSets = playerTrackingCategories;
    }
}
