/*
 * Holds the ad config feed as one field per ad placement, mostly Attribute objects that keep a
 * separate Carrier entry per brand. Callers take an Attribute from AdConfig's getters and read it
 * through delegating getters, which resolve the Carrier for the current carrier on every call. In
 * that resolution the boost and virgin entries fall back to the sprint entry. Attribute also turns
 * a tap into an Intent chosen by the resolved entry's linkType: a view intent, a web view or video
 * player activity, the lock settings screen, or an app deep link. Carrier holds the raw values and
 * substitutes the {{brand}} placeholder in its url.
 */
package com.quasatec.gametimelibrary.parsers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.ColorUtilities;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.TWCDeepLinkingUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;

/**
 * Top level object representing the JSON results of the ad config feed, with an entry for each of the
 * types of ads (e.g. pencil, hero, etc).
 * <p/>
 * The Attribute class picks the content for the current carrier.
 */
public final class AdConfig {
    /**
     * Public linkType values, compared without case in getLinkedClickIntent.
     */
    public static final String WEBVIEW = "webView";
    public static final String VIDEO = "video";
    public static final String ESPN_VIDEO = "espnVideo";
    public static final String NO_ACTION = "noAction";

    /**
     * EXTERNAL and DEEPLINK share one branch there: both open the url with ACTION_VIEW.
     */
    private static final String EXTERNAL = "external";
    public static final String APP_DEEPLINK = "appDeeplink";
    private static final String DEEPLINK = "deepLink";
    private static final String SPORTSLOCK = "sportslock";
    /**
     * Placeholder that Carrier.getUrl replaces with a lowercase brand token from AD_CONFIG_BRANDS.
     */
    private static final String BRAND_PLACEHOLDER = "{{brand}}";

    /**
     * Delimiter passed to ColorUtilities.parseColor when a Carrier's color string is converted.
     */
    private static final String COLOR_DELIM = ",";
    /**
     * Single instance created at class load and returned by getInstance; AdConfigParser builds its
     * own AdConfig through Gson, which is a different object from this one.
     */
    private final static AdConfig adConfig = new AdConfig();

    /**
     * Field names match the JSON keys Gson fills them from, so renaming a field stops it being
     * filled and leaves it null.
     */
    private Attribute alerts;
    private Attribute freePreview;
    private Attribute interstitial;
    private Attribute espn;
    /**
     * Arrays hold several placements of one kind; each element resolves its own carrier entry
     * independently.
     */
    private Attribute[] alertsOffersPromotions;
    private Attribute[] samsungHeros2;
    private Attribute samsungPencil;
    private Attribute pencil;
    private Attribute pencilAllStar;
    private Attribute hero;
    private Attribute fannightvoting;
    private Attribute LPSalesSheet;
    private Attribute GTPSalesSheet;
    private Attribute SprintCreativeBanner;
    private Attribute espnCelebrityHero;
    private Attribute predictiveGaming;
    private Attribute allStarHero;
    private Attribute playoffsHero;
    private Attribute leagueStatsHero;
    private Attribute leaguePassHero;
    private PlayoffSeriesHubs playoffsSeriesHubs;
    private Attribute[] customHeros;
    private Attribute[] customHerosAllStar;
    private Attribute dashboardBreakingNews;
    private Attribute dashboardBreakingNewsVOD;
    private Attribute dashboardBreakingNewsLivePressConference;
    private Attribute alertsCloseGame;
    private Attribute radioBanner;

    public static final AdConfig getInstance() {
        return adConfig;
    }

    public final Attribute getAlerts() {
        return alerts;
    }

    public final Attribute getFanNightVoting() {
        return fannightvoting;
    }

    public final Attribute getFreePreview() {
        return freePreview;
    }

    public final Attribute getHero() {
        return hero;
    }

    public final Attribute getLeagueStatsHero(){
        return leagueStatsHero;
    }

    public final Attribute getLeaguePassHero(){
        return leaguePassHero;
    }

    public final Attribute getInterstitial() {
        return interstitial;
    }

    /**
     * Picks the all-star variant for an all-star schedule; either field is null when its key was
     * absent from the feed.
     */
    public final Attribute getPencil(boolean allStarSchedule) {
        return allStarSchedule ? pencilAllStar : pencil;
    }

