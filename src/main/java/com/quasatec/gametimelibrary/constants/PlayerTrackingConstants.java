/*
 * Holds the fixed strings for nine player-tracking stat groups: speed, drives, catch-and-shoot,
 * pull-up, rebounding, passing, defense, shooting and touches. Each group has three kinds of
 * string. Short upper-case keys name data fields, longer phrases are display titles, and a
 * category name is paired with a ".js" resource name. Arrays then collect each group's keys into
 * an ordered short list of three and a longer FULL_ list. Everything is static, so callers read
 * the constants directly and no instance or call order is involved.
 */
package com.quasatec.gametimelibrary.constants;

/**
 * Every String field here is a compile-time constant, including the ones built by concatenation.
 * Java copies such values into each class that reads them, so changing a value means recompiling
 * those classes too. The array fields are not inlined this way; readers get the one shared array
 * object.
 */
public class PlayerTrackingConstants {
    /**
     * Holds the same "DIST" as SPEED_HEADER_KEY_DISTANCE below, and AV_SPD and DIST_PG are
     * likewise paired. Comparing strings cannot tell which constant a value came from. Editing one
     * of a pair leaves the other unchanged.
     */
    public static final String SPEED_HEADER_KEY_DISTANCE_TRAVELLED = "DIST";
    public static final String SPEED_HEADER_KEY_AVG_SPEED = "AV_SPD";
    public static final String SPEED_HEADER_KEY_DISTANCE_PG = "DIST_PG";
    public static final String SPEED_HEADER_KEY_DISTANCE_PER_48 = "DIST_48";
    public static final String SPEED_HEADER_KEY_DISTANCE = "DIST";
    public static final String SPEED_HEADER_KEY_AVERAGE_SPEED = "AV_SPD";
    public static final String SPEED_HEADER_KEY_DISTANCE_PER_GAME = "DIST_PG";
    /**
     * The COL_TITLE strings are readable labels for the group's keys, kept as separate constants
     * so the label text can change without touching the keys.
     */
    public static final String SPEED_COL_TITLE_DISTANCE = "Distance Traveled (Tot. Miles)";
    public static final String SPEED_COL_TITLE_AVG_SPEED = "Average Speed (MPH)";
    public static final String SPEED_COL_TITLE_DISTANCE_PG = "Distance Traveled Per Game";
    /**
     * Same wording as SPEED_COL_TITLE_DISTANCE but with "Tot." spelled out as "Total";
     * DRIVES_COL_TITLE_POINTS_TOT_LONG follows the same pattern.
     */
    public static final String SPEED_COL_TITLE_DISTANCE_LONG = "Distance Traveled (Total Miles)";
    /**
     * The drives keys DTP, DVS and DPP are distinct from every other group's keys. FG_PCT at
     * DRIVES_HEADER_KEY_FIELD_GOAL_PERCENT, however, equals the catch and pull-up
     * field-goal-percent values.
     */
    public static final String DRIVES_HEADER_KEY_TEAM_PPG = "DTP";
    public static final String DRIVES_HEADER_KEY_DRIVES_PER_GAME = "DVS";
    public static final String DRIVES_HEADER_KEY_PPG = "DPP";
    public static final String DRIVES_HEADER_KEY_POINTS_48 = "PTS_48";
    /**
     * DVS_TOT and DPP_TOT differ only in their prefix, so a swap between the total-drives and
     * total-points keys would still compile and match a real-looking key.
     */
    public static final String DRIVES_HEADER_KEY_DRIVES_TOTAL = "DVS_TOT";
    public static final String DRIVES_HEADER_KEY_POINTS_TOT = "DPP_TOT";
    public static final String DRIVES_HEADER_KEY_FIELD_GOAL_PERCENT = "FG_PCT";
    public static final String DRIVES_COL_TITLE_TEAM_PPG = "Team Points Per Game On Drives";
    public static final String DRIVES_COL_TITLE_PPG = "Points Per Game On Drives";
    public static final String DRIVES_COL_TITLE_POINTS_TOT = "Tot. Player Points On Drives";
    public static final String DRIVES_COL_TITLE_POINTS_TOT_LONG = "Total Player Points On Drives";

