/*
 * Holds the shared intent key, the choice of product name shown to the user, and the enums for
 * error states and authentication types used across the package.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;

/**
 * This class includes the constants used for league pass service.
 */

public class LeaguePassConstants {

    public static final String IS_LEAGUE_PASS_INTENT = "leaguePass";
    private static final String SUMMER_LEAGUE_PRODUCT_NAME = "Summer League Live";
    private static final String LEAGUE_PASS_PRODUCT_NAME = "League Pass";

    /**
     * For example, when Library.isForSummerLeagueApp() is true this returns "Summer League Live";
     * otherwise it returns "League Pass".
     */
    public static String getAppLeaguePassProductName() {
        return Library.isForSummerLeagueApp() ? SUMMER_LEAGUE_PRODUCT_NAME : LEAGUE_PASS_PRODUCT_NAME;
    }

	public static enum GeoLocationErrorState {
		UNABLE_TO_GET_LOCATION, LOCATION_SERVICES_DISABLED
	}

	public static enum ParserErrorState {
		BAD_USERNAME_OR_PASSWORD, NO_CONNECTION
	}

	/**
	 * LeaguePassFreePreviewAuth maps geo-location errors onto this enum:
	 * LOCATION_SERVICES_DISABLED keeps its name and UNABLE_TO_GET_LOCATION becomes NO_CONNECTION.
	 */
	public static enum ErrorState {
		BAD_USERNAME_PASSWORD, LOCATION_SERVICES_DISABLED, NO_CONNECTION,
		/***
		 * The user is already logged into league pass.
		 */
		ALREADY_LOGGED_IN, BLACKED_OUT, ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ, NOT_AUTHORIZED
	}
	
	/**
	 * LeaguePassChecker treats only NO_AUTH as unauthenticated; the other three values count as
	 * authenticated.
	 */
	public enum AuthenticationType {
		USERNAME_PASS,
        IN_APP_PURCHASE,
		FREE_PREVIEW,
        NO_AUTH
    }
}
