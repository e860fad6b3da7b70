/*
 * Carries the metadata for one video and turns it into tracking calls for playback and user
 * interactions. Builders and players fill it through setters, which overwrite each field, so the
 * record should be fully populated before reporting. reportVideoAnalytics and
 * reportInteractionAnalytics read those fields and derive the reported subsection, duration,
 * matchup and orientation. They push these as variables to VideoAnalytics or InteractionAnalytics,
 * then send the event. Orientation is read through the stored Activity, and a RuntimeException
 * during that lookup falls back to Portrait.
 */
package com.quasatec.gametimelibrary.analytics;

import android.app.Activity;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.error.ErrorStrategyFactory;
import com.xtremelabs.utilities.StringUtil;

import java.io.Serializable;

/**
 * The Activity reference is transient, so only the String and int fields survive serialization
 * under the fixed serialVersionUID.
 */
public class AnalyticsVideoInfo implements Serializable {

    private static final long serialVersionUID = 6441733999345158514L;

    public static final String VIDEO_ANALYTICS = "video_analytics_info";

    /**
     * The two live values are matched by equals in getDuration and getReportedSubsection; any new
     * live type must be added to both checks to get live handling.
     */
    public static final String VIDEO_TYPE_NONLP_LIVE = "video:live:NONLP:video";
    public static final String VIDEO_TYPE_LP_LIVE = "video:live:LP:video";
    public static final String VIDEO_TYPE_LP_GAME = "video:vod:lp:game";
    public static final String VIDEO_TYPE_LP_CLIP = "video:vod:LP:clip";
    public static final String VIDEO_TYPE_NONLP_CLIP = "video:vod:NONLP:clip";

    public static final String VIDEO_ORIGIN_SCORES = "Scores";
    public static final String VIDEO_ORIGIN_VIDEO = "Video";
    public static final String VIDEO_ORIGIN_GAME_DETAILS = "Game Details";
    public static final String VIDEO_ORIGIN_HOME = "Home";
    public static final String VIDEO_ORIGIN_SERIES_HUB = "Series Hub";
    public static final String VIDEO_ORIGIN_GAME_VIDEO = "Game Video";

    public static final String VIDEO_SUBSECTION_VIDEO = "Video";

    public static final String VIDEO_HIGHLIGHTS = "Video Highlights";

    /**
     * Both report methods compare eventName against these constants with ==, so callers must pass
     * these exact constant references rather than equal strings built at runtime.
     */
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String COMPLETE = "Complete";
    public static final String REPLAY_FROM_PAUSE = "Replay from Pause";
    public static final String RESUME = "Resume";
    public static final String SEEK = "Seek";
    public static final String STOP_DURING_PLAY = "Stop During Play";
    public static final String STOP = "Stop";
    public static final String HEARTBEAT = "Heartbeat";
    public static final String SUSPEND = "Suspend";

    public static final String CAPTION = "Caption Toggle";

    private String title = "";
    /**
     * Prefixes the channel name when set: channel "East" and title "Dunk" give "East:Dunk";
     * otherwise it returns just the title.
     */
    private String getFullTitle() {
        return !StringUtil.isEmpty(allStarChannelName) ? allStarChannelName + ":" + title : title;
    }
    private String adVideoId = "";
    private String category = "";
    private String type = "";
    private String origin = "";
    private String subSection = "";
    private String teamName = "";
    /**
     * For non-live types, returns origin:subsection only when both raw fields are non-empty
     * (origin "Home" and subsection "Latest Video" give "Home:Latest Video"), else null. Live
     * types report just the mapped origin. The emptiness check uses the raw origin but the output
     * uses getOrigin, so a Game Details origin is reported as Scores.
     */
    private String getReportedSubsection() {
        return (!VIDEO_TYPE_LP_LIVE.equals(type) && !VIDEO_TYPE_NONLP_LIVE.equals(type))
                ? (!StringUtil.isEmpty(origin) && !StringUtil.isEmpty(subSection) ? getOrigin() + ":" + getSubsection() : null)
                : getOrigin();
    }
    private String gameId = "";
    private String gameDate = "";
    private int duration = 0;

