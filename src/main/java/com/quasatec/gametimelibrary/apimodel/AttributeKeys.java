/*
 * Supplies the attribute name lists that models pass to ApiModel.setAttributeKeys, one public
 * array per kind of parsed element. ApiModel.getAllAttributesForApiModel walks the chosen array
 * and copies each named attribute into the model's map, storing an empty string for names the tag
 * lacks. The arrays are shared constants: setAttributeKeys keeps the array reference itself, so
 * writing into an element would change the keys read by every model using that list.
 */
package com.quasatec.gametimelibrary.apimodel;

public class AttributeKeys {
    /**
     * Order within an array only sets the read order; the results land in a TreeMap, so the stored
     * map is the same for any ordering of the same names.
     */
    public static final String[] DAILY_SCORES = new String[]{
        "d",
        "next",
        "mid",
    };
    public static final String[] GAME = new String[]{
        "i",
        "d",
        "p",
        "st",
        "cl",
        "r",
        "ser",
        "is",
    };
    public static final String[] BROADCASTER = new String[]{
        "b1",
        "b2",
        "b3",
    };
    public static final String[] GAME_DETAIL = new String[]{
        "ar",
        "next",
        "p",
        "st",
        "cl",
        "po",
        "r",
        "mid",
    };
    public static final String[] LAST_MEETING = new String[]{
        "dt",
        "res",
        "ser",
    };
    public static final String[] PLAYER = new String[]{
        "fi",
        "ln",
        "pos",
        "pts",
        "j",
        "i",
    };
    public static final String[] TEAM = new String[]{
        "t",
        "re",
        "s",
        "see",
    };
    /**
     * Only the numbered keys listed here are read, q1 to q4 and ot1 to ot10, plus a, to and s; an
     * attribute named ot11 on the tag would be ignored.
     */
    public static final String[] TEAM_DETAIL = new String[]{
        "q1",
        "q2",
        "q3",
        "q4",
        "ot1",
        "ot2",
        "ot3",
        "ot4",
        "ot5",
        "ot6",
        "ot7",
        "ot8",
        "ot9",
        "ot10",
        "a",
        "to",
        "s",
    };
    public static final String[] TEAM_STANDINGS = new String[]{
        "a",
        "w",
        "l",
        "cr",
        "dr",
        "l10",
        "str",
        "cli",
        "see",
    };

    public static final String[] TEAM_SERIES = new String[]{
        "val",
        "w",
        "see",
    };

    public static final String[] PLAYER_DETAIL = new String[]{
        "ln",
        "i",
        "fi",
        "j",
        "t",
        "pos",
        "ht",
        "wt",
        "dob",
        "y",
        "hcc",
        "e",
        "fn",
        "st",
    };
    public static final String[] STATISTICS = new String[]{
        "min",
        "fga",
        "fgm",
        "tpa",
        "tpm",
        "fta",
        "ftm",
        "reb",
        "dreb",
        "oreb",
        "ast",
        "stl",
        "f",
        "tu",
        "blk",
        "court",
        "ble",
        "pm"
    };
    public static final String[] SEASON_AVERAGE = new String[]{
        "fgp",
        "pts",
        "tpp",
        "ftp",
        "reb",
        "dreb",
        "oreb",
        "ast",
        "stl",
        "tf",
        "tu",
        "blk",
    };
    public static final String[] SEASON_STATS = new String[]{
        "fgp",
        "tpp",
        "ftp",
        "val",
        "mpg",
        "t",
        "reb",
        "ast",
        "stl",
        "blk",
        "tu",
        "pts",
        "f",
    };
    public static final String[] CAREER_STATS = new String[]{
        "fgp",
        "tpp",
        "ftp",
        "reb",
        "stl",
        "ast",
        "blk",
        "f",
        "pts",
        "mpg",
        "tu",
    };
    /**
     * These names are matched exactly and case-sensitively against the tag's attribute names, so
     * pubDate must keep its spelling and capital letter.
     */
    public static final String[] RSS_ITEM = new String[]{
        "title",
        "description",
        "pubDate",
        "guid",
        "link",
        "image",
    };
    public static final String[] PROMO_TILE = new String[]{
            "img",
            "dest"
    };
    public static final String[] AD_TILE = new String[] {
        "path",
        "click"
    };
    /**
     * One-name lists such as this read a single attribute; every other attribute on the tag is
     * dropped.
     */
    public static final String[] TEAM_ROSTER = new String[] {
        "a",
    };
    public static final String[] PLAYER_BASIC = new String[] {
        "fn",
        "ln",
        "i",
        "t",
    };
    public static final String[] STANDINGS = new String[]{
        "d",
    };
    public static final String[] CONFERENCE = new String[]{
            "val",
    };
    public static final String[] DIVISION = new String[]{
        "val",
    };
    public static final String[] LEADER_BOARD = new String[]{
        "p",
    };
    public static final String[] PLAYER_LEADER = new String[]{
        "fi",
        "fn",
        "ln",
        "t",
        "i",
        "val",
        "p",
    };
    /**
     * Holds the same seven names as PLAYER_LEADER in a different order, which yields an identical
     * map after parsing.
     */
    public static final String[] LEADER_DETAIL = new String[]{
        "fi",
        "fn",
        "ln",
        "t",
        "val",
        "i",
        "p",
    };
    public static final String[] PLAY = new String[]{
        "cl",
        "de",
    };
    public static final String[] PLAY_BY_PLAY = new String[]{
        "i",
        "next",
        "mid",
    };
    public static final String[] LEAGUE_PASS_INDICATOR = new String[]{
        "av",
        "on",
        "aa",
        "ao",
        "rReg",
        "rCntry",
    };

    /**
     * A subset of LEAGUE_PASS_INDICATOR with only av, rReg and rCntry, so a model parsed with it
     * has no on, aa or ao entries at all rather than empty ones.
     */
    public static final String[] LEAGUE_PASS_INDICATOR_V2 = new String[]{
        "av",
        "rReg",
        "rCntry"
    };

    public static final String[] HOME_LEAGUE_PASS_INDICATOR = new String[]{
        "on",
        "aa",
        "ao",
        "b",
    };
    /**
     * Same four names as HOME_LEAGUE_PASS_INDICATOR, kept as a separate array.
     */
    public static final String[] AWAY_LEAGUE_PASS_INDICATOR = new String[]{
        "on",
            "aa",
            "ao",
            "b",
    };
    public static final String[] CONDENSED_LEAGUE_PASS_INDICATOR = new String[] {
        "rReg",
        "aa"
    };
    public static final String[] BRACKET = new String[]{
        "d",
    };
    public static final String[] SERIES_LIST = new String[]{
        "i",
        "display",
    };
    public static final String[] SERIES = new String[]{
        "id",
        "next",
        "mid",
    };

    public static final String[] TEAM_STATISTIC = new String[] {
        "val",
        "ra",
    };

    public final static String[] TEAM_STATISTICS = {
        "pts",
        "ast",
        "reb",
        "fg",
        "ft",
        "tp",
        "blk",
        "stl",
        "tu",
        "f",
    };

    /**
     * Names are matched case-sensitively, so gameId must match the tag's mixed-case spelling
     * exactly.
     */
    public static final String[] MATCH = new String[]{
        "p",
        "gameId",
        "d",
    };
}