    // Suffixes that distinguish column title keys sharing the same header key
    public static final String _CATCH = "_CATCH";
    public static final String _PULL_UP = "_PULL_UP";

    /**
     * Every catch key equals its pull-up counterpart: both groups use PTS, PTS_TOT, FG3M, EFG_PCT,
     * FGM, FGA, FG_PCT, FG3A and FG3_PCT. A key alone therefore does not say which of the two
     * groups a value belongs to.
     */
    public static final String CATCH_HEADER_KEY_POINTS_PG = "PTS";
    public static final String CATCH_HEADER_KEY_POINTS_TOT = "PTS_TOT";
    /**
     * Evaluates to "PTS_TOT" + "_CATCH" = "PTS_TOT_CATCH", which differs from the pull-up form
     * "PTS_TOT_PULL_UP" even though both bases are "PTS_TOT".
     */
    public static final String CATCH_HEADER_KEY_POINTS_TOT_COLUMN_TITLE_KEY = CATCH_HEADER_KEY_POINTS_TOT + _CATCH;
    public static final String CATCH_HEADER_KEY_THREE_POINT_FGM = "FG3M";
    public static final String CATCH_HEADER_KEY_THREE_POINT_FGM_COLUMN_TITLE_KEY = CATCH_HEADER_KEY_THREE_POINT_FGM + _CATCH;
    public static final String CATCH_HEADER_KEY_EFF_PERCENT = "EFG_PCT";
    public static final String CATCH_HEADER_KEY_FIELD_GOAL_MADE = "FGM";
    public static final String CATCH_HEADER_KEY_FIELD_GOAL_ATTEMPT = "FGA";
    /**
     * Evaluates to "PTS_CATCH". Only the three keys in CATCH_MAIN_HEADER_KEYS (PTS, FG3M, PTS_TOT)
     * get a suffixed form; the rest of the catch keys have none.
     */
    public static final String CATCH_HEADER_KEY_POINTS_PG_COLUMN_TITLE_KEY = CATCH_HEADER_KEY_POINTS_PG + _CATCH;
    public static final String CATCH_HEADER_KEY_FIELD_GOAL_PERCENT = "FG_PCT";
    public static final String CATCH_HEADER_KEY_THREE_ATTEMPT = "FG3A";
    public static final String CATCH_HEADER_KEY_THREE_PERCENT = "FG3_PCT";
    public static final String CATCH_COL_TITLE_POINTS_PG = "Catch/Shoot Points Per Game";
    public static final String CATCH_COL_TITLE_POINTS_TOT = "Total Catch/Shoot Points";
    public static final String CATCH_COL_TITLE_THREE_POINT_FGM = "Catch/Shoot 3FGM Per Game";
    /**
     * Uses "&" where CATCH_COL_TITLE_POINTS_TOT uses "/", so the two total-points titles are
     * different strings, not just short and long spellings.
     */
    public static final String CATCH_COL_TITLE_POINTS_TOT_LONG = "Total Catch & Shoot Points";

