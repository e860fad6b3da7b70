/*
 * Collects the values for one radio report in static maps and hands them to
 * OmnitureTrackingHelper.sendAnalytics. Callers fill the per-screen values through setAnalytics
 * (or setEvar directly), then call sendAnalytics. That call adds the device and account values in
 * setConstants, sends event11 only for START, and then resets every stored value to null. Because
 * the maps are static, values set by one caller stay until the next sendAnalytics clears them.
 * setEvar and setAnalyticsVar add fixed prefixes to some fields before storing them.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.APPSTATE;
import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.CHANNEL;
import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.PATH_MASTER;

public class RadioAnalytics {
    /**
     * Event code that is sent only for RadioInteractionType.START.
     */
    private static final String radioStartEvent = "event11";

    /* Instantiate and initialize hashmap with analytics class var types */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData =
            new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {
                {
                    // The keys here are the whitelist for setAnalyticsVar. HIERARCHY has a slot,
                    // but setAnalytics never fills it and setAnalyticsVar is private, so HIERARCHY
                    // stays null in every report.
                    put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
                    put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
                    put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
                    put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
                }
            };

    /* Instantiate and initialize list with required analytics class var types */
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars =
            new ArrayList<OmnitureTrackingHelper.analyticsVar>() {
                {
                    // Required vars checked by verifyAnalyticsData. HIERARCHY is left out, so its
                    // null slot does not fail the check.
                    add(OmnitureTrackingHelper.analyticsVar.PATH_MASTER);
                    add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
                    add(OmnitureTrackingHelper.analyticsVar.CHANNEL);

                }
            };

    /* Instantiate and initialize hashmap with Omniture eVar types */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData =
            new HashMap<OmnitureTrackingHelper.eVar, String>() {
                {
                    // The key set is the whitelist for setEvar. A field not put here, such as
                    // TEAM_NAME, is logged as invalid and dropped.
                    put(OmnitureTrackingHelper.eVar.PAGENAME, null);
                    put(OmnitureTrackingHelper.eVar.SECTION, null);
                    put(OmnitureTrackingHelper.eVar.SERVER, null);
                    put(OmnitureTrackingHelper.eVar.VIDEO_TYPE, null);
                    put(OmnitureTrackingHelper.eVar.SUBSCRIPTION, null);
                    put(OmnitureTrackingHelper.eVar.VIDEO_TITLE, null);

                    put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, null);
                    put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, null);
                    put(OmnitureTrackingHelper.eVar.CONTENT_TYPE, null);
                    put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, null);

                    put(OmnitureTrackingHelper.eVar.CODE_VERSION, null);
                    put(OmnitureTrackingHelper.eVar.TIME_PARTING, null);
                    put(OmnitureTrackingHelper.eVar.ORIENTATION, null);
                    put(OmnitureTrackingHelper.eVar.AUTH_STATE, null);

                    // SUBSECTION, GAME_ID, MATCHUP and SPRINT_NAI have slots, but nothing in this
                    // class sets them. Only an outside setEvar call fills them, and none of them
                    // is required.
                    put(OmnitureTrackingHelper.eVar.SUBSECTION, null);
                    put(OmnitureTrackingHelper.eVar.GAME_ID, null);
                    put(OmnitureTrackingHelper.eVar.MATCHUP, null);


                    put(OmnitureTrackingHelper.eVar.SPRINT_NAI, null);
                    put(OmnitureTrackingHelper.eVar.SPRINT_MDN,null);
                    put(OmnitureTrackingHelper.eVar.CARRIER,null);


                }
            };

    /* Instantiate and initialize list with required eVars for this analytics class */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars =
            new ArrayList<OmnitureTrackingHelper.eVar>() {
                {
                    // Every eVar listed must be non-null by the time the check runs, or
                    // verifyAnalyticsData logs a warning. TIME_PARTING is set to an empty string,
                    // which is non-null, so it always passes.
                    add(OmnitureTrackingHelper.eVar.PAGENAME);
                    add(OmnitureTrackingHelper.eVar.SECTION);
                    add(OmnitureTrackingHelper.eVar.SERVER);
                    add(OmnitureTrackingHelper.eVar.VIDEO_TYPE);
                    add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
                    add(OmnitureTrackingHelper.eVar.VIDEO_TITLE);
                    add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
                    add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
                    add(OmnitureTrackingHelper.eVar.CONTENT_TYPE);
                    add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
                    add(OmnitureTrackingHelper.eVar.CODE_VERSION);
                    add(OmnitureTrackingHelper.eVar.TIME_PARTING);
                    add(OmnitureTrackingHelper.eVar.ORIENTATION);
                    add(OmnitureTrackingHelper.eVar.AUTH_STATE);
                    add(OmnitureTrackingHelper.eVar.CARRIER);
                }
            };

    /**
     * Only START leads to a report. STOP and VOLUME still run setConstants and then clear the
     * stored values.
     */
    public enum RadioInteractionType { START, STOP, VOLUME }

    /*
     *
     *   CLASS METHODS
     *
     */

    /* Clears eVar and analytics var hashmap data */
    private static void clear() {
        for (Map.Entry<OmnitureTrackingHelper.eVar, String> entry : eVarsData.entrySet()) {
            // Values are nulled, not removed. setEvar and setAnalyticsVar use containsKey as their
            // whitelist, so removing keys would make every later set call fail with an error log.
            entry.setValue(null);
        }

        for (Map.Entry<OmnitureTrackingHelper.analyticsVar, String> entry : analyticsVarsData.entrySet()) {
            entry.setValue(null);
        }
    }

    /**
     * @param field OmnitureTrackingHelper.eVar key
     * @param value String eVar value to be stored
     */
    public static void setEvar(eVar field, String value) {
        if (eVarsData.containsKey(field)) {
            switch (field) {
                case PAGENAME:
                    // String concatenation turns a null value into "nba:null", so PAGENAME is
                    // never null and always passes the required check.
                    value = "nba:" + value; // Adding "nba:" prefix
                    break;
                case CONTENT_TYPE:
                    // For example, "video" is stored as "adbp:video", and a null value becomes
                    // "adbp:null".
                    value = "adbp:" + value; // Adding "adbp:" prefix
                    break;
            }
            eVarsData.put(field, value);
        } else
            Logger.e("Omniture Radio Error: Invalid eVar=%s", field);
    }

    /**
     * @param field OmnitureTrackingHelper.analyticsVar key
     * @param value String analyticsVar value to be stored
     */
    private static void setAnalyticsVar(analyticsVar field, String value) {
        if (analyticsVarsData.containsKey(field)) {
            switch (field) {
                case HIERARCHY:
                    value = "sports|nba|game time|" + value; // Appending value to "sports|nba|game time" hierarchy
                    break;
                case APPSTATE:
                case PATH_MASTER:
                    // As with PAGENAME, a null pageName or radioTitle is stored as "nba:null" here
                    // rather than null.
                    value = "nba:" + value; // Adding "nba:" prefix
                    break;
            }
            analyticsVarsData.put(field, value);
        } else
            Logger.e("Omniture Radio Error: Invalid var=%s", field);
    }

    /**
     * @param pageName     eVar type: PAGENAME
     * @param section      eVar type: SECTION
     * @param radioType    eVar type: VIDEO_TYPE
     * @param radioTitle   eVar type: VIDEO_TITLE
     * @param templateType eVar type: TEMPLATE_TYPE
     * @param contentType  eVar type: CONTENT_TYPE
     * @param orientation  eVar type: ORIENTATION
     * @param authRequired eVar type: AUTH_REQUIRED
     */
    public static void setAnalytics(String pageName, String section, String radioType, String radioTitle, String templateType, String contentType, String orientation, String authRequired) {
        /* eVar values */
        setEvar(eVar.PAGENAME, pageName);
        setEvar(eVar.SECTION, section);
        setEvar(eVar.VIDEO_TYPE, radioType);
        setEvar(eVar.VIDEO_TITLE, radioTitle);

        setEvar(eVar.TEMPLATE_TYPE, templateType);
        setEvar(eVar.CONTENT_TYPE, contentType);
        setEvar(eVar.ORIENTATION, orientation);
        setEvar(eVar.AUTH_REQUIRED, authRequired);

        /* analytics var values */
        setAnalyticsVar(APPSTATE, pageName);
        // PATH_MASTER takes the radio title, not the page name. For example, radioTitle "live" is
        // stored as "nba:live".
        setAnalyticsVar(PATH_MASTER, radioTitle);
        setAnalyticsVar(CHANNEL, section);
    }

    /* Sets general eVars */
    private static void setConstants() {
        // Runs inside sendAnalytics, after the caller's setAnalytics. The Samsung branch below
        // therefore overwrites both the caller's TEMPLATE_TYPE and the SERVER value set here.
        setEvar(eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
        setEvar(eVar.BUSINESS_UNIT, "nba");
        setEvar(eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(eVar.SERVER, "game time");
        setEvar(eVar.TIME_PARTING, "");
        // SPRINT_MDN is filled only for Sprint-family carriers and is not required, so other
        // carriers send it as null.
        if (CarrierUtility.isSprintFamily()) {
            setEvar(eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        }

        setEvar(eVar.CARRIER, CarrierUtility.getRawNetworkOperator());


        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(eVar.SERVER,"game time samsung");
            setEvar(eVar.TEMPLATE_TYPE,"samsung");
        }
    }

    /**
     * @param callType indication of multimedia interaction type.
     */
    public static void sendAnalytics(RadioInteractionType callType) {
        // Constants are set before the check so that the required device and account eVars are
        // present when it runs.
        setConstants();
        if (verifyAnalyticsData()) ;

        // Only START passes the stored maps to OmnitureTrackingHelper. The maps are passed as they
        // stand, with unset optional slots still null.
        if (callType == RadioInteractionType.START) {
            OmnitureTrackingHelper.sendAnalytics(radioStartEvent, analyticsVarsData, eVarsData);
        } else if (callType == RadioInteractionType.STOP) { // no event is sent

        } else if (callType == RadioInteractionType.VOLUME) { // no event is sent

        }

        // Clearing runs for every call type, so values from setAnalytics apply to a single
        // sendAnalytics call and must be set again before the next one.
        clear();
    }

    /* Verifies that required Omniture eVars and analytics vars were set and logs warning if not */
    private static boolean verifyAnalyticsData() {
        boolean result = false;
        HashMap<eVar, String> eVarDataHashMap = eVarsData;

        // Returns false on the first missing eVar, so only one warning is logged and the analytics
        // vars are not checked whenever any eVar is missing.
        for (eVar requiredEvar : requiredEvars) {
            if (eVarDataHashMap.get(requiredEvar) == null) {
                Logger.w("Omniture Radio Warning: Report missing required eVar");
                return result;
            }
        }

        HashMap<analyticsVar, String> analyticsVarsHashMap = analyticsVarsData;

        // Only the three listed vars are checked. A value counts as missing only when it is null,
        // so an empty string counts as set.
        for (analyticsVar requiredAnalyticsVar : requiredAnalyticsVars) {
            if (analyticsVarsHashMap.get(requiredAnalyticsVar) == null) {
                Logger.w("Omniture Radio Warning: Report missing required analyticsVar");
                return result;
            }
        }

        // if reached this point all eVars and analyticsVars were correctly set..yay!
        result = true;
        return result;
    }
}