    public final Attribute getLPSalesSheet() {
        return LPSalesSheet;
    }

    public final Attribute getGTPSalesSheet() {
        return GTPSalesSheet;
    }

    public final Attribute getSprintCreativeBanner() {
        return SprintCreativeBanner;
    }

    public final Attribute getEspnCelebrityHero() {
        return espnCelebrityHero;
    }

    public final Attribute getPredictiveGaming() {
        return predictiveGaming;
    }

    public final Attribute getAllStarHero() {
        return allStarHero;
    }

    public final Attribute getPlayoffsHero() {
        return playoffsHero;
    }

    /**
     * Reads the sprint entry of espn directly, bypassing getCarrier, so the result is the same for
     * every carrier and ignores any all entry. Returns null when espn or its sprint entry is
     * missing; the url still gets {{brand}} substituted by Carrier.getUrl.
     */
    public final String getEspnUrl() {
        return espn != null && espn.sprint != null ? espn.sprint.getUrl() : null;
    }

    /**
     * Same route as getEspnUrl but returns urlMcd, which gets no placeholder substitution.
     */
    public final String getEspnMcdUrl() {
        return espn != null && espn.sprint != null ? espn.sprint.getUrlMcd() : null;
    }

    public final PlayoffSeriesHubs getPlayoffsSeriesHubs() {
        return playoffsSeriesHubs;
    }

    /**
     * May be null when the key is absent from the feed; callers iterate the elements themselves.
     */
    public final Attribute[] getCustomHeros() {
        return customHeros;
    }

    public final Attribute[] getAllStarCustomHeros() {
        return customHerosAllStar;
    }

    public final Attribute getDashboardBreakingNewsLivePressConference() {
        return dashboardBreakingNewsLivePressConference;
    }

    public final Attribute getDashboardBreakingNews() {
        return dashboardBreakingNews;
    }

    public final Attribute getDashboardBreakingNewsVOD() {
        return dashboardBreakingNewsVOD;
    }

    public final Attribute getAlertsCloseGame() {
        return alertsCloseGame;
    }

    public final Attribute getRadioBanner() { return radioBanner; }

    public final Attribute[] getOffersAndPromotions() {
        return alertsOffersPromotions;
    }

    public final Attribute[] getSamsungHeros() { return samsungHeros2; }

    public final Attribute getSamsungPencil() { return samsungPencil; }

