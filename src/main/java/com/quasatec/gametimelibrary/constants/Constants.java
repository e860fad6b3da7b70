/*
 * Holds the shared names used across the library: mostly short string keys, several intent extra
 * keys and action names, three int conference codes, one colour and a nested Device enum. Apart
 * from the two broadcast-action methods, every member is a static final primitive or String
 * literal, so javac inlines its value into each class that reads it, and a changed value only
 * takes effect in classes that are recompiled. The two methods instead build their text on each
 * call from the running application's package name. Several keys share the same text, so a lookup
 * by any of them reads the same entry.
 */
package com.quasatec.gametimelibrary.constants;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;

public class Constants {

    /**
     * Declaration order fixes ordinal(): SPRINT is 0, VANILLA 1 and ALL 2, so reordering changes
     * any ordinal that was stored or compared.
     */
    public enum Device {

        SPRINT,
        VANILLA,
        ALL

    }
    /**
     * Built on each call from CommonApplication.getApp(), so it needs that application to exist;
     * for a package named x.y it returns x.y.FEED_MANAGER_BROADCAST_INTENT, which gives each app
     * built on this library its own action.
     */
    public static String getFeedManagerBroadcastIntent() {
        return CommonApplication.getApp().getPackageName() + ".FEED_MANAGER_BROADCAST_INTENT";
    }

    /**
     * Uses the same package prefix as the feed action but a different suffix, so a receiver
     * filtering on one action does not get the other.
     */
    public static String getImageManagerBroadcastIntent() {
        return CommonApplication.getApp().getPackageName() + ".IMAGE_MANAGER_BROADCAST_INTENT";
    }

    public static final String LANGUAGE = "language";
    /**
     * Time zone IDs in the Area/Location form that java.util.TimeZone.getTimeZone accepts; an ID
     * that method does not recognise falls back to GMT without an error.
     */
    public static final String EASTERN_TIMEZONE = "US/Eastern";
    public static final String PACIFIC_TIMEZONE = "US/Pacific";
    public static final String LINK = "link";
    public static final String NEXT = "next";
    /**
     * The colon and prefix are part of the text, so it only matches a name that is written with
     * that same prefix.
     */
    public static final String ATOM_LINK = "atom:link";
    public static final String ENTITIES = "entities";
    public static final String MID = "mid";
    public static final String CLOSED_CAPTIONING_AVAILABLE = "cc_available";

    // Twitter
    public static final String URL = "url";
    public static final String URLS = "urls";
    public static final String NAME = "name";
    public static final String EXPANDED_URL = "expandedUrl";
    public static final String DISPLAY_URL = "displayUrl";
    public static final String HASHTAG = "hashtag";
    public static final String HASHTAGS = "hashtags";
    public static final String USER_MENTION = "userMention";
    public static final String USER_MENTIONS = "userMentions";

    public static final String GAME_INTENT = "game";

    public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    public static final String TOKEN = "twitterToken";
    public static final String TOKEN_SECRET = "twitterTokenSecret";
    public static final String NONCE = "nonce";
    public static final String ORIGIN_USER = "originUser";
    public static final String PACKAGE_NAME = "packageName";
    public static final String IS_FROM_WIDGET = "isFromWidget";
    public static final String POST_ID = "postId";

