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
import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.HIERARCHY;
import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.analyticsVar.PATH_MASTER;

public class PageViewAnalytics {
    /**
     * Event name sent with every page view and returned by getPageViewEvent().
     */
    private static final String pageViewEvent = "event26";

    /* Instantiate and initialize hashmap with analytics class var types */
    private static HashMap<OmnitureTrackingHelper.analyticsVar, String> analyticsVarsData =
            new HashMap<OmnitureTrackingHelper.analyticsVar, String>() {
                {
                    put(OmnitureTrackingHelper.analyticsVar.HIERARCHY,null);
                    put(OmnitureTrackingHelper.analyticsVar.PATH_MASTER,null);
                    put(OmnitureTrackingHelper.analyticsVar.APPSTATE,null);
                    put(OmnitureTrackingHelper.analyticsVar.CHANNEL, null);
                }

            };

    /* Instantiate and initialize list with required analytics class var types */
    private static ArrayList<OmnitureTrackingHelper.analyticsVar> requiredAnalyticsVars =
            new ArrayList<OmnitureTrackingHelper.analyticsVar>() {
                {
                    add(OmnitureTrackingHelper.analyticsVar.HIERARCHY);
                    add(OmnitureTrackingHelper.analyticsVar.PATH_MASTER);
                    add(OmnitureTrackingHelper.analyticsVar.APPSTATE);
                    add(OmnitureTrackingHelper.analyticsVar.CHANNEL);
                }
            };

    /* Instantiate and initialize hashmap with Omniture eVar types */
    private static HashMap<OmnitureTrackingHelper.eVar, String> eVarsData =
            new HashMap<OmnitureTrackingHelper.eVar, String>() {
                {
                    put(OmnitureTrackingHelper.eVar.PAGENAME,null);
                    put(OmnitureTrackingHelper.eVar.SECTION,null);
                    put(OmnitureTrackingHelper.eVar.SERVER,null);
                    put(OmnitureTrackingHelper.eVar.SUBSCRIPTION,null);
                    put(OmnitureTrackingHelper.eVar.BUSINESS_UNIT,null);
                    put(OmnitureTrackingHelper.eVar.TEMPLATE_TYPE,null);
                    put(OmnitureTrackingHelper.eVar.CONTENT_TYPE,null);
                    put(OmnitureTrackingHelper.eVar.AUTH_REQUIRED,null);
                    put(OmnitureTrackingHelper.eVar.CODE_VERSION,null);
                    put(OmnitureTrackingHelper.eVar.TIME_PARTING,null);
                    put(OmnitureTrackingHelper.eVar.ORIENTATION,null);
                    put(OmnitureTrackingHelper.eVar.AUTH_STATE,null);
                    put(OmnitureTrackingHelper.eVar.SUBSECTION,null);
                    put(OmnitureTrackingHelper.eVar.TEAM_NAME,null);
                    put(OmnitureTrackingHelper.eVar.GAME_ID,null);
                    put(OmnitureTrackingHelper.eVar.MATCHUP,null);
                    put(OmnitureTrackingHelper.eVar.SPRINT_NAI,null);
                    put(OmnitureTrackingHelper.eVar.SPRINT_MDN,null);
                    put(OmnitureTrackingHelper.eVar.CARRIER,null);
                }
            };