    /**
     * The comparison ignores case, and a null origin is returned unchanged.
     */
    public String getOrigin() {
        // The Game Details origin actually maps back to the Scores analytics label
        return VIDEO_ORIGIN_GAME_DETAILS.equalsIgnoreCase(origin) ? VIDEO_ORIGIN_SCORES : origin;
    }

    private String feedSource = null;

    public String getFeedSource() {
        return feedSource;
    }

    public void setFeedSource(String feedSource) {
        this.feedSource = feedSource;
    }

    private String awayTeam = null;

    public String getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(String awayTeam) {
        this.awayTeam = awayTeam;
    }

    /**
     * Kept as text and passed straight into both setAnalytics calls; it defaults to the string
     * false.
     */
    private String authRequired = "false";

    public String getAuthRequired() {
        return authRequired;
    }

    public void setAuthRequired(String authRequired) {
        this.authRequired = authRequired;
    }

    private String homeTeam = null;

    public String getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(String homeTeam) {
        this.homeTeam  = homeTeam;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getSubsection() {
        return subSection;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameDate() {
        return gameDate;
    }

    /**
     * @return the video duration in seconds
     */
    public String getDuration() {
        if (VIDEO_TYPE_LP_LIVE.equals(type) || VIDEO_TYPE_NONLP_LIVE.equals(type)) {
            // Do not provide duration for live videos
            return "";
        } else {
            // duration is held in milliseconds and reported in whole seconds by integer division,
            // so 95500 becomes "95"; zero or a negative value gives an empty string.
            return duration > 0 ? "" + (duration / 1000) : "";
        }
    }

    public String getAdVideoId() {
        return adVideoId;
    }

    private String allStarChannelName = "";

    public void setAllStarChannelName(final String allStarChannelName) {
        this.allStarChannelName = allStarChannelName;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setSubsection(String subSection) {
        this.subSection = subSection;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public void setDuration(int videoDuration) {
        this.duration = videoDuration;
    }

    /**
     * Keeps only the text after the last slash, so "a/b/123" becomes "123". Null, empty, no slash
     * at all, or a trailing slash each give an empty string, which means an id without any slash
     * is dropped entirely.
     */
    public void setAdVideoId(String adVideoId) {
        if (adVideoId != null && adVideoId.length() > 0) {
            int lastSlashPos = adVideoId.lastIndexOf('/');
            if (lastSlashPos > -1 && lastSlashPos < adVideoId.length() - 1) {
                this.adVideoId = adVideoId.substring(lastSlashPos + 1);
            } else {
                this.adVideoId = "";
            }
        } else {
            this.adVideoId = "";
        }
    }

    private String videoTitle = "";
    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void reportVideoAnalytics(String eventName) {
        // With no video title set, falls back to the ad video id, then the plain title, and stores
        // that choice in videoTitle for later calls.
        if(videoTitle == null || videoTitle.length() == 0) {
            videoTitle = getAdVideoId() != null && getAdVideoId().length() > 0 ? getAdVideoId() : getTitle();
        }

        // On phone builds with a channel name, the page name gets a different prefix and the
        // all-star section; otherwise the video section is used.
        if (Library.isPhoneBuild() && !StringUtil.isEmpty(allStarChannelName)) {
            VideoAnalytics.setAnalytics("video:allstar2014:" + getFullTitle(),
                    Section.ALL_STAR.toString(), getType(), videoTitle, getDuration(),
                    VIDEO_SUBSECTION_VIDEO, getOrientation(), getAuthRequired());
        } else {
            VideoAnalytics.setAnalytics("Video:" + getFullTitle(),
                    Section.VIDEO.toString(), getType(), videoTitle, getDuration(),
                    VIDEO_SUBSECTION_VIDEO, getOrientation(), getAuthRequired());
        }

        // PLAY sets the content type to video start and COMPLETE clears it with null; other events
        // make no content-type call.
        if (eventName == AnalyticsVideoInfo.PLAY) {
            VideoAnalytics.setEvar(eVar.CONTENT_TYPE, "video start");
        } else if (eventName == AnalyticsVideoInfo.COMPLETE) {
            VideoAnalytics.setEvar(eVar.CONTENT_TYPE, null);
        }

        // Subsection is always set, even when getReportedSubsection returns null, while the
        // variables below are set only when their values are non-empty or non-null.
        VideoAnalytics.setEvar(eVar.SUBSECTION, getReportedSubsection());

        if (category != null && category.length() > 0) {
            VideoAnalytics.setEvar(eVar.VIDEO_CATEGORY, getCategory());
        }

        if (teamName != null && teamName.length() > 0) {
            VideoAnalytics.setEvar(eVar.TEAM_NAME, getTeamName());
        }

        if (gameId != null && gameId.length() > 0) {
            VideoAnalytics.setEvar(eVar.GAME_ID, getGameId());
        }

        if(getMatchUp() != null) {
            VideoAnalytics.setEvar(eVar.MATCHUP, getMatchUp());
        }

        if(feedSource != null) {
            VideoAnalytics.setEvar(eVar.FEED_SOURCE, getFeedSource());
        }

        // Sending happens only after every variable above has been set.
        VideoAnalytics.sendAnalytics(eventName);
    }

    /**
     * Maps playback events to interaction names: PLAY and RESUME share video:play, and the two
     * stop events share video:back. Any other event, such as COMPLETE or HEARTBEAT, is sent with
     * an empty interaction name.
     */
    public void reportInteractionAnalytics(String eventName) {

        String interactionVideoEvent = "";

        if (eventName == AnalyticsVideoInfo.PLAY || eventName == AnalyticsVideoInfo.RESUME) {
            interactionVideoEvent = "video:play";
        } else if (eventName == AnalyticsVideoInfo.STOP || eventName == AnalyticsVideoInfo.STOP_DURING_PLAY) {
            interactionVideoEvent = "video:back";
        } else if (eventName == AnalyticsVideoInfo.PAUSE) {
            interactionVideoEvent = "video:pause";
        } else if (eventName == AnalyticsVideoInfo.SEEK) {
            interactionVideoEvent = "video:seek";
        } else if (eventName == AnalyticsVideoInfo.CAPTION) {
            interactionVideoEvent = "video:cc";
        }

        // Uses the plain title as the name, not the video title or the channel-prefixed title.
        InteractionAnalytics.setAnalytics(getTitle(), Section.VIDEO.toString(), VIDEO_SUBSECTION_VIDEO, getOrientation(), getAuthRequired(), interactionVideoEvent);
        InteractionAnalytics.setEvar(eVar.SUBSECTION, getReportedSubsection());

        if(teamName != null && teamName.length() > 0) {
            InteractionAnalytics.setEvar(eVar.TEAM_NAME, getTeamName());
        }

        if(gameId != null && gameId.length() > 0) {
            InteractionAnalytics.setEvar(eVar.GAME_ID, getGameId());
        }

        if(getMatchUp() != null) {
            InteractionAnalytics.setEvar(eVar.MATCHUP, getMatchUp());
        }

        if(feedSource != null) {
            InteractionAnalytics.setEvar(eVar.FEED_SOURCE, getFeedSource());
        }

        InteractionAnalytics.sendAnalytics();
    }

    /**
     * Needs both teams and a non-empty game date. The result joins the prefixed away and home
     * teams with " @ ", then appends " | " and the date formatted by the tracking helper. gameDate
     * must be non-null because its length is read directly.
     */
    private String getMatchUp() {
        if(awayTeam != null && homeTeam != null && getGameDate().length() > 0) {
            return "NBA-" + awayTeam + " @ NBA-" + homeTeam + " | " + OmnitureTrackingHelper.gameDateToStringHelper(getGameDate());
        } else {
            return null;
        }

    }

    /**
     * Not serialized, so a deserialized record holds a null activity until setActivity is called
     * again.
     */
    private transient Activity activity;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    /**
     * A RuntimeException from the lookup is passed to the main error strategy's suppressError, and
     * reporting continues with Portrait.
     */
    private String getOrientation() {
        String orientation;
        try {
            orientation = OmnitureTrackingHelper.getOrientation(this.activity);
        } catch (RuntimeException ex) {
            ErrorStrategyFactory.getMainErrorStrategy().suppressError(ex);
            orientation = "Portrait";
        }

        return orientation;
    }
}
