/*
 * Keeps, in static state, the markets where the current user is blacked out and answers whether
 * given regions are blacked out. New data arrives through updateBlackoutsByGeoLocation, which
 * parses the geolocation sg value into team and market-code lists. Outside project-N builds it
 * also re-registers push categories and persists both lists to shared preferences. The lookup
 * methods reload those lists from preferences when they are null. refreshBlackoutData reloads from
 * preferences; once the data is older than thirty minutes, it clears the lists, sets refreshLock
 * and fetches the League Pass config and then the geolocation, calling back every queued listener
 * when the fetch ends.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class BlackoutManager {
    public static final String ALL_MARKETS_BLACKED_OUT = "all markets blacked out";
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000. Data stamped at time t is stale
     * once t + 1,800,000 < now.
     */
    private static final long NO_AUTH_TIMEOUT = 30 * 60 * 1000;

    /**
     * Time of the last updateBlackoutsByGeoLocation call. The value -1 puts -1 + 1,800,000 below
     * any current clock reading, so the first refresh, or one after forceRefreshBlackoutData,
     * starts a fetch.
     */
    private static long noAuthUpdateTime = -1;
    /**
     * Null means not loaded in memory; lookups then reload from preferences, and a refresh sets
     * both lists back to null while it fetches.
     */
    private static List<String> blackedOutTeams = null;
    private static List<String> blackedOutMarketCodes = null;
    /**
     * Set when a refresh begins and cleared in updateBlackoutsByGeoLocation or when the refresh
     * fails; while it is set,
     * refreshBlackoutData neither reloads nor starts another fetch.
     */
    private static boolean refreshLock = false;

    /**
     * Listeners waiting on the current fetch, guarded by the list's own monitor because
     * callbackToAllListeners and unregisterListener are not synchronized on the class.
     */
    private static ArrayList<BlackoutStatusListener> listeners = new ArrayList<>();

    public static void updateBlackoutsByGeoLocation(LeaguePassGeoLocation geoLocation,
                                                   boolean setWithAuth) {
        Logger.d("BLACKOUT_LOGGER parsing sgValue into market codes");
        // Stamping the time here makes refreshBlackoutData treat this data as fresh for the next
        // thirty minutes.
        noAuthUpdateTime = System.currentTimeMillis();
        String sgValue = geoLocation.getSg();
        blackedOutTeams = StringUtilities.parseBlackedOutTeamsFromLocation(sgValue);
        blackedOutMarketCodes = StringUtilities.parseBlackedOutCodesFromLocation(sgValue);
        // In a project-N build the lists live only in memory: push categories are untouched, and
        // preferences keep whatever they held before.
        if (!Library.isProjectNBuild()) {
            updatePushIOBlackoutCategories();
            saveBlackedOutTeamsToSharedPreferences();
            saveFullBlackedOutRegionsToSharedPreferences();
        }

        // Releasing the lock last lets the next stale refreshBlackoutData call start a new fetch.
        refreshLock = false;
        Logger.d("BLACKOUT_LOGGER refreshLock release");
    }

    private static void updatePushIOBlackoutCategories() {
        Logger.d("BLACKOUT_LOGGER updating PushIO blackout categories");

        //remove all blacked out category push.io
        PushNotificationSubscriber.unregisterAllMarketCodeCategories(
                CommonApplication.getApp().getApplicationContext());

        ArrayList<String> categoriesToRegister = new ArrayList<>();
        for (String marketCode : blackedOutMarketCodes) {
            Logger.d("BLACKOUT_LOGGER blackOutMarketCodes=%s", marketCode);
            // A code such as X1 becomes the category LPMarketCode_X1.
            categoriesToRegister.add("LPMarketCode_"
                    + marketCode);
        }

        PushNotificationSubscriber.registerMarketCodeCategories(
                CommonApplication.getApp().getApplicationContext(),
                categoriesToRegister);
    }

    /**
     * Returns true when any stored blacked-out team equals any entry of blackoutRegions, ignoring
     * case: teams [abc] and regions [XYZ, ABC] give true. A null regions list, or no teams in
     * memory or preferences, gives false.
     */
    public static boolean isBlackedOutForRegion(List<String> blackoutRegions) {
        if (blackedOutTeams == null) {
            getBlackedOutTeamsFromSharedPreferences();
        }
        if (blackedOutTeams != null && blackoutRegions != null) {
            for (String userMarket : blackedOutTeams) {
                for (String region : blackoutRegions) {
                    if(region.equalsIgnoreCase(userMarket)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks the comma-separated region codes against the stored blacked-out market codes.
     */
    public static boolean isBlackedOutForFullRegion(String full4LetterBlackoutRegions) {
        if (blackedOutMarketCodes == null) {
            getFullBlackedOutRegionsFromSharedPreferences();
        }
        if (blackedOutMarketCodes != null && full4LetterBlackoutRegions != null) {
            // The regex also strips whitespace around each comma, so "A , B" yields A and B.
            // Whitespace at the very start or end of the whole string is kept and stops that entry
            // from matching.
            String[] blackoutRegionsList = full4LetterBlackoutRegions.split("\\s*,\\s*");
            for (String userRegion : blackedOutMarketCodes) {
                for (String region : blackoutRegionsList) {
                    if (region.equalsIgnoreCase(userRegion)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Synchronized on the class so two callers cannot both see the lock clear and both start a
     * fetch.
     */
    public static synchronized void refreshBlackoutData(BlackoutStatusListener listener) {
        Logger.d("BLACKOUT_LOGGER refreshBlackoutData; refreshLock = %s, TTL = %ss",
                refreshLock, (noAuthUpdateTime + NO_AUTH_TIMEOUT -
                        System.currentTimeMillis()) / 1000);
        // A reload only replaces a list when preferences hold a non-empty string; otherwise the
        // in-memory list stays as it is.
        if (!refreshLock) {
            getBlackedOutTeamsFromSharedPreferences();
            getFullBlackedOutRegionsFromSharedPreferences();
        }
        // Stale and unlocked: clear the lists, lock and fetch. With noAuthUpdateTime = t, a call
        // at t + 1,800,001 ms passes this check.
        if (!refreshLock && ((noAuthUpdateTime + NO_AUTH_TIMEOUT) < System.currentTimeMillis())) {
            blackedOutTeams = null;
            blackedOutMarketCodes = null;
            refreshLock = true;
            Logger.d("BLACKOUT_LOGGER refreshing ...");
            Logger.d("BLACKOUT_LOGGER refreshLock set ...");
            if (blackedOutTeams == null) {
                boolean requiresLeaguePassConfig = false;
                synchronized (listeners) {
                    listeners.add(listener);
                    // Only the first queued listener starts the config request; any others wait
                    // for the same callbackToAllListeners call.
                    if(listeners.size() == 1) {
                        requiresLeaguePassConfig = true;
                    }
                }
                if(requiresLeaguePassConfig) {
                    getLeaguePassConfigForGeoLocation();
                }
            } else {
                listener.onComplete(true);
            }
        } else {
            // Fresh or locked: reports success at once with whatever the lists hold now, without
            // waiting for a fetch in progress.
            listener.onComplete(true);
        }
    }

    public static void forceRefreshBlackoutData() {
        // Only marks the data stale for the next refreshBlackoutData call; the lists and the lock
        // are left unchanged.
        noAuthUpdateTime = -1;
    }

    /**
     * Returns true only if the listener was still waiting, so it will no longer be called back.
     */
    public static boolean unregisterListener(BlackoutStatusListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    private static void saveBlackedOutTeamsToSharedPreferences() {
        // Joins the teams with commas and no spaces, so [A, B] becomes "A,B"; an empty list stores
        // an empty string, which the loader ignores.
        StringBuilder commaSeparatedMarkets = new StringBuilder();
        boolean firstMarket = true;
        for(String userMarket : blackedOutTeams) {
            if (firstMarket) {
                firstMarket = false;
            } else {
                commaSeparatedMarkets.append(',');
            }
            commaSeparatedMarkets.append(userMarket);
        }
        Logger.d("BLACKOUT_LOGGER updating SharedPreferences");
        LeaguePassSharedPreferencesManager.setUserMarkets(commaSeparatedMarkets.toString());
    }

    /*
     * Stores the blacked out market codes as a comma-separated string.
     * */
    private static void saveFullBlackedOutRegionsToSharedPreferences() {
        // Same joining as for teams, applied to the market codes.
        StringBuilder commaSeparatedRegions = new StringBuilder();
        boolean firstMarket = true;
        for(String userRegion : blackedOutMarketCodes) {
            if (firstMarket) {
                firstMarket = false;
            } else {
                commaSeparatedRegions.append(',');
            }
            commaSeparatedRegions.append(userRegion);
        }
        Logger.d("BLACKOUT_LOGGER updating SharedPreferences for full blacked out teams");
        LeaguePassSharedPreferencesManager.setUserFullRegions(commaSeparatedRegions.toString());
    }

    /**
     * Parses the stored string by hand. A segment that ends in a comma is kept only if it has
     * three characters; the tail after the last comma is kept at any length, and a trailing comma
     * adds nothing. After each comma the index skips two extra places, assuming the next segment
     * has at least three characters. Trace "ABC,DEF,GHI": the commas at 3 and 7 add ABC and DEF,
     * then the tail from index 8 adds GHI.
     */
    private static void getBlackedOutTeamsFromSharedPreferences() {
        String commaSeparatedMarkets = LeaguePassSharedPreferencesManager.getUserMarkets();
        if (commaSeparatedMarkets == null || commaSeparatedMarkets.length() == 0) {
            return;
        }
        int cslLength = commaSeparatedMarkets.length();
        blackedOutTeams = new ArrayList<>();
        int i = 0;
        int lastIndex = 0;
        for (; i < cslLength; i++) {
            if (commaSeparatedMarkets.charAt(i) == ',') {
                String market = commaSeparatedMarkets.substring(lastIndex, i);
                if (market.length() == 3) {
                    blackedOutTeams.add(market);
                }
                lastIndex = i + 1;
                i += 2;
            }
        }
        if (i >= cslLength && lastIndex < cslLength) {
            blackedOutTeams.add(commaSeparatedMarkets.substring(lastIndex, cslLength));
        }
    }

    /**
     * Same parsing as getBlackedOutTeamsFromSharedPreferences, including the three-character
     * filter on segments before a comma, applied to the stored market codes.
     */
    private static void getFullBlackedOutRegionsFromSharedPreferences() {
        String commaSeparatedRegions = LeaguePassSharedPreferencesManager.getUserFullRegions();
        if (commaSeparatedRegions == null || commaSeparatedRegions.length() == 0) {
            return;
        }
        int cslLength = commaSeparatedRegions.length();
        blackedOutMarketCodes = new ArrayList<>();
        int i = 0;
        int lastIndex = 0;
        for (; i < cslLength; i++) {
            if (commaSeparatedRegions.charAt(i) == ',') {
                String market = commaSeparatedRegions.substring(lastIndex, i);
                if (market.length() == 3) {
                    blackedOutMarketCodes.add(market);
                }
                lastIndex = i + 1;
                i += 2;
            }
        }
        if (i >= cslLength && lastIndex < cslLength) {
            blackedOutMarketCodes.add(commaSeparatedRegions.substring(lastIndex, cslLength));
        }
    }

    private static void getLeaguePassConfigForGeoLocation() {
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                // A null config ends the fetch as a failure, which also releases refreshLock.
                if(config == null) {
                    callbackToAllListeners(false);
                } else {
                    getBlackedOutMarketsFromGeoLocation(config);
                }

            }
        });
    }

    private static void getBlackedOutMarketsFromGeoLocation(LeaguePassConfig config) {
        // Credentials are picked in order: League Pass login, then free preview, then in-app
        // purchase. Login is detected by a stored authorization, after which the stored
        // authentication is read as well. With none stored, tid and authz stay null and are still
        // passed on.
        String tid = null, authz = null;
        if(LeaguePassSharedPreferencesManager.getLeaguePassAuthorization() != null) {
            Logger.d("BLACKOUT_LOGGER using lp login auth");
            tid = LeaguePassSharedPreferencesManager.getLeaguePassAuthentication().getTid();
            authz = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization().getAuthz();
        } else if (LeaguePassSharedPreferencesManager.getFreePreviewAuth() != null){
            Logger.d("BLACKOUT_LOGGER using free preview auth");
            tid = LeaguePassSharedPreferencesManager.getFreePreviewAuth().getTid();
            authz = LeaguePassSharedPreferencesManager.getFreePreviewAuth().getAuthz();
        } else if (LeaguePassSharedPreferencesManager.getInAppAuth() != null) {
            Logger.d("BLACKOUT_LOGGER using in app auth");
            tid = LeaguePassSharedPreferencesManager.getInAppAuth().getTid();
            authz = LeaguePassSharedPreferencesManager.getInAppAuth().getAuthz();
        }

        GeoLocationControl geoLocationControl = new GeoLocationControl(tid, authz, config, new GeoLocationControl.GeoLocationListener() {
            @Override
            public void onSuccess(LeaguePassGeoLocation geoLocation) {
                // Success leaves refreshLock set; the field's doc says it is cleared in
                // updateBlackoutsByGeoLocation.
                callbackToAllListeners(true);
            }

            @Override
            public void onError(String message, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
                callbackToAllListeners(false);
            }
        });
        geoLocationControl.getGeoLocation();
    }

    /**
     * Only failure releases the lock here. The lists were nulled when the fetch began, so after a
     * failure the lookups fall back to preferences. Each queued listener is called once, and the
     * queue is then cleared for the next fetch.
     */
    private static void callbackToAllListeners(boolean success) {
        if (!success) {
            refreshLock = false;
            Logger.d("BLACKOUT_LOGGER refreshLock release");
        }
        synchronized (listeners) {
            for(BlackoutStatusListener listener : listeners) {
                listener.onComplete(success);
            }
            listeners.clear();
        }
    }

    /**
     * onComplete(true) is also sent without any fetch, when data was fresh or a refresh was
     * already locked.
     */
    public interface BlackoutStatusListener {
        void onComplete(boolean success);
    }
}
