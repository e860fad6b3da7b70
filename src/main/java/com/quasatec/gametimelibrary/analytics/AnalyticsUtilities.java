/*
 * Builds AnalyticsVideoInfo records for the different video entry points, and reads the origin
 * extra from an Activity's launch intent. The clip builders share one path.
 * createBaseVideoAnalyticsInfo fills the activity, clip type, origin, titles, ad id and game
 * fields. createVideoAnalyticsInfo then rewrites the video title and sets the subsection and
 * category from a fixed label. The latest-video builder fills its own record and picks origin and
 * team name from an optional favourite-team key. The live press conference builder reuses that
 * record, then overrides the type and clears the subsection.
 */
package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.models.Team;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.util.List;

/**
 * Holds only static members and keeps no state between calls; each builder returns a newly created
 * record.
 */
public class AnalyticsUtilities {
    //region section names
    public static final String GAME_TIME = "Game Time";
    public static final String LEAGUE_PASS = "League Pass";
    public static final String GAME_DETAIL = "Game Detail";
    public static final String DASHBOARD = "Dashboard";
    public static final String HEADLINE = "Headline";
    public static final String BRACKET = "Bracket";
    public static final String SERIES_HUB = "Series Hub";
    public static final String GAME_VIDEO = "Game Video";
    public static final String LATEST_VIDEO = "Latest Video";

    //end region
    private static final String BANNER = "Banner";

    private static final String BGO_CUSTOM2 = "bgo_custom2";
    private static final String BGO_CUSTOM3 = "bgo_custom3";
    private static final String BGO_CUSTOM4 = "bgo_custom4";
    private static final String BGO_CUSTOM5 = "bgo_custom5";
    private static final String BGO_IDENTITY = "bgo_identity";
    private static final String BGO_SECTION = "bgo_section";
    private static final String BGO_VALUE = "bgo_value";
    private static final String BGO_APP_PAGEVIEW = "BGO_APP_PAGEVIEW";
    private static final String BGO_OWNER = "bgo_owner";
    private static final String BGO_SUBSECTION = "bgo_subsection";
    private static final String APP_MESSAGE = "App_Message";
    /**
     * Extra key read by getOriginString; the launching Intent must store the origin label as a
     * String extra under this key for it to be found.
     */
    public static final String INTENT_ORIGIN = "origin";
    public static final String TWITTER = "Twitter";
    private static final String GAMES = "Games";
    private static final String SCORES = "Scores";
    private static final String LEAGUE = "League";
    private static final String GAME_RECAP = "Game Recap";
    private static final String GAME_HIGHLIGHTS = "Game Highlights";
    private static final String VIDEO = "video";
    private static final String EVENT_DETAIL_FAVTEAM = "Select Team";
    private static final String CLICK = "click";
    private static final String SETTINGS_CLICK = "settings_click";
    private static final String ESPN_CELEBRITY_GAME = "ESPN Celebrity Game";
    private static final String ESPN_LIVE_DRAFT = "ESPN Live Draft";
    private static final String ESPN = "ESPN";
    private static final String PLAYOFFS_BRACKET = "Playoffs Bracket";
    private static final String PLAYOFFS_BRACKET_FINAL_SET = "Playoffs Bracket: Final Set";
    private static final String VS = " vs ";
    private static final String PLAYOFFS_EASTERN_CONFERENCE_FINALS_GAME = "Playoffs: Eastern Conference Finals Game ";
    private static final String PLAYOFFS_EASTERN_CONFERENCE_FINALS = "Playoffs:Eastern Conference Finals";
    private static final String PLAYOFFS_WESTERN_CONFERENCE_FINALS_GAME = "Playoffs: Western Conference Finals Game ";
    private static final String PLAYOFFS_THE_FINALS_GAME = "Playoffs: The Finals Game ";
    private static final String PLAYOFFS_WESTERN_CONFERENCE_FINALS = "Playoffs:Western Conference Finals";
    private static final String SPRINT_CLICK = "sprint_click";
    private static final String MORE = "More";
    private static final String PLAYOFFS_VIDEO_EASTERN_CONFERENCE_FINALS = "Playoffs: Video Eastern Conference Finals";
    private static final String PLAYOFFS_VIDEO_WESTERN_CONFERENCE_FINALS = "Playoffs: Video Western Conference Finals";
    private static final String PLAYOFFS_VIDEO_FINALS = "Playoffs: Video Finals";
    private static final String LIVE_GAME_AUDIO = "Live Game Audio";
    public static final String SECTION_FRONT_CLICK = "Section_Front_Click";

    /**
     * Highlights pass an empty extra-info string, and their label is GAME_HIGHLIGHTS rather than
     * GAME_RECAP, so the title always ends up as title | event.
     */
    public static AnalyticsVideoInfo getGameHighlightsVideoAnalyticsInfo(Activity activity, String title, String event, String adVideoId, String gameId, String gameDate, boolean isLP) {
        return createVideoAnalyticsInfo(activity, title, "", event, adVideoId, gameId, gameDate, GAME_HIGHLIGHTS, isLP);
    }

    public static AnalyticsVideoInfo getGameRecapVideoAnalyticsInfo(Activity activity, String title, String existingTeams, String event, String adVideoId, String gameId, String gameDate, boolean isLP) {
        return createVideoAnalyticsInfo(activity, title, existingTeams, event, adVideoId, gameId, gameDate, GAME_RECAP, isLP);
    }