    /* Instantiate and initialize list with required eVars for this analytics class */
    private static ArrayList<OmnitureTrackingHelper.eVar> requiredEvars =
            new ArrayList<OmnitureTrackingHelper.eVar>() {
                {
                    add(OmnitureTrackingHelper.eVar.PAGENAME);
                    add(OmnitureTrackingHelper.eVar.SECTION);
                    add(OmnitureTrackingHelper.eVar.SERVER);
                    add(OmnitureTrackingHelper.eVar.SUBSCRIPTION);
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
     * Exposes the event name so callers can refer to the same event string.
     */
    public static String getPageViewEvent() {
        return pageViewEvent;
    }

    /*
     *
     *   CLASS METHODS
     *
     */

    /* Clears eVar and analytics var hashmap data */
    private static void clear() {
        // Values are reset to null rather than removed, because setEvar and setAnalyticsVar reject
        // any key the map no longer contains.
        for (Map.Entry<OmnitureTrackingHelper.eVar,String> entry : eVarsData.entrySet()) {
            entry.setValue(null);
        }

        for (Map.Entry<OmnitureTrackingHelper.analyticsVar,String> entry : analyticsVarsData.entrySet()) {
            entry.setValue(null);
        }
    }

    /**
     *
     * @param field OmnitureTrackingHelper.eVar key
     * @param value String eVar value to be stored
     * @param ignorePageNamePrefix don't prefix page name with nba
     */
    public static void setEvar(eVar field, String value, boolean ignorePageNamePrefix) {
        // This state is static and shared. Values persist from setAnalytics until the next
        // sendAnalytics clears them.
        if (eVarsData.containsKey(field)) {
            switch (field) {
                case PAGENAME:
                    if (!ignorePageNamePrefix) {
                        // For example "scores" becomes "nba:scores". A null value becomes
                        // "nba:null", so this field never stays null.
                        value = "nba:" + value; // Adding nba prefix to page name value
                    }
                    break;
                case CONTENT_TYPE:
                    // Always prefixed with no opt-out. setAnalytics passes "none", which is stored
                    // as "adbp:none".
                    value = "adbp:" + value; // Adding adbp prefix to content type value
                    break;
            }
            eVarsData.put(field,value);
        } else
            Logger.e("Omniture PageView Error: Invalid eVar=%s",field);
    }

    /**
     *
     * @param field OmnitureTrackingHelper.eVar key
     * @param value String eVar value to be stored
     */
    public static void setEvar(eVar field, String value) {
        setEvar(field, value, false);
    }

    /**
     *
     * @param field OmnitureTrackingHelper.analyticsVar key
     * @param value String analyticsVar value to be stored
     */
    private static void setAnalyticsVar(analyticsVar field, String value) {
        if (analyticsVarsData.containsKey(field)) {
            switch (field) {
                case HIERARCHY:
                    // For example "home" becomes "sports|nba|game time|home". Prefixed fields are
                    // never null, even for null input.
                    value = "sports|nba|game time|" + value;
                    break;
                case APPSTATE:
                case PATH_MASTER:
                    value = "nba:" + value;
                    break;
            }
            analyticsVarsData.put(field,value);
        } else
            Logger.e("Omniture PageView Error: Invalid var=%s",field);
    }

    /**
     * @param pageName eVar type: PAGENAME
     * @param section eVar type: SECTION
     * @param templateType eVar type: TEMPLATE_TYPE
     * @param contentType unused; CONTENT_TYPE is always set to "none"
     * @param hierarchy analyticsVar type: HIERARCHY
     * @param orientation eVar type: ORIENTATION
     * @param authRequired eVar type: AUTH_REQUIRED
     * @param ignoreAddPrefixToPageName boolean to ignore adding "nba:" to PAGE_NAME
     */
    public static void setAnalytics(String pageName, String section, String templateType, String contentType, String hierarchy, String orientation, String authRequired, boolean ignoreAddPrefixToPageName) {
        /* eVar values */
        setEvar(eVar.PAGENAME,pageName, ignoreAddPrefixToPageName);
        setEvar(eVar.SECTION,section);
        setEvar(eVar.TEMPLATE_TYPE,templateType);
        // The contentType argument is not used. This field is always "none" before its prefix is
        // added.
        setEvar(eVar.CONTENT_TYPE,"none");
        setEvar(eVar.ORIENTATION,orientation);
        setEvar(eVar.AUTH_REQUIRED,authRequired);

        /* analytics var values */
        setAnalyticsVar(HIERARCHY,hierarchy);
        // Built from the raw pageName with its own "nba:" prefix. ignoreAddPrefixToPageName has no
        // effect on APPSTATE or PATH_MASTER.
        setAnalyticsVar(APPSTATE,pageName);
        setAnalyticsVar(PATH_MASTER,pageName);
        setAnalyticsVar(CHANNEL,section);
    }

    /**
     *
     * @param pageName eVar type: PAGENAME
     * @param section eVar type: SECTION
     * @param templateType eVar type: TEMPLATE_TYPE
     * @param contentType unused; CONTENT_TYPE is always set to "none"
     * @param hierarchy analyticsVar type: HIERARCHY
     * @param orientation eVar type: ORIENTATION
     * @param authRequired eVar type: AUTH_REQUIRED
     */
    public static void setAnalytics(String pageName, String section, String templateType, String contentType, String hierarchy, String orientation, String authRequired) {
        setAnalytics(pageName, section, templateType, contentType, hierarchy, orientation, authRequired, false);
    }

    /* Sets general eVars */
    private static void setConstants() {
        setEvar(eVar.SUBSCRIPTION,OmnitureTrackingHelper.getSubscription());
        setEvar(eVar.BUSINESS_UNIT,"nba");
        // The CODE_VERSION value comes from LibraryUtilities.getBuildVersion.
        setEvar(eVar.CODE_VERSION, LibraryUtilities.getBuildVersion("2.2.51"));
        setEvar(eVar.AUTH_STATE,OmnitureTrackingHelper.getOmnitureAuthenticationState());

        setEvar(eVar.SERVER,"game time");
        // An empty string is non-null, so it passes the required-eVar check.
        setEvar(eVar.TIME_PARTING,"");

        // Setting null explicitly keeps a team from an earlier page view from leaking into this
        // one.
        if(OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null)
            setEvar(eVar.TEAM_NAME, OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        else
            setEvar(eVar.TEAM_NAME,null);

        // On other carriers SPRINT_MDN stays null. It is not a required eVar.
        if(CarrierUtility.isSprintFamily()){
            setEvar(eVar.SPRINT_MDN, TelephonyUtility.getMDN());
        }

        setEvar(eVar.CARRIER, CarrierUtility.getRawNetworkOperator());

        // Runs after the caller's setAnalytics, so on Samsung devices it overrides both SERVER and
        // the caller's TEMPLATE_TYPE. Keep it last in this method.
        if (SamsungDetectionUtility.isSamsung()) {
            setEvar(eVar.SERVER,"game time samsung");
            setEvar(eVar.TEMPLATE_TYPE,"samsung");
        }
    }

    /* Sends page_view event and clears analytics var and Omniture eVar map data */
    public static void sendAnalytics() {
        // Constants must be filled before verification, because several required eVars come only
        // from here.
        setConstants();
        if (verifyAnalyticsData()) {
            OmnitureTrackingHelper.sendAnalytics(pageViewEvent, analyticsVarsData, eVarsData);
        }
        // Resets all values after every send so the next page view starts empty.
        clear();
    }

    /* Verifies that required Omniture eVars and analytics vars were set and logs warning if not */
    private static boolean verifyAnalyticsData() {
        boolean result = false;
        HashMap<eVar,String> eVarDataHashMap = eVarsData;

        // Checks eVars before analytics vars. It returns false at the first null, and only one
        // warning is logged.
        for (eVar requiredEvar : requiredEvars) {
            if (eVarDataHashMap.get(requiredEvar) == null) {
                Logger.w("Omniture PageView Warning: Report missing required eVar");
                return result;
            }
        }

        HashMap<analyticsVar,String> analyticsVarsHashMap = analyticsVarsData;

        for (analyticsVar requiredAnalyticsVar : requiredAnalyticsVars) {
            if (analyticsVarsHashMap.get(requiredAnalyticsVar) == null) {
                Logger.w("Omniture PageView Warning: Report missing required analyticsVar");
                return result;
            }
        }

        // if reached this point all eVars and analyticsVars were correctly set..yay!
        result = true;
        return result;
    }
}
