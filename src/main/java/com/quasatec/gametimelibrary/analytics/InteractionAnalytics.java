/*
 * Collects the values for one analytics report in static maps, adds values that apply to every
 * report, and passes both maps to OmnitureTrackingHelper.sendAnalytics. Callers fill the maps with
 * setAnalytics or setEvar, then call one of the three send methods. Each send method runs
 * setConstants, checks the required keys with verifyAnalyticsData, sends under its own event name,
 * then calls clear(). clear() nulls every value but keeps the keys. Because all state is static
 * and shared, anything set after a send belongs to the next report.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InteractionAnalytics {

    /**
     * Its keys are the only analytics vars setAnalyticsVar accepts. Values start null and clear()
     * resets them to null without removing keys, so the key set never changes.
     */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData =
            new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {
                {
                    put(OmnitureTrackingHelper.analyticsVar.HIERARCHY, null);
                    put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, null);
                    put(OmnitureTrackingHelper.analyticsVar.APPSTATE, null);
                    put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
                }
            };

    /**
     * verifyAnalyticsData requires these keys to be non-null. HIERARCHY is accepted by
     * setAnalyticsVar but is not required, and setAnalytics never sets it.
     */
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars =
            new ArrayList<OmnitureTrackingHelper.analyticsVar>() {
                {
                    add(OmnitureTrackingHelper.analyticsVar.PATH_MASTER);
                    add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
                    add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
                }
            };

    /**
     * Whitelist for setEvar: an eVar that is not a key here, such as VIDEO_TITLE, is logged and
     * dropped. Every key reaches sendAnalytics, including keys whose value is null, because
     * sendAnalytics iterates the whole map.
     */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData =
            new HashMap<OmnitureTrackingHelper.eVar, String>() {
                {
                    put(OmnitureTrackingHelper.eVar.PAGENAME, null);
                    put(OmnitureTrackingHelper.eVar.SECTION, null);
                    put(OmnitureTrackingHelper.eVar.SERVER, null);
                    put(OmnitureTrackingHelper.eVar.SUBSCRIPTION, null);
                    put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, null);
                    put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, null);
                    put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, null);
                    put(OmnitureTrackingHelper.eVar.CODE_VERSION, null);
                    put(OmnitureTrackingHelper.eVar.TIME_PARTING, null);
                    put(OmnitureTrackingHelper.eVar.ORIENTATION, null);
                    put(OmnitureTrackingHelper.eVar.AUTH_STATE, null);
                    put(OmnitureTrackingHelper.eVar.CLICK_EVENT, null);
                    put(OmnitureTrackingHelper.eVar.SUBSECTION, null);
                    put(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
                    put(OmnitureTrackingHelper.eVar.GAME_ID, null);
                    put(OmnitureTrackingHelper.eVar.MATCHUP, null);
                    put(OmnitureTrackingHelper.eVar.SPRINT_NAI, null);
                    put(OmnitureTrackingHelper.eVar.SPRINT_MDN, null);
                    put(OmnitureTrackingHelper.eVar.CARRIER, null);
                    put(OmnitureTrackingHelper.eVar.FEED_SOURCE, null);
                }
            };

    /**
     * Required subset. TEAM_NAME, GAME_ID, MATCHUP, SPRINT_NAI, SPRINT_MDN, SUBSECTION and
     * FEED_SOURCE may stay null.
     */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars =
            new ArrayList<OmnitureTrackingHelper.eVar>() {
                {
                    add(OmnitureTrackingHelper.eVar.PAGENAME);
                    add(OmnitureTrackingHelper.eVar.SECTION);
                    add(OmnitureTrackingHelper.eVar.SERVER);
                    add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
                    add(OmnitureTrackingHelper.eVar.BUSINESS_UNIT);
                    add(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE);
                    add(OmnitureTrackingHelper.eVar.AUTH_REQUIRED);
                    add(OmnitureTrackingHelper.eVar.CODE_VERSION);
                    add(OmnitureTrackingHelper.eVar.TIME_PARTING);
                    add(OmnitureTrackingHelper.eVar.ORIENTATION);
                    add(OmnitureTrackingHelper.eVar.AUTH_STATE);
                    add(OmnitureTrackingHelper.eVar.CLICK_EVENT);
                    add(OmnitureTrackingHelper.eVar.CARRIER);
                }
            };

    /**
     * Values are nulled through Map.Entry.setValue instead of removing entries. The containsKey
     * checks in the setters therefore still accept the same keys for the next report.
     */
    private static void clear() {
        Iterator<Map.Entry<OmnitureTrackingHelper.eVar, String>> eVarIterator = eVarsData.entrySet().iterator();
        while (eVarIterator.hasNext()) {
            eVarIterator.next().setValue(null);
        }

        Iterator<Map.Entry<OmnitureTrackingHelper.analyticsVar, String>> analyticsVarIterator = analyticsVarsData.entrySet().iterator();
        while (analyticsVarIterator.hasNext()) {
            analyticsVarIterator.next().setValue(null);
        }
    }

    /**
     * Stores only keys already in eVarsData. PAGENAME gets pageNamePrefix, so setEvar(PAGENAME,
     * "home") stores "nba:home". A null PAGENAME becomes "nba:null" through string concatenation
     * and then passes the required check.
     */
    public static void setEvar(OmnitureTrackingHelper.eVar field, String value) {
        if (eVarsData.containsKey(field)) {
            switch (field) {
                case PAGENAME:
                    value = OmnitureTrackingHelper.pageNamePrefix + value;
                    break;
                case CONTENT_TYPE:
                    value = OmnitureTrackingHelper.contentTypePrefix + value;
                    break;
                default:
                    break;
            }
            eVarsData.put(field, value);
        } else {
            Logger.e("Omniture Interaction Error: Invalid eVar=%s", field);
        }
    }

    /**
     * HIERARCHY gets hierPrefix and APPSTATE gets pageNamePrefix, so an APPSTATE of "home" is
     * stored as "nba:home", the same as PAGENAME.
     */
    private static void setAnalyticsVar(OmnitureTrackingHelper.analyticsVar field, String value) {
        if (analyticsVarsData.containsKey(field)) {
            switch (field) {
                case HIERARCHY:
                    value = OmnitureTrackingHelper.hierPrefix + value;
                    break;
                case APPSTATE:
                    value = OmnitureTrackingHelper.pageNamePrefix + value;
                    break;
                default:
                    break;
            }
            analyticsVarsData.put(field, value);
        } else {
            Logger.e("Omniture Interaction Error: Invalid var=%s", field);
        }
    }

    /**
     * pageName feeds PAGENAME and APPSTATE, click feeds CLICK_EVENT and PATH_MASTER, and section
     * feeds SECTION and CHANNEL. After one call every required analytics var is therefore
     * non-null, as long as the arguments are. setConstants overwrites the TEMPLATE_TYPE set here
     * when isSamsung() is true.
     */
    public static void setAnalytics(String pageName, String section, String templateType, String orientation, String authRequired, String click) {
        setEvar(OmnitureTrackingHelper.eVar.PAGENAME, pageName);
        setEvar(OmnitureTrackingHelper.eVar.SECTION, section);
        setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, templateType);
        setEvar(OmnitureTrackingHelper.eVar.ORIENTATION, orientation);
        setEvar(OmnitureTrackingHelper.eVar.AUTH_REQUIRED, authRequired);
        setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, click);

        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.APPSTATE, pageName);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.PATH_MASTER, click);
        setAnalyticsVar(OmnitureTrackingHelper.analyticsVar.CHANNEL, section);
    }

    /**
     * OmnitureTrackingHelper.sendAnalytics compares the event name against the literals "event1"
     * and "event6", so changing these values changes which tracking call is used.
     */
    public static final String clickEvent = "event1";
    public static final String widgetInstallEvent = "event2";
    public static final String leaguePassLoginEvent = "event6";

    /**
     * Runs at send time, so subscription and auth state reflect the current login. The isSamsung
     * branch comes last, so its SERVER and TEMPLATE_TYPE replace the values set above.
     */
    private static void setConstants() {
        setEvar(OmnitureTrackingHelper.eVar.SUBSCRIPTION, OmnitureTrackingHelper.getSubscription());
        setEvar(OmnitureTrackingHelper.eVar.BUSINESS_UNIT, OmnitureTrackingHelper.NBA);
        setEvar(OmnitureTrackingHelper.eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(OmnitureTrackingHelper.eVar.AUTH_STATE, OmnitureTrackingHelper.getOmnitureAuthenticationState());
        setEvar(OmnitureTrackingHelper.eVar.SERVER, OmnitureTrackingHelper.NBA_SERVER);
        // An empty string rather than null, so the required TIME_PARTING check passes.
        setEvar(OmnitureTrackingHelper.eVar.TIME_PARTING, "");

        // Both branches store the getAnalyticsFavoriteTeam result. A null TEAM_NAME is allowed
        // because TEAM_NAME is not required.
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, null);
        }

        // SPRINT_MDN is written only when isSprintFamily() is true. Otherwise it keeps its earlier
        // value, which is null after clear().
        if (CarrierUtility.isSprintFamily())
            setEvar(OmnitureTrackingHelper.eVar.SPRINT_MDN, TelephonyUtility.getMDN());

        setEvar(OmnitureTrackingHelper.eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(OmnitureTrackingHelper.eVar.SERVER, OmnitureTrackingHelper.SAMSUNG_SERVER);
            setEvar(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE, OmnitureTrackingHelper.SAMSUNG_TEMPLATE);
        }
    }

    /**
     * setConstants must run before verification so the required constants are present. clear()
     * afterwards stops this report's values from carrying into the next one.
     */
    public static void sendAnalytics() {
        setConstants();

        if (!verifyAnalyticsData()) {
            // missing data is only logged, the report is sent anyway
        }

        // Start Analytics
        OmnitureTrackingHelper.sendAnalytics(clickEvent, analyticsVarsData, eVarsData);
        clear();
    }

    /**
     * Same sequence as sendAnalytics but tagged leaguePassLoginEvent, which also goes through the
     * trackEvents branch.
     */
    public static void sendLPLoginSuccessAnalytics() {
        setConstants();

        if (!verifyAnalyticsData()) {
            // missing data is only logged, the report is sent anyway
        }

        // Start Analytics
        OmnitureTrackingHelper.sendAnalytics(leaguePassLoginEvent, analyticsVarsData, eVarsData);
        clear();

    }

    /**
     * widgetInstallEvent is not one of the two literals tested in
     * OmnitureTrackingHelper.sendAnalytics, so this report is sent by measure.track with an events
     * override instead of trackEvents.
     */
    public static void sendWidgetInstallAnalytics() {
        setConstants();

        if (!verifyAnalyticsData()) {
            // missing data is only logged, the report is sent anyway
        }

        // Start Analytics
        OmnitureTrackingHelper.sendAnalytics(widgetInstallEvent, analyticsVarsData, eVarsData);
        clear();
    }

    /**
     * Checks eVars before analytics vars and returns false at the first null required value. At
     * most one warning is logged per report, and it does not name the missing key.
     */
    private static boolean verifyAnalyticsData() {
        for (OmnitureTrackingHelper.eVar requiredEVar : requiredEvars) {
            if (eVarsData.get(requiredEVar) == null) {
                Logger.w("Omniture Interaction Warning: Report missing required eVar");
                return false;
            }
        }
        for (OmnitureTrackingHelper.analyticsVar requiredAnalyticsVar : requiredAnalyticsVars) {
            if (analyticsVarsData.get(requiredAnalyticsVar) == null) {
                Logger.w("Omniture Interaction Warning: Report missing required analyticsVar");
                return false;
            }
        }
        return true;
    }
}
