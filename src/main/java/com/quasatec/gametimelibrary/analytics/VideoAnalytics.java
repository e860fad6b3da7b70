/*
 * Builds and sends video playback tracking reports from two static maps of variables that every
 * caller shares. Callers fill per-video values through setAnalytics or setEvar, then call
 * sendAnalytics with a state string. That method adds device and user values, checks the required
 * keys only to log a warning, hands both maps to the tracking helper for the Play, Heartbeat and
 * Complete states, and then resets every value to null. Because of that reset, values set before
 * one send do not carry over to the next.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class VideoAnalytics {
    /**
     * Event code sent with Play reports; the two codes below go with the Heartbeat and Complete
     * states.
     */
    private static final String videoStartEvent = "event32";
    private static final String videoHeartbeatEvent = "event36";
    private static final String videoCompleteEvent = "event33";

    /**
     * Keys in this map are the only analytics vars setAnalyticsVar accepts; values start null and
     * clear() sets them back to null.
     */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData = new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {{
        put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
        put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
        put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
        put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
    }};

    /**
     * Subset of the keys above that verifyAnalyticsData requires to be non-null.
     */
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars = new ArrayList<OmnitureTrackingHelper.analyticsVar>() {{
        add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
        add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
    }};

    /**
     * Whitelist of accepted eVars: setEvar logs and drops any key not in this map, so a new eVar
     * needs an entry here.
     */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData = new HashMap<OmnitureTrackingHelper.eVar, String>() {{
        put(OmnitureTrackingHelper.eVar.PAGENAME, null);
        put(OmnitureTrackingHelper.eVar.SECTION, null);
        put(OmnitureTrackingHelper.eVar.SERVER, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_TYPE, null);
        put(OmnitureTrackingHelper.eVar.SUBSCRIPTION, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_TITLE, null);
        put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, null);
        put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, null);
        put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, null);
        put(OmnitureTrackingHelper.eVar.CODE_VERSION, null);
        put(OmnitureTrackingHelper.eVar.CONTENT_TYPE, null);
        put(OmnitureTrackingHelper.eVar.TIME_PARTING, null);
        put(OmnitureTrackingHelper.eVar.ORIENTATION, null);
        put(OmnitureTrackingHelper.eVar.AUTH_STATE, null);
        put(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME, null);
        put(OmnitureTrackingHelper.eVar.VIDEO_CATEGORY, null);
        put(OmnitureTrackingHelper.eVar.SUBSECTION, null);
        put(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        put(OmnitureTrackingHelper.eVar.GAME_ID, null);
        put(OmnitureTrackingHelper.eVar.MATCHUP, null);
        put(OmnitureTrackingHelper.eVar.SPRINT_NAI, null);
        put(OmnitureTrackingHelper.eVar.SPRINT_MDN, null);
        put(OmnitureTrackingHelper.eVar.CARRIER, null);
        put(OmnitureTrackingHelper.eVar.FEED_SOURCE, null);
    }};

    /**
     * Checked in this order, stopping at the first null; eVars not listed here, such as
     * CONTENT_TYPE or TEAM_NAME, may stay null without a warning.
     */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars = new ArrayList<OmnitureTrackingHelper.eVar>() {{
        add(OmnitureTrackingHelper.eVar.PAGENAME);
        add(OmnitureTrackingHelper.eVar.SECTION);
        add(OmnitureTrackingHelper.eVar.SERVER);
        add(OmnitureTrackingHelper.eVar.VIDEO_TYPE);
        add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
        add(OmnitureTrackingHelper.eVar.VIDEO_TITLE);
        add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
        add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
        add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
        add(OmnitureTrackingHelper.eVar.CODE_VERSION);
        add(OmnitureTrackingHelper.eVar.TIME_PARTING);
        add(OmnitureTrackingHelper.eVar.ORIENTATION);
        add(OmnitureTrackingHelper.eVar.AUTH_STATE);
        add(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME);
        add(OmnitureTrackingHelper.eVar.CARRIER);
    }};

    /**
     * Resets values but keeps the keys, so the whitelist that setEvar and setAnalyticsVar check
     * stays intact; writing through entries avoids changing the map's structure while iterating.
     */
    private static void clear() {
        for (Map.Entry<OmnitureTrackingHelper.eVar, String> e : eVarsData.entrySet()) {
            e.setValue(null);
        }
        for (Map.Entry<OmnitureTrackingHelper.analyticsVar, String> a : analyticsVarsData.entrySet()) {
            a.setValue(null);
        }
    }

    /**
     * Null or empty values are stored as given, with no prefix. PAGENAME "scores" is stored as
     * "nba:scores", but an empty PAGENAME stays empty, which verifyAnalyticsData accepts because
     * it only checks for null.
     */
    public static void setEvar(OmnitureTrackingHelper.eVar key, String value) {
        if (eVarsData.containsKey(key)) {
            if (!StringUtil.isEmpty(value)) {
                switch (key) {
                    case PAGENAME:
                        value = "nba:" + value;
                        break;
                    case CONTENT_TYPE:
                        value = "adbp:" + value;
                        break;
                }
            }
            eVarsData.put(key, value);
        } else {
            Logger.e("Omniture Video Error: Invalid eVar=%s", key);
        }
    }

    /**
     * Unlike setEvar, the prefix is added even to null values, so a null APPSTATE is stored as
     * "nba:null". CHANNEL and PATH_MASTER are stored unchanged.
     */
    private static void setAnalyticsVar(OmnitureTrackingHelper.analyticsVar key, String value) {
        if (analyticsVarsData.containsKey(key)) {
            switch (key) {
                case HIERARCHY:
                    value = "sports|nba|game time|" + value;
                    break;
                case APPSTATE:
                    value = "nba:" + value;
                    break;
            }
            analyticsVarsData.put(key, value);
        } else {
            Logger.e("Omniture Video Error: Invalid var=%s", key);
        }
    }

    /**
     * page feeds both PAGENAME and APPSTATE, each gaining the "nba:" prefix; section feeds SECTION
     * and CHANNEL unchanged.
     */
    public static void setAnalytics(String page, String section, String videoType, String videoTitle, String videoLength,
            String contentTag, String orientation, String authRequired) {
        //required e vars
        setEvar(OmnitureTrackingHelper.eVar.PAGENAME, page);
        setEvar(OmnitureTrackingHelper.eVar.SECTION, section);
        setEvar(OmnitureTrackingHelper.eVar.VIDEO_TYPE, videoType);
        setEvar(OmnitureTrackingHelper.eVar.VIDEO_TITLE, videoTitle);
        setEvar(OmnitureTrackingHelper.eVar.TOTAL_RUNTIME, videoLength);
        setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, contentTag);
        setEvar(OmnitureTrackingHelper.eVar.ORIENTATION, orientation);
        setEvar(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, authRequired);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.APPSTATE, page);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.CHANNEL, section);
    }

    /**
     * Refills device- and user-level eVars on every send, because clear() wipes them after each
     * report.
     */
    private static void setConstants() {
        //required e vars //user specific
        setEvar(OmnitureTrackingHelper.eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());

        //required e vars //hardcoded values
        setEvar(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, "nba");
        setEvar(OmnitureTrackingHelper.eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(OmnitureTrackingHelper.eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(OmnitureTrackingHelper.eVar.SERVER, "game time");
        // An empty string rather than null, so the required TIME_PARTING check passes.
        setEvar(OmnitureTrackingHelper.eVar.TIME_PARTING, "");

        //additional e vars
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        }

        // SPRINT_MDN is set only when the carrier-family check passes; otherwise it keeps the null
        // left by clear().
        if (CarrierUtility.isSprintFamily()) {
            setEvar(OmnitureTrackingHelper.eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        }

        setEvar(OmnitureTrackingHelper.eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

        // Runs last so that, when this device check passes, these values overwrite the SERVER set
        // above and the TEMPLATE_TYPE taken from setAnalytics' contentTag.
        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(OmnitureTrackingHelper.eVar.SERVER, "game time samsung");
            setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, "samsung");
        }
    }

    /**
     * Constants are set first so that PATH_MASTER and the verification see them. clear() runs last
     * for every state, so Stop, Pause, Resume and unrecognised states send nothing but still
     * discard the per-video values.
     */
    public static void sendAnalytics(String state) {
        setConstants();

        if ("Play".equals(state)) {
            // Copies the stored VIDEO_TITLE, so setAnalytics must run before a Play send for
            // PATH_MASTER to hold a title.
            setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, eVarsData.get(OmnitureTrackingHelper.eVar.VIDEO_TITLE));
        }

        // Missing required values only produce a warning; the report is still sent
        if (verifyAnalyticsData()) {
        }

        // States are matched case-sensitively with equals, so a null or differently cased state
        // sends nothing.
        if ("Play".equals(state)) {
            OmnitureTrackingHelper.sendAnalytics(videoStartEvent, analyticsVarsData, eVarsData);
        } else if ("Heartbeat".equals(state)) {
            OmnitureTrackingHelper.sendAnalytics(videoHeartbeatEvent, analyticsVarsData, eVarsData);
        } else if ("Stop".equals(state)) {

        } else if ("Stop During Play".equals(state)) {

        } else if ("Pause".equals(state)) {

        } else if ("Resume".equals(state)) {

        } else if ("Complete".equals(state)) {
            OmnitureTrackingHelper.sendAnalytics(videoCompleteEvent, analyticsVarsData, eVarsData);
        }
        clear();
    }

    /**
     * Returns false at the first required key holding null; empty strings count as present. The
     * result only decides whether a warning is logged.
     */
    private static boolean verifyAnalyticsData() {
        for (OmnitureTrackingHelper.eVar v : requiredEvars) {
            if (eVarsData.get(v) == null) {
                Logger.w("Omniture Video Warning: Report missing required eVar");
                return false;
            }
        }
        for (OmnitureTrackingHelper.analyticsVar av : requiredAnalyticsVars) {
            if (analyticsVarsData.get(av) == null) {
                Logger.w("Omniture Video Warning: Report missing required analyticsVar");
                return false;
            }
        }
        return true;
    }
}
