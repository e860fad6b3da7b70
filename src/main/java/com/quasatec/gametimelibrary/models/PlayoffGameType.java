/*
 * Turns a playoff series id into a title by looking up its conference and round in a static table,
 * then adding conference words chosen by the Abbreviation level. The with-game variants append a
 * game number, and isWesternConference reads the conference from the same table. Each non-empty id
 * passed in must be a key of the table, because the lookup result is used without a null check.
 */
package com.quasatec.gametimelibrary.models;

import com.quasatec.gametimelibrary.util.StringUtilities;

import java.util.HashMap;
import java.util.Map;

public class PlayoffGameType {
    private static final String ROUND1="Round 1";
    private static final String SEMI="Semifinals";
    private static final String FINALS="Finals";
    private static final String THE="The ";
    /**
     * Indexed by Abbreviation ordinal: SHORT adds no word, MED the short form, LONG the full word.
     */
    private static final String[] CONFERENCE_STRING = {"", "Conf. ", "Conference "};

    public static final String FINAL_GAME_ID="40";

    /**
     * Row indexes into CONFERENCE_NAME, also stored as the conference in the table below.
     */
    public static final int INDEX_WEST = 1;
    public static final int INDEX_EAST = 0;

    /**
     * Row 0 is East and row 1 West, matching INDEX_EAST and INDEX_WEST; columns follow the
     * Abbreviation ordinals.
     */
    private static final String CONFERENCE_NAME [][] = {
            {"E. ","East ", "Eastern "},
            {"W. ","West ", "Western "}};


    private static final int INDEX_CONFERENCE = 0;

    private static final int INDEX_SERIES_TYPE = 1;

    /**
     * Each value holds the conference index, or null for the one series with no conference,
     * followed by the round name.
     */
    private static final Map<String, Object[]> seriesIdToPlayoffGameType = new HashMap<String, Object[]>();
    static {
        seriesIdToPlayoffGameType.put("10", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("11", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("12", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("13", new Object[]{INDEX_EAST, ROUND1});
        seriesIdToPlayoffGameType.put("14", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("15", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("16", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("17", new Object[]{INDEX_WEST, ROUND1});
        seriesIdToPlayoffGameType.put("20", new Object[]{INDEX_EAST, SEMI});
        seriesIdToPlayoffGameType.put("21", new Object[]{INDEX_EAST, SEMI});
        seriesIdToPlayoffGameType.put("22", new Object[]{INDEX_WEST, SEMI});
        seriesIdToPlayoffGameType.put("23", new Object[]{INDEX_WEST, SEMI});
        seriesIdToPlayoffGameType.put("30", new Object[]{INDEX_EAST, FINALS});
        seriesIdToPlayoffGameType.put("31", new Object[]{INDEX_WEST, FINALS});
        seriesIdToPlayoffGameType.put("40", new Object[]{null, FINALS});
    }

    /**
     * Ordinals index the columns of CONFERENCE_NAME and CONFERENCE_STRING, so the constants must
     * stay in this order.
     */
    public enum Abbreviation {
        SHORT,
        MED,
        LONG
    }

    public enum ScreenType {
        SCORES_SCREEN,
        GAME_DETAILS_SCREEN,
        SERIES_HUB_SCREEN
    }

    public static String buildSeriesTitle(String seriesID) {
        return buildSeriesTitle(seriesID, Abbreviation.LONG);
    }

    public static String buildSeriesTitle(String seriesID, Abbreviation abbreviation) {
        String playoffRound;
        if (StringUtilities.nonEmptyString(seriesID)) {
            Object [] info = seriesIdToPlayoffGameType.get(seriesID);
            StringBuilder playoffGameType = new StringBuilder();
            // Example: id 14 with MED gives West, Conf. and Round 1, that is West Conf. Round 1;
            // id 40 has no conference and becomes The Finals at every level.
            if (info[INDEX_CONFERENCE] != null) {
                playoffGameType.append(CONFERENCE_NAME[(Integer) info[INDEX_CONFERENCE]][abbreviation.ordinal()]);
                playoffGameType.append(CONFERENCE_STRING[abbreviation.ordinal()]);
            } else {
                playoffGameType.append(THE);
            }
            playoffGameType.append(info[INDEX_SERIES_TYPE]);

            playoffRound = playoffGameType.toString();
        } else {
            playoffRound = "";
        }
        return playoffRound;
    }

    /**
     * The details screen gets a spelled-out game label and other screens a short one: id 31, game
     * 5, SHORT on the scores screen gives W. Finals: G5.
     */
    public static String buildSeriesTitleWithGame(String seriesID, String gameNumber, Abbreviation abbreviation, ScreenType screenType) {
        String seriesTitle = buildSeriesTitle(seriesID, abbreviation);
        if (screenType == ScreenType.GAME_DETAILS_SCREEN) {
            seriesTitle += ": Game " + gameNumber;
        } else {
            seriesTitle += ": G" + gameNumber;
        }
        return seriesTitle;
    }

    public static String buildSeriesTitleWithGame(String seriesID, String gameNumber) {
        String seriesTitle = buildSeriesTitle(seriesID, PlayoffGameType.Abbreviation.LONG);
        seriesTitle += ": Game " + gameNumber;

        return seriesTitle;
    }

    /**
     * False for Eastern ids and for 40, whose null conference never equals the boxed index.
     */
    public static boolean isWesternConference(String seriesId) {
        // The stored conference is a boxed Integer, or null for the Finals, so INDEX_WEST is
        // boxed and equals is called on it.
        return Integer.valueOf(INDEX_WEST).equals(seriesIdToPlayoffGameType.get(seriesId)[INDEX_CONFERENCE]);
    }


}
