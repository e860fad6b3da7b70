package com.quasatec.inappbilling;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.util.CarrierUtility;

/**
 * Class containing constants used for inappbilling.  This includes product ids, and enumerations
 * used in the application.
 *
 */
public class BillingConstants {

    /**
     * Product id for Game Time Plus.
     */
    public static final String GAME_TIME_PLUS_PRODUCT_ID = "gametimeplus2013";

    /**
     * Product id for League Pass.
     */
    private static final String LEAGUE_PASS_PRODUCT_ID = "lpm2013";

    /**
     * League pass product id for sprint devices.
     */
    private static final String LEAGUE_PASS_SPRINT_PRODUCT_ID = "lpm2013sprint";

    /**
     * The product id for summer league live.
     */
    private static final String SUMMER_LEAGUE_LIVE_PRODUCT_ID = "sleaguepass14";

    /**
     * Method for getting the proper league pass product id.  For summer league live, the summer
     * league live product is returned, for mobile carriers other than Sprint, the normal league
     * pass product is returned.  For sprint, the sprint league pass product is returned.
     *
     * @return The product id of the League pass according to the current carrier.
     */
    public static String getLeaguePassProductId() {
        // The summer league check comes first, so a summer league app always gets the summer
        // product, even on a Sprint-family carrier. The carrier decides only between the two
        // League Pass ids. The result is read on every call, so it follows the current app and
        // carrier state.
        return (Library.isForSummerLeagueApp()) ? SUMMER_LEAGUE_LIVE_PRODUCT_ID: (CarrierUtility.isSprintFamily()) ?
                LEAGUE_PASS_SPRINT_PRODUCT_ID : LEAGUE_PASS_PRODUCT_ID;
    }

    /**
     * Method for getting the product id of the Game Time Plus
     * product.
     *
     * @return The current Game Time Plus product id.
     */
    public static String getGameTimePlusProductId() {
        return GAME_TIME_PLUS_PRODUCT_ID;
    }
}
