/*
 * Wraps a single BlackoutAppDeeplinkModel held in field twc.
 */
package com.quasatec.gametimelibrary.models;

public class BlackoutAppDeeplinkRulesModel {

    private BlackoutAppDeeplinkModel twc;

    public BlackoutAppDeeplinkModel getLALakersBlackoutModel() {
        return twc;
    }
}