    /**
     * The pull-up keys mirror the catch keys value for value, and only the suffixed
     * COLUMN_TITLE_KEY constants and the titles differ between the two groups.
     */
    public static final String PULL_UP_HEADER_KEY_POINTS_PG = "PTS";
    public static final String PULL_UP_HEADER_KEY_POINTS_TOT = "PTS_TOT";
    /**
     * Evaluates to "PTS_TOT_PULL_UP". Likewise PULL_UP_HEADER_KEY_THREE_POINT_FGM_COLUMN_TITLE_KEY
     * evaluates to "FG3M_PULL_UP".
     */
    public static final String PULL_UP_HEADER_KEY_POINTS_TOT_COLUMN_TITLE_KEY = PULL_UP_HEADER_KEY_POINTS_TOT + _PULL_UP;
    public static final String PULL_UP_HEADER_KEY_THREE_POINT_FGM = "FG3M";
    public static final String PULL_UP_HEADER_KEY_THREE_POINT_FGM_COLUMN_TITLE_KEY = PULL_UP_HEADER_KEY_THREE_POINT_FGM + _PULL_UP;
    public static final String PULL_UP_HEADER_KEY_EFF_PERCENT = "EFG_PCT";
    public static final String PULL_UP_HEADER_KEY_FIELD_GOAL_MADE = "FGM";
    public static final String PULL_UP_HEADER_KEY_FIELD_GOAL_ATTEMPT = "FGA";
    /**
     * Evaluates to "PTS_PULL_UP". Note the near-identical SHOOTING_HEADER_KEY_POINTS_PULL_UP
     * value, "PTS_PULL_UP", which is the same string, so the two cannot be told apart by value.
     */
    public static final String PULL_UP_HEADER_KEY_POINTS_PG_COLUMN_TITLE_KEY = PULL_UP_HEADER_KEY_POINTS_PG + _PULL_UP;
    public static final String PULL_UP_HEADER_KEY_FIELD_GOAL_PERCENT = "FG_PCT";
    public static final String PULL_UP_HEADER_KEY_THREE_ATTEMPT = "FG3A";
    public static final String PULL_UP_HEADER_KEY_THREE_PERCENT = "FG3_PCT";
    public static final String PULL_UP_COL_TITLE_POINTS_PG = "Pull Up Shots Pts Per Game";
    public static final String PULL_UP_COL_TITLE_POINTS_TOT = "Total Pull Up Shots Points";
    public static final String PULL_UP_COL_TITLE_THREE_POINT_FGM = "Pull Up Shots 3FGM Per Game";

    /**
     * Several rebounding constants repeat one value under two names: REB_CHANCE, REB_TOT and
     * REB_COL_PCT each appear twice.
     */
    public static final String REBOUNDING_HEADER_KEY_REBOUNDS_PER_GAME = "REB";
    public static final String REBOUNDING_HEADER_KEY_REBOUND_CHANCES_PER_GAME = "REB_CHANCE";
    public static final String REBOUNDING_HEADER_KEY_CONTESTED_REBOUNDS_PERCENT = "REB_UNCONTESTED_PCT";
    public static final String REBOUNDING_HEADER_KEY_UNCONTESTED_REBOUNDS = "REB_UNCONTESTED";
    public static final String REBOUNDING_HEADER_KEY_TOTAL_REBOUNDS = "REB_TOT";
    /**
     * Holds "REB_COL_PCT", the same value as REBOUNDING_HEADER_KEY_PERCENTAGE_REBOUNDS_PER_CHANCE.
     * The main list uses this name and the full list uses the other, but both lists carry the same
     * string.
     */
    public static final String REBOUNDING_HEADER_KEY_REB_CHANCE_PERCENT = "REB_COL_PCT";
    public static final String REBOUNDING_HEADER_KEY_CONTESTED_REBOUNDS = "REB_CONTESTED";
    public static final String REBOUNDING_HEADER_KEY_REB_CHANCE = "REB_CHANCE";
    public static final String REBOUNDING_HEADER_KEY_REB_TOT = "REB_TOT";
    public static final String REBOUNDING_HEADER_KEY_PERCENTAGE_REBOUNDS_PER_CHANCE = "REB_COL_PCT";
    public static final String REBOUNDING_COL_TITLE_REB_TOT = "Total Rebounds";
    public static final String REBOUNDING_COL_TITLE_REB_CHANCE = "Rebound Chances per Game";
    public static final String REBOUNDING_COL_TITLE_REB_CHANCE_PERCENT = "% Of Available Reb Grabbed";