    /**
     * Action string of the Android Cloud to Device Messaging registration intent, fixed by that
     * platform service rather than derived from this app's package.
     */
    public static final String C2DM_INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /**
     * Has the same text as PUB_DATE below, so both name the same key.
     */
    public static final String PUBLISH_DATE = "pubDate";
    public static final String PUBLISH_DATE_12 = "pubDate12";
    public static final String PUB_DATE = "pubDate";
    public static final String RETWEETED = "retweeted";
    public static final String TEXT = "text";
    public static final String ERROR = "error";
    public static final String SCREEN_NAME = "screenName";
    public static final String USER_NAME = "userName";
    public static final String ORDER_ID = "orderId";
    /**
     * Uses a fixed package prefix, unlike the two broadcast methods above, so its text does not
     * change with the running application's package.
     */
    public static final String GAME_ID_EXTRA_KEY = "com.quasatec.gametime.GameId";
    public static final String DIVISION = "di";
    public static final String CONFERENCE = "co";
    /**
     * Conference codes are ints rather than string keys: 1 for western, 0 for eastern, and -1 when
     * there is no conference.
     */
    public static final int CONFERENCE_WESTERN = 1;
    public static final int CONFERENCE_EASTERN = 0;
    public static final int CONFERENCE_NONE = -1;
    public static final String ABBREVIATION = "a";
    public static final String COURT = "court";
    public static final String STANDINGS = "sta";
    public static final String GAMES = "gs";
    public static final String CLOCK = "cl";
    public static final String STATUS = "st";
    public static final String ID = "i";
    public static final String TEAM1 = "t1";
    public static final String TEAM2 = "t2";
    public static final String HOME = "h";
    public static final String VISITOR = "v";
    public static final String GAME = "g";
    public static final String HOME_FULL = "home";
    public static final String VISITOR_FULL = "visitor";
    public static final String DATE = "d";
    public static final String LENGTH = "length";
    /**
     * The four quarter keys run from q1 to q4; the overtime keys after them run from ot1 to ot12,
     * and there is no constant for any later overtime.
     */
    public static final String Q1 = "q1";
    public static final String Q2 = "q2";
    public static final String Q3 = "q3";
    public static final String Q4 = "q4";
    public static final String OT1 = "ot1";
    public static final String OT2 = "ot2";
    public static final String OT3 = "ot3";
    public static final String OT4 = "ot4";
    public static final String OT5 = "ot5";
    public static final String OT6 = "ot6";
    public static final String OT7 = "ot7";
    public static final String OT8 = "ot8";
    public static final String OT9 = "ot9";
    public static final String OT10 = "ot10";
    public static final String OT11 = "ot11";
    public static final String OT12 = "ot12";
    public static final String B1 = "b1";
    public static final String B2 = "b2";
    public static final String B3 = "b3";
    /**
     * Upper case, unlike the lower-case quarter and overtime keys; a case-sensitive comparison
     * such as String.equals treats H1 and h1 as different keys.
     */
    public static final String H1 = "H1";
    public static final String H2 = "H2";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String AUTHOR = "author";
    public static final String ARTICLE = "ar";
    public static final String DEEPLINK = "deeplink";
    public static final String CATEGORY = "category";
    public static final String MINUTES = "m";
    public static final String SCORE = "s";
    public static final String CONFERENCE_RECORD = "cr";
    public static final String DIVISION_RECORD = "dr";
    /**
     * Has the same text as RESOLUTION, so both constants name the same key.
     */
    public static final String RESULT = "res";
    public static final String RECORD = "re";
    public static final String SEED = "see";
    public static final String TEAM = "t";
    public static final String LAST_10 = "l10";
    public static final String STREAK = "str";
    public static final String WINS = "w";
    public static final String LOSSES = "l";
    /**
     * Android ARGB colour int: the leading FF byte is full alpha and the three colour bytes are
     * equal, giving an opaque gray.
     */
    public static final int SERIES_TEXT_COLOR = 0xFF999999;
    public static final String VALUE = "val";
    /**
     * Unlike the keys around it, this value and QUALITY_INDEX are brace-wrapped tokens; a string
     * replacement must match the text exactly, braces included.
     */
    public static final String ARTICLE_INDEX = "{{articleIndex}}";
    public static final String QUALITY_INDEX = "{{quality}}";
    public static final String GUID = "guid";
    public static final String ITEM = "item";
    public static final String ENCLOSURE = "enclosure";
    public static final String DESCRIPTION_PLAY = "de";
    public static final String PLAY = "pla";
    /**
     * The single letter p is also the value of BRACKET_POSITION, POSITION_OF_LEADER and PARAGRAPH,
     * so all four constants name one key.
     */
    public static final String PERIOD = "p";
    public static final String MATCH = "match";
    public static final String IMAGE = "image";
    public static final String NEXT_INTENT = "next_intent";
    public static final String RETURN_INTENT = "return_intent";
    public static final String RETURN_INTENT_CLASS = "return_intent_class";
    public static final String ARCHIVE_OFFSET = "ao";
    public static final String ARCHIVE_AVAILABLE = "aa";
    /**
     * Extra keys may be any String, so these two contain spaces and capitals; senders and
     * receivers must use the same constant.
     */
    public static final String ARCHIVE_OFFSET_INTENT_KEY = "Archive Game";
    public static final String LIVE_GAME_INTENT_KEY = "Live Game";
    public static final String IS_NEEDED = "is";
    public static final String BRACKET = "br";
    public static final String BRACKET_POSITION = "p";
    /**
     * The text here is id, while ID above is the single letter i, so the two constants name
     * different keys.
     */
    public static final String SERIES_ID = "id";
    public static final String SERIES_DISPLAY = "display";
    public static final String SERI = "seri";
    public static final String SERIES_SCORE = "ser";
    public static final String GAME_ID = "gameId";
    public static final String PRODUCT_ID = "productId";
    public static final String PURCHASE_STATE = "purchaseState";
    public static final String PURCHASE_TIME = "purchaseTime";
    public static final String NOTIFICATION_ID = "notificationId";
    /**
     * Capitalised, unlike CLOSE below, so the two values differ in case as well as in word.
     */
    public static final String CONTINUE = "Continue";
    public static final String CLOSE = "close";
    public static final String FOULS = "f";
    public static final String MINUTES_PLAYED = "min";
    public static final String FIELD_GOALS = "fg";
    public static final String FIELD_GOALS_MADE = "fgm";
    public static final String FIELD_GOALS_ATTEMPTED = "fga";
    public static final String FIELD_GOALS_PERCENTAGE = "fgp";
    public static final String THREE_POINTERS = "tp";
    public static final String THREE_POINTERS_MADE = "tpm";
    public static final String THREE_POINTERS_ATTEMPTED = "tpa";
    public static final String THREE_POINTERS_PERCENTAGE = "tpp";
    public static final String FREE_THROWS = "ft";
    public static final String FREE_THROWS_MADE = "ftm";
    public static final String FREE_THROWS_ATTEMPTED = "fta";
    public static final String FREE_THROWS_PERCENTAGE = "ftp";
    public static final String POINTS = "pts";
    public static final String REBOUNDS = "reb";
    public static final String LEADERS = "le";
    public static final String POSITION_OF_LEADER = "p";
    public static final String STATISTICS = "stat";
    public static final String ASSISTS = "ast";
    public static final String STEALS = "stl";
    public static final String BLOCKS = "blk";
    public static final String MINUTES_PER_GAME = "mpg";
    public static final String PLAYER = "pl";
    public static final String EFFICIENCY = "e";
    public static final String TEAM_CODE = "teamCode";
    public static final String CAREER = "ca";
    public static final String REBOUNDS_OFFENSIVE = "oreb";
    public static final String REBOUNDS_DEFENSIVE = "dreb";
    public static final String SEASON_AVERAGE = "seavg";
    public static final String PROFILE_IMAGE_URL = "profileImageUrl";
    public static final String POSITION = "pos";
    public static final String HEIGHT = "ht";
    public static final String WIDTH = "width";
    public static final String EFFICIENCY_PM = "pm";
    public static final String RANK = "ra";
    public static final String SEASON = "se";
    public static final String LAST_MEETING = "lm";
    public static final String LAST_MEETING_DATE = "dt";
    public static final String BIGGEST_LEAD = "ble";
    public static final String RBS = "rbs";
    public static final String CLINCHED = "cli";
    /**
     * Upper case like H1 and H2, and a different key from H, which is the single letter h.
     */
    public static final String HALF = "HALF";
    public static final String TIMEOUTS = "to";
    public static final String TEAM_FOULS = "tf";
    public static final String POSSESSION = "po";
    public static final String TURNOVERS = "tu";
    public static final String RESOLUTION = "res";
    public static final String DAILY_SCORES = "ds";
    public static final String GAME_DETAIL = "gd";
    public static final String RECAP = "r";
    public static final String TTL = "ttl";
    public static final String IMG = "img";
    public static final String POST_TEXT = "postText";
    public static final String IS_PREMIUM = "isPremium";
    public static final String PARAGRAPH = "p";
    public static final String HIGH = "high";
    public static final String MEDIUM = "medium";
    public static final String LOW = "low";
    public static final String CONDENSED = "c";
    public static final String WEIGHT = "wt";
    public static final String SHORT = "short";
    public static final String CELEBRITY_GAME_TYPE = "celebrityGame";
    public static final String RISING_STARS_TYPE = "risingStars";
    public static final String JAM_SESSION_TYPE = "jamSession";
    public static final String ALL_STAR_GAME_TYPE = "allStarGame";
    public static final String ALL_STAR_SAT_NIGHT_TYPE = "saturdayNight";
    public static final String ALL_STAR_CONCERT_TYPE = "allStarConcert";
    public static final String DLEAGUE_ALLSTAR_TYPE = "dLeagueAllStarGame";
    public static final String ON_AIR_AVAILABLE = "on";
    public static final String LEAGUE_PASS_AVAILABLE = "av";

