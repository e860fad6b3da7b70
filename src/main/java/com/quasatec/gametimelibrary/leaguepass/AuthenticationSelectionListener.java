/*
 * Receives the outcome of AuthenticationSelector: the chosen tokens with their type, or an error.
 */
package com.quasatec.gametimelibrary.leaguepass;

public interface AuthenticationSelectionListener {
    void onAuthenticationSelected(String tid, String authz, String geoLocationSg, LeaguePassConstants.AuthenticationType authenticationType);
    void onError(String message, LeaguePassConstants.ErrorState errorState);
}