    /**
     * The passing group repeats values as well: AST_TOT, PASS and PTS_CRT each sit behind two
     * constant names.
     */
    public static final String PASSING_HEADER_KEY_SECONDARY_ASSIST_PER_GAME = "AST_SEC";
    public static final String PASSING_HEADER_KEY_TOTAL_ASSISTS = "AST_TOT";
    public static final String PASSING_HEADER_KEY_PASSSES_PER_GAME = "PASS";
    public static final String PASSING_HEADER_KEY_FREE_THROW_ASSIST_PER_GAME = "AST_FT";
    /**
     * PTS_CRT_48 appears only in the full passing list; the main list carries PTS_CRT instead.
     */
    public static final String PASSING_HEADER_KEY_POINTS_CREATED_PER_48 = "PTS_CRT_48";
    public static final String PASSING_HEADER_KEY_ASSISTS_PER_GAME = "AST";
    public static final String PASSING_HEADER_KEY_ASSIST_OPP_PER_GAME = "AST_POT";
    public static final String PASSING_HEADER_KEY_POINTS_CREATED_PER_GAME = "PTS_CRT";
    public static final String PASSING_HEADER_KEY_PTS_CREATED = "PTS_CRT";
    public static final String PASSING_COL_TITLE_PTS_CREATED = "Pts Created By Ast Per Game";
    public static final String PASSING_COL_TITLE_ASSISTS_TOT = "Total Assists";
    public static final String PASSING_COL_TITLE_PASSES_PG = "Passes Per Game";
    public static final String PASSING_HEADER_KEY_ASSISTS_TOT = "AST_TOT";
    public static final String PASSING_HEADER_KEY_PASSES_PG = "PASS";
    /**
     * The GENERIC keys are not tied to one stat group. Of them, GP and MIN open every FULL_ list,
     * while team abbreviation, name and player-id keys appear in no array here.
     */
    public static final String GENERIC_HEADER_KEY_TEAM_ABBREVIATION = "TEAM_ABBREVIATION";
    public static final String GENERIC_HEADER_KEY_FIRST_NAME = "FIRST_NAME";
    /**
     * Equal to SHOOTING_HEADER_KEY_GAMES_PLAYED, and MIN equals SHOOTING_HEADER_KEY_MINS_PG, so
     * the shooting lists hold the same strings as the other groups' GP and MIN columns.
     */
    public static final String GENERIC_HEADER_KEY_GAMES_PLAYED = "GP";
    public static final String GENERIC_HEADER_KEY_MINUTES_PER_GAME = "MIN";
    public static final String GENERIC_HEADER_KEY_LAST_NAME = "LAST_NAME";
    public static final String GENERIC_HEADER_KEY_PLAYER = "PLAYER";
    public static final String GENERIC_HEADER_KEY_PLAYER_ID = "PLAYER_ID";

    /**
     * FGP_DEFEND_RIM and FGM_DEFEND_RIM and BLK_TOT each have two constant names here;
     * FGA_DEFEND_RIM has one and appears only in the full defensive list.
     */
    public static final String DEFENSIVE_HEADER_KEY_STEALS_PER_GAME = "STL";
    public static final String DEFENSIVE_HEADER_KEY_OPPONENT_FGPERCENT = "FGP_DEFEND_RIM";
    public static final String DEFENSIVE_HEADER_KEY_OPPONENT_FGM = "FGM_DEFEND_RIM";
    public static final String DEFENSIVE_HEADER_KEY_FGP = "FGP_DEFEND_RIM";
    public static final String DEFENSIVE_HEADER_KEY_BLOCK_TOT = "BLK_TOT";
    public static final String DEFENSIVE_HEADER_KEY_TOTAL_BLOCKS = "BLK_TOT";
    public static final String DEFENSIVE_HEADER_KEY_BLOCKS_PER_GAME = "BLK";
    public static final String DEFENSIVE_HEADER_KEY_FGM_AT_RIM = "FGM_DEFEND_RIM";
    public static final String DEFENSIVE_HEADER_KEY_FGA_AT_RIM = "FGA_DEFEND_RIM";
    public static final String DEFENSIVE_COL_TITLE_OPPONENT_FGPERCENT = "Opposition FG% At Rim";
    public static final String DEFENSIVE_COL_TITLE_OPPONENT_FGM = "Opposition FGM At Rim Per Game";
    public static final String DEFENSIVE_COL_TITLE_BLOCK_TOT = "Total Blocks";

