/*
 * Saves pass login state in one private SharedPreferences file. Credentials, user markets, full
 * regions and flag booleans are stored as plain values. Authentication, authorization,
 * purchase-auth and geolocation models are stored as Gson JSON strings. Every accessor opens the
 * file through getPreferences, and each write ends in an editor commit, so the value is on disk
 * when the setter returns. The JSON getters return null when a key was never saved, or after
 * logging when the stored text fails to parse. The login, in-app, GTP server and free-preview
 * groups each pair an auth object with a geolocation, and the in-app and free-preview key names
 * hold identical strings.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.xlgson.Gson;
import com.google.xlgson.JsonSyntaxException;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

public class LeaguePassSharedPreferencesManager {

    /**
     * Name of the preferences file; changing it leaves values saved under the old name unread.
     */
    private static final String LEAGUE_PASS_PREFERENCES_NAME = "NBA_LeaguePassPreferences";
    private static final String GTP_INAPP_AUTH = "gtp_in_app_purchase_auth";
    private static final String GTP_INAPP_GEO_LOCATION = "gtp_in_app_geo_location";
    private static final String LEAGUE_PASS_AUTHENTICATION = "lp_authentication_login";
    private static final String LEAGUE_PASS_AUTHORIZATION = "lp_authorization_login";
    private static final String LEAGUE_PASS_GEO_LOCATION = "lp_geo_location_login";
    private static final String IN_APP_PURCHASE_AUTH = "in_app_purchase_auth";
    private static final String LEAGUE_PASS_PASSWORD = "lpm_password";
    private static final String LEAGUE_PASS_USERNAME = "lpm_username";
    private static final String GAME_TIME_PLUS_FLAG = "gametime_plus_flag";
    private static final String LEAGUE_PASS_FLAG = "lp_flag";
    private static final String FREE_PREVIEW_FLAG = "free_preview_flag";
    private static final String LEAGUE_PASS_INAPP_AUTH = "lp_in_app_purchase_auth";
    private static final String LEAGUE_PASS_INAPP_GEO_LOCATION = "lp_in_app_geo_location";
    /**
     * Same key string as LEAGUE_PASS_INAPP_AUTH, so free-preview and in-app auth read one stored
     * entry. The free-preview geolocation key below likewise equals the in-app one.
     */
    private static final String LEAGUE_PASS_FREE_PREVIEW_AUTH = "lp_in_app_purchase_auth";
    private static final String LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION = "lp_in_app_geo_location";
    private static final String USER_MARKETS = "user_markets";
    private static final String FULL_REGIONS = "full_regions";

    /**
     * Returns null when LibraryUtilities has no application context; otherwise opens the file in
     * MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences() {
        SharedPreferences preferences = null;
        final Context applicationContext = LibraryUtilities.getApplicationContext();
        if (applicationContext == null) {
            Logger.e("No application context for league pass shared preferences!");
        } else {
            preferences = applicationContext.getSharedPreferences(LEAGUE_PASS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Both strings are written in one commit, so they are saved together.
     */
    public static void setLeaguePassCredentials(String leaguePassUsername, String leaguePassPassword) {
        SharedPreferences pref = LeaguePassSharedPreferencesManager.getPreferences();
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(LEAGUE_PASS_USERNAME, leaguePassUsername);
        editor.putString(LEAGUE_PASS_PASSWORD, leaguePassPassword);

        editor.commit();
    }

    public static String getLeaguePassUsername() {
        return LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_USERNAME, null);
    }

    public static String getLeaguePassPassword() {
        return LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_PASSWORD, null);
    }

    public static boolean isGametimePlusAuthenticated() {
        return LeaguePassSharedPreferencesManager.getPreferences().getBoolean(GAME_TIME_PLUS_FLAG, false);
    }

    public static boolean isGameTimePlusStateFromFreePreview() {
        return LeaguePassSharedPreferencesManager.getPreferences().getBoolean(FREE_PREVIEW_FLAG, false);
    }

    public static boolean isLeaguePassAuthenticated() {
        return LeaguePassSharedPreferencesManager.getPreferences().getBoolean(LEAGUE_PASS_FLAG, false);
    }

    /**
     * Writes all three flags in a single commit, so each call replaces all three at once.
     */
    public static void setGametimePlusAuthentication(boolean isGTPAuthenticated, boolean isFromFreePreview, boolean isLPAuthenticated) {
        SharedPreferences pref = LeaguePassSharedPreferencesManager.getPreferences();
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(GAME_TIME_PLUS_FLAG, isGTPAuthenticated);
        editor.putBoolean(FREE_PREVIEW_FLAG, isFromFreePreview);
        editor.putBoolean(LEAGUE_PASS_FLAG, isLPAuthenticated);

        editor.commit();
    }

    /**
     * A plain-string auth under its own key, separate from the JSON object saved by the
     * two-argument setInAppPurchaseAuth.
     */
    public static void setInAppPurchaseAuth(final String auth) {
        SharedPreferences pref = LeaguePassSharedPreferencesManager.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(IN_APP_PURCHASE_AUTH, auth);
        editor.commit();
    }

    public static String getInAppPurchaseAuth() {
        return getPreferences().getString(IN_APP_PURCHASE_AUTH, null);
    }

    /**
     * Each object goes through saveString, so these are three separate commits. Gson writes a null
     * object as the text "null", which reads back as null.
     */
    public static void saveLoginAuth(LeaguePassAuthentication authentication, LeaguePassAuthorization authorization, LeaguePassGeoLocation geoLocation) {
        Gson gson = new Gson();
        String json = gson.toJson(authentication, LeaguePassAuthentication.class);
        saveString(LEAGUE_PASS_AUTHENTICATION, json);

        json = gson.toJson(authorization, LeaguePassAuthorization.class);
        saveString(LEAGUE_PASS_AUTHORIZATION, json);

        json = gson.toJson(geoLocation, LeaguePassGeoLocation.class);
        saveString(LEAGUE_PASS_GEO_LOCATION, json);
    }

    /**
     * commit writes synchronously; its boolean result is not checked here.
     */
    private static void saveString(String key, String value) {
        SharedPreferences pref = LeaguePassSharedPreferencesManager.getPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Gson returns null for a null string, so a missing key yields null without an exception.
     * Malformed JSON is logged and also yields null.
     */
    public static LeaguePassAuthentication getLeaguePassAuthentication() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_AUTHENTICATION, null);
        LeaguePassAuthentication authentication = null;
        try {
            Gson gson = new Gson();
            authentication = gson.fromJson(auth, LeaguePassAuthentication.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return authentication;
    }

    /**
     * Same pattern as getLeaguePassAuthentication, for the authorization key.
     */
    public static LeaguePassAuthorization getLeaguePassAuthorization() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_AUTHORIZATION, null);
        LeaguePassAuthorization authorization = null;
        try {
            Gson gson = new Gson();
            authorization = gson.fromJson(auth, LeaguePassAuthorization.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return authorization;
    }

    /**
     * Same pattern, for the login geolocation key.
     */
    public static LeaguePassGeoLocation getLeaguePassGeoLocation() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_GEO_LOCATION, null);
        LeaguePassGeoLocation location = null;
        try {
            Gson gson = new Gson();
            location = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return location;
    }

    /**
     * Any exception during serialization or saving is logged and swallowed, so the auth may be
     * saved while the location is not.
     */
    public static void setInAppPurchaseAuth(InAppPurchaseAuth inAppPurchaseAuth, LeaguePassGeoLocation location) {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(inAppPurchaseAuth, InAppPurchaseAuth.class);
            saveString(LEAGUE_PASS_INAPP_AUTH, json);

            json = gson.toJson(location, LeaguePassGeoLocation.class);
            saveString(LEAGUE_PASS_INAPP_GEO_LOCATION, json);
        } catch (Exception e) {
            Logger.ex(e);
        }
    }

    /**
     * Only JsonSyntaxException is caught here, while getInAppGeoLocation catches any Exception.
     */
    public static InAppPurchaseAuth getInAppAuth() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_INAPP_AUTH, null);
        InAppPurchaseAuth inAppPurchaseAuth = null;
        try {
            Gson gson = new Gson();
            inAppPurchaseAuth = gson.fromJson(auth, InAppPurchaseAuth.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return inAppPurchaseAuth;
    }

    public static LeaguePassGeoLocation getInAppGeoLocation() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_INAPP_GEO_LOCATION, null);
        LeaguePassGeoLocation location = null;
        try {
            Gson gson = new Gson();
            location = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return location;
    }

    /**
     * Same shape as setInAppPurchaseAuth, but under the GTP keys, so the two purchase records stay
     * apart.
     */
    public static void setGTPServerInAppPurchaseAuth(InAppPurchaseAuth inAppPurchaseAuth, LeaguePassGeoLocation location) {
	    Gson gson = new Gson();
	    try {
		    String json = gson.toJson(inAppPurchaseAuth, InAppPurchaseAuth.class);
		    saveString(GTP_INAPP_AUTH, json);

		    json = gson.toJson(location, LeaguePassGeoLocation.class);
		    saveString(GTP_INAPP_GEO_LOCATION, json);
	    } catch (Exception e) {
		    Logger.ex(e);
	    }
    }

    public static InAppPurchaseAuth getGTPInAppAuth() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(GTP_INAPP_AUTH, null);
        InAppPurchaseAuth inAppPurchaseAuth = null;
        try {
            Gson gson = new Gson();
            inAppPurchaseAuth = gson.fromJson(auth, InAppPurchaseAuth.class);
        } catch (JsonSyntaxException e) {
            Logger.ex(e);
        }

        return inAppPurchaseAuth;
    }

    public static LeaguePassGeoLocation getGTPInAppGeoLocation() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(GTP_INAPP_GEO_LOCATION, null);
        LeaguePassGeoLocation location = null;
        try {
            Gson gson = new Gson();
            location = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return location;
    }

    /**
     * The auth goes under LEAGUE_PASS_INAPP_AUTH and the location under the free-preview key,
     * which holds the same string as the in-app one. This overwrites the record that getInAppAuth
     * and getInAppGeoLocation read.
     */
    public static void setFreePreviewPurchaseAuth(InAppPurchaseAuth freePreviewPurchaseAuth, LeaguePassGeoLocation location) {
        Gson gson = new Gson();
        try {
            String json = gson.toJson(freePreviewPurchaseAuth, InAppPurchaseAuth.class);
            saveString(LEAGUE_PASS_INAPP_AUTH, json);

            json = gson.toJson(location, LeaguePassGeoLocation.class);
            saveString(LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION, json);
        } catch (Exception e) {
            Logger.ex(e);
        }
    }

    /**
     * Reads the same entry as getInAppAuth, because the two key strings are equal.
     */
    public static InAppPurchaseAuth getFreePreviewAuth() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_FREE_PREVIEW_AUTH, null);
        InAppPurchaseAuth inAppPurchaseAuth = null;
        try {
            Gson gson = new Gson();
            inAppPurchaseAuth = gson.fromJson(auth, InAppPurchaseAuth.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return inAppPurchaseAuth;
    }

    /**
     * Reads the same entry as getInAppGeoLocation, because the two key strings are equal.
     */
    public static LeaguePassGeoLocation getFreePreviewGeoLocation() {
        String auth = LeaguePassSharedPreferencesManager.getPreferences().getString(LEAGUE_PASS_FREE_PREVIEW_GEO_LOCATION, null);
        LeaguePassGeoLocation location = null;
        try {
            Gson gson = new Gson();
            location = gson.fromJson(auth, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex(e);
        }

        return location;
    }

    /**
     * Stored as given, with no parsing here.
     */
    public static void setUserMarkets(String userMarkets) {
        saveString(USER_MARKETS, userMarkets);
    }

    /**
     * Returns an empty string, not null, when never set, unlike the credential getters.
     */
    public static String getUserMarkets() {
        String userMarkets;
        userMarkets = getPreferences().getString(USER_MARKETS, "");
        return userMarkets;
    }

    public static void setUserFullRegions(String fullRegion) {
        saveString(FULL_REGIONS, fullRegion);
    }

    /**
     * Has the same empty-string default as getUserMarkets.
     */
    public static String getUserFullRegions() {
        String userFullRegions;
        userFullRegions = getPreferences().getString(FULL_REGIONS, "");
        return userFullRegions;
    }
}
