/*
 * Declares static analytics entry points for event reporting, test mode and version-code setup,
 * alongside app-id strings and app display names. Each method body is empty, so every call returns
 * at once without recording or sending anything. Callers can therefore invoke them in any order
 * and with any arguments.
 */
package com.quasatec.gametimelibrary.analytics;

import android.content.Context;

import java.util.Hashtable;

public class AnalyticsWrapper {
    private static final String BANGO_APP_ID_TESTING = "BANGO_APP_ID_TESTING_PLACEHOLDER";
    private static final String BANGO_APP_ID_VANILLA = "BANGO_APP_ID_VANILLA_PLACEHOLDER";
    private static final String BANGO_APP_ID_GOOGLETV = "BANGO_APP_ID_GOOGLETV_PLACEHOLDER";
    private static final String BANGO_APP_ID_VANILLA_TABLET = "BANGO_APP_ID_VANILLA_TABLET_PLACEHOLDER";
    private static final String BANGO_APP_ID_BOOST = "BANGO_APP_ID_BOOST_PLACEHOLDER";
    private static final String BANGO_APP_ID_SPRINT = "BANGO_APP_ID_SPRINT_PLACEHOLDER";
    private static final String BANGO_APP_ID_VIRGIN = "BANGO_APP_ID_VIRGIN_PLACEHOLDER";
    private static final String BANGO_APP_ID_KINDLE = "BANGO_APP_ID_KINDLE_PLACEHOLDER";

    private static final String GAME_TIME_TABLET = "Game Time Tablet";
    private static final String GAME_TIME = "Game Time";
    private static final String GAME_TIME_PLUS = "Game Time +";
    private static final String SPRINT_NBA_APP = "Sprint NBA App";
    private static final String LEAGUE_PASS_MOBILE = "League Pass Mobile";
    private static final String LEAGUE_PASS_SPRINT = "League Pass Sprint";

    private static final String GAME_TIME_GOOGLETV = "Game Time Google TV";

    public static void setIsTesting(boolean isTesting) {}

    /**
     * The label, value and parameter table are accepted but neither read nor modified.
     */
    public static void onEvent(String label, String value, Hashtable<String, String> eventParameters) {}

    /**
     * Same as the three-argument form, with an extra message argument that is likewise ignored.
     */
    public static void onEvent(String label, String value, String appMessage, Hashtable<String, String> eventParameters) {}

    public static void initVersionCode(Context context) {}

    public void sendEvent() {}

    private static void loadRegionToEventParameters(Hashtable<String, String> eventParameters) {}

    private static class BangoEventLoader {}
}
