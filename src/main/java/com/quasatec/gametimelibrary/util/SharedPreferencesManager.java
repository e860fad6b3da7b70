/*
 * Persists the app's settings, flags, cached feed JSON and refresh deadlines in one private
 * SharedPreferences file, through static getters and setters that each open the file and mostly
 * write with a synchronous commit. loadSharedPreferences drives startup: it loads the master
 * config, then team info, then the image cache, then the device list, falling back to bundled raw
 * resources when nothing has been saved yet. Four expiry times are kept both on disk and in static
 * fields that are read lazily and updated by the matching save method. Team and playoff lists are
 * stored as single strings joined by a separator and split again when read back.
 */
package com.quasatec.gametimelibrary.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Surface;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedPackage;
import com.quasatec.gametimelibrary.models.SamsungDeviceList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SamsungDeviceListParser;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;
import com.xtremelabs.utilities.cache.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.json.JSONException;

public final class SharedPreferencesManager {

    /**
     * Name of the single preferences file that every accessor here reads and writes.
     */
    public static final String NBA_PREFERENCES = "NBAPreferences";

    private static final String PREFERENCES_FAVOURITE_TEAM = "fav_team";
    public static final String TWITTER_ACCESS_TOKEN = "access_token";
    public static final String TWITTER_ACCESS_TOKEN_SECRET = "access_token_secret";
    public static final String TWITTER_AUTHENTICATED_USER_NAME = "authenticated_user_name";
    private static final String MASTER_CONFIG_JSON = "master_config_json";
    private static final String TEAM_JSON = "team_json";
    private static final String SAMSUNG_DEVICE_LIST_JSON = "samsung_device_list_json";
    private static final String ESPN_MCD = "espn_mcd_url";
    private static final String ESPN = "adconfig_espn";
    private static final String LATEST_VERSION_CODE = "latest_version_code";
    private static final String TEAMS_JSON_EXPIRY_TIME = "teams_json_expiry_time";
    private static final String MASTER_CONFIG_EXPIRY_TIME = "master_config_expiry_time";
    private static final String ESPN_URL_EXPIRY_TIME = "espn_url_expiry_time";
    private static final String SAMSUNG_DEVICE_EXPIRY_TIME = "samsung_device_expiry_time";
    private static final String LOCAL_TIME_PLUS_FLAG = "local_time_flag";
    private static final String HIDE_SCORES_FLAG = "hide_scores_flag";
    private static final String NOTIFY_SCORES_ARE_HIDDEN_ON_BRACKET = "notify_scores_are_hidden_on_bracket";
    private static final String PUSH_NOTIFICATION_TEAMS = "push_notification_teams";
    private static final String ESPN_ENABLED = "espn_enabled";
    private static final String GAME_TIME_PLUS_FLAG = "gametime_plus_flag";
    private static final String FREE_PREVIEW_FLAG = "free_preview_flag";
    private static final String IN_APP_PURCHASE_AUTH = "in_app_purchase_auth";
    private static final String LAST_INTERSTITIAL_ID = "last_interstitial_id";
    private static final String FIRST_BOOT_KEY = "first_boot_key";
    private static final String HAS_DRAWER_OPENED_ON_FIRST_LOAD = "has_drawer_opened_on_first_load";
    private static final String NATURAL_OPPOSITE_ROTATION = "natural_opposite_rotation";
    private static final String BLACKOUT_APP_DEEPLINK_REGIONS = "blackout_app_deeplink_regions";
    private static final String BLACKOUT_APP_DEEPLINK_IS_ENABLED = "blackout_app_deeplink_is_enabled";
    public static final String MANUALLY_SET_FREE_TRIAL_FLAG = "FreeTrial";
    public static final String MANUALLY_SET_LEAGUE_NEWS_FLAG = "LeagueNews";
    /**
     * Joins notification team entries into one stored string, and getNotificationTeams splits on
     * it, so a team entry must never contain this sequence.
     */
    private static final String TEAMS_SEPARATOR = "--";
    private static final String SEEN_LATEST_VERSION_DIALOG = "seen_latest_dialog";
    private static final String IS_SAMSUNG_DEVICE = "is_samsung_device";
    private static final String PLAYOFFS_RACE_WEST = "playoffs_race_west";
    private static final String PLAYOFFS_RACE_EAST = "playoffs_race_east";
    private static final String FIRST_PLAYOFF_RUN_KEY = "first_playoff_run_key";
    private static final String PLAYOFF_FINAL_OVERLAY_DISMISSED = "playoff_final_overlay_dismissed";