    /**
     * Shooting keys come in pairs of points and field-goal percentage for drives, close range,
     * catch-and-shoot and pull-up. FULL_SHOOTING_MAIN_HEADER_KEYS lists each pair points first.
     */
    public static final String SHOOTING_HEADER_KEY_FGP_CLOSE = "FGP_CLOSE";
    public static final String SHOOTING_HEADER_KEY_GAMES_PLAYED = "GP";
    /**
     * Holds "PTS_CATCH_SHOOT", which is not the same as the suffixed catch key "PTS_CATCH", so the
     * two cannot be swapped for one another.
     */
    public static final String SHOOTING_HEADER_KEY_POINTS_CATCH = "PTS_CATCH_SHOOT";
    public static final String SHOOTING_HEADER_KEY_FGP_PULL_UP = "FGP_PULL_UP";
    public static final String SHOOTING_HEADER_KEY_POINTS_PG = "PTS";
    public static final String SHOOTING_HEADER_KEY_EFG_PCT = "EFG_PCT";
    public static final String SHOOTING_HEADER_KEY_FGP_CATCH = "FGP_CATCH_SHOOT";
    public static final String SHOOTING_HEADER_KEY_POINTS_DRIVE = "PTS_DRIVE";
    public static final String SHOOTING_HEADER_KEY_MINS_PG = "MIN";
    public static final String SHOOTING_HEADER_KEY_FGP_DRIVE = "FGP_DRIVE";
    public static final String SHOOTING_HEADER_KEY_POINTS_CLOSE = "PTS_CLOSE";
    public static final String SHOOTING_HEADER_KEY_POINTS_PULL_UP = "PTS_PULL_UP";
    public static final String SHOOTING_COL_TITLE_MINS_PG = "Minutes Per Game";
    public static final String SHOOTING_COL_TITLE_GAMES_PLAYED = "Games Played";
    public static final String SHOOTING_COL_TITLE_POINTS_PG = "Points Per Game";

    /**
     * TCH, PTS_TCH and TCH_TOT each back two constant names; PTS equals the points-per-game keys
     * in the catch, pull-up and shooting groups.
     */
    public static final String TOUCHES_HEADER_KEY_FRONT_COURT_TOUCHES = "FC_TCH";
    public static final String TOUCHES_HEADER_KEY_POINTS_PER_HALF_COURT_TOUCH = "PTS_HCCT";
    public static final String TOUCHES_HEADER_KEY_POINTS_PER_GAME = "PTS";
    public static final String TOUCHES_HEADER_KEY_POINTS_PER_TOUCH = "PTS_TCH";
    public static final String TOUCHES_HEADER_KEY_POINTS_TOUCH = "PTS_TCH";
    public static final String TOUCHES_HEADER_KEY_TOUCHES_PER_GAME = "TCH";
    public static final String TOUCHES_HEADER_KEY_TIME_OF_POSSESSION = "TOP";
    public static final String TOUCHES_HEADER_KEY_TOTAL_TOUCHES = "TCH_TOT";
    public static final String TOUCHES_HEADER_KEY_TOT_TOUCHES = "TCH_TOT";
    public static final String TOUCHES_HEADER_KEY_TOUCHES = "TCH";
    public static final String TOUCHES_HEADER_KEY_ELBOW_TOUCHES = "EL_TCH";
    public static final String TOUCHES_HEADER_KEY_CLOSE_TOUCHES = "CL_TCH";
    public static final String TOUCHES_COL_TITLE_POINTS_TOUCH = "Points Per Touch";
    public static final String TOUCHES_COL_TITLE_TOT_TOUCHES = "Total Touches";
    public static final String TOUCHES_COL_TITLE_TOUCHES = "Touches Per Game";

