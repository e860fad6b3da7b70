/*
 * Logs in through a chain of asynchronous steps: get the shared config, authenticate with username
 * and password, authorize with the resulting token, then fetch the geo location, and hand all
 * three tokens to the listener. Each step starts the next one from its success callback. Before
 * that, it stores its result in a field so that later steps and the final callback can read it.
 * config, authenticationToken and authorizationToken are therefore filled in that order, and each
 * step depends on the earlier ones being set. A failing step reports through listener.onError with
 * an ErrorState, and no later step starts.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.xtremelabs.utilities.Logger;

class UsernamePasswordLoginControl {
    /**
     * Receives exactly one outcome for each login that reaches a success or a handled failure.
     */
    private LoginControlListener listener;

    private String username;
    private String password;

    private LeaguePassConfig config;
    private LeaguePassAuthentication authenticationToken;
    private LeaguePassAuthorization authorizationToken;

    public interface LoginControlListener {
        void onSuccess(LeaguePassAuthentication authenticationToken, LeaguePassAuthorization authorizationToken,
                       LeaguePassGeoLocation locationToken);

        void onError(String message, LeaguePassConstants.ErrorState errorState);
    }

    public UsernamePasswordLoginControl(LoginControlListener listener) {
        this.listener = listener;
    }

    /**
     * The credentials are kept in fields because they are read later, in logInWithCredentials,
     * once the config arrives asynchronously. A second call before the first finishes overwrites
     * them.
     */
    public void logIn(String username, String password) {
        this.username = username;
        this.password = password;

        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                // A null config means the holder's download or parse failed, and that is reported
                // as NO_CONNECTION.
                if (config == null) {
                    listener.onError("Unable to acquire the " + LeaguePassConstants.getAppLeaguePassProductName()
                            + " config file!", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else {
                    // The field must be set before logInWithCredentials, because that method and
                    // both later requests read config from it.
                    UsernamePasswordLoginControl.this.config = config;
                    logInWithCredentials();
                }
            }
        });
    }

    private void logInWithCredentials() {
        UsernamePasswordAuthenticationRequest authenticationRequest = new UsernamePasswordAuthenticationRequest(
                username,
                password,
                config,
                onAuthenticationRequestComplete);
        authenticationRequest.execute();
    }

    /**
     * These callback objects are created at construction. onAuthorizationRequestComplete is read
     * only when onSuccess runs, after all fields are initialized, so the order in which the fields
     * are declared does not matter.
     */
    private UsernamePasswordAuthenticationRequest.AuthenticationRequestCallback onAuthenticationRequestComplete =
            new UsernamePasswordAuthenticationRequest.AuthenticationRequestCallback() {
                @Override
                public void onSuccess(LeaguePassAuthentication authenticationToken) {
                    Logger.d("BILLING_LOGGER Login Authentication Request SUCCESS! Trying to do authorization now.");
                    // Stored because both the authorization callback and the final listener call
                    // need this token, and the geolocation step reads its tid.
                    UsernamePasswordLoginControl.this.authenticationToken = authenticationToken;
                    UsernamePasswordAuthorizationRequest authorizationRequest =
                            new UsernamePasswordAuthorizationRequest(authenticationToken, config,
                                    onAuthorizationRequestComplete);
                    authorizationRequest.execute();

                }

                @Override
                public void onFailure(LeaguePassConstants.ParserErrorState errorState) {
                    // Maps the parser's error to the listener's ErrorState; both cases pass the
                    // same message and differ only in the state.
                    switch (errorState) {
                        case BAD_USERNAME_OR_PASSWORD:
                            Logger.d("BILLING_LOGGER Login Authentication Request FAIL! - Bad UserName/Pass");
                            listener.onError("Authentication failed.", LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
                            break;
                        case NO_CONNECTION:
                            Logger.d("BILLING_LOGGER Login Authentication Request FAIL! - No Connection");
                            listener.onError("Authentication failed.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                            break;
                    }
                }
            };

    private UsernamePasswordAuthorizationRequest.AuthorizationCallback onAuthorizationRequestComplete =
            new UsernamePasswordAuthorizationRequest.AuthorizationCallback() {
                @Override
                public void onSuccess(LeaguePassAuthorization authorizationToken) {
                    Logger.d("BILLING_LOGGER Login AuthORIZATION Request SUCCESS! Trying to do GEOlocation now.");
                    // Stored so the geolocation success callback can pass it on to the listener
                    // together with the other two tokens.
                    UsernamePasswordLoginControl.this.authorizationToken = authorizationToken;
                    // Geolocation needs the tid from the authentication step and the authz value
                    // from this step, so it can only start here.
                    GeoLocationControl geoLocationControl = new GeoLocationControl(authenticationToken.getTid(),
                            authorizationToken.getAuthz(), config, onGeoLocationRetrieved);
                    Logger.d("BLACKOUT_LOGGER UsernamePasswordLoginControl; updating blackoutData ... ");
                    geoLocationControl.getGeoLocation();
                }

                @Override
                public void onFailure() {
                    Logger.d("BILLING_LOGGER Login AuthORIZATION Request FAIL! - not authorized");
                    listener.onError("Authorization failed.", LeaguePassConstants.ErrorState.NOT_AUTHORIZED);
                }
            };

    private GeoLocationControl.GeoLocationListener onGeoLocationRetrieved = new GeoLocationControl.GeoLocationListener() {
        @Override
        public void onSuccess(LeaguePassGeoLocation geoLocationToken) {
            Logger.d("BILLING_LOGGER Login GEOLOCATION Request SUCCESS!");
            // Reaching this point implies authentication and authorization both succeeded, so all
            // three tokens are set.
            listener.onSuccess(authenticationToken, authorizationToken, geoLocationToken);
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
            // Both geolocation failures end the login. A location that cannot be fetched is
            // reported as NO_CONNECTION, and disabled location services keep their own state.
            switch (geoLocationErrorState) {
                case UNABLE_TO_GET_LOCATION:
                    Logger.d("BILLING_LOGGER Login GEOLOCATION Request FAIL! - Can't get geolocation, no connection?");
                    listener.onError("Was unable to retrieve the geo location!", LeaguePassConstants.ErrorState.NO_CONNECTION);
                    break;
                case LOCATION_SERVICES_DISABLED:
                    Logger.d("BILLING_LOGGER Login GEOLOCATION Request FAIL! - Location Service disable");
                    listener.onError("Location services are disabled!", LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED);
                    break;

            }
        }
    };
}
