/*
 * Wraps the measurement library's shared instance. It configures that instance and maps the enum
 * keys used by InteractionAnalytics to numbered props, hierarchy and eVar slots, then pushes one
 * report per sendAnalytics call. It also derives the subscription, auth-state, favorite-team and
 * orientation strings that InteractionAnalytics and its callers store as eVar values. The static
 * measure field starts as sharedInstance(), and configureAppMeasurement replaces it with the
 * context-bound instance. Every value sent is lower-cased, and the library's variables are cleared
 * after each report.
 */
package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class OmnitureTrackingHelper {

    /**
     * Shared by every send; configureAppMeasurement reassigns it.
     */
    private static ADMS_Measurement measure = ADMS_Measurement.sharedInstance();

    private static final String TRACKING_SERVER = "stats.tracker.example";
    private static final String TESTING_TRACKING_SERVER = "192.168.102.189:50000";

    private static final String PROD_TRACKING_RSID = "YOUR_PROD_RSID";
    private static final String DEV_TRACKING_RSID = "YOUR_DEV_RSID";
    private static final String TESTING_TRACKING_RSID = "rsid";
    private static final String SPRINT_PROD_TRACKING_RSID = "YOUR_SPRINT_PROD_RSID";
    private static final String SPRINT_DEV_TRACKING_RSID = "YOUR_SPRINT_DEV_RSID";
    private static final String SPRINT_TESTING_TRACKING_RSID = "sprint_rsid";

    /**
     * Subscription labels chosen by getSubscription, which lower-cases the chosen one before
     * returning it.
     */
    private static final String LEAGUE_PASS_MOBILE = "league pass mobile";
    private static final String LEAGUE_PASS_SPRINT = "league pass sprint";
    private static final String GAME_TIME_PLUS = "game time +";
    private static final String FREE_PREVIEW = "free preview";
    private static final String FREE_PREVIEW_SPRINT = "free preview sprint";
    private static final String SPRINT_NBA_APP = "sprint game time";
    private static final String GAME_TIME = "game time";
    private static final String NON_AUTH = "non-auth";
    /**
     * getOrientation returns these capitalized values. sendAnalytics lower-cases eVar values, so
     * they are sent as "portrait" and "landscape".
     */
    public static final String PORTRAIT = "Portrait";
    public static final String LANDSCAPE = "Landscape";
    public static final String NBA = "nba";
    public static final String NBA_SERVER = "game time";
    public static final String SAMSUNG_SERVER = "game time samsung";
    public static final String SAMSUNG_TEMPLATE = "samsung";

    /**
     * Each constant's label comes from its overridden toString, so converting LEADERS to a string
     * gives "league:leaders" rather than the constant name.
     */
    public enum Section {
        HOME {
            @Override
            public String toString() {
                return "home";
            }
        },
        SCHEDULE {
            @Override
            public String toString() {
                return "schedule";
            }
        },
        VIDEO {
            @Override
            public String toString() {
                return "video";
            }
        },
        STANDINGS {
            @Override
            public String toString() {
                return "standings";
            }
        },
        NEWS {
            @Override
            public String toString() {
                return "news";
            }
        },
        LEADERS {
            @Override
            public String toString() {
                return "league:leaders";
            }
        },
        TEAMS {
            @Override
            public String toString() {
                return "teams";
            }
        },
        PLAYERS {
            @Override
            public String toString() {
                return "players";
            }
        },
        SETTINGS {
            @Override
            public String toString() {
                return "settings";
            }
        },
        GAMEDETAILS {
            @Override
            public String toString() {
                return "game center";
            }
        },
        FREE_PREVIEW {
            @Override
            public String toString() {
                return "free preview";
            }
        },
        WIDGET {
            @Override
            public String toString() {
                return "widget";
            }
        },
        ALL_STAR {
            @Override
            public String toString() {
                return "allstar2014";
            }
        },
        PLAYOFFS {
            @Override
            public String toString() {
                return "playoff 2014";
            }
        },
        GAME_PULSE {
            @Override
            public String toString() {
                return "pulse";
            }
        },
        PUSH_IO {
            @Override
            public String toString() {
                return "pushIO";
            }
        },
        SAMSUNG {
            @Override
            public String toString() {
                return "samsung";
            }
        }
    }

    /**
     * Binds the instance to the given context, turns on offline tracking and turns off debug
     * logging. When isSprintFamily() is true, the report-suite argument is two ids joined by a
     * comma; otherwise it is the single production id.
     */
    public static void configureAppMeasurement(Context activity) {
        measure = ADMS_Measurement.sharedInstance(activity);
        measure.setOfflineTrackingEnabled(true);
        measure.setDebugLogging(false);

        if (CarrierUtility.isSprintFamily()) {
            measure.configureMeasurement(SPRINT_PROD_TRACKING_RSID + ',' + PROD_TRACKING_RSID, TRACKING_SERVER);
        } else {
            measure.configureMeasurement(PROD_TRACKING_RSID, TRACKING_SERVER);
        }
    }

    /**
     * Applied by the InteractionAnalytics setters: pageNamePrefix to PAGENAME and APPSTATE,
     * hierPrefix to HIERARCHY, and contentTypePrefix to CONTENT_TYPE.
     */
    public static final String contentTypePrefix = "adbp:";
    public static final String hierPrefix = "sports|nba|game time|";
    public static final String pageNamePrefix = "nba:";

    /**
     * Logical eVar names. The slot each one is sent to comes from eVarsMap, not from the ordinal.
     */
    public enum eVar {
        PAGENAME,
        SECTION,
        SERVER,
        SUBSCRIPTION,
        BUSINESS_UNIT,
        TEMPLATE_TYPE,
        CONTENT_TYPE,
        CODE_VERSION,
        TIME_PARTING,
        ORIENTATION,
        AUTH_STATE,
        SUBSECTION,
        TEAM_NAME,
        GAME_ID,
        MATCHUP,
        PHOTO_GALLERY,
        SPRINT_NAI,
        SPRINT_MDN,
        VIDEO_TYPE,
        VIDEO_TITLE,
        VIDEO_CATEGORY,
        TOTAL_RUNTIME,
        CLICK_EVENT,
        AUTH_REQUIRED,
        CARRIER,
        FEED_SOURCE
    }


    public enum analyticsVar {
        APPSTATE,
        CHANNEL,
        HIERARCHY,
        PATH_MASTER
    }

    /**
     * HIERARCHY and PATH_MASTER both use index 1 but go to different calls, setHier and setProp.
     * APPSTATE and CHANNEL need no index because they have their own setters.
     */
    private static Hashtable<analyticsVar, Integer> analyticsVarsMap = new Hashtable<analyticsVar, Integer>() {{

        put(analyticsVar.HIERARCHY, 1);
        put(analyticsVar.PATH_MASTER, 1);

    }};

    // eVar slot numbers used by the measurement library
    private static Hashtable<eVar, Integer> eVarsMap = new Hashtable<eVar, Integer>() {{
        // Every key InteractionAnalytics keeps in eVarsData has an entry here, and all slot
        // numbers are distinct, so the lookup in sendAnalytics finds a separate slot for each eVar
        // sent.
        put(eVar.PAGENAME, 26);
        put(eVar.SECTION, 27);
        put(eVar.SUBSECTION, 28);
        put(eVar.SERVER, 29);
        put(eVar.VIDEO_TYPE, 54);
        put(eVar.VIDEO_CATEGORY, 20);
        put(eVar.SUBSCRIPTION, 57);
        put(eVar.VIDEO_TITLE, 41);
        put(eVar.TEAM_NAME, 5);
        put(eVar.BUSINESS_UNIT, 30);
        put(eVar.TEMPLATE_TYPE, 32);
        put(eVar.CONTENT_TYPE, 33);
        put(eVar.AUTH_REQUIRED, 34);
        put(eVar.CODE_VERSION, 35);
        put(eVar.TIME_PARTING, 40);
        put(eVar.ORIENTATION, 56);
        put(eVar.GAME_ID, 19);
        put(eVar.MATCHUP, 61);
        put(eVar.AUTH_STATE, 62);
        put(eVar.PHOTO_GALLERY, 23);
        put(eVar.SPRINT_NAI, 60);
        put(eVar.SPRINT_MDN, 63);
        put(eVar.TOTAL_RUNTIME, 59);
        put(eVar.CLICK_EVENT, 17);
        put(eVar.CARRIER, 66);
        put(eVar.FEED_SOURCE, 64);
    }};

    /**
     * Hierarchy and path go to index 1 of setHier and setProp, and app state and channel go to
     * their own setters. Then every eVarsData entry, including null ones, goes to its eVarsMap
     * slot. Values are lower-cased first, so a PAGENAME of "nba:Home" is sent as "nba:home".
     */
    public static void sendAnalytics(String event, HashMap<analyticsVar, String> analyticsVarsData, HashMap<eVar, String> eVarsData) {

        measure.setHier(analyticsVarsMap.get(analyticsVar.HIERARCHY), toLowerCase(analyticsVarsData.get(analyticsVar.HIERARCHY)));
        measure.setAppState(toLowerCase(analyticsVarsData.get(analyticsVar.APPSTATE)));
        measure.setProp(analyticsVarsMap.get(analyticsVar.PATH_MASTER), toLowerCase(analyticsVarsData.get(analyticsVar.PATH_MASTER)));
        measure.setChannel(toLowerCase(analyticsVarsData.get(analyticsVar.CHANNEL)));


        for(Map.Entry<eVar, String> e : eVarsData.entrySet()) {
            eVar key = e.getKey();
            String value = toLowerCase(e.getValue());
            measure.setEvar(eVarsMap.get(key), value);
        }

        Logger.d("Tracking event %s with data %s and eVars %s", event, analyticsVarsData, eVarsData);

        // The comparison ignores case. clickEvent and leaguePassLoginEvent go through trackEvents;
        // any other event, such as widgetInstallEvent's "event2", is sent by track with a null
        // first argument and an "events" override.
        if("event1".equalsIgnoreCase(event) || "event6".equalsIgnoreCase(event))
        {
            measure.trackEvents(event);
        }else {

            Hashtable<String, Object> variableOverride = new Hashtable<String, Object>();
            variableOverride.put("events", event); // sets s.events to the given event
            measure.track(null, variableOverride);
        }

        // Clears the library's variables so this report's values are not attached to the next hit.
        // InteractionAnalytics clears its own maps separately.
        measure.clearVars();
    }

    /**
     * Precedence: league-pass auth that is not from free preview wins, then free preview, then,
     * only when isSprintFamily() is false, the GameTimePlusCache auth check, and otherwise the
     * base app label. For example, a user with isSprintFamily() false who is authenticated only in
     * GameTimePlusCache gets "game time +".
     */
    public static String getSubscription() {
        String subscription;
        if(CarrierUtility.isSprintFamily()) {
            if( LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
                subscription = LEAGUE_PASS_SPRINT;
            } else if( LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
                subscription = FREE_PREVIEW_SPRINT;
            } else {
                subscription = SPRINT_NBA_APP;
            }
        }
        else {
            if( LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
                subscription = LEAGUE_PASS_MOBILE;
            } else if( LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
                subscription = FREE_PREVIEW;
            } else if(GameTimePlusCache.getInstance().isAuthenticated()) {
                subscription = GAME_TIME_PLUS;
            } else {
                subscription = GAME_TIME;
            }
        }

        return toLowerCase(subscription);
    }

    /**
     * Same precedence as getSubscription, without the carrier split. The game-time-plus check
     * reads LeaguePassSharedPreferencesManager.isGametimePlusAuthenticated instead of
     * GameTimePlusCache.
     */
    public static final String getOmnitureAuthenticationState() {
        if( LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() && !LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
            return "auth: league pass mobile";
        } else if( LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() ) {
            return "auth: free preview";
        } else if(LeaguePassSharedPreferencesManager.isGametimePlusAuthenticated()) {
             return "auth: game time +";
        } else {
            return NON_AUTH;
        }
    }

    /**
     * Null-preserving lower-casing, so unset values stay null instead of throwing. It uses the
     * default locale.
     */
    private static String toLowerCase(String s) {
        return (s == null) ? null : s.toLowerCase();
    }

    /**
     * Looks up only an abbreviation exactly three characters long in getTeamResources(). Null, any
     * other length, or an unknown abbreviation returns null, which setConstants stores as no team.
     */
    public static String getAnalyticsFavoriteTeam() {
        String teamName = null;
        String favTeamAbbr = SharedPreferencesManager.getFavouriteTeam();

        if (favTeamAbbr != null && favTeamAbbr.length() == 3) {
            TeamInfo info = LibraryUtilities.getTeamResources().get(SharedPreferencesManager.getFavouriteTeam());
            if (info != null) {
                teamName = info.getAnalyticsTeamName();
            }
        }
        return teamName;
    }

    /**
     * Puts everything from index 6 onward in front of the first five characters, dropping index 5
     * as a separator. For "03/15/2014" it returns "2014/03/15". Input shorter than six characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String gameDateToStringHelper(String input) {
        String y = input.substring(6);
        String d = input.substring(0, 5);
        return y + "/" + d;
    }

    /**
     * A null or finishing activity returns PORTRAIT; only a live activity in landscape returns
     * LANDSCAPE.
     */
    public static String getOrientation( Activity activity ) {
        String orientation = PORTRAIT;
        if ((activity != null)&&(!activity.isFinishing())&&(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            orientation = LANDSCAPE;
        }

        return orientation;
    }
}
