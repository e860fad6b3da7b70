/*
 * Supplies the tid, authz and geolocation sg tokens for League Pass requests.
 */
package com.quasatec.gametimelibrary.leaguepass;

interface AuthTokenProvider {
    String getTid();

    String getAuthz();

    String getGeoLocationSg();
}
