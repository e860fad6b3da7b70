/*
 * Holds the app's remote configuration in one shared instance and turns its sections into feature
 * flags, dates and ready-to-use request URLs. fetchMasterConfig downloads the JSON as a string,
 * and setMasterConfig parses it and copies the result into the shared instance. On success the
 * refresh interval and raw JSON are saved to shared preferences; a parse error or either request
 * failure leads to a teams fetch instead. Parsed data lives in two pieces of state: an App record
 * of version and refresh numbers, and the mode map, whose nested maps (endpoints, features,
 * analytics and several event sections) are read through getHashMap. Endpoint entries may be plain
 * strings or maps carrying url and refreshInterval, and most URL getters hand those templates plus
 * a {{...}} token and a value to UrlUtilities.replaceLabelInUrl.
 */
package com.quasatec.gametimelibrary.parsers;

import android.text.format.DateFormat;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import java.util.Locale;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

@SuppressWarnings({"unused", "unchecked"})
public final class MasterConfig {

    // Version and refresh numbers from the parsed config. It is null until set() or setApp()
    // installs one, and getMode, getRefreshInterval and the other App getters dereference it
    // without a check.
    private App app;
    // Parsed config body keyed by section name; each section is itself a HashMap read through
    // getHashMap. It starts empty, so before a config is loaded every section lookup yields null:
    // the null-checked getters return their defaults, while getters that call getEndpoints() or
    // getFeatures() unguarded throw NullPointerException.
    private HashMap<String, Object> mode = new HashMap<String, Object>();

    // Sentinel returned by getRefreshInterval(Object) when an endpoint entry is a bare string or
    // missing, and so carries no refreshInterval.
    public static final int NOT_DEFINED_INT = -1;

    // Master Config Json Level
    private static MasterConfig masterConfig = new MasterConfig();

    // Endpoints
    private static final String ENDPOINTS = "endpoints";
    private static final String SERIES = "series";

    // Feature List
    private static final String FEATURES = "features";
    private static final String DESCRIPTION = "description";
    // Key of the paywall flag in the features section; when it is missing, isGTPPaywallEnabled
    // derives the answer from the app mode instead.
    private static final String GAME_TIME_PLUS_PAYWALL_ENABLED = "gameTimePlusPaywallEnabled";
    private static final String ENABLE_BEFORE = "enableBefore";

    // Components Level
    private static final String DISABLE_AFTER = "disableAfter";

    // Shared
    private static final String URL = "url";
    private static final String ENABLED = "enabled";
    // Key read from an endpoint entry that is a map; getRefreshInterval(Object) unboxes it, so
    // such a map must contain it as an Integer.
    private static final String REFRESH_INTERVAL = "refreshInterval";

    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    // Keys of the teams and team-logo endpoints; getTeamsJsonUrl, getTeamsRefreshInterval,
    // getLogosUrl and getHistoricalLogosUrl look them up in the endpoints section.
    private static final String TEAMS = "teams_v2";
    private static final String TEAM_LOGOS = "teamLogo_v2";
    private static final String TEAM_LOGOS_HISTORICAL = "historicalTeamLogo";
    private static final String HISTORICAL_TEAM_SUBSTITUTIONS_ENABLED = "historicalTeamSubstitutionEnabled";
    // Key of the ad configuration endpoint, whose url and refreshInterval are read by
    // getAdConfigUrl and getAdConfigRefreshInterval.
    private static final String AD_CONFIGURATION = "adConfiguration";

    // Analytics Level
    private static final String ANALYTICS = "analytics";
    private static final String VIDEO_HEARTBEAT_PERIOD = "videoHeartbeatPeriod";
    private static final String FREEWHEEL_ADS_ENABLED = "freewheelAdsEnabled";

    private static final String BREAKING_NEWS = "breakingNews";
    private static final String BREAKING_NEWS_LIVE_PRESS = "liveVideo";
    private static final String BREAKING_NEWS_VOD = "vod";
    private static final String BREAKING_NEWS_ARTICLE = "article";
    private static final String BREAKING_NEWS_NO_ACTION = "noAction";
    private static final String END_OR_REGULAR_SEASON_DATE = "endOfRegularSeasonDate";

    // Samsung Level
    private static final String SAMSUNG = "samsung";
    private static final String SAMSUNG_DEVICE_LIST_REFRESH = "deviceListRefreshInterval";
    private static final String SAMSUNG_SPORTSLOCK_DEFAULT_PLAYOFF_TEAMS = "sportslockDefaultPlayoffTeams";
    private static final String SAMSUNG_SPORTSLOCK_FORCE_PLAYOFFS_ONLY = "sportslockForcePlayoffsOnlyEnabled";

    // Pattern handed to Android's DateFormat.format in getDailyScoresUrl: four-digit year,
    // two-digit month and two-digit day run together with no separators.
    private static final String DAILY_SCORES_DATE_FORMAT = "yyyyMMdd";

    // The token, braces included, that getDailyScoresUrl passes with the formatted date; it
    // differs from DAILY_SCORES_DATE_FORMAT only by the braces.
    private static final String URL_DATE_FORMAT = "{{yyyyMMdd}}";
    private static final String SUMMER_LEAGUE = "summerLeague";
    private static final String GAME_DETAILS = "gameDetails";
    private static final String PLAYOFFS_WINNER = "playoffWinner";
    private static final String PLAYOFFS_SERIES_HUB = "playoffsSeriesHubDashboard";
    private static final String PLAYOFFS_SERIES_NEWS = "playoffsSeriesNews";
    private static final String COUNT_DOWN_CLOCK_ZERO_DATE = "countdownClockZeroDate";
    private static final String DASHBOARD_COUNTDOWN_CLOCK_START_DATE = "dashboardCountdownClockStartDate";
    private static final String PLAYOFFS_SERIES_VOD = "playoffsSeriesVod";
    private static final String DASHBOARD_TEAM = "dashboardTeam";
    private static final String ROSTER = "roster";
    private static final String BRACKET = "bracket";
    private static final String BRACKETS_TUNE_IN = "bracketsTuneIn";
    private static final String LEADERS = "leaders";
    private static final String LEADER_DETAILS = "leaderDetails";
    private static final String TEAM_LEADERS_BY_STAT = "teamLeadersByStat";
    private static final String TEAM_LEADERS = "teamLeaders";
    private static final String GAME_PREVIEW = "gamePreview";
    private static final String GAME_RECAP = "gameRecap";
    private static final String PLAY_BY_PLAY = "playByPlay";
    private static final String CONFERENCE_STANDINGS = "conferenceStandings";
    private static final String DIVISION_STANDINGS = "divisionStandings";
    private static final String SUMMER_STANDINGS = "summerStandings";
    private static final String ARENA = "arena";
    private static final String ABOUT_GAME_TIME = "aboutGameTime";
    private static final String ABOUT_BLACKOUTS = "aboutBlackouts";
    private static final String TERMS_AND_CONDITIONS = "termsAndConditions";
    private static final String NBA_STORE = "nbaStore";
    private static final String NBA_TICKETS = "nbaTickets";
    private static final String FAQ = "faq";
    private static final String TEAM_NEWS = "teamNews";
    private static final String LEAGUE_NEWS = "leagueNews";
    private static final String EVENT_END_DATE = "eventEndDate";
    private static final String EVENT_START_DATE = "eventStartDate";
    private static final String PLAYERS = "players";
    private static final String PLAYER_CARD = "playerCard";
    private static final String LEAGUE_PASS_GAMES = "leaguePassGames";
    private static final String STANDINGS = "standings";
    private static final String STANDINGS_PLAYOFFS_START_DATE = "standingsPlayoffsStartDate";
    private static final String STANDINGS_PLAYOFFS_END_DATE = "standingsPlayoffsEndDate";
    // Compared case-insensitively against the app mode in the isGTPPaywallEnabled fallback.
    private static final String SUMMER_LEAGUE_MASTER_CONFIG_MODE_CONSTANT = "summerLeague";