    /**
     * The feed constants come in nine pairs, one category string and one ".js" resource string per
     * stat group. Adding a group means adding both halves with matching prefixes.
     */
    public static final String SPEED_FEED_CATEGORY_RESOURCE = "playertrackingspeed";
    public static final String SPEED_FEED_RESOURCE = "speedDataTopTen.js";
    public static final String TOUCHES_FEED_CATEGORY_RESOURCE = "playertrackingtouches";
    public static final String TOUCHES_FEED_RESOURCE = "touchesDataTopTen.js";
    public static final String PASSING_FEED_CATEGORY_RESOURCE = "playertrackingpassing";
    public static final String PASSING_FEED_RESOURCE = "passingDataTopTen.js";
    public static final String DEFENSIVE_FEED_CATEGORY_RESOURCE = "playertrackingdefense";
    public static final String DEFENSIVE_FEED_RESOURCE = "defenseDataTopTen.js";
    public static final String REBOUNDING_FEED_CATEGORY_RESOURCE = "playertrackingrebounding";
    public static final String REBOUNDING_FEED_RESOURCE = "reboundingDataTopTen.js";
    public static final String SHOOTING_FEED_CATEGORY_RESOURCE = "playertrackingshootingefficiency";
    public static final String SHOOTING_FEED_RESOURCE = "shootingDataTopTen.js";
    public static final String DRIVES_FEED_CATEGORY_RESOURCE = "playertrackingdrives";
    public static final String DRIVES_FEED_RESOURCE = "drivesDataTopTen.js";
    public static final String CATCH_FEED_CATEGORY_RESOURCE = "playertrackingcatchshoot";
    public static final String CATCH_FEED_RESOURCE = "catchShootDataTopTen.js";
    public static final String PULL_UP_FEED_CATEGORY_RESOURCE = "playertrackingpullupshoot";
    public static final String PULL_UP_FEED_RESOURCE = "pullUpShootDataTopTen.js";

    /**
     * Each MAIN list holds exactly three keys. The trailing comma is allowed by Java and adds no
     * empty element. Every key in each MAIN list has a COL_TITLE constant in the same group; for
     * speed these are, in order, distance, average speed and distance per game.
     */
    public static final String[] SPEED_MAIN_HEADER_KEYS = new String[]{
            SPEED_HEADER_KEY_DISTANCE,
            SPEED_HEADER_KEY_AVERAGE_SPEED,
            SPEED_HEADER_KEY_DISTANCE_PER_GAME,
    };

    public static final String[] TOUCHES_MAIN_HEADER_KEYS = new String[]{
            TOUCHES_HEADER_KEY_TOUCHES_PER_GAME,
            TOUCHES_HEADER_KEY_POINTS_PER_TOUCH,
            TOUCHES_HEADER_KEY_TOT_TOUCHES
    };

    public static final String[] PASSING_MAIN_HEADER_KEYS = new String[]{
            PASSING_HEADER_KEY_PASSES_PG,
            PASSING_HEADER_KEY_PTS_CREATED,
            PASSING_HEADER_KEY_ASSISTS_TOT
    };

    public static final String[] DEFENSIVE_MAIN_HEADER_KEYS = new String[]{
            DEFENSIVE_HEADER_KEY_OPPONENT_FGPERCENT,
            DEFENSIVE_HEADER_KEY_OPPONENT_FGM,
            DEFENSIVE_HEADER_KEY_BLOCK_TOT
    };

    public static final String[] REBOUNDING_MAIN_HEADER_KEYS = new String[]{
            REBOUNDING_HEADER_KEY_REB_CHANCE,
            REBOUNDING_HEADER_KEY_REB_CHANCE_PERCENT,
            REBOUNDING_HEADER_KEY_REB_TOT
    };

    public static final String[] DRIVES_MAIN_HEADER_KEYS = new String[]{
            DRIVES_HEADER_KEY_PPG,
            DRIVES_HEADER_KEY_TEAM_PPG,
            DRIVES_HEADER_KEY_POINTS_TOT
    };

    /**
     * Holds "PTS", "FG3M" and "PTS_TOT" in the same order as PULL_UP_MAIN_HEADER_KEYS, so the two
     * arrays are equal element by element. Code that must know which group a column came from
     * needs the suffixed constants instead.
     */
    public static final String[] CATCH_MAIN_HEADER_KEYS = new String[]{
            CATCH_HEADER_KEY_POINTS_PG,
            CATCH_HEADER_KEY_THREE_POINT_FGM,
            CATCH_HEADER_KEY_POINTS_TOT
    };

