/*
 * Holds League Pass authentication, authorization and geolocation tokens in static fields shared
 * by every subclass instance, loading them from shared preferences on construction when any of
 * them is missing. isAuthenticated checks the three together, the getters expose them as an
 * AuthTokenProvider, and saveCredentials replaces and persists all three at once.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;

public abstract class AuthenticationControl implements AuthTokenProvider {

    /**
     * Static, so credentials saved through one instance are seen by every other instance and
     * subclass.
     */
    private static LeaguePassAuthentication authentication = null;
    private static LeaguePassAuthorization authorization = null;
    private static LeaguePassGeoLocation geoLocation = null;

    protected AuthenticationControl() {
        if (authentication == null || authorization == null || geoLocation == null) {
            retrieveCredentials();
        }
    }

    public boolean isAuthenticated() {
        // True only when all three are present, neither token is expired, both report success and
        // the geolocation sg is non-null and non-empty.
        return !(authentication == null || authorization == null || geoLocation == null)
                && !authentication.isExpired()
                && !authorization.isExpired()
                && authentication.isSuccess()
                && authorization.isSuccess()
                && geoLocation.getSg() != null && !geoLocation.getSg().equals("");
    }

    /**
     * The getters dereference the shared fields directly, so they assume credentials were already
     * retrieved or saved.
     */
    @Override
    public String getTid() {
        return authentication.getTid();
    }

    @Override
    public String getAuthz() {
        return authorization.getAuthz();
    }

    @Override
    public String getGeoLocationSg() {
        return geoLocation.getSg();
    }

    /**
     * Stores the credentials in the shared static fields and persists them to shared preferences.
     */
    protected void saveCredentials(LeaguePassAuthentication authentication,
                        LeaguePassAuthorization authorization,
                        LeaguePassGeoLocation geoLocation) {
        AuthenticationControl.authentication = authentication;
        AuthenticationControl.authorization = authorization;
        AuthenticationControl.geoLocation = geoLocation;
        LeaguePassSharedPreferencesManager.saveLoginAuth(authentication, authorization, geoLocation);
    }

    /**
     * Replaces all three from preferences, including any that were already set.
     */
    private void retrieveCredentials() {
        authentication = LeaguePassSharedPreferencesManager.getLeaguePassAuthentication();
        authorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
        geoLocation = LeaguePassSharedPreferencesManager.getLeaguePassGeoLocation();
    }
}