    private static final String PLAYER_TRACKING = "playerTracking";
    private static final String PLAYER_HEADSHOT = "playerHeadshot";
    private static final String PLAYER_HEADSHOT_LARGE = "playerHeadshotLarge";
    private static final String PLAYER_TRACKING_DETAILS = "playerTrackingDetails";
    private static final String PLAYER_TRACKING_ACTION_HEADSHOT_IMAGE_URL = "playerTrackingActionHeadshot";

    private HashMap<?, ?> getEndpoints() {
        return getHashMap(mode,ENDPOINTS);
    }

    private HashMap<?, ?> getAnalytics() {
        return getHashMap(mode, ANALYTICS);
    }


    private static final String SAMSUNG_ASSETS_VERSION = "samsungAssetsVersion";
    private static final String SAMSUNG_BASE_URL = "samsungBaseUrl";
    private static final String SAMSUNG_CONFIG_URL = "samsungConfigUrl";
    private static final String SERIES_LEADERS = "seriesLeaders";
    private static final String SERIES_LEADERS_LABEL = "seriesLeadersLabel";

    private static final String PLAYOFFS_BROADCASTER_IMAGE = "playoffsBroadcaster";
    // Top-level mode key read by getNumVideosToDisplayForProjNCarousel, which returns null when it
    // is missing.
    private static final String NUM_VIDEOS_TO_DISPLAY_PROJECT_N_CAROUSEL = "numVideosDisplayedForProjectNCarousel";


    //Samsung additions
    private static final String SAMSUNG_VOD = "samsungVOD";
    private static final String SUMMER_LEAGUE_APP_MASTER_CONFIG_JSON_PRODUCTION_URL = "https://www.league.example/mobile/apps/2014/config/SLConfig-android.json";
    private static final String MASTER_CONFIG_JSON_PRODUCTION_URL = "https://www.league.example/mobile/apps/config/AppConfig-android.json";
    private static final String MASTER_CONFIG_JSON_STAGING_URL = "http://staging.league.example:8082/mobile/apps/config/AppConfig-android.json";

    // Chosen once, when the class is initialised, from Library.isForSummerLeagueApp(); a later
    // change in that answer does not move fetchMasterConfig to the other address.
    private static final String MASTER_CONFIG_JSON_URL = Library.isForSummerLeagueApp() ?
            SUMMER_LEAGUE_APP_MASTER_CONFIG_JSON_PRODUCTION_URL
            : MASTER_CONFIG_JSON_PRODUCTION_URL;

    private static final String DASHBOARD_LEAGUE = "dashboardLeague";
    private static final String ARCHIVE_VIDEO = "archiveVideo";
    private static final String CONDENSED_VIDEO = "condensedVideo";
    private static final String SALES_SHEET = "salesSheet";

    // Draft Level
    private static final String DRAFT = "draft";
    private static final String DRAFTBOARD = "draftboard";

    // All Star Level
    private static final String ALL_STAR = "allStar";
    private static final String ALL_STAR_MAPS_URL = "allStarMaps";
    private static final String ALL_STAR_VOD_URL = "allStarVod";

    // Draft Custom Tile URL
    private static final String DRAFT_CUSTOM_TILE = "draftCustomTile";

    private static final String ESPN_VIDEO = "espnVideo";


    private static final String SAMSUNG_EXPERIENCE_CONFIG = "samsungExperience";
    private static final String BRACKETS_TUNE_IN_FILE_NAME_PORTRAIT = "bracketsTuneInFileNamePortrait";
    private static final String BRACKETS_TUNE_IN_FILE_NAME_LANDSCAPE = "bracketsTuneInFileNameLandscape";
    private static final String SPORTSLOCK = "sportslock";
    private static final String SAMSUNG_DEVICE_LIST = "samsungDeviceList";
    private static final String DASHBOARD_ALL_STAR = "allStarDashboard";
    private static final String LIVE_VIDEO = "livevideo";
    private static final String LIVE_RADIO = "liveradio";
    private static final String ALL_STAR_EVENTS = "allStarEvents";
    private static final String ALL_STAR_GAME_PULSE = "allStarGamePulse";
    private static final String ALL_STAR_GAME_ID = "allStarGameId";
    private static final String RISING_STAR_GAME_ID = "risingStarGameId";
    private static final String ALL_STAR_SATURDAY_SCORES = "allStarSaturdayScores";
    private static final String ALL_STAR_SATURDAY_INIT_CACHE_FOLDER = "allStarSaturdayinitCacheFolder";
    private static final String PLAYOFFS = "playoffs";