    public static final String[] PULL_UP_MAIN_HEADER_KEYS = new String[]{
            PULL_UP_HEADER_KEY_POINTS_PG,
            PULL_UP_HEADER_KEY_THREE_POINT_FGM,
            PULL_UP_HEADER_KEY_POINTS_TOT
    };

    /**
     * Unlike the other MAIN lists, the shooting list starts with games played and minutes, the
     * same two keys that open every FULL_ list.
     */
    public static final String[] SHOOTING_MAIN_HEADER_KEYS = new String[]{
            SHOOTING_HEADER_KEY_GAMES_PLAYED,
            SHOOTING_HEADER_KEY_MINS_PG,
            SHOOTING_HEADER_KEY_POINTS_PG
    };

    /**
     * Every FULL_ list, this one included, begins with "GP" then "MIN" and follows with
     * group-specific keys. Here the speed keys DIST, AV_SPD, DIST_PG and DIST_48 make six elements
     * in all.
     */
    public static final String[] FULL_SPEED_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            SPEED_HEADER_KEY_DISTANCE,
            SPEED_HEADER_KEY_AVERAGE_SPEED,
            SPEED_HEADER_KEY_DISTANCE_PG,
            SPEED_HEADER_KEY_DISTANCE_PER_48
    };

    /**
     * Eleven keys; touches per game comes before total touches, and the three points keys (PTS,
     * PTS_TCH, PTS_HCCT) close the list.
     */
    public static final String[] FULL_TOUCHES_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            TOUCHES_HEADER_KEY_TOUCHES,
            TOUCHES_HEADER_KEY_TOTAL_TOUCHES,
            TOUCHES_HEADER_KEY_FRONT_COURT_TOUCHES,
            TOUCHES_HEADER_KEY_TIME_OF_POSSESSION,
            TOUCHES_HEADER_KEY_CLOSE_TOUCHES,
            TOUCHES_HEADER_KEY_ELBOW_TOUCHES,
            TOUCHES_HEADER_KEY_POINTS_PER_GAME,
            TOUCHES_HEADER_KEY_POINTS_PER_TOUCH,
            TOUCHES_HEADER_KEY_POINTS_PER_HALF_COURT_TOUCH
    };

    /**
     * Ten keys, with the two points-created keys last: per game, then per 48.
     */
    public static final String[] FULL_PASSING_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            PASSING_HEADER_KEY_ASSISTS_PER_GAME,
            PASSING_HEADER_KEY_PASSES_PG,
            PASSING_HEADER_KEY_TOTAL_ASSISTS,
            PASSING_HEADER_KEY_FREE_THROW_ASSIST_PER_GAME,
            PASSING_HEADER_KEY_SECONDARY_ASSIST_PER_GAME,
            PASSING_HEADER_KEY_ASSIST_OPP_PER_GAME,
            PASSING_HEADER_KEY_POINTS_CREATED_PER_GAME,
            PASSING_HEADER_KEY_POINTS_CREATED_PER_48
    };

    /**
     * Eight keys; rim-defence made and attempted come before the rim percentage, and steals appear
     * only in this list.
     */
    public static final String[] FULL_DEFENSIVE_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            DEFENSIVE_HEADER_KEY_STEALS_PER_GAME,
            DEFENSIVE_HEADER_KEY_BLOCKS_PER_GAME,
            DEFENSIVE_HEADER_KEY_TOTAL_BLOCKS,
            DEFENSIVE_HEADER_KEY_OPPONENT_FGM,
            DEFENSIVE_HEADER_KEY_FGA_AT_RIM,
            DEFENSIVE_HEADER_KEY_OPPONENT_FGPERCENT
    };

    /**
     * Nine keys despite the trailing comma. Per-game rebounds and the per-chance percentage
     * precede the chance, total, contested and uncontested columns.
     */
    public static final String[] FULL_REBOUNDING_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            REBOUNDING_HEADER_KEY_REBOUNDS_PER_GAME,
            REBOUNDING_HEADER_KEY_PERCENTAGE_REBOUNDS_PER_CHANCE,
            REBOUNDING_HEADER_KEY_REB_CHANCE,
            REBOUNDING_HEADER_KEY_REB_TOT,
            REBOUNDING_HEADER_KEY_CONTESTED_REBOUNDS,
            REBOUNDING_HEADER_KEY_UNCONTESTED_REBOUNDS,
            REBOUNDING_HEADER_KEY_CONTESTED_REBOUNDS_PERCENT,
    };

    /**
     * Nine keys; the trailing comma adds no element. DPP_TOT sits third here but last in
     * DRIVES_MAIN_HEADER_KEYS, so the two lists order the same key differently.
     */
    public static final String[] FULL_DRIVES_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            DRIVES_HEADER_KEY_FIELD_GOAL_PERCENT,
            DRIVES_HEADER_KEY_DRIVES_TOTAL,
            DRIVES_HEADER_KEY_POINTS_TOT,
            DRIVES_HEADER_KEY_DRIVES_PER_GAME,
            DRIVES_HEADER_KEY_PPG,
            DRIVES_HEADER_KEY_TEAM_PPG,
            DRIVES_HEADER_KEY_POINTS_48,
    };

    /**
     * Eleven keys, all unsuffixed, so the strings match the pull-up full list exactly. Only the
     * separate COLUMN_TITLE_KEY constants carry the "_CATCH" suffix.
     */
    public static final String[] FULL_CATCH_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            CATCH_HEADER_KEY_POINTS_TOT,
            CATCH_HEADER_KEY_POINTS_PG,
            CATCH_HEADER_KEY_FIELD_GOAL_MADE,
            CATCH_HEADER_KEY_FIELD_GOAL_ATTEMPT,
            CATCH_HEADER_KEY_FIELD_GOAL_PERCENT,
            CATCH_HEADER_KEY_THREE_POINT_FGM,
            CATCH_HEADER_KEY_THREE_ATTEMPT,
            CATCH_HEADER_KEY_THREE_PERCENT,
            CATCH_HEADER_KEY_EFF_PERCENT,
    };

    /**
     * Eleven keys, in the same order as the catch full list; the trailing comma adds nothing.
     */
    public static final String[] FULL_PULL_UP_MAIN_HEADER_KEYS = new String[]{
            GENERIC_HEADER_KEY_GAMES_PLAYED,
            GENERIC_HEADER_KEY_MINUTES_PER_GAME,
            PULL_UP_HEADER_KEY_POINTS_TOT,
            PULL_UP_HEADER_KEY_POINTS_PG,
            PULL_UP_HEADER_KEY_FIELD_GOAL_MADE,
            PULL_UP_HEADER_KEY_FIELD_GOAL_ATTEMPT,
            PULL_UP_HEADER_KEY_FIELD_GOAL_PERCENT,
            PULL_UP_HEADER_KEY_THREE_POINT_FGM,
            PULL_UP_HEADER_KEY_THREE_ATTEMPT,
            PULL_UP_HEADER_KEY_THREE_PERCENT,
            PULL_UP_HEADER_KEY_EFF_PERCENT,
    };

    /**
     * Twelve keys: games, minutes and points, then four points/percentage pairs, then EFG_PCT.
     * Unlike the other FULL_ lists, this one spells games and minutes with its own SHOOTING_
     * constants, which hold the same "GP" and "MIN" values.
     */
    public static final String[] FULL_SHOOTING_MAIN_HEADER_KEYS = new String[]{
            SHOOTING_HEADER_KEY_GAMES_PLAYED,
            SHOOTING_HEADER_KEY_MINS_PG,
            SHOOTING_HEADER_KEY_POINTS_PG,
            SHOOTING_HEADER_KEY_POINTS_DRIVE,
            SHOOTING_HEADER_KEY_FGP_DRIVE,
            SHOOTING_HEADER_KEY_POINTS_CLOSE,
            SHOOTING_HEADER_KEY_FGP_CLOSE,
            SHOOTING_HEADER_KEY_POINTS_CATCH,
            SHOOTING_HEADER_KEY_FGP_CATCH,
            SHOOTING_HEADER_KEY_POINTS_PULL_UP,
            SHOOTING_HEADER_KEY_FGP_PULL_UP,
            SHOOTING_HEADER_KEY_EFG_PCT
    };
}