    /**
     * finalInfo serves as both subsection and category, and it is compared with GAME_RECAP to
     * decide whether existingInfo is woven into the title.
     */
    private static AnalyticsVideoInfo createVideoAnalyticsInfo(Activity activity, String title, String existingInfo, String event, String adVideoId, String gameId, String gameDate, String finalInfo, boolean isLP) {
        final AnalyticsVideoInfo videoAnalyticsInfo = createBaseVideoAnalyticsInfo(activity, title, event, adVideoId, gameId, gameDate, isLP);
        // Only a recap with non-empty extra info gets three parts: title "Recap", teams "A vs B"
        // and event "Game 3" give "Recap | A vs B | Game 3". Null or empty teams fall back to
        // "Recap | Game 3", repeating what the base builder already set.
        if (GAME_RECAP.equals(finalInfo) && existingInfo != null && existingInfo.length() > 0) {
            videoAnalyticsInfo.setVideoTitle(title + " | " + existingInfo + " | " + event);
        } else {
            videoAnalyticsInfo.setVideoTitle(title + " | " + event);
        }
        videoAnalyticsInfo.setSubsection(finalInfo);
        videoAnalyticsInfo.setCategory(finalInfo);

        return videoAnalyticsInfo;
    }

    /**
     * Fills the fields shared by clip videos. Origin is fixed to the literal "Video", and
     * setAdVideoId trims the ad id to its last path segment. A null event is concatenated as the
     * text null in the title.
     */
    private static AnalyticsVideoInfo createBaseVideoAnalyticsInfo(Activity activity, String title, String event, String adVideoId, String gameId, String gameDate, boolean isLP) {
        final AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();
        videoAnalyticsInfo.setActivity(activity);
        videoAnalyticsInfo.setType(isLP ? AnalyticsVideoInfo.VIDEO_TYPE_LP_CLIP : AnalyticsVideoInfo.VIDEO_TYPE_NONLP_CLIP);
        videoAnalyticsInfo.setOrigin("Video");
        videoAnalyticsInfo.setTitle(title);
        videoAnalyticsInfo.setVideoTitle(title + " | " + event);
        videoAnalyticsInfo.setAdVideoId(adVideoId);
        videoAnalyticsInfo.setGameId(gameId);
        videoAnalyticsInfo.setGameDate(gameDate);
        return videoAnalyticsInfo;
    }

    /**
     * Walks from Team to TeamInfo and returns an empty string when either link is null.
     */
    private static String getAnalyticsTeamName(final Team team) {
        if (team != null) {
            final TeamInfo teamInfo = team.getTeamInfo();
            if (teamInfo != null) {
                return teamInfo.getAnalyticsTeamName();
            }
        }
        return "";
    }

    public static AnalyticsVideoInfo getLatestVideoAnalyticsInfo(Activity activity, String title, String event, String adVideoId, List<String> category, String favouriteTeam, boolean isLP) {
        final AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();
        videoAnalyticsInfo.setActivity(activity);
        videoAnalyticsInfo.setType(isLP ? AnalyticsVideoInfo.VIDEO_TYPE_LP_CLIP : AnalyticsVideoInfo.VIDEO_TYPE_NONLP_CLIP);
        // Unlike the clip builders, the event suffix is added only when event is non-empty: title
        // "Dunk" with event "" gives "Dunk", and with "Q4" gives "Dunk | Q4". The same combined
        // string is also stored as the game id.
        final String videoTitle = title + (!StringUtil.isEmpty(event) ? " | " + event : "");
        videoAnalyticsInfo.setVideoTitle(videoTitle);
        videoAnalyticsInfo.setGameId(videoTitle);
        // category must be non-null; only its first element is used, and an empty list leaves the
        // default empty category.
        if (category.size() > 0) {
            videoAnalyticsInfo.setCategory(category.get(0));
        }
        videoAnalyticsInfo.setTitle(title);
        videoAnalyticsInfo.setAdVideoId(adVideoId);
        if (favouriteTeam != null) {
            // favouriteTeam is a key into the team resources, and the lookup result is
            // dereferenced directly, so the key must have an entry.
            final String analyticsTeamName = LibraryUtilities.getTeamResources().get(favouriteTeam).getAnalyticsTeamName();
            videoAnalyticsInfo.setOrigin(analyticsTeamName);
            videoAnalyticsInfo.setTeamName(analyticsTeamName);
        } else {
            // With no favourite team the record reports the home origin and an empty team name,
            // which later keeps the team-name variable from being sent.
            videoAnalyticsInfo.setOrigin(AnalyticsVideoInfo.VIDEO_ORIGIN_HOME);
            videoAnalyticsInfo.setTeamName("");
        }
        videoAnalyticsInfo.setSubsection(LATEST_VIDEO);
        return videoAnalyticsInfo;
    }

    /**
     * Builds the same record as the latest-video path, then switches to a live type. A live type
     * makes getDuration return empty and makes the reported subsection just the origin, so
     * clearing the subsection here does not blank the reported value.
     */
    public static AnalyticsVideoInfo getLivePressConferenceAnalyticsInfo(Activity activity, String title, String event, String adVideoId, List<String> category, String favouriteTeam, boolean isLP) {
        final AnalyticsVideoInfo videoAnalyticsInfo = getLatestVideoAnalyticsInfo(activity, title, event, adVideoId, category, favouriteTeam, isLP);
        videoAnalyticsInfo.setType(isLP ? AnalyticsVideoInfo.VIDEO_TYPE_LP_LIVE : AnalyticsVideoInfo.VIDEO_TYPE_NONLP_LIVE);
        videoAnalyticsInfo.setSubsection("");
        return videoAnalyticsInfo;
    }

    /**
     * activity must be non-null; returns null when it has no intent or the intent lacks the origin
     * extra.
     */
    public static String getOriginString(Activity activity) {
        String origin = null;
        Intent intent = activity.getIntent();
        if (intent != null) {
            origin = intent.getStringExtra(INTENT_ORIGIN);
        }
        return origin;
    }
}