    // Single space removed by toLowerCaseRemoveBlanks when a category name becomes part of a URL.
    private static final String BLANK = " ";
    // Placeholder tokens, braces included, that the URL getters pass to replaceLabelInUrl together
    // with the caller's value.
    private static final String ARTICLE_INDEX = "{{articleIndex}}";
    private static final String CATEGORY = "{{category}}";
    private static final String PLAYER_ID = "{{playerId}}";
    private static final String TEAM_LOGO_FILE_NAME = "{{teamLogoFilename}}";
    private static final String PLAYER_HEADSHOT_FILENAME = "{{playerHeadshotFilename}}";
    private static final String TEAM_ABBR = "{{teamAbbr}}";
    private static final String TEAM_SHORTNAME = "{{teamShortName}}";
    private static final String QUALITY = "{{quality}}";
    private static final String GAME_ID = "{{gameId}}";
    private static final String BUY_LP_BUTTON_ENABLED = "buyLPButtonEnabled";
    private static final String FILE_NAME = "{{filename}}";
    private static final String VIDEOS_FOR_GAME = "videosForGame";
    private static final String VIDEO_ON_DEMAND = "videoOnDemand";
    private static final String BROADCASTER = "{{broadcaster}}";
    private static final String GAME_PULSE = "gamePulse";
    private static final String BLACKOUT_APP_LINKS = "blackoutAppLinks";
    private static final String PREDICTIVE_GAMING = "nbaChallenge";
    private static final String TEAM_SCORES = "teamScores";
    private static final String IMAGE = "image";
    private static final String DOWNLOAD_LINK = "downloadLink";
    private static final String TEAM_STATS = "teamStats";
    private static final String SERIES_ID = "{{seriesId}}";
    private static final String DAILY_SCORES = "dailyScores";

    private static final String CACHE_FOLDER = "{{cacheFolder}}";
    private static final String ID = "{{id}}";
    private static final String CLASSIC_GAMES_URL = "classicGames";

    private static final String CATEGORY_JSON = "{{categoryJson}}";
    // Page token shared by the league news, team news and playoff-series news URLs.
    private static final String PAGE_NUMBER = "{{page}}";



    /**
     * @return the url held by a plain string entry, or by the "url" field of a map entry; empty otherwise
     */
    private static String getUrl(Object object) {
        String url = "";
        if (object instanceof String) {
            url = (String) object;
        } else if (object instanceof HashMap) {
            HashMap<String, Object> urlObject = (HashMap<String, Object>) object;
            // A map without a url key yields null here rather than the empty default; any other
            // type, including null, keeps the empty string.
            url = (String) urlObject.get(URL);
        }
        return url;
    }

    // Reads the per-endpoint refresh interval used by getTeamsRefreshInterval and
    // getAdConfigRefreshInterval.
    private int getRefreshInterval(Object object) {
        // A map entry is unboxed from Integer, so a map without refreshInterval throws
        // NullPointerException; a plain string or a missing entry (null fails instanceof) returns
        // NOT_DEFINED_INT. For example a map holding refreshInterval 300 gives 300, while a bare
        // string gives -1.
        return (object instanceof HashMap) ? (Integer) ((HashMap<String, Object>) object).get(REFRESH_INTERVAL) : NOT_DEFINED_INT;
    }

    // Always returns the same eagerly created object; setMasterConfig updates it in place, so
    // references obtained earlier see the new values.
    public static MasterConfig getInstance() {
        return masterConfig;
    }

    public static void fetchMasterConfig() {
        // Same download with no completion callback.
        fetchMasterConfig(null);
    }

    // Starts the request and returns at once; results arrive through the listener. onConfigLoaded
    // runs only after a successful parse and after the expiry time and JSON are stored, and does
    // not run on any failure path.
    public static void fetchMasterConfig(final Runnable onConfigLoaded) {
        StringApiRequestHandler masterConfigRequest = new StringApiRequestHandler(MASTER_CONFIG_JSON_URL);
        masterConfigRequest.executeRequest(LibraryUtilities.getApplicationContext(), new ApiListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Logger.d("Retrieved master config from server %s", response);
                    // Must come before the save calls: getRefreshInterval reads app, which this
                    // call has just replaced with the freshly parsed values. If parsing throws,
                    // both saves are skipped, so the previously stored JSON and expiry stay in
                    // place.
                    MasterConfig.setMasterConfig(response);
                    // saveMasterConfigExpiryTime receives the App refreshInterval of the config
                    // just installed.
                    SharedPreferencesManager.saveMasterConfigExpiryTime(getInstance().getRefreshInterval());
                    // The raw response text is stored, not the parsed maps.
                    SharedPreferencesManager.saveMasterConfigJson(response);
                    if (onConfigLoaded != null) {
                        onConfigLoaded.run();
                    }
                } catch (JSONException e) {
                    // A response that does not parse leaves the current config unchanged and only
                    // triggers the teams fetch.
                    Logger.ex(e);
                    //just call teams if masterConfig fails.
                    TeamsParser.fetchTeams();
                }
            }

            // Request failures are handled like parse failures: no config is installed and team
            // data is still requested.
            @Override
            public void onFailure(RequestException error) {
                //just call teams if masterConfig fails.
                TeamsParser.fetchTeams();
            }

