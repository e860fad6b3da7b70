/*
 * Downloads the teams JSON and turns it into an ordered map from team abbreviation to TeamInfo.
 * fetchTeams fetches the document, records a refresh expiry, passes the text to
 * LibraryUtilities.updateTeamResources and then stores it in shared preferences. parseTeamJSON and
 * parseHistoricalTeamsJSON read named arrays in a fixed order through extractTeamArray. For each
 * JSON element, extractTeamArray maps it with Gson into TeamJsonInfo, resolves its color and menu
 * icon, and inserts a TeamInfo under its abbreviation and, for a few teams, under an alternate key
 * too.
 */
package com.quasatec.gametimelibrary.parsers;

import android.content.Context;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.ColorUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import java.util.Locale;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TeamsParser {
    private static final String NBA_TEAMS = "nbaTeams";
    private static final String EASTERN_CONFERENCE = "easternConference";
    private static final String WESTERN_CONFERENCE = "westernConference";
    private static final String INTERNATIONAL_TEAMS = "internationalTeams";
    private static final String SUMMER_LEAGUE_TEAMS = "summerLeagueTeams";
    private static final String ALL_STAR_TEAMS = "allStarTeams";
    private static final String INACTIVE_TEAMS = "inactiveTeams";
    private static final String HISTORICAL_TEAMS = "historicalTeams";
    /**
     * Appended to the lowercased abbreviation to form a drawable name, so "BOS" looks up
     * "bos_icon_menu".
     */
    private static final String ICON_MENU = "_icon_menu";
    private static final String DRAWABLE = "drawable";

    /**
     * Separator handed to ColorUtilities.parseColor along with the team's color string.
     */
    private static final String COLOR_DELIM = "/";
    // Alternate abbreviations under which some international teams are also registered
    private static final HashMap<String, String> EURO_MAP = new HashMap<>();
    static {
        EURO_MAP.put("RMA", "RMD");
        EURO_MAP.put("FEN", "FBU");
        EURO_MAP.put("MON", "MPS");
        EURO_MAP.put("MLN", "EAM");
        EURO_MAP.put("BAR", "FCB");
    }

    public static void fetchTeams() {
        // Needs MasterConfig to supply the teams URL and LibraryUtilities to hold an application
        // context before this runs.
        final StringApiRequestHandler stringApiRequestHandler =
                new StringApiRequestHandler(MasterConfig.getInstance().getTeamsJsonUrl());
        stringApiRequestHandler.executeRequest(LibraryUtilities.getApplicationContext(),
                new ApiListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The expiry is saved first, so it is updated even if the parsing below
                    // throws. saveTeamJson runs only after updateTeamResources returns, so text
                    // that fails with a JSONException is not stored.
                    SharedPreferencesManager.saveTeamsJsonExpiryTime(MasterConfig.getInstance()
                            .getTeamsRefreshInterval());
                    LibraryUtilities.updateTeamResources(result);
                    SharedPreferencesManager.saveTeamJson(result);
                } catch (JSONException e) {
                    Logger.ex(e);
                }
            }

            // Both failure callbacks do nothing, so any previously stored teams JSON and expiry
            // stay as they were.
            @Override
            public void onFailure(RequestException requestException) { }
            @Override
            public void onFailure(ApiException apiException) { }
            @Override
            public boolean isCachedOnFileSystem() { return false; }
            @Override
            public boolean isCancelled() { return false; }
        });
    }

    /**
     * Sections are read in a fixed order into a LinkedHashMap: eastern teams get conference 0,
     * western teams 1, and every other section -1. A put on an existing key replaces the value but
     * keeps its position. So a team listed both in the eastern conference and in the summer league
     * keeps its eastern slot, but ends up with the summer league TeamInfo and conference -1.
     */
    public static LinkedHashMap<String, TeamInfo> parseTeamJSON(String teamJsonString) throws JSONException {
        final LinkedHashMap<String, TeamInfo> teamResources = new LinkedHashMap<>();
        final JSONObject teamsJsonObj = new JSONObject(teamJsonString);
        final Gson gson = new Gson();

        // Extract the East Team Array
        if (teamsJsonObj.has(NBA_TEAMS)) {
            final JSONObject nbaTeams = teamsJsonObj.getJSONObject(NBA_TEAMS);
            extractTeamArray(teamResources, nbaTeams, EASTERN_CONFERENCE, gson, 0);
            // Extract the West Team Array
            extractTeamArray(teamResources, nbaTeams, WESTERN_CONFERENCE, gson, 1);
        }

        // Extract the International Team Array
        extractTeamArray(teamResources, teamsJsonObj, INTERNATIONAL_TEAMS, gson, -1);

        // Extract All Star Teams
        extractTeamArray(teamResources, teamsJsonObj, ALL_STAR_TEAMS, gson, -1);

        // Extract Inactive Team Array
        if (teamsJsonObj.has(INACTIVE_TEAMS)) {
            extractTeamArray(teamResources, teamsJsonObj, INACTIVE_TEAMS, gson, -1);
        }

        // Extract the Summer League Team Array
        if (teamsJsonObj.has(SUMMER_LEAGUE_TEAMS)) {
            extractTeamArray(teamResources, teamsJsonObj, SUMMER_LEAGUE_TEAMS, gson, -1);
        }

        return teamResources;
    }

    /**
     * Only the historicalTeams array is read, and each TeamInfo is built with the historical
     * override flag set to true. A document without that key yields an empty map.
     */
    public static LinkedHashMap<String, TeamInfo> parseHistoricalTeamsJSON(String teamJsonString) throws JSONException {
        final LinkedHashMap<String, TeamInfo> historicalTeamResources = new LinkedHashMap<>();
        final JSONObject teamsJsonObj = new JSONObject(teamJsonString);
        final Gson gson = new Gson();

        // Extract the historical team array
        if (teamsJsonObj.has(HISTORICAL_TEAMS)) {
            extractTeamArray(historicalTeamResources, teamsJsonObj, HISTORICAL_TEAMS, gson, -1, true);
        }

        return historicalTeamResources;
    }

    /**
     * Overload for regular teams that passes false as the historical override flag.
     */
    private static void extractTeamArray(LinkedHashMap<String, TeamInfo> teams,
                                         JSONObject teamJsonObj,
                                         String teamListKey,
                                         Gson gson,
                                         int conference) throws JSONException {
        extractTeamArray(teams, teamJsonObj, teamListKey, gson, conference, false);
    }

    /**
     * A missing section key leaves the map untouched. Each array element is turned back into a
     * string and parsed by Gson into TeamJsonInfo, so fields absent from the JSON stay null. The
     * abbreviation must be present, because it is lowercased below and used as the map key.
     */
    private static void extractTeamArray(LinkedHashMap<String, TeamInfo> teams,
                                         JSONObject teamJsonObj,
                                         String teamListKey,
                                         Gson gson,
                                         int conference,
                                         boolean isHistoricalOverrideTeam) throws JSONException {
        if (teamJsonObj.has(teamListKey)) {
            final JSONArray teamsJSONArray = teamJsonObj.getJSONArray(teamListKey);
            for (int i = 0; i < teamsJSONArray.length(); i++) {
                TeamJsonInfo teamJsonInfo = gson.fromJson(teamsJSONArray.getJSONObject(i).toString(), TeamJsonInfo.class);
                int color = ColorUtilities.parseColor(teamJsonInfo.color, COLOR_DELIM);

                final String iconName = teamJsonInfo.abbreviation.toLowerCase(Locale.US) + ICON_MENU;
                final Context context = LibraryUtilities.getApplicationContext();
                final String packageName = context.getPackageName();
                // getIdentifier returns 0 when no drawable of that name exists in the app package.
                int iconId = context.getResources().getIdentifier(iconName, DRAWABLE, packageName);

                if (iconId == 0) {
                    // Teams without a bundled menu icon fall back to the library's default logo.
                    iconId = LibraryUtilities.getDefaultLogoId();
                }

                final TeamInfo teamInfo = new TeamInfo(teamJsonInfo.abbreviation,
                                                       teamJsonInfo.cityName,
                                                       teamJsonInfo.shortName,
                                                       teamJsonInfo.radio,
                                                       conference,
                                                       teamJsonInfo.audio,
                                                       color,
                                                       iconId,
                                                       teamJsonInfo.urlName,
                                                       teamJsonInfo.fullName,
                                                       teamJsonInfo.displayName,
                                                       teamJsonInfo.ticketUrl,
                                                       teamJsonInfo.twitterHashtag,
                                                       teamJsonInfo.twitterHandle,
                                                       isHistoricalOverrideTeam);

                // A later element with the same abbreviation, in this section or a later one,
                // replaces the earlier TeamInfo.
                teams.put(teamJsonInfo.abbreviation, teamInfo);

                if (EURO_MAP.containsKey(teamJsonInfo.abbreviation)) {
                    // The same TeamInfo instance is also stored under the alternate key, so a team
                    // read as "RMA" can also be looked up as "RMD".
                    teams.put(EURO_MAP.get(teamJsonInfo.abbreviation), teamInfo);
                }
            }
        }
    }
}
