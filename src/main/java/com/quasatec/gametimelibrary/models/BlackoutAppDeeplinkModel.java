/*
 * Holds one blackout rule: an enabled flag, region list, message and apps to offer. It only has
 * getters, and nothing in the class assigns the fields.
 */
package com.quasatec.gametimelibrary.models;

import java.util.ArrayList;

public class BlackoutAppDeeplinkModel {
    private boolean enabled;
    private ArrayList<String> regions;
    private String message;
    private ArrayList<BlackoutAppModel> apps;

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<String> getRegions() {
        return regions;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BlackoutAppModel> getBlackoutAppModels() {
        return apps;
    }
}