            @Override
            public void onFailure(ApiException error) {
                //just call teams if masterConfig fails.
                TeamsParser.fetchTeams();
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        });
    }

    public static void setMasterConfig(String responseString) throws JSONException {
        // Locks the shared instance for the whole swap and teams check; set() takes the same lock
        // again, which Java monitors allow because they are reentrant.
        synchronized (masterConfig) {
            // Parsing happens before set(), so a JSONException leaves app and mode untouched.
            masterConfig.set(MasterConfigParser.parse(responseString));
            Date now = new Date();
            long currentTime = now.getTime();
            long expiryTimeForTeamsJSON = SharedPreferencesManager.getTeamsJsonExpiryTime();
            // Teams data is refetched only when the stored teams expiry time, compared against
            // milliseconds since the epoch, has already passed; a later expiry skips the fetch.
            if (currentTime > expiryTimeForTeamsJSON) {
                //check teams json
                TeamsParser.fetchTeams();
            }
        }
    }

    public void set(MasterConfig masterConfig) {
        synchronized (this) {
            // Copies references, not contents: this instance then shares the parsed App and map
            // objects with the argument.
            this.app = masterConfig.app;
            this.mode = masterConfig.mode;
        }
    }

    // The methods
    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public int getLatestVersion() {
        return app.latestVersion;
    }

    public int getMinimumVersion() {
        return app.minimumVersion;
    }

    public String getMode() {
        return app.mode;
    }

    public int getRefreshInterval() {
        return app.refreshInterval;
    }

    public int getSerial() {
        return app.serial;
    }
    //MasterConfig Mode:

    public boolean getLiveRadio() {
        // Unboxes the liveradio flag, so the features section and that key must both be present.
        return (boolean) getFeatures().get(LIVE_RADIO);
    }

    // Nested Classes
    public static class App {

        /**
         * Fields stay at Java defaults (0 or null) for values that were never set, and override
         * treats those defaults as absent.
         */
        int latestVersion;
        int minimumVersion;
        String mode;
        int refreshInterval;
        int serial;

        /**
         * Merges a child record onto this one: a child value wins only when it is positive, or
         * non-null for mode. For example, this.refreshInterval 300 with a child value of 0 stays
         * 300, and with 600 becomes 600. A child can never lower a value to 0 or clear mode.
         */
        public void override(App child) {
            this.latestVersion = (child.latestVersion > 0) ? child.latestVersion : this.latestVersion;

            this.minimumVersion = (child.minimumVersion > 0) ? child.minimumVersion : this.minimumVersion;

            this.mode = (child.mode != null) ? child.mode : this.mode;

            this.refreshInterval = (child.refreshInterval > 0) ? child.refreshInterval : this.refreshInterval;

            this.serial = (child.serial > 0) ? child.serial : this.serial;
        }
    }

    //Features
    private HashMap<?, ?> getFeatures() {
        return getHashMap(mode, FEATURES);
    }

    private HashMap<?, ?> getHashMap(HashMap<?, ?> parentHashMap, String key) {
        // Returns null when the key is absent. A value that is not a HashMap throws
        // ClassCastException, and a null parentHashMap throws NullPointerException, which is how
        // getGamePulseDescription and similar nested reads fail when features is missing.
        return (HashMap<?, ?>) parentHashMap.get(key);
    }

    // When features exists the flag is unboxed, so the livevideo key must then be present;
    // getArchiveVideo and getCondensedVideo follow the same shape with their own keys.
    public boolean getLiveVideo() {
        boolean liveVideoList;
        if (getFeatures() == null) {
            Logger.e("Master Config - Trying to getLiveVideo flag, but getFeatures null! BAD! Return false as fallback!");
            liveVideoList = true;
        } else {
            liveVideoList = (boolean) getFeatures().get(LIVE_VIDEO);
        }
        return liveVideoList;
    }

    public boolean getArchiveVideo() {
        boolean archiveVideoList;
        if (getFeatures() == null) {
            Logger.e("Master Config - Trying to getArchiveVideo flag, but getFeatures null! BAD! Return false as fallback!");
            archiveVideoList = true;
        } else {
            archiveVideoList = (boolean) getFeatures().get(ARCHIVE_VIDEO);
        }
        return archiveVideoList;
    }

    public boolean getCondensedVideo() {
        boolean condensedVideoList;
        if (getFeatures() == null) {
            Logger.e("Master Config - Trying to getCondensedVideo flag, but getFeatures null! BAD! Return false as fallback!");
            condensedVideoList = true;
        } else {
            condensedVideoList = (boolean) getFeatures().get(CONDENSED_VIDEO);
        }
        return condensedVideoList;
    }

    public boolean getSalesSheet() {
        // No null guard: needs both the features section and the salesSheet key.
        return (boolean) getFeatures().get(SALES_SHEET);
    }

    public boolean getEspnVideo() {
      return (boolean) getFeatures().get(ESPN_VIDEO);
    }

    public boolean isGTPPaywallEnabled() {
        boolean isGTPPaywallEnabled;
        // The flag is taken only when both the section and the key exist, so a missing key cannot
        // fail the unboxing below.
        if (getFeatures() != null && getFeatures().get(GAME_TIME_PLUS_PAYWALL_ENABLED) != null) {
            isGTPPaywallEnabled = (boolean) getFeatures().get(GAME_TIME_PLUS_PAYWALL_ENABLED);
        } else {
            //Fallback - If GTPPayWallEnabled variable is null might cause crash - NOT GOOD AT ALL
            Logger.e("Master Config - GTPPayWallEnabled variable is null, not good! Entering fallback");
            // Fallback derives the flag from the app mode: a null mode gives true, a mode equal to
            // summerLeague ignoring case (say SummerLeague) gives false, and any other mode gives
            // true. getMode still needs app to be set.
            isGTPPaywallEnabled = getMode() == null ||
                    !SUMMER_LEAGUE_MASTER_CONFIG_MODE_CONSTANT.toLowerCase().equals(getMode().toLowerCase());
        }
        return isGTPPaywallEnabled;
    }

    public boolean isFreeWheelAdsEnabled() {
        boolean isFreeWheelAdsEnabled;
        if (getFeatures() != null && getFeatures().get(FREEWHEEL_ADS_ENABLED) != null) {
            isFreeWheelAdsEnabled = (boolean) getFeatures().get(FREEWHEEL_ADS_ENABLED);
        } else {
            //Fallback - If FreeWheelAdsEnabled variable is null might cause crash - NOT GOOD AT ALL
            Logger.e("Master Config - FreeWheelAdsEnabled variable is null, not good! Entering fallback");
            // Without the section or the key, ads are treated as enabled.
            isFreeWheelAdsEnabled = true;
        }
        return isFreeWheelAdsEnabled;
    }

    public String getGamePulseDescription() {
        // Game pulse values sit one level deeper, in a map inside features; these three getters
        // need both maps and the requested key.
        return (String) getHashMap(getFeatures(), GAME_PULSE).get(DESCRIPTION);
    }

    public int getGamePulseEnableBefore() {
        // The (int) cast from Object unboxes an Integer: a missing key throws NullPointerException
        // and a value of another type throws ClassCastException.
        return (int) getHashMap(getFeatures(), GAME_PULSE).get(ENABLE_BEFORE);
    }

    public int getGamePulseDisableAfter() {
        return (int) getHashMap(getFeatures(), GAME_PULSE).get(DISABLE_AFTER);
    }

    //Analytics
    public int getVideoHearbeatPeriod() {
        // Reads from the analytics section, not features; both the section and the key must exist.
        return (int) getAnalytics().get(VIDEO_HEARTBEAT_PERIOD);
    }

    //Mode
    public boolean isEnabled() {
        // Top-level flag in mode rather than inside a section; unboxing needs it present.
        return (boolean) mode.get(ENABLED);
    }

    public String getStartDate() {
        // Dates are returned as the raw strings from the config, with no parsing or format check
        // here.
        return (String) mode.get(START_DATE);
    }

    public String getEndDate() {
        return (String) mode.get(END_DATE);
    }

    public String getEndOfRegularSeasonDate() {
        return (String) mode.get(END_OR_REGULAR_SEASON_DATE);
    }
    // URL METHODS

    private String toLowerCaseRemoveBlanks(String category) {
        // Example: "Points Per Game" becomes "pointspergame". Lowercasing uses the default locale,
        // and only spaces are removed, not tabs or other whitespace.
        return category.toLowerCase().replace(BLANK, "");
    }

    public String getPlayoffsBracketUrl() {
        return getUrl(getEndpoints().get(BRACKET));
    }

    public String getDailyScoresUrl(Calendar startDate) {
        // The template comes from the dailyScores endpoint; the calendar is formatted as yyyyMMdd
        // and passed to replaceLabelInUrl with the {{yyyyMMdd}} token.
        String dailyScores = getUrl(getEndpoints().get(DAILY_SCORES));
        String format = (String) DateFormat.format(DAILY_SCORES_DATE_FORMAT, startDate);
        return UrlUtilities.replaceLabelInUrl(dailyScores, URL_DATE_FORMAT, format);
    }

    public String getHomeScreenTeamContentUrl(String teamShortName) {
        String homeScreenTeamContentUrl = getUrl(getEndpoints().get(DASHBOARD_TEAM));
        return UrlUtilities.replaceLabelInUrl(homeScreenTeamContentUrl, TEAM_ABBR, teamShortName);
    }

    public String getGameDetailsUrl(String gameId) {
        // A null gameId returns null without touching the endpoints section; getGamePreviewUrl has
        // no such guard.
        if (gameId != null) {
            String url = getUrl(getEndpoints().get(GAME_DETAILS));
            return UrlUtilities.replaceLabelInUrl(url, GAME_ID, gameId);
        }
        return null;
    }

    public String getGamePreviewUrl(String gameId) {
        String gamePreview = getUrl(getEndpoints().get(GAME_PREVIEW));
        return UrlUtilities.replaceLabelInUrl(gamePreview, GAME_ID, gameId);
    }

    public String getGameRecapUrl(String gameId) {
        if (gameId != null) {
            String gameRecap = getUrl(getEndpoints().get(GAME_RECAP));
            return UrlUtilities.replaceLabelInUrl(gameRecap, GAME_ID, gameId);
        }
        return null;
    }

    public String getLeadersUrl() {
        return getUrl(getEndpoints().get(LEADERS));
    }

    public String getSeriesLeadersUrl(String seriesId) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(SERIES_LEADERS)), SERIES_ID, seriesId);
    }

    public String getSeriesLeadersLabel() {
        // The label comes from the playoffs section, not endpoints, and that section must be
        // present.
        return (String) getPlayoffs().get(SERIES_LEADERS_LABEL);
    }

    public String getTeamLeaderDetailUrl(String teamAbbrev, String category) {
        String url = getUrl(getEndpoints().get(TEAM_LEADERS_BY_STAT));
        // The {{teamShortName}} value is the team's url name from getTeamResources, not the
        // abbreviation passed in, so teamAbbrev must be known to that lookup. The category is
        // normalised by toLowerCaseRemoveBlanks before it goes to {{category}}.
        url = UrlUtilities.replaceLabelInUrl(url, TEAM_SHORTNAME, LibraryUtilities.getTeamResources().get(teamAbbrev).getUrlName());
        url = UrlUtilities.replaceLabelInUrl(url, CATEGORY, toLowerCaseRemoveBlanks(category));
        return url;
    }

    public String getLeaderDetailUrl(String type, String identifier) {
        String leaderDetails = getUrl(getEndpoints().get(LEADER_DETAILS));
        // Two tokens are handled in turn: the normalised type for {{category}}, then the
        // identifier for {{id}}, each call taking the previous call's output.
        leaderDetails = UrlUtilities.replaceLabelInUrl(leaderDetails, CATEGORY, toLowerCaseRemoveBlanks(type));
        return UrlUtilities.replaceLabelInUrl(leaderDetails, ID, identifier);
    }

    public String getLeaguePassGamesFeedUrl() {
        return getUrl(getEndpoints().get(LEAGUE_PASS_GAMES));
    }

    public String getPlayerCard(String playerId) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(PLAYER_CARD)), PLAYER_ID, playerId);
    }

    public String getHeadShotUrl(String url) {
        // The argument goes with the {{playerHeadshotFilename}} token of the headshot template;
        // getLargeHeadShotUrl does the same with the large template.
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(PLAYER_HEADSHOT)), PLAYER_HEADSHOT_FILENAME, url);
    }

    public String getLargeHeadShotUrl(String url) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(PLAYER_HEADSHOT_LARGE)), PLAYER_HEADSHOT_FILENAME, url);
    }

    public String getPlayerSearchUrl() { return getUrl(getEndpoints().get(PLAYERS)); }
    public String getHomeScreenLeagueContentUrl() { return getUrl(getEndpoints().get(DASHBOARD_LEAGUE)); }

    public String getRosterTableUrl(TeamInfo teamInfo) {
        // Uses TeamInfo.getUrlName() as the {{teamShortName}} value.
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(ROSTER)), TEAM_SHORTNAME, teamInfo.getUrlName());
    }

    public String getSeriesFeedUrl(String gameId) {
        // The gameId argument is passed for the {{seriesId}} token.
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(SERIES)), SERIES_ID, gameId);
    }

    public String getStandingsUrl() { return getUrl(getEndpoints().get(STANDINGS)); }

    public String getTeamGamesUrl(TeamInfo teamInfo) {
        String teamScores = getUrl(getEndpoints().get(TEAM_SCORES));
        return UrlUtilities.replaceLabelInUrl(teamScores, TEAM_SHORTNAME, teamInfo.getUrlName());
    }

    // Same as the TeamInfo overload, but takes the url name directly.
    public String getTeamGamesUrl(String teamUrlName) {
        String teamScores = getUrl(getEndpoints().get(TEAM_SCORES));
        return UrlUtilities.replaceLabelInUrl(teamScores, TEAM_SHORTNAME, teamUrlName);
    }

    public String getTeamStatisticsUrl(String teamShortName) {
        String url = getUrl(getEndpoints().get(TEAM_STATS));
        return UrlUtilities.replaceLabelInUrl(url, TEAM_SHORTNAME, teamShortName);
    }

    public String getTeamLeadersUrl(String teamAbbrev) {
        String teamLeadersUrl = getUrl(getEndpoints().get(TEAM_LEADERS));
        // Same team lookup as getTeamLeaderDetailUrl, so teamAbbrev must be known to
        // getTeamResources.
        return UrlUtilities.replaceLabelInUrl(teamLeadersUrl, TEAM_SHORTNAME, LibraryUtilities.getTeamResources().get(teamAbbrev).getUrlName());
    }

    public String getTwitterGamePulseTeamUrl(String teamUrlName) {
        // Reads the gamePulse entry of endpoints, a different map from the gamePulse entry inside
        // features used by the getGamePulse getters.
        String url = getUrl(getEndpoints().get(GAME_PULSE));
        return UrlUtilities.replaceLabelInUrl(url, TEAM_SHORTNAME, teamUrlName);
    }

    public String getVideosForGameUrl(String gameId, String videoQuality) {
        String url = getUrl(getEndpoints().get(VIDEOS_FOR_GAME));
        // Game id is handled before quality; each replaceLabelInUrl call gets the output of the
        // one before.
        url = UrlUtilities.replaceLabelInUrl(url, GAME_ID, gameId);
        return UrlUtilities.replaceLabelInUrl(url, QUALITY, videoQuality);
    }

    public String getVideoOnDemandUrl() {
        return getUrl(getEndpoints().get(VIDEO_ON_DEMAND));
    }

    public String getPlayByPlayUrl(Game game) {
        String playByPlay = getUrl(getEndpoints().get(PLAY_BY_PLAY));
        // The game id is the value the Game holds under "i".
        return UrlUtilities.replaceLabelInUrl(playByPlay, GAME_ID, game.getString("i"));
    }

    public String getTeamsJsonUrl() {
        return getUrl(getEndpoints().get(TEAMS));
    }

    public long getTeamsRefreshInterval() {
        // Widened to long; a bare-string teams entry gives -1, and a map without refreshInterval
        // throws.
        return getRefreshInterval(getEndpoints().get(TEAMS));
    }

    public String getAdConfigUrl() {
        return getUrl(getEndpoints().get(AD_CONFIGURATION));
    }

    public int getAdConfigRefreshInterval() {
        return getRefreshInterval(getEndpoints().get(AD_CONFIGURATION));
    }

    public void setHashMap(HashMap<String, Object> mode) {
        // Replaces the whole section map by reference; later getters read the new map, and the App
        // record is left as it was.
        this.mode = mode;
    }

    public String getConferenceStandingsUrl() {
        return getUrl(getEndpoints().get(CONFERENCE_STANDINGS));
    }

    public String getDivisionStandingsUrl() {
        return getUrl(getEndpoints().get(DIVISION_STANDINGS));
    }

    public String getSummerStandingsUrl() {
        return getUrl(getEndpoints().get(SUMMER_STANDINGS));
    }

    public String getArenaUrl() {
        return getUrl(getEndpoints().get(ARENA));
    }

    public String getAboutGameTimeUrl() {
        return getUrl(getEndpoints().get(ABOUT_GAME_TIME));
    }

    public String getBlackoutInfoUrl() { return getUrl(getEndpoints().get(ABOUT_BLACKOUTS)); }

    public String getTicketsUrl() {
        return getUrl(getEndpoints().get(NBA_TICKETS));
    }

    public String getStoreUrl() {
        return getUrl(getEndpoints().get(NBA_STORE));
    }

    public String getTermsAndConditionsUrl() {
        return getUrl(getEndpoints().get(TERMS_AND_CONDITIONS));
    }

    public String getFaqUrl() {
        return getUrl(getEndpoints().get(FAQ));
    }

    public String getLeagueNewsUrl(String page) {
        return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(LEAGUE_NEWS)), PAGE_NUMBER, page);
    }

    public String getTeamNewsUrl(String teamAbbrev, String page) {
        String teamNews = getUrl(getEndpoints().get(TEAM_NEWS));
        // Page first, then the team abbreviation, which is used as given, unlike
        // getTeamLeadersUrl, which maps it to a url name.
        teamNews = UrlUtilities.replaceLabelInUrl(teamNews, PAGE_NUMBER, page);
        return UrlUtilities.replaceLabelInUrl(teamNews, TEAM_ABBR, teamAbbrev);
    }

    public String getStandingsPlayoffsStartDate() {
        return (String) mode.get(STANDINGS_PLAYOFFS_START_DATE);
    }

    public String getStandingsPlayoffsEndDate() {
        return (String) mode.get(STANDINGS_PLAYOFFS_END_DATE);
    }

    // Returns a Boolean that may be null. The value must be a string, trimmed and matched ignoring
    // case, so " True " gives true and "false" gives false, while "yes", a missing key or a null
    // mode give null. A non-string value throws ClassCastException.
    public Boolean getIsLPBuyButtonEnabled() {
        if (mode != null) {
            String isBuyButtonEnabledString = (String) mode.get(BUY_LP_BUTTON_ENABLED);
            if (isBuyButtonEnabledString != null) {
                if (isBuyButtonEnabledString.trim().equalsIgnoreCase("true")) {
                    return true;
                } else if ((isBuyButtonEnabledString.trim().equalsIgnoreCase("false"))) {
                    return false;
                }
            } else {
                Logger.e("buyLPButtonEnabled returning null! - buyLPButtonEnabled field does not exist!");
            }
        } else {
            Logger.e("buyLPButtonEnabled returning null! - mode null!");
        }
        return null;
    }

    public String getPredictiveGaming(String gameId) {
        // The gameId goes with the {{gameId}} token of the PREDICTIVE_GAMING endpoint template.
        String url = getUrl(getEndpoints().get(PREDICTIVE_GAMING));
        return UrlUtilities.replaceLabelInUrl(url, GAME_ID, gameId);
    }

    public String getPlayerTrackingUrl() {
        return getUrl(getEndpoints().get(PLAYER_TRACKING));
    }

    public String getPlayerTrackingDetailUrl(String categoryJSON) {
        String url = getUrl(getEndpoints().get(PLAYER_TRACKING_DETAILS));
        // The caller's category string is passed as given, without the lowercasing applied to
        // leader categories.
        return UrlUtilities.replaceLabelInUrl(url, CATEGORY_JSON, categoryJSON);
    }

    public String getPlayerTrackingActionHeadshotUrl(String id) {
        String url = getUrl(getEndpoints().get(PLAYER_TRACKING_ACTION_HEADSHOT_IMAGE_URL));
        // The id argument goes with the {{playerId}} token.
        return UrlUtilities.replaceLabelInUrl(url, PLAYER_ID, id);
    }

    public String getClassicGamesUrl() {
        return getUrl(getEndpoints().get(CLASSIC_GAMES_URL));
    }

    public String getBlackoutAppLinks() {
        return getUrl(getEndpoints().get(BLACKOUT_APP_LINKS));
    }

    /**
     * Historical team logo substitution is always enabled.
     */
    public boolean isHistoricalTeamSubstitutionsEnabled() {
        return true;
    }

    public String getLogosUrl() {
        // When endpoints is missing, a built-in base address is returned; otherwise the logo
        // template is passed with an empty value for {{teamLogoFilename}}.
        if (getEndpoints() != null) {
            return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(TEAM_LOGOS)), TEAM_LOGO_FILE_NAME, "");
        } else {
            return "http://cdn.league.example/.element/img/2.0/products/noseason/android/v2.0/logos/";
        }
    }

    public String getHistoricalLogosUrl() {
        // Same pattern for historical logos, with its own built-in default.
        if (getEndpoints() != null) {
            return UrlUtilities.replaceLabelInUrl(getUrl(getEndpoints().get(TEAM_LOGOS_HISTORICAL)), TEAM_LOGO_FILE_NAME, "");
        } else {
            return "http://cdn.league.example/.element/img/2.0/products/noseason/android/v2.0/logos/historicalTeams/";
        }
    }

    private HashMap<?, ?> getBreakingNews() {
        return getHashMap(mode, BREAKING_NEWS);
    }

    public String getBreakingNewsLivePressCategory() {
        String mRichTextCategoryKey = "";
        // Each breaking-news getter returns an empty string when the section is absent, but null
        // when the section exists without its key.
        if (getBreakingNews() != null) {
            mRichTextCategoryKey = (String) getBreakingNews().get(BREAKING_NEWS_LIVE_PRESS);
        }
        return mRichTextCategoryKey;
    }

    public String getBreakingNewsVODCategory() {
        String mVideoCategoryKey = "";
        if (getBreakingNews() != null) {
            mVideoCategoryKey = (String) getBreakingNews().get(BREAKING_NEWS_VOD);
        }
        return mVideoCategoryKey;
    }

    public String getBreakingNewsArticleCategory() {
        String mArticleCategoryKey = "";
        if (getBreakingNews() != null) {
            mArticleCategoryKey = (String) getBreakingNews().get(BREAKING_NEWS_ARTICLE);
        }
        return mArticleCategoryKey;
    }

    public String getBreakingNewsNoActionCategory() {
        String mNoActionCategoryKey = "";
        if (getBreakingNews() != null) {
            mNoActionCategoryKey = (String) getBreakingNews().get(BREAKING_NEWS_NO_ACTION);
        }
        return mNoActionCategoryKey;
    }

    //All Star Content START
    private HashMap<?, ?> getAllStar() {
        return getHashMap(mode, ALL_STAR);
    }

    public String getAllStarEventStartDate() {
        // The all-star getters that read the section return null when it is absent;
        // getAllStarGamePulseUrl and the other endpoint-based ones below have no such guard.
        return getAllStar() != null ? (String) getAllStar().get(EVENT_START_DATE) : null;
    }

    public String getAllStarEventEndDate() {
        return getAllStar() != null ? (String) getAllStar().get(EVENT_END_DATE) : null;
    }

    public String getAllStarSaturdayInitCacheFolder() {
        return getAllStar() != null ? (String) getAllStar().get(ALL_STAR_SATURDAY_INIT_CACHE_FOLDER) : null;
    }

    public String getAllStarGameID() {
        return getAllStar() != null ? (String) getAllStar().get(ALL_STAR_GAME_ID) : null;
    }

    public String getRisingStarGameID() {
        return getAllStar() != null ? (String) getAllStar().get(RISING_STAR_GAME_ID) : null;
    }

    public String getAllStarGamePulseUrl() {
        return getUrl(getEndpoints().get(ALL_STAR_GAME_PULSE));
    }

    public String getAllStarSaturdayScoresUrl(String cacheFolder) {
        // The cacheFolder argument goes with the {{cacheFolder}} token.
        String saturdayscores = getUrl(getEndpoints().get(ALL_STAR_SATURDAY_SCORES));
        return UrlUtilities.replaceLabelInUrl(saturdayscores, CACHE_FOLDER, cacheFolder);
    }

    public String getAllStarEventsUrl() {
        return getUrl(getEndpoints().get(ALL_STAR_EVENTS));
    }

    public String getAllStarDashboardUrl() {
        return getUrl(getEndpoints().get(DASHBOARD_ALL_STAR));
    }

    public String getAllStarVOD() {
        return getUrl(getEndpoints().get(ALL_STAR_VOD_URL));
    }

    public String getAllStarMapsUrl() {
        return getUrl(getEndpoints().get(ALL_STAR_MAPS_URL));
    }
    //All Star Content END //

    //Playoffs Content START //
    private HashMap<?, ?> getPlayoffs() {
        return getHashMap(mode, PLAYOFFS);
    }

    public String getCountdownClockZeroDate() {
        // Playoff dates and file names come back as null when the playoffs section is absent.
        return getPlayoffs() != null ? (String) getPlayoffs().get(COUNT_DOWN_CLOCK_ZERO_DATE) : null;
    }

    public String getDashboardCountdownClockStartDate() {
        return getPlayoffs() != null ? (String) getPlayoffs().get(DASHBOARD_COUNTDOWN_CLOCK_START_DATE) : null;
    }

    public String getPlayoffsEventStartDate() {
        return getPlayoffs() != null ? (String) getPlayoffs().get(EVENT_START_DATE) : null;
    }

    public String getPlayoffsEventEndDate() {
        return getPlayoffs() != null ? (String) getPlayoffs().get(EVENT_END_DATE) : null;
    }

    public String getBracketsTuneInFileNamePortrait() {
        return getPlayoffs() != null ? (String) getPlayoffs().get(BRACKETS_TUNE_IN_FILE_NAME_PORTRAIT) : null;
    }

    public String getBracketsTuneInFileNameLandscape() {
        return getPlayoffs() != null ? (String) getPlayoffs().get(BRACKETS_TUNE_IN_FILE_NAME_LANDSCAPE) : null;
    }

    public String getBracketsTuneInImageUrl(String pixels, String fileName) {
        String url = getUrl(getEndpoints().get(BRACKETS_TUNE_IN));
        // The file name is handled first, then the pixels value goes with {{quality}}.
        url = UrlUtilities.replaceLabelInUrl(url, FILE_NAME, fileName);
        return UrlUtilities.replaceLabelInUrl(url, QUALITY, pixels);
    }

    public String getPlayoffsBracketWinnerImageUrl(String pixelSize, String teamAbbr) {
        String url = getUrl(getEndpoints().get(PLAYOFFS_WINNER));
        // Lowercasing with Locale.US keeps the token independent of the device locale; under
        // Turkish rules, for example, "I" would lowercase to a dotless i.
        url = UrlUtilities.replaceLabelInUrl(url, TEAM_ABBR, teamAbbr.toLowerCase(Locale.US));
        url = UrlUtilities.replaceLabelInUrl(url, QUALITY, pixelSize);
        return url;
    }

    //Playoffs Series Content
    public String getPlayoffsSeriesHubUrl(String seriesId) {
        String url = getUrl(getEndpoints().get(PLAYOFFS_SERIES_HUB));
        return UrlUtilities.replaceLabelInUrl(url, SERIES_ID, seriesId);
    }

    public String getPlayoffsSeriesNewsUrl(String seriesId, String page) {
        String url = getUrl(getEndpoints().get(PLAYOFFS_SERIES_NEWS));
        url = UrlUtilities.replaceLabelInUrl(url, PAGE_NUMBER, page);
        url = UrlUtilities.replaceLabelInUrl(url, SERIES_ID, seriesId);
        return url;
    }

    public String getPlayoffSeriesVod(String seriesId) {
        String url = getUrl(getEndpoints().get(PLAYOFFS_SERIES_VOD));
        return UrlUtilities.replaceLabelInUrl(url, SERIES_ID, seriesId);
    }

    public String getBroadcasterURL(String broadcaster, String pixelSize) {
        String broadcasterURL;
        // When StringUtilities.nonEmptyString rejects the name, "" is returned without reading
        // endpoints. Otherwise the name is lowercased with the default locale, and pixelSize goes
        // with {{quality}} before the name goes with {{broadcaster}}.
        if (StringUtilities.nonEmptyString(broadcaster)) {
            broadcaster = broadcaster.toLowerCase();
            broadcasterURL = getUrl(getEndpoints().get(PLAYOFFS_BROADCASTER_IMAGE));
            broadcasterURL = UrlUtilities.replaceLabelInUrl(broadcasterURL, QUALITY, pixelSize);
            broadcasterURL = UrlUtilities.replaceLabelInUrl(broadcasterURL, BROADCASTER, broadcaster);
        } else {
            broadcasterURL = "";
        }

        return broadcasterURL;
    }

    public String getConferenceImage(String conference, String pixelSize) {
        // Reuses the broadcaster image template, with the conference name as the {{broadcaster}}
        // value.
        return getBroadcasterURL(conference, pixelSize);
    }
    //Playoffs Content END //

    //Draft Start Content //
    private HashMap<?, ?> getDraft() {
        return getHashMap(mode, DRAFT);
    }

    public boolean getDraftEnabled() {
        // An absent draft section gives false; a present section must contain enabled, since the
        // Boolean is unboxed.
        return getDraft() != null ? (Boolean) getDraft().get(ENABLED) : false;
    }

    public String getDraftStartDate() {
        return getDraft() != null ? (String) getDraft().get(START_DATE) : null;
    }

    public String getDraftEndDate() {
        return getDraft() != null ? (String) getDraft().get(END_DATE) : null;
    }

    public String getDraftEventStartDate() {
        return getDraft() != null ? (String) getDraft().get(EVENT_START_DATE) : null;
    }

    public String getDraftEventEndDate() {
        return getDraft() != null ? (String) getDraft().get(EVENT_END_DATE) : null;
    }

    public String getDraftboardUrl() {
        return getUrl(getEndpoints().get(DRAFTBOARD));
    }

    public String getDraftCustomTileUrl() {
        return getUrl(getEndpoints().get(DRAFT_CUSTOM_TILE));
    }
    //Draft End Content //

    private HashMap<?, ?> getSummerLeague() {
        return getHashMap(mode, SUMMER_LEAGUE);
    }

    public boolean getSummerLeagueEnabled() {
        // Same rule as getDraftEnabled, applied to the summerLeague section.
        return getSummerLeague() != null ? (Boolean) getSummerLeague().get(ENABLED) : false;
    }

    public String getSummerLeagueStartDate() {
        return getSummerLeague() != null ? (String) getSummerLeague().get(START_DATE) : null;
    }

    public String getSummerLeagueEndDate() {
        return getSummerLeague() != null ? (String) getSummerLeague().get(END_DATE) : null;
    }

    public String getSummerLeagueMarketUrl() {
        // Reads the downloadLink key of the summer league section.
        return getSummerLeague() != null ? (String) getSummerLeague().get(DOWNLOAD_LINK) : null;
    }

    public String getSummerLeagueImageUrl() {
        return getSummerLeague() != null ? (String) getSummerLeague().get(IMAGE) : null;
    }

    private HashMap<?, ?> getSamsung() {
        return getHashMap(mode, SAMSUNG);
    }

    public String getSamsungDeviceListUrl() {
        return getSamsung() != null ? (String) getSamsung().get(SAMSUNG_DEVICE_LIST) : null;
    }

    public String getSamsungConfigUrl() {
        return getSamsung() != null ? (String) getSamsung().get(SAMSUNG_EXPERIENCE_CONFIG) : null;
    }

    public int getSamsungDeviceListRefreshInterval() {
        // Gives 0 when the section is absent; a present section must contain the refresh key as an
        // Integer.
        return getSamsung() != null ? (int) getSamsung().get(SAMSUNG_DEVICE_LIST_REFRESH) : 0;
    }

    public String getSamsungVodUrl() {
        // No guard: the section must exist.
        return (String) getSamsung().get(SAMSUNG_VOD);
    }


    public int getSportslockAssetsVersion() {
        // These getters need the nested map inside the section whenever the section exists; when
        // it does not, they return 0 or an empty string.
        return getSamsung() != null ? (int) getHashMap(getSamsung(), SPORTSLOCK).get(SAMSUNG_ASSETS_VERSION) : 0;
    }

    public String getSportslockBaseUrl() {
        return getSamsung() != null ? (String) getHashMap(getSamsung(), SPORTSLOCK).get(SAMSUNG_BASE_URL) : "";
    }

    public String getSportslockConfigUrl() {
        return getSamsung() != null ? (String) getHashMap(getSamsung(), SPORTSLOCK).get(SAMSUNG_CONFIG_URL) : "";
    }

    public String getSportslockDefaultPlayoffTeams() {
        return getSamsung() != null ? (String) getHashMap(getSamsung(), SPORTSLOCK).get(SAMSUNG_SPORTSLOCK_DEFAULT_PLAYOFF_TEAMS) : "";
    }

    public boolean getSportslockShouldForcePlayoffTeamsOnly() {
        // Defaults to true; only an explicit Boolean in the nested map overrides it, so a missing
        // key keeps true rather than failing.
        Boolean shouldForcePlayoffTeamsOnly = true;
        if (getSamsung() != null) {
            Boolean shouldForcePlayoffTeamsOnlyValue = (Boolean) getHashMap(getSamsung(), SPORTSLOCK).get(SAMSUNG_SPORTSLOCK_FORCE_PLAYOFFS_ONLY);
            if (shouldForcePlayoffTeamsOnlyValue != null) {
                shouldForcePlayoffTeamsOnly = shouldForcePlayoffTeamsOnlyValue;
            }
        }
        return shouldForcePlayoffTeamsOnly;
    }

    public Integer getNumVideosToDisplayForProjNCarousel() {
        // Returned boxed, so a missing key yields null instead of throwing.
        return (Integer) mode.get(NUM_VIDEOS_TO_DISPLAY_PROJECT_N_CAROUSEL);
    }

    public String getSummerLeagueBracketUrl() {
        // Reads the same bracket endpoint as getPlayoffsBracketUrl.
        String url = getUrl(getEndpoints().get(BRACKET));
        return url;
    }
}
