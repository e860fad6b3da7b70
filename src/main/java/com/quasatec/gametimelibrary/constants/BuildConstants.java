package com.quasatec.gametimelibrary.constants;

import com.quasatec.gametimelibrary.parsers.MasterConfig;

/**
 * Build and test switches. Flags set to a literal true or false are compile-time constants that
 * Java inlines into the classes that read them, so changing one means rebuilding those classes.
 * ENFORCE_GAME_TIME_PLUS_CHECK is the exception: it reads MasterConfig once, when this class is
 * initialized, and keeps that value.
 */
public class BuildConstants {

    public static final boolean IS_SUMMER_LEAGUE_BUILD = false; // Flag for summer-league builds

    //build variant flags
    public static final boolean ENFORCE_GAME_TIME_PLUS_CHECK = MasterConfig.getInstance().isGTPPaywallEnabled();
    public static final boolean LEAGUE_PASS_ENABLED = true;
    public static final boolean SHOW_DEVICE_INFO_ON_ACTION_BAR = false; // SHOW the device bit on action bar
    public static final boolean TESTING_PUSHIO = false;

    public static final boolean TESTING_AD_CONFIG = false;
    public static final boolean TESTING_FORCE_LEAGUE_PASS_ON = false; // turn League Pass ON even if subscription isn't.
    public static final boolean TESTING_FORCE_SAMSUNG_BRANDING = false;
    public static final boolean TESTING_MASTER_CONFIG = false;

    public static final boolean TESTING_SAMSUNG_DEVICE_LIST = false;


    public static final boolean TESTING_FREE_PREVIEW_SCREEN = false;
    public static final boolean TESTING_USE_NATIVE_VIDEO_PLAYER = false;
    public static final boolean TESTING_IGNORE_NO_WIFI_FOR_GAME_DETAILS = false;
    public static final boolean FORCE_SHOW_PREDICTIVE_BANNER = false;

    //used to force the player to show the bracket asset
    public static final boolean TEST_FORCE_SHOW_BRACKET = false;

    //used to force the player to show the chrome on video
    public static final boolean TEST_FORCE_SHOW_VIDEO_CHROME = false;

    public static final boolean TESTING_DISABLE_NEXT_URL = false;
    
    //feed configuration testing
    public static final boolean TESTING_FEEDS = false;

    public static final boolean TESTING_CHANGE_GAME_DATA_FEED_STATUSES = false;

    // feed manager ignore mid
    public static final boolean TESTING_FEEDS_IGNORE_MID = false;
    //feeds will expire after this many seconds, to ensure re-download every time
    public static final int TESTING_FEEDS_EXPIRY_IN_SECONDS = 5;

    public static final boolean SHOW_TEST_WEB_VIEW_MODE = false;

    public static final boolean TESTING_USE_FREEWHEEL_TEST_SERVER = false; // make it true if you want to test against server stage

    // ENABLE/DISABLE THE OMNITURE DEV RSID PRODUCTION REPORTS
    public static final boolean USE_OMNITURE_PROD_RSID = true;
    public static final boolean USE_OMNITURE_DEV_RSID = false;

    public static final boolean IS_DEV = false;

    /**
     * Each value is "latitude,longitude" in decimal degrees, comma-separated with no space. For
     * example, Boston is 42.358544 north and 71.061287 west, since the negative longitude means
     * west.
     */
    private class Locations {
        public static final String ATLANTA = "33.747751,-84.388733";
        public static final String BOSTON = "42.358544,-71.061287";
        public static final String CHICAGO = "41.884387,-87.63176";
        public static final String CLEVELAND = "41.498485,-81.694937";
        public static final String DETROIT = "42.341798,-83.052109";
        public static final String LOS_ANGELES = "34.051522,-118.271942";
        public static final String MIDDLE_OF_NOWHERE = "38.644763,-90.303497";
        public static final String NEW_YORK = "40.750333,-73.993322";
        public static final String TORONTO = "43.689722,-79.399567";
        public static final String WASHINGTON_DC = "38.890498,-77.029266";
    }
}
