/*
 * Holds shared static values for the tablet app: text colours, delay values, feed addresses, one
 * handler value and preference keys. Several addresses are built from others when the class loads,
 * so they change together with their base.
 */
package com.quasatec.gametimebig;

public class TabletConstants {
    //Text Color class
    public static final int LTGRAY_TEXT = 0xFF999999;
    public static final int WHITE_TEXT = 0xFFF1F1F1;
    public static final int GRAY_TEXT = 0xFF808080;
    public static final int LTERGRAY_TEXT = 0xFFBEBEBE;
    public static final int DKGRAY_TEXT = 0xFF595959;
    public static final int LTERDKGRAY_TEXT = 0xFF807E7E;
    public static final int BLUE_TEXT = 0xFF499DF2;
    public static final int BLACK_TEXT = 0xFF000000;
    public static final int FINAL_BLUE = 0xFF3B78B6;
    public static final int ORANGE_TEXT = 0xFFFFB700;
    public static final int LIVE_RED = 0xFFB20000;

    public static final int WHITE_ALPHA = 0x26FFFFFF;

    //Time Delay
    public static final int DELAY_15 = 15000;
    public static final int DELAY_30 = 30000;
    public static final int DELAY_45 = 45000;
    public static final int DELAY_60 = 60000;

    //URL class
    public static final Boolean USING_TEST = false;
    public static final String LOCAL_HOST_TEST = "http://192.168.102.229:8081";
    public static final String URL_STANDINGS = "http://data.sports.example/data/xml/mobile/2012/conf_standings.xml";
    public static final String URL_PENCIL_FEED = (USING_TEST ? LOCAL_HOST_TEST : "http://www.sports.example") + "/mobile/apps/config/settings/league-adconfig-tablet.json";
    public static final String URL_NO_GAMES = "http://data.sports.example/data/10s/xml/mobile/noseason/schedule/today.xml";
    public static final String URL_PROMO_TILE = "http://www.sports.example/mobile/apps/config/gtv/tile.xml";
    public static final String URL_DATA_5S = (USING_TEST ? LOCAL_HOST_TEST : "http://data.sports.example") + "/data/5s/xml/mobile/";
    /**
     * Both are appended to URL_DATA_5S, so they follow whatever base it chose.
     */
    public static final String URL_DAILY_SCORES = URL_DATA_5S +"2012/scores/";
    public static final String URL_GAME_DETAIL = URL_DATA_5S + "2012/scores/gamedetail/";
    public static final String URL_DATA = "http://data.sports.example/data/10s/xml/mobile/";
    /**
     * Built on URL_DATA, which USING_TEST does not affect.
     */
    public static final String URL_BRACKET = URL_DATA + "2012/scores/playoffs/bracket.xml";

    //Handler constants
    public static final int BASE_ACTIVITY = 1324345;


    //Preference tags
    public static final String PREFERENCES_TEAM_NAME = "teamName";
    public static final String PREFERENCES_DELAY_TIME = "delayTime";
    public static final String PREFERENCES_AUTO_LOCK = "autoLock";
}