    /**
     * In-memory copies of the stored expiry times; null means not yet read from disk, so the first
     * getter call loads the value and later calls skip the file.
     */
    private static Long masterConfigExpiryTime;
    private static Long teamsJsonExpiryTime;
    private static Long espnUrlExpiryTime;
    private static Long samsungDeviceListExpiryTime;
    /**
     * Holds the caption settings as one comma-separated string of 11 fields, seeded from
     * getCCDefaultSettings on first read.
     */
    private static final String PREFERENCES_CC_SETTINGS = "cc_settings";

    /**
     * Lazily created by getInstance; every other member here is static and works without it.
     */
    private static SharedPreferencesManager instance;


    /**
     * Returns null and logs an error when LibraryUtilities has no application context. Callers in
     * this class dereference the result directly, so that context must be set before any getter or
     * setter here runs.
     */
    public static SharedPreferences getPreferences() {
        final Context context = LibraryUtilities.getApplicationContext();

        SharedPreferences preferences = null;

        if (context == null) {
            Logger.e("No application context for shared preferences!");
        } else {
            preferences = context.getSharedPreferences(NBA_PREFERENCES, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Returns null whenever Library reports the summer league build, even if a favourite team was
     * stored. setFavouriteTeam still writes the value in that case, so it only becomes visible in
     * the other build.
     */
    public static String getFavouriteTeam() {
        if(!Library.isForSummerLeagueApp()){
            return getPreferences().getString(PREFERENCES_FAVOURITE_TEAM, null);
        }
        return null;
    }

    public static void setFavouriteTeam(String favTeamAbbr) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREFERENCES_FAVOURITE_TEAM, favTeamAbbr);

        editor.commit();
    }

    /**
     * Delegates to getFavouriteTeam, so it follows the same summer league rule and returns null in
     * that build.
     */
    public static String getFavouriteTeamFromSplashScreen() {
        return SharedPreferencesManager.getFavouriteTeam();
    }

    public static void setLocalTimeFlag(final boolean flag) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(LOCAL_TIME_PLUS_FLAG, flag);
        editor.commit();
    }

    public static boolean getLocalTimeFlag() {
        final SharedPreferences pref = getPreferences();
        final boolean flag = pref.getBoolean(LOCAL_TIME_PLUS_FLAG, false);
        return flag;
    }