    /**
     * Debug dump of ten of the single placements, each Attribute printing its four brand entries
     * indented below its name.
     */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("alerts ").append('\n').append(alerts).append('\n');
        s.append("freePreview ").append('\n').append(freePreview).append('\n');
        s.append("interstitial ").append('\n').append(interstitial).append('\n');
        s.append("pencil ").append('\n').append(pencil).append('\n');
        s.append("hero ").append('\n').append(hero).append('\n');
        s.append("fannightvoting ").append('\n').append(fannightvoting).append('\n');
        s.append("LPSalesSheet ").append('\n').append(LPSalesSheet).append('\n');
        s.append("GTPSalesSheet ").append('\n').append(GTPSalesSheet).append('\n');
        s.append("SprintCreativeBanner ").append('\n').append(SprintCreativeBanner).append('\n');
        s.append("espnCelebrityHero ").append('\n').append(espnCelebrityHero).append('\n');
        return s.toString();
    }


    /**
     * Brand tokens for the {{brand}} placeholder; toString gives the lowercase token, so VANILLA
     * yields nobrand.
     */
    private enum AD_CONFIG_BRANDS {
        VANILLA {
            @Override
            public String toString() { return "nobrand"; }
        },
        SPRINT {
            @Override
            public String toString() {
                return "sprint";
            }
        },
        SAMSUNG {
            @Override
            public String toString() {
                return "samsung";
            }
        }
    }

    /**
     * Special handling is done for the different brands of the Sprint family (boost, virgin), which fall back
     * to the sprint content when they are missing or disabled.
     */
    public static final class Attribute {
        /**
         * Token in video urls that replaceQualityTag swaps for a suffix chosen from the network
         * video quality.
         */
        private static final String QUALITY_FIELD = "{{quality}}";

        /**
         * Suffixes for quality levels 3, 2 and 1 in getVideoQualityString; any other level also
         * gets the medium suffix.
         */
        private static final String VIDEO_HIGH_REPLACEMENT_STRING = "_high";
        private static final String VIDEO_MED_REPLACEMENT_STRING = "_med";
        private static final String VIDEO_LOW_REPLACEMENT_STRING = "";

        /**
         * Set to true only by AdConfigParser, for the interstitial placement, after deserializing;
         * it makes getSprintFamily keep a disabled boost or virgin entry instead of falling back
         * to sprint.
         */
        boolean isInterstitial;
        /**
         * When present, all overrides every per-carrier entry in getCarrier.
         */
        private Carrier all;
        private Carrier nobrand;
        private Carrier sprint;
        private Carrier boost;
        private Carrier virgin;

        /**
         * Equal when the interstitial flag and the nobrand, sprint, virgin and boost entries all
         * match, with null matching only null.
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof Attribute) {
                Attribute other = (Attribute) o;
                equal = isInterstitial == other.isInterstitial;
                equal &= nobrand == null ? other.nobrand == null : nobrand.equals(other.nobrand);
                equal &= sprint == null ? other.sprint == null : sprint.equals(other.sprint);
                equal &= virgin == null ? other.virgin == null : virgin.equals(other.virgin);
                equal &= boost == null ? other.boost == null : boost.equals(other.boost);
            }
            return equal;
        }

        /**
         * Resolves the Carrier that answers every delegating getter below, recomputed on each call
         * so a carrier change takes effect at once. Example: with all null and CarrierUtility
         * reporting BOOST, an existing enabled boost entry is used, and a missing one gives the
         * sprint entry instead. Any carrier value not listed reads the sprint field. The result is
         * null when the chosen field was absent from the feed.
         */
        private final Carrier getCarrier() {
            if (all != null) {
                return all;
            }
            Carrier retVal;
            switch (CarrierUtility.getCarrier()) {
                case VANILLA:
                    retVal = nobrand;
                    break;
                case BOOST:
                    retVal = getSprintFamily(boost);
                    break;
                case VIRGIN:
                    retVal = getSprintFamily(virgin);
                    break;
                default:
                    retVal = sprint;
                    break;
            }
            return retVal;
        }

        /**
         * Falls back to sprint when the family entry is missing, or when it is disabled on a
         * non-interstitial placement. Example: a virgin entry with enabled false gives sprint for
         * a hero, but for the interstitial it returns the virgin entry itself, so isEnabled
         * reports false.
         */
        private Carrier getSprintFamily(Carrier carrier) {
            if (carrier == null || (!carrier.isEnabled() && !isInterstitial)) {
                return sprint;
            }
            return carrier;
        }

        /**
         * Prints only the four brand entries, each through its own multi-line dump.
         */
        @Override
        public String toString() {
            return "\tnobrand: " + '\n' + nobrand + '\n' +
                    "\tsprint: " + '\n' + sprint + '\n' +
                    "\tboost: " + '\n' + boost + '\n' +
                    "\tvirgin: " + '\n' + virgin + '\n';
        }

        /**
         * Each getter from here on delegates to the resolved Carrier, so it needs getCarrier to
         * return non-null or it throws NullPointerException.
         */
        public final Integer getColor() {
            return getCarrier().getColor();
        }

        public final String getDescription() {
            return getCarrier().getDescription();
        }

        public final boolean isEnabled() {
            return getCarrier().isEnabled();
        }

        public final boolean isSponsor() {
            return getCarrier().isSponsor();
        }

        public final String getImageUrl() {
            return getCarrier().getImageUrl();
        }

        public final String getTitle() {
            return getCarrier().getTitle();
        }

        public final int getId() {
            return getCarrier().getId();
        }

        public final String getRecipient() {
            return getCarrier().getRecipient();
        }

        public final String getButton1() {
            return getCarrier().getButton1();
        }

        public final String getButton2() {
            return getCarrier().getButton2();
        }

        /**
         * Returns the resolved entry's url with {{brand}} already substituted.
         */
        public final String getUrl() {
            return getCarrier().getUrl();
        }

        public final String getLinkType() {
            return getCarrier().getLinkType();
        }

        public final String getShowDate() {
            return getCarrier().getShowDate();
        }

        public final String getHideDate() {
            return getCarrier().getHideDate();
        }

        public final String getGameStart() {
            return getCarrier().getGameStart();
        }

        public final String getGameEnd() {
            return getCarrier().getGameEnd();
        }

        public final String getSponsorBackgroundColor() {
            return getCarrier().getSponsorBackgroundColor();
        }

        public final String getGameImage() {
            return getCarrier().getGameImage();
        }

        public final boolean getBannerEnabled() {
            return getCarrier().getBannerEnabled();
        }

        public final String getBannerImage() {
            return getCarrier().getBannerImage();
        }

        public final String getLabel() { return getCarrier().getLabel(); }

        public final String getType() {
            return getCarrier().getType();
        }

        public final String getChannel() {
            return getCarrier().getChannel();
        }

        public final String getWebviewTitle() { return getCarrier().getWebviewTitle(); }

        /**
         * Builds the intent and starts it. A null intent, as for noAction or an unknown linkType,
         * starts nothing, and a missing handler app shows a short toast instead of propagating the
         * exception.
         */
        public void linkClicked(final Activity activity, Class<?> mDestinationWebView, Class<?> mVideoPlayer, String optionalUrl) {
            final Intent intent = getLinkedClickIntent(activity, mDestinationWebView, mVideoPlayer, optionalUrl);
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Toast.makeText(activity, "No installed application to handle deeplink.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Dispatches on linkType, compared without case; a null or unrecognized linkType matches
         * no branch and returns null. A non-empty optionalUrl overrides the configured url for the
         * deep link, web view and video types, sportslock ignores both urls, and appDeeplink uses
         * only the configured url.
         */
        public Intent getLinkedClickIntent(final Activity activity, Class<?> mDestinationWebView,
                                           Class<?> mVideoPlayer, String optionalUrl){
            Intent intent = null;
            String url = getUrl();
            String linkType = getLinkType();
            if (DEEPLINK.equalsIgnoreCase(linkType) || EXTERNAL.equalsIgnoreCase(linkType)) {
                intent = createDeepLinkIntent(optionalUrl, intent, url);
            } else if (WEBVIEW.equalsIgnoreCase(linkType)) {
                intent = createWebViewIntent(activity, mDestinationWebView, optionalUrl, intent, url);
            } else if (SPORTSLOCK.equalsIgnoreCase(linkType)) {
                intent = createSportsLockIntent(activity);
            } else if (APP_DEEPLINK.equalsIgnoreCase(linkType)) {
                // Only the configured url is passed; the other string arguments are empty and the
                // flag is false.
                intent = TWCDeepLinkingUtility.getDeepLinkIntentToExternalApp(activity,"", url, "", "", false);
            } else if (VIDEO.equalsIgnoreCase(linkType)) {
                intent = createVideoIntent(activity, mVideoPlayer, optionalUrl, intent, url);
            } else if(NO_ACTION.equalsIgnoreCase(linkType)) {
                intent = null;
            }
            return intent;
        }


        /**
         * Builds the analytics payload for an ad video. A null title or url becomes an empty
         * string, and the title field joins the two, so title Finals with url clip.mp4 gives
         * "Finals url: clip.mp4".
         */
        private AnalyticsVideoInfo getAnalyticsInfoObject(final Activity activity, String url, String title){
            String tempTitle = (title==null) ? "" : title;
            String tempUrl = (url==null) ? "" : url;

            AnalyticsVideoInfo videoAnalyticsInfo = new AnalyticsVideoInfo();
            videoAnalyticsInfo.setActivity(activity);
            videoAnalyticsInfo.setType("video:vod:NONLP:clip");
            videoAnalyticsInfo.setOrigin("Ad Config");
            videoAnalyticsInfo.setTitle(tempTitle + " url: " + tempUrl);
            videoAnalyticsInfo.setCategory("");
            videoAnalyticsInfo.setTeamName("");
            videoAnalyticsInfo.setGameId("");
            videoAnalyticsInfo.setGameDate("");
            videoAnalyticsInfo.setSubsection("");
            return videoAnalyticsInfo;
        }

        /**
         * optionalUrl wins over url when non-empty; with neither, no intent is made and null
         * returns. The chosen url gets its quality token replaced before it is put as the url
         * extra, while the analytics title is built from the configured url and getTitle whichever
         * url was chosen.
         */
        private Intent createVideoIntent(Activity activity, Class<?> mVideoPlayer, String optionalUrl, Intent intent, String url) {
            AnalyticsVideoInfo videoAnalyticsInfo;
            String value = "";
            if (isValidUrl(optionalUrl)) {
                intent = new Intent(activity, mVideoPlayer);
                value = optionalUrl;
            } else if (isValidUrl(url)) {
                intent = new Intent(activity, mVideoPlayer);
                value = url;
            }
            if (intent != null) {
                // Runs after the url is chosen, so either source gets the quality suffix.
                value = replaceQualityTag(value);
                intent.putExtra("url", value);
                intent.putExtra("cc_available", false);
                intent.putExtra("adVideoID", "");
                videoAnalyticsInfo = getAnalyticsInfoObject(activity, url, getTitle());
                intent.putExtra("video_analytics_info", videoAnalyticsInfo);
            }
            return intent;
        }

        /**
         * Returns null, after a toast when a condition fails, unless this is a phone build on a
         * device SamsungDetectionUtility accepts and the SDK is at least ICE_CREAM_SANDWICH.
         * Non-phone builds get null with no toast.
         */
        private Intent createSportsLockIntent(Activity activity) {
            Intent intent = null;
            // phone only feature
            if (Library.isPhoneBuild()) {
                if (!SamsungDetectionUtility.isSamsung()) {
                    Toast.makeText(activity, "Sportslock only available for Samsung users",
                            Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Toast.makeText(activity, R.string.sports_lock_warning_toast, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The destination activity class comes from the application's settings object.
                    intent = new Intent(activity, CommonApplication.getApp().getSettings()
                            .getLockSettingsActivityClass());
                    // Carries the current activity's extras over to the lock settings screen;
                    // skipped when it has none.
                    Bundle b = activity.getIntent().getExtras();

                    if(b != null) {
                        intent.putExtras(b);
                    }
                }
            }
            return intent;
        }

        /**
         * Only touches values that contain the token, so urls without it skip the quality lookup.
         * Example: quality level 2 turns clip{{quality}}.mp4 into clip_med.mp4, and String.replace
         * swaps every occurrence, not just the first.
         */
        private String replaceQualityTag(String value) {
            if (value.contains(QUALITY_FIELD)) {
                final Context ctx = LibraryUtilities.getApplicationContext();
                final int NetworkVideoQuality = VideoQualityUtil.getVideoQuality(ctx);
                final String networkVideoQualityString = getVideoQualityString(NetworkVideoQuality);
                if (networkVideoQualityString != null) {
                    value = value.replace(QUALITY_FIELD, networkVideoQualityString);
                }
            }
            return value;
        }

        /**
         * Chooses optionalUrl over url as in createVideoIntent. The title extra prefers a
         * non-empty webviewTitle, falls back to title, and is added only when an intent exists and
         * the chosen title is non-empty.
         */
        private Intent createWebViewIntent(Activity activity, Class<?> mDestinationWebView, String optionalUrl, Intent intent, String url) {
            if (isValidUrl(optionalUrl)) {
                intent = new Intent(activity, mDestinationWebView);
                intent.putExtra("url", optionalUrl);
            } else if (isValidUrl(url)) {
                intent = new Intent(activity, mDestinationWebView);
                intent.putExtra("url", url);
            }
            final String title = StringUtilities.nonEmptyString(getWebviewTitle()) ? getWebviewTitle() : getTitle();
            if (intent != null && StringUtilities.nonEmptyString(title)) {
                intent.putExtra("title", title);
            }
            return intent;
        }

        /**
         * The intent passed in is null from getLinkedClickIntent, so null comes back when neither
         * url is non-empty; otherwise the url goes through Uri.parse as is.
         */
        private Intent createDeepLinkIntent(String optionalUrl, Intent intent, String url) {
            if (isValidUrl(optionalUrl)) {
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(optionalUrl));
            } else if (isValidUrl(url)) {
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            }
            return intent;
        }

        /**
         * Only null and zero-length strings fail; the content of the url is not examined.
         */
        private boolean isValidUrl(String url) {
            return url != null && url.length() > 0;
        }

        /**
         * Maps the level from VideoQualityUtil to a suffix: 3 to high, 2 to medium, 1 to the low
         * suffix, and anything else to medium, so the result is never null.
         */
        private static String getVideoQualityString(int videoQualityInt) {
            String networkVideoQualityString;
            switch (videoQualityInt) {
                case 3: {
                    networkVideoQualityString = VIDEO_HIGH_REPLACEMENT_STRING;
                    break;
                }
                case 2: {
                    networkVideoQualityString = VIDEO_MED_REPLACEMENT_STRING;
                    break;
                }
                case 1: {
                    networkVideoQualityString = VIDEO_LOW_REPLACEMENT_STRING;
                    break;
                }
                default: {
                    networkVideoQualityString = VIDEO_MED_REPLACEMENT_STRING;
                    break;
                }
            }
            return networkVideoQualityString;
        }
    }

    /**
     * One brand's values for a placement, filled by Gson from JSON; Attribute decides which
     * instance is read.
     */
    private static final class Carrier {
        private String description;
        private String showDate;
        private String hideDate;
        private String title;
        private String image;
        private String color;
        /**
         * Cache for the parsed color; colorSet marks it as filled, so a null parse result is also
         * cached and not parsed again.
         */
        private Integer colorInt;
        private boolean colorSet;
        private int id;
        private String recipient;
        private String gameStart;
        private String gameEnd;
        private String gameImage;
        private String sponsorBackgroundColor;
        private String button1;
        private String button2;
        private String url;
        private String linkType;
        private String urlMcd;
        private boolean sponsor;
        private boolean enabled;
        private String type;
        private boolean bannerEnabled;
        private String bannerImage;
        private String label;
        private String channel;
        private String webviewTitle;

        /**
         * Field-by-field comparison where strings match when both are null or equal; title and
         * webviewTitle do not take part.
         */
        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof Carrier) {
                Carrier other = (Carrier) o;
                equal = enabled == other.enabled;
                equal &= sponsor == other.sponsor;
                equal &= color == null ? other.color == null : color.equals(other.color);
                equal &= description == null ? other.description == null : description.equals(other.description);
                equal &= image == null ? other.image == null : image.equals(other.image);
                equal &= button1 == null ? other.button1 == null : button1.equals(other.button1);
                equal &= button2 == null ? other.button2 == null : button2.equals(other.button2);
                equal &= id == other.id;
                equal &= recipient == null ? other.recipient == null : recipient.equals(other.recipient);
                equal &= url == null ? other.url == null : url.equals(other.url);
                equal &= linkType == null ? other.linkType == null : linkType.equals(other.linkType);
                equal &= urlMcd == null ? other.urlMcd == null : urlMcd.equals(other.urlMcd);
                equal &= showDate == null ? other.showDate == null : showDate.equals(other.showDate);
                equal &= hideDate == null ? other.hideDate == null : hideDate.equals(other.hideDate);
                equal &= gameStart == null ? other.gameStart == null : gameStart.equals(other.gameStart);
                equal &= gameEnd == null ? other.gameEnd == null : gameEnd.equals(other.gameEnd);
                equal &= sponsorBackgroundColor == null ? other.sponsorBackgroundColor == null : sponsorBackgroundColor.equals(other.sponsorBackgroundColor);
                equal &= gameImage == null ? other.gameImage == null : gameImage.equals(other.gameImage);
                equal &= bannerEnabled == other.bannerEnabled;
                equal &= bannerImage == null ? other.bannerImage == null : bannerImage.equals(other.bannerImage);
                equal &= label == null ? other.label == null : label.equals(other.label);
                equal &= type == null ? other.type == null : type.equals(other.type);
                equal &= channel == null ? other.channel == null : channel.equals(other.channel);
            }
            return equal;
        }

        /**
         * Parses on the first call and returns the cached value afterwards, including a null
         * result.
         */
        public final Integer getColor() {
            if (!colorSet) {
                colorInt = ColorUtilities.parseColor(color, COLOR_DELIM);
                colorSet = true;
            }
            return colorInt;
        }

        public final String getDescription() {
            return description;
        }

        public final boolean isEnabled() {
            return enabled;
        }

        public final boolean isSponsor() {
            return sponsor;
        }

        public final String getImageUrl() {
            return image;
        }

        public final String getTitle() {
            return title;
        }

        public final int getId() {
            return id;
        }

        public final String getRecipient() {
            return recipient;
        }

        public final String getButton1() {
            return button1;
        }

        public final String getButton2() {
            return button2;
        }

        /**
         * Substitutes the brand token only into non-empty urls, so null and empty values pass
         * through unchanged. The token comes from getBrandPlaceholderString on each call, so it
         * follows the current carrier.
         */
        public final String getUrl() {
            return StringUtilities.nonEmptyString(url) ? UrlUtilities.replaceLabelInUrl(url, BRAND_PLACEHOLDER, getBrandPlaceholderString()) : url;
        }

        public final String getLinkType() {
            return linkType;
        }

        /**
         * Returned without {{brand}} substitution, unlike getUrl.
         */
        public final String getUrlMcd() {
            return urlMcd;
        }

        public final String getShowDate() {
            return showDate;
        }

        public final String getHideDate() {
            return hideDate;
        }

        public final String getGameStart() {
            return gameStart;
        }

        public final String getGameEnd() {
            return gameEnd;
        }

        public final String getSponsorBackgroundColor() {
            return sponsorBackgroundColor;
        }

        public final String getGameImage() {
            return gameImage;
        }

        public final boolean getBannerEnabled() {
            return bannerEnabled;
        }

        public final String getBannerImage() {
            return bannerImage;
        }

        public final String getLabel() { return label; }

        public final String getType() {
            return type;
        }

        public final String getChannel() {
            return channel;
        }

        public String getWebviewTitle() {
            return webviewTitle;
        }

        /**
         * Prints the raw url before placeholder substitution, and labels gameImage as
         * sponsorImage.
         */
        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append("\t\tenabled = ").append(enabled).append('\n');
            s.append("\t\tsponsor = ").append(sponsor).append('\n');
            s.append("\t\tcolor = ").append(color).append('\n');
            s.append("\t\tdescription = ").append(description).append('\n');
            s.append("\t\ttitle = ").append(title).append('\n');
            s.append("\t\timage = ").append(image).append('\n');
            s.append("\t\tbutton1 = ").append(button1).append('\n');
            s.append("\t\tbutton2 = ").append(button2).append('\n');
            s.append("\t\tid = ").append(id).append('\n');
            s.append("\t\trecipient = ").append(recipient).append('\n');
            s.append("\t\turl = ").append(url).append('\n');
            s.append("\t\tlinkType = ").append(linkType).append('\n');
            s.append("\t\turlMcd = ").append(urlMcd).append('\n');
            s.append("\t\thideDate = ").append(hideDate).append('\n');
            s.append("\t\tshowDate = ").append(showDate).append('\n');
            s.append("\t\tgameStart = ").append(gameStart).append('\n');
            s.append("\t\tgameEnd = ").append(gameEnd).append('\n');
            s.append("\t\tsponsorBackgroundColor = ").append(sponsorBackgroundColor).append('\n');
            s.append("\t\tsponsorImage = ").append(gameImage).append('\n');
            s.append("\t\tbannerEnabled = ").append(bannerEnabled).append('\n');
            s.append("\t\tbannerImage = ").append(bannerImage).append('\n');
            s.append("\t\tlabel = ").append(label).append('\n');
            s.append("\t\ttype = ").append(type).append('\n');
            s.append("\t\tchannel = ").append(channel).append('\n');
            s.append("\t\twebviewTitle = ").append(webviewTitle).append('\n');
            return s.toString();
        }

        /**
         * The family check comes first, so a sprint-family carrier yields sprint even on a device
         * SamsungDetectionUtility accepts. Otherwise such a device yields samsung, and every other
         * case yields nobrand.
         */
        private String getBrandPlaceholderString() {
            return CarrierUtility.isSprintFamily() ? AD_CONFIG_BRANDS.SPRINT.toString() :
                    SamsungDetectionUtility.isSamsung() ? AD_CONFIG_BRANDS.SAMSUNG.toString() : AD_CONFIG_BRANDS.VANILLA.toString();
        }
    }
}