    public static final String LEAGUE_PASS = "lp";

    public static final String ALL_STAR_EVENT_DATA = "allStarEventData";
    public static final String ALL_STAR_EVENT_MAP_VENUES_DATA = "allStarEventMapsVenuesData";
    public static final String LEAGUE = "lea";
    public static final String LEAGUE_PASS_MARKETS = "rReg";
    public static final String LEAGUE_PASS_COUNTRIES = "rCntry";
    public static final String CHANNEL = "channel";
    public static final String TILE = "tile";
    public static final String IS_ALL_STAR = "isAllStarVideo";
    public static final String GAME_SOURCE_CLASSIC = "classic";
    public static final String GAME_SOURCE_CONDENSED = "condensed";
    /**
     * Has the same text as HOME_FULL, so both constants name the same key.
     */
    public static final String GAME_SOURCE_HOME = "home";
    public static final String GAME_SOURCE_AWAY = "away";
    public static final String AD_TILE = "adimage";
    public static final String AD_PATH = "path";
    public static final String AD_DEVICE_ID = "size";
    public static final String AD_VIDEO_ID = "adVideoID";
    public static final String AD_CLICK = "click";
    /**
     * The digits are stored as a String, so they are handled as text and not as a number.
     */
    public static final String ANDROID_AD_DEVICE_ID = "215";
    public static final String WEBVIEW = "webview";
    public static final String WEBLINK = "webLink";

    public static final String SCHOOL_AND_COUNTRY = "hcc";
    public static final String BROADCASTERS = "b";

    public static final String FIRST_NAME = "fn";
    public static final String LAST_NAME = "ln";
    public static final String FIRST_INITIAL = "fi";
    public static final String JERSEY_NUMBER = "j";
    public static final String DESTINATION = "dest";
    public static final String NBA = "nba";

    public static final String DATE_OF_BIRTH = "dob";
    public static final String YEARS = "y";

    public static final String ORDERS = "orders";

    public static final String EXTRA_TEAM_PREMIUM = "EXTRAATEAMPREMIUM";
    public static final String EXTRA_TEAM_ABR = "EXTRATEAMABR";
    public static final String EXTRA_NEXT_URL = "EXTRANEXTURL";

    public static final String SHOW_FREE_PREVIEW_SCREEN_AFTER_VIDEO = "show_preview";

    /**
     * Fixed text with no package prefix, unlike the feed and image actions, so every app built on
     * this library sends and listens on this same action.
     */
    public static final String NEXT_URL_BROADCAST_INTENT = "com.quasatec.gametime.NEXT_URL_BROADCAST_INTENT";
}