    public static void setHideScoresFlag(final boolean flag) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(HIDE_SCORES_FLAG, flag);
        editor.commit();
    }

    public static boolean getHideScoresFlag() {
        final SharedPreferences pref = getPreferences();
        final boolean flag = pref.getBoolean(HIDE_SCORES_FLAG, false);
        return flag;
    }

    public static void setNotifyScoresAreHiddenOnBracket(final boolean flag) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFY_SCORES_ARE_HIDDEN_ON_BRACKET, flag);
        editor.commit();
    }

    public static boolean getNotifyScoresAreHiddenOnBracket() {
        final SharedPreferences pref = getPreferences();
        final boolean flag = pref.getBoolean(NOTIFY_SCORES_ARE_HIDDEN_ON_BRACKET, false);
        return flag;
    }

    /**
     * The collection is encoded through StringUtilities with TEAMS_SEPARATOR and committed
     * synchronously. Entries are later recovered only by splitting on that separator.
     */
    public static void setNotificationTeams(final Collection<String> teams) {
        Logger.v("set Notification teams: " + teams);
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        final String encodedTeams = encodedTeamsAsString(teams);
        editor.putString(PUSH_NOTIFICATION_TEAMS, encodedTeams);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, and also when the stored string is empty. Splitting ""
     * yields one empty element, which eliminiateEmptyString turns into null, so callers see both
     * cases the same way. A stored "LAL--BOS" comes back as the two entries "LAL" and "BOS".
     */
    public static String[] getNotificationTeams() {
        final SharedPreferences pref = getPreferences();
        final String encodedTeams = pref.getString(PUSH_NOTIFICATION_TEAMS, null);
        String[] teams = null;
        if (encodedTeams != null) {
            teams = encodedTeams.split(TEAMS_SEPARATOR);
            teams = eliminiateEmptyString(teams);
        }
        return teams;
    }

    /**
     * Converts stored entries longer than 3 characters into the key of the team found by that name
     * in LibraryUtilities.getTeamInfoByName. Entries of 3 characters or fewer are kept as they
     * are. The list is rewritten only when at least one entry changed, so running this again after
     * a conversion makes no further write. Order is kept because entries are added in their
     * original sequence.
     */
    public static void abbreviateNotificationTeams(){
        String[] fullName = getNotificationTeams();
        if(fullName != null) {
            ArrayList<String> abbrTeams = new ArrayList<String>(fullName.length);
            boolean isChanged = false;
            for (int i = 0; i < fullName.length; i++) {
                if (fullName[i].length() > 3) {
                    Logger.v("Converting: " + fullName[i] + " to: " + LibraryUtilities.getTeamInfoByName().get(fullName[i]).getKey());
                    abbrTeams.add(LibraryUtilities.getTeamInfoByName().get(fullName[i]).getKey());
                    isChanged = true;
                } else {
                    Logger.v("Not converting: " + fullName[i]);
                    abbrTeams.add(fullName[i]);
                }
            }
            if (isChanged) {
                setNotificationTeams(abbrTeams);
            }
        }
    }

    /**
     * Only the exact case of a single empty element is mapped to null. Arrays with several
     * elements are returned unchanged, even if some of them are empty.
     */
    private static String[] eliminiateEmptyString(final String[] teams) {
        if (teams.length == 1 && teams[0].length() == 0) {
            return null;
        } else {
            return teams;
        }
    }

    private static String encodedTeamsAsString(final Collection<String> teams) {
        return StringUtilities.appendStringsWithSeparator(teams, TEAMS_SEPARATOR);
    }

    /**
     * Stores a boolean under a key chosen by the caller in the same file as this class's own keys.
     * The key must therefore not collide with the constants above, or it would overwrite them.
     */
    public static void setSettingEnabledFor(final String setting, final boolean enabled) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(setting, enabled);
        editor.commit();
    }

    /**
     * Unlike the fixed-key getters, the fallback for a missing key comes from the caller.
     */
    public static boolean getSettingEnabledFor(final String setting, final boolean defValues) {
        return getPreferences().getBoolean(setting, defValues);
    }

    public static void setEspnEnabled(boolean enabled) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ESPN_ENABLED, enabled);
        editor.commit();
    }

    /**
     * Defaults to true, so this feature counts as enabled until setEspnEnabled(false) is stored.
     */
    public static boolean isEspnEnabled() {
        return getPreferences().getBoolean(ESPN_ENABLED, true);
    }

    public static boolean isGametimePlusAuthenticated() {
        return getPreferences().getBoolean(GAME_TIME_PLUS_FLAG, false);
    }

    /**
     * Defaults to true, so with nothing stored the state counts as coming from a free preview.
     */
    public static boolean isGameTimePlusStateFromFreePreview() {
        return getPreferences().getBoolean(FREE_PREVIEW_FLAG, true);
    }

    /**
     * Both flags go through one editor and a single commit, so they are written together rather
     * than one at a time.
     */
    public static void setGametimePlusAuthentication(boolean isAuthenticated, boolean isFreePreview) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(GAME_TIME_PLUS_FLAG, isAuthenticated);
        editor.putBoolean(FREE_PREVIEW_FLAG, isFreePreview);
        editor.commit();
    }

    public static void setInAppPurchaseAuth(String value) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(IN_APP_PURCHASE_AUTH, value);
        editor.commit();
    }

    public static String getInAppPurchaseAuth() {
        return getPreferences().getString(IN_APP_PURCHASE_AUTH, null);
    }

    public static void setLastInterstitialIdReceieved(int interstitialId) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LAST_INTERSTITIAL_ID, interstitialId);
        editor.commit();
    }

    /**
     * Returns -1 when no id has been stored yet.
     */
    public static int getLastInterstitialIdReceieved() {
        return getPreferences().getInt(LAST_INTERSTITIAL_ID, -1);
    }

    /**
     * Reports true until onFirstBootComplete stores false. After that it stays false for as long
     * as this preferences file keeps the key.
     */
    public static boolean isFirstBoot() {
        return getPreferences().getBoolean(FIRST_BOOT_KEY, true);
    }

    public static void onFirstBootComplete() {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(FIRST_BOOT_KEY, false);
        editor.commit();
    }

    public static boolean getHasDrawerOpenedOnFirstLoad() {
        final SharedPreferences pref = getPreferences();
        final boolean hasDrawerOpenedOnFirstLoad = pref.getBoolean(HAS_DRAWER_OPENED_ON_FIRST_LOAD, false);
        return hasDrawerOpenedOnFirstLoad;
    }

    public static void setHasDrawerOpenedOnFirstLoad(final boolean hasDrawerOpenedOnFirstLoad) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(HAS_DRAWER_OPENED_ON_FIRST_LOAD, hasDrawerOpenedOnFirstLoad);
        editor.commit();
    }

    /**
     * Shared by the string setters below. Each call opens its own editor and commits
     * synchronously.
     */
    private static void saveString(String key, String value) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The token and the secret go through two separate saveString calls, so each is committed on
     * its own.
     */
    public static void saveTwitterAuthAccessTokens(String accessToken, String accessTokenSecret) {
        saveString(TWITTER_ACCESS_TOKEN, accessToken);
        saveString(TWITTER_ACCESS_TOKEN_SECRET, accessTokenSecret);
    }

    /**
     * Returns an empty string rather than null when no token is stored. The secret and the user
     * name below do the same.
     */
    public static String getTwitterAuthAccessToken() {
        return getPreferences().getString(TWITTER_ACCESS_TOKEN, "");
    }

    public static String getTwitterAuthAccessTokenSecret() {
        return getPreferences().getString(TWITTER_ACCESS_TOKEN_SECRET, "");
    }

    public static void saveTwitterAuthenticatedUserName(String name) {
        saveString(TWITTER_AUTHENTICATED_USER_NAME, name);
    }

    public static String getTwitterAuthenticatedUserName() {
        return getPreferences().getString(TWITTER_AUTHENTICATED_USER_NAME, "");
    }

    public static void saveMasterConfigJson(String masterConfigString) {
        saveString(MASTER_CONFIG_JSON, masterConfigString);
    }

    /**
     * Returns null when nothing has been saved, which initMasterConfig takes as the signal to load
     * the bundled default config.
     */
    public static String getMasterConfigJson() {
        return getPreferences().getString(MASTER_CONFIG_JSON, null);
    }

    public static void saveTeamJson(String teamsJson) {
        saveString(TEAM_JSON, teamsJson);
    }

    /**
     * Returns null when nothing is stored, and loadSharedPreferences then falls back to the
     * bundled team info.
     */
    public static String getTeamJson() {
        return getPreferences().getString(TEAM_JSON, null);
    }

    public static void saveSamsungDeviceListJson(String samsungDeviceListJson) {
        saveString(SAMSUNG_DEVICE_LIST_JSON, samsungDeviceListJson);
    }

    /**
     * Returns null when nothing is stored. initSamsungDeviceList also treats an empty stored
     * string as missing.
     */
    public static String getSamsungDeviceListJson() {
        return getPreferences().getString(SAMSUNG_DEVICE_LIST_JSON, null);
    }

    public static void saveEspnMcdUrl(String espnMcdUrl) {
        saveString(ESPN_MCD, espnMcdUrl);
    }

    public static String getEspnMcdUrl() {
        return getPreferences().getString(ESPN_MCD, "");
    }

    public static void saveEspnUrl(String espnUrl) {
        saveString(ESPN, espnUrl);
    }

    public static String getEspnUrl() {
        return getPreferences().getString(ESPN, "");
    }

    /**
     * Reads the latest version from the MasterConfig singleton, so a master config must already be
     * set, as initMasterConfig does at startup.
     */
    public static void saveLatestVersionCode() {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LATEST_VERSION_CODE, MasterConfig.getInstance().getLatestVersion());
        editor.commit();
    }

    /**
     * Returns 0 when no version code has been stored.
     */
    public static int getLatestVersionCode() {
        return getPreferences().getInt(LATEST_VERSION_CODE, 0);
    }

    /**
     * Returns 0 when nothing is stored, which is a time long past, so the master config counts as
     * expired. The three getters below follow the same lazy pattern.
     */
    public static long getMasterConfigExpiryTime() {
        if (masterConfigExpiryTime == null) {
            masterConfigExpiryTime = getPreferences().getLong(MASTER_CONFIG_EXPIRY_TIME, 0);
        }
        return masterConfigExpiryTime;
    }

    public static long getTeamsJsonExpiryTime() {
        if (teamsJsonExpiryTime == null) {
            teamsJsonExpiryTime = getPreferences().getLong(TEAMS_JSON_EXPIRY_TIME, 0);
        }
        return teamsJsonExpiryTime;
    }

    public static long getESPNUrlExpiryTime() {
        if (espnUrlExpiryTime == null) {
            espnUrlExpiryTime = getPreferences().getLong(ESPN_URL_EXPIRY_TIME, 0);
        }
        return espnUrlExpiryTime;
    }

    public static long getSamsungDeviceListExpiryTime() {
        if (samsungDeviceListExpiryTime == null) {
            samsungDeviceListExpiryTime = getPreferences().getLong(SAMSUNG_DEVICE_EXPIRY_TIME, 0);
        }
        return samsungDeviceListExpiryTime;
    }

    /**
     * refreshInterval is in seconds and is turned into an absolute wall-clock time in
     * milliseconds. For example, 3600 at now = T gives T + 3,600,000 ms, one hour ahead. The
     * static copy is updated along with the stored value so that later getter calls need no disk
     * read.
     */
    public static void saveTeamsJsonExpiryTime(long refreshInterval) {
        final Date now = new Date();
        final long expiryTime = now.getTime() + refreshInterval * DateUtils.SECOND_IN_MILLIS;

        teamsJsonExpiryTime = expiryTime;
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(TEAMS_JSON_EXPIRY_TIME, expiryTime);
        editor.commit();
    }

    /**
     * Uses the same seconds-to-deadline rule as saveTeamsJsonExpiryTime, and also logs the
     * resulting expiry date.
     */
    public static void saveMasterConfigExpiryTime(long refreshInterval) {
        final Date now = new Date();
        final long expiryTime = now.getTime() + refreshInterval * DateUtils.SECOND_IN_MILLIS;

        Logger.d("Saving master config, master config expires on: " + new Date(expiryTime));
        masterConfigExpiryTime = expiryTime;
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(MASTER_CONFIG_EXPIRY_TIME, expiryTime);
        editor.commit();
    }

    /**
     * Uses the same seconds-to-deadline rule, keeping espnUrlExpiryTime in step with the stored
     * value.
     */
    public static void saveESPNUrlExpiryTime(long refreshInterval) {
        final Date now = new Date();
        final long expiryTime = now.getTime() + refreshInterval * DateUtils.SECOND_IN_MILLIS;

        espnUrlExpiryTime = expiryTime;
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(ESPN_URL_EXPIRY_TIME, expiryTime);
        editor.commit();
    }

    /**
     * Uses the same seconds-to-deadline rule, keeping samsungDeviceListExpiryTime in step with the
     * stored value.
     */
    public static void saveSamsungDeviceExpiryTime(long refreshInterval) {
        final Date now = new Date();
        final long expiryTime = now.getTime() + refreshInterval * DateUtils.SECOND_IN_MILLIS;

        Logger.d("Saving samsung device expiry, expiry on: " + new Date(expiryTime));
        samsungDeviceListExpiryTime = expiryTime;
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putLong(SAMSUNG_DEVICE_EXPIRY_TIME, expiryTime);
        editor.commit();
    }

    /**
     * The lint warning about apply() is suppressed because its use is guarded by the SDK version
     * check below.
     */
    @SuppressLint("NewApi")
    public static void saveNaturalOppositeRotation(final int naturalOppositeRotation) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(NATURAL_OPPOSITE_ROTATION, naturalOppositeRotation);

        // From Gingerbread on, apply() updates memory at once and writes to disk asynchronously.
        // Before that, commit() runs on the shared thread pool, so the caller is not blocked by
        // the disk write in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }

    }

    /**
     * Falls back to Surface.ROTATION_270 when no rotation has been saved.
     */
    public static int getNaturalOppositeRotation() {
        return getPreferences().getInt(NATURAL_OPPOSITE_ROTATION, Surface.ROTATION_270);
    }

    public static String getBlackoutAppDeeplinkRegions() {
        return getPreferences().getString(BLACKOUT_APP_DEEPLINK_REGIONS, null);
    }

    public static void setBlackoutAppDeeplinkRegions(String blackoutAppDeeplinkRegions) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(BLACKOUT_APP_DEEPLINK_REGIONS, blackoutAppDeeplinkRegions);

        editor.commit();
    }

    public static boolean getTWCBlackoutAppDeeplinkIsEnabled() {
        return getPreferences().getBoolean(BLACKOUT_APP_DEEPLINK_IS_ENABLED, false);

    }

    public static void setTWCBlackoutAppDeeplinkIsEnabled(boolean blackoutAppDeeplinkIsEnabled) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(BLACKOUT_APP_DEEPLINK_IS_ENABLED, blackoutAppDeeplinkIsEnabled);

        editor.commit();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if(instance==null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    /**
     * Order matters here. The master config is set first because initSamsungDeviceList later reads
     * its device-list URL. Team resources are updated before the cache is initialised. The two
     * cache sizes are passed straight to LibraryUtilities.initCache. A JSON failure is logged and
     * startup carries on with the next step.
     */
    public static void loadSharedPreferences(int imageCacheFileCount, int imageCacheSizeInKb) {
        Resources resources = LibraryUtilities.getApplicationContext().getResources();
        initMasterConfig(resources);

        String teamInfo = getTeamJson();
        // With no saved team JSON, the bundled raw resource is used, with a separate file for the
        // summer league build.
        if(teamInfo==null) {
            if(Library.isForSummerLeagueApp()){
                teamInfo = StringUtil.convertToString(resources.openRawResource(R.raw.default_sl_team_info));
            }else {
                teamInfo = StringUtil.convertToString(resources.openRawResource(R.raw.default_team_info));
            }
        }

        try {
            LibraryUtilities.updateTeamResources(teamInfo);
        } catch (JSONException e) {
            Logger.ex(e);
        }
        LibraryUtilities.initCache(imageCacheFileCount, imageCacheSizeInKb);

        initSamsungDeviceList(resources);

    }

    /**
     * Saved JSON wins over the bundled default, which depends on the build. If MasterConfig
     * rejects the JSON, the exception is only logged and whatever MasterConfig already held stays
     * in place.
     */
    private static void initMasterConfig(Resources res) {
        String bmConfig = getMasterConfigJson();
        if (bmConfig == null) {
            if(Library.isForSummerLeagueApp()) {
                bmConfig = StringUtil.convertToString(res.openRawResource(R.raw.default_sl_master_config));
            } else {
                bmConfig = StringUtil.convertToString(res.openRawResource(R.raw.default_master_config));
            }
        }

        try {
            MasterConfig.setMasterConfig(bmConfig);
        } catch (JSONException e) {
            Logger.ex(e);
        }
    }

    /**
     * Uses the saved JSON when it is non-null and non-empty, and otherwise the bundled raw list.
     * If the saved text cannot be encoded as UTF-8, it also falls back to the bundled list.
     */
    private static void initSamsungDeviceList(Resources res){
        String deviceList = getSamsungDeviceListJson();
        InputStream deviceListInputStream;
        Logger.d("SAMSUNG_DETECTION initSamsungDeviceList");
        if (deviceList != null && deviceList.length() != 0) {
            try {
                Logger.d("SAMSUNG_DETECTION initSamsungDeviceList using SAVED JSON!");
                deviceListInputStream = new ByteArrayInputStream(deviceList.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e("SAMSUNG_DETECTION Error in converting saved device list JSON to inputstream to parse, using default one!");
                deviceListInputStream = res.openRawResource(R.raw.default_samsung_device_list);
                e.printStackTrace();
            }
        } else {
            Logger.d("SAMSUNG_DETECTION initSamsungDeviceList using default JSON!");
            deviceListInputStream = res.openRawResource(R.raw.default_samsung_device_list);
        }

        // The parser class is taken from a FeedPackage and created reflectively through
        // newInstance, then cast unchecked to the device-list parser type. If instantiation fails,
        // the model stays null and detection is skipped entirely.
        CachableModel<SamsungDeviceList> deviceListCachableModel = null;
        FeedPackage deviceListFeed = new FeedPackage(MasterConfig.getInstance().getSamsungDeviceListUrl(), SamsungDeviceListParser.class);
        CachableModelParser<SamsungDeviceList> modelParser;
        try {
            modelParser = (CachableModelParser<SamsungDeviceList>) deviceListFeed.getParser().newInstance();
            deviceListCachableModel = modelParser.parse(deviceListInputStream);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(deviceListCachableModel != null) {
            SamsungDetectionUtility.performSamsungDetection(deviceListCachableModel.getCachedData(), true);
        }
    }

    /**
     * Entries are joined with commas, so an entry must not contain a comma or it will come back as
     * several entries. For example, ["A","B"] is stored as "A,B". The flag chooses between the
     * west and east keys.
     */
    public static void savePlayoffRaceData(ArrayList<String> input, boolean isWest) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(isWest ? PLAYOFFS_RACE_WEST : PLAYOFFS_RACE_EAST, StringUtil.join(input, ","));
        editor.commit();
    }

    /**
     * A missing key or an empty stored string yields an empty list, never null. Wrapping the split
     * result in a new ArrayList gives callers a list they can resize, since Arrays.asList is
     * fixed-size. "A,B" comes back as ["A","B"].
     */
    public static ArrayList<String> getSavedPlayoffRaceData(boolean isWest) {
        String key = isWest ? PLAYOFFS_RACE_WEST : PLAYOFFS_RACE_EAST;
        if (getPreferences().contains(key)) {
            String saved = getPreferences().getString(key, "");
            if (!StringUtil.isEmpty(saved)) {
                return new ArrayList<>(Arrays.asList(saved.split(",")));
            }
        }
        return new ArrayList<>();
    }

    /**
     * Defaults to true until onFirstPlayoffRunComplete stores false.
     */
    public static boolean isFirstPlayoffAnimationRun() {
        return getPreferences().getBoolean(FIRST_PLAYOFF_RUN_KEY, true);
    }

    public static void onFirstPlayoffRunComplete() {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(FIRST_PLAYOFF_RUN_KEY, false);
        editor.commit();
    }

    /**
     * Defaults to false until onPlayoffFinalOverlayDismiss stores true.
     */
    public static boolean isPlayoffFinalOverlayDismissed() {
        return getPreferences().getBoolean(PLAYOFF_FINAL_OVERLAY_DISMISSED, false);
    }

    public static void onPlayoffFinalOverlayDismiss() {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PLAYOFF_FINAL_OVERLAY_DISMISSED, true);
        editor.commit();
    }

    /**
     * On the first read with no stored value, the defaults are written to disk before returning.
     * Every later call therefore finds the key present and returns the stored string.
     */
    public static String getCCSettings(){
        if(!getPreferences().contains(PREFERENCES_CC_SETTINGS)) {
            setCCSettings(getCCDefaultSettings());
        }
        return getPreferences().getString(PREFERENCES_CC_SETTINGS, "");
    }

    /**
     * Has 11 comma-separated fields, the count that getCCEdgeStyle requires. Its last field, the
     * one read as the edge style, is "0".
     */
    public static String getCCDefaultSettings(){
        return "-1,-16777216,-16777216,-16777216,100,100,0,0,0,100,0";
    }

    /**
     * Reads the eleventh field, index 10, only when the settings split into exactly 11 fields. Any
     * other count, or an empty string, returns "0". With the defaults, the result is "0".
     */
    public static String getCCEdgeStyle(){
        String ccSettings= getCCSettings();
        if (!(TextUtils.isEmpty(ccSettings))){
            String[] ccArray = ccSettings.split(",");
            if(ccArray!=null && ccArray.length==11){
                return ccArray[10];
            }
        }
        return "0";
    }

    /**
     * The string is stored as given, with no check of its field count. getCCEdgeStyle then falls
     * back to "0" if the count is not 11.
     */
    public static void setCCSettings(String ccSettings){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREFERENCES_CC_SETTINGS, ccSettings);
        editor.commit();
    }

    public static void setIsSamsungDevice(boolean isSamsungDevice) {
        final SharedPreferences pref = getPreferences();
        final SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(IS_SAMSUNG_DEVICE, isSamsungDevice);
        editor.commit();
    }

    /**
     * Defaults to false when setIsSamsungDevice has never stored a value.
     */
    public static boolean getIsSamsungDevice() {
        final SharedPreferences pref = getPreferences();
        final boolean isSamsungDevice = pref.getBoolean(IS_SAMSUNG_DEVICE, false);
        return isSamsungDevice;
    }
}
