/*
 * Builds paged video feed URLs that carry a quality level chosen once for the whole process. The
 * quality string ("low", "medium" or "high") comes from VideoQualityUtil when the class is
 * initialised. It replaces the "{{quality}}" placeholder, either in a URL given to the constructor
 * or in a registered team URL. getUrl(int) then fills the "{{articleIndex}}" placeholder with a
 * page number. Team feed URLs are kept in a shared static map, guarded by locking on the map
 * itself. Only baseUrl is carried through a Parcel.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;

public class VideoUrlGenerator implements IUrlContainer, Parcelable {
    private static final String ARTICLE_INDEX = "{{articleIndex}}";
    private static final String BASE_URL = "http://video.example/feeds/mobile/android/video/league/news/";

    public static final String DAILY_ZAP_URL_SUFFIX = "/zap_";
    public static final String GAME_RECAPS_URL_SUFFIX = "/gr_";
    public static final String HIGHLIGHTS_URL_SUFFIX = "/highlights_";
    public static final String DAILY_TOP_TEN_URL_SUFFIX = "/top10_";
    public static final String NIGHTLY_NOTABLES_URL_SUFFIX = "/nn_";
    public static final String PLAYS_OF_THE_NIGHT_URL_SUFFIX = "/potn_";
    public static final String TNT_OVERTIME_URL_SUFFIX = "/tntot_";
    public static final String ALL_STAR_SCENE = "/scene_";
    public static final String ALL_STAR_HIGHLIGHTS = "/asc_";
    public static final String SUMMER_LEAGUE_VIDEO = "/summer_";
    public static final String DRAFT_VIDEO = "/draft_";
    public static final String NBA_TV_URL_SUFFIX = "/nbatv_";
    private static final String QUALITY = "{{quality}}";
    private static final String SLASH = "/";
    /**
     * Pages run from 1 to 5; getUrl(int) returns "" for any number outside that range.
     */
    private static final int MAX_PAGES = 5;

    public static final String VIDEO_TITLE_APIMODEL_KEY = "title";
    public static final String VIDEO_DESCRIPTION_APIMODEL_KEY = "description";
    public static final String VIDEO_URL_APIMODEL_KEY = "link";
    public static final String VIDEO_THUMB_APIMODEL_KEY = "image";

    /**
     * Team code to feed URL template; setTeamURL and getTeamVideoUrl both lock on this map.
     */
    private static final HashMap<String, String> teamURLMap=
            new HashMap<String, String>();
    /**
     * Computed once when the class is initialised, so later network or display changes do not
     * alter it.
     */
    private static final String videoQualityString = getVideoQualityString(
            VideoQualityUtil.getVideoQuality(LibraryUtilities.getApplicationContext()));


    private String baseUrl;
    private String fullUrl;

    public VideoUrlGenerator(Context context) {
        this(context, "");
    }

    /**
     * The quality placeholder is filled right away, so baseUrl is ready for getUrl. The
     * one-argument constructor passes "", which makes baseUrl "".
     */
    public VideoUrlGenerator(Context context, String url) {
        this.fullUrl = url;
        configureVideoUrl();
    }

    // Parcelable variables
    public static final Parcelable.Creator<VideoUrlGenerator> CREATOR =
            new Parcelable.Creator<VideoUrlGenerator>() {
                public VideoUrlGenerator createFromParcel(Parcel in) {
                    return new VideoUrlGenerator(in);
                }

                public VideoUrlGenerator[] newArray(int size) {
                    return new VideoUrlGenerator[size];
                }
            };


    /**
     * Reads back only baseUrl, in the same order writeToParcel writes it. fullUrl stays null here,
     * so configureVideoUrl must not be called on an instance rebuilt this way.
     */
    public VideoUrlGenerator(Parcel in) {
        baseUrl = in.readString();
    }

    @Override
    public String getUrl() {
        Logger.i("VideoUrlGenerator.getUrl() - Base Url: " + baseUrl);
        return baseUrl;
    }

    public String getUrl(int pageNumber) {
        String url = "";
        if (pageNumber >= 1 && pageNumber <= MAX_PAGES) {
            // Every "{{articleIndex}}" in baseUrl is replaced; page 3, for example, puts "3" in
            // each spot.
            url = baseUrl.replace(ARTICLE_INDEX, "" + pageNumber);
        }
        return url;
    }

    /**
     * builds full url of videos for a game.
     *
     * @param gid game id
     */
    public void configureSingleGameUrl(String gid) {
        // Overwrites any URL set by the constructor with the per-game URL that MasterConfig builds
        // from the game id and quality string.
        baseUrl = MasterConfig.getInstance().getVideosForGameUrl(gid, videoQualityString);
    }

    public void configureVideoUrl() {
        baseUrl = fullUrl.replace(QUALITY, videoQualityString);
    }

    /**
     * Leaves "{{quality}}" unfilled: "/zap_" gives BASE_URL + "{{quality}}/zap_". Passing the
     * result to the constructor fills it in.
     */
    public static String getBaseVideoUrl(String contentType) {
        return BASE_URL + QUALITY + contentType;
    }

    public static String getTeamVideoUrl(String teamTricode) {
        synchronized (teamURLMap) {
            // An unknown team code throws rather than returning null, so setTeamURL must have
            // registered it first.
            if (!teamURLMap.containsKey(teamTricode)) {
                throw new RuntimeException("No video url for team " + teamTricode);
            }
            return teamURLMap.get(teamTricode).replace(QUALITY, videoQualityString);
        }
    }

    private static String getVideoQualityString(int videoQuality) {
        String qualityString;
        // Any value other than 1 or 3 maps to "medium".
        switch (videoQuality) {
            case VideoQualityUtil.QUALITY_LOW:
                qualityString = "low";
                break;
            case VideoQualityUtil.QUALITY_HIGH:
                qualityString = "high";
                break;
            case VideoQualityUtil.QUALITY_MED:
            default:
                qualityString = "medium";
        }
        return qualityString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(baseUrl);
    }

    /**
     * A repeated team code replaces the earlier URL. The stored URL may hold "{{quality}}", which
     * getTeamVideoUrl fills on each read.
     */
    public static void setTeamURL(String teamAbbr, String teamFeedUrl) {
        synchronized (teamURLMap) {
            teamURLMap.put(teamAbbr, teamFeedUrl);
        }
    }

}
