/*
 * Logs a user into League Pass with a username and password, either the ones saved in shared
 * preferences (loaded by the constructor) or ones passed in, and reports the outcome to a
 * LeaguePassAuthListener. Each login attempt first rejects an already-authenticated state or null
 * or empty credentials. It then hands the pair to a new UsernamePasswordLoginControl, whose
 * callbacks go to loginControlListener. On success that handler sets the GameTimePlusCache flags,
 * persists the credentials and tokens, and forwards them; on error it clears the flags. Logging
 * out clears the fields, the saved preferences and the tokens, and resets the flags.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;

/**
 * Manages username and password authentication for League Pass.
 */
public class LeaguePassUsernameAndPassAuth extends AuthenticationControl {

    private String username;
    private String password;

    /**
     * Receives every outcome and is called without a null check, so it must be non-null.
     */
    private LeaguePassAuthListener listener;

    public interface LeaguePassAuthListener {
        /**
         * Fires when successfully logged in to league pass
         */
        void onLoginSuccess(LeaguePassAuthentication authentication,
                            LeaguePassAuthorization authorization,
                            LeaguePassGeoLocation genLocation);

        /**
         * Fires on generic error
         */
        void onError(String error, LeaguePassConstants.ErrorState errorState);

        /**
         * Fires when login fails.
         */
        void onLoginFail(String error);

    }

    public LeaguePassUsernameAndPassAuth(LeaguePassAuthListener listener) {
        this.listener = listener;
        // The fields start as the saved credentials, so the no-argument login and isAuthenticated
        // work right after construction.
        this.username = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        this.password = LeaguePassSharedPreferencesManager.getLeaguePassPassword();
    }

    /**
     * Supports logging into league pass using previously saved username and password credentials
     */
    public void logInToLeaguePass() {
        if(isAuthenticated()) {
            listener.onError("Already logged in!", LeaguePassConstants.ErrorState.ALREADY_LOGGED_IN);
            return;
        } else if(invalidCredentials(username, password)) {
            listener.onError("Username/Password credentials are invalid.", LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
            return;
        }

        // A new login control is made for each attempt, and its result arrives through
        // loginControlListener.
        final UsernamePasswordLoginControl loginControl = new UsernamePasswordLoginControl(loginControlListener);
        loginControl.logIn(username, password);
    }

    /**
     * Supports logging into league pass using given credentials
     */
    public void logInToLeaguePass(String username, String password) {
        if(isAuthenticated()) {
            listener.onError("Already logged in!", LeaguePassConstants.ErrorState.ALREADY_LOGGED_IN);
            return;
        } else if(invalidCredentials(username, password)) {
            listener.onError("Username/Password credentials are invalid.", LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
            return;
        }

        // The fields are set before logIn because onSuccess saves username and password from these
        // fields, not from the arguments. They stay in memory even if the login then fails.
        this.username = username;
        this.password = password;
        final UsernamePasswordLoginControl loginControl = new UsernamePasswordLoginControl(loginControlListener);
        loginControl.logIn(username, password);
    }

    /**
     * Clears all credentials
     */
    public void logOutOfLeaguePass(){
        // Clear member variables
        username = null;
        password = null;

        // Clear Shared Prefs
        LeaguePassSharedPreferencesManager.setLeaguePassCredentials(null, null);
        saveCredentials(null, null, null);
        // Flags are first reset to all false, then set back to all true when free preview is
        // enabled.
        GameTimePlusCache.getInstance().setAuthentication(false, false, false);

        // Free preview keeps access without logging in
        if (Library.isFreePreviewEnabled()) {
            GameTimePlusCache.getInstance().setAuthentication(true, true, true);
        }
    }

    /**
     * True only when both fields are non-empty and the superclass also reports authentication, so
     * after logout it is false whatever the superclass says.
     */
    @Override
    public boolean isAuthenticated() {
        // Make sure we have credentials to login with
        return !(invalidCredentials(username, password)) && super.isAuthenticated();
    }

    /**
     * Returns whether valid username and password credentials exist
     */
    public boolean hasValidCredentials() {
        return !(invalidCredentials(username, password));
    }

    /**
     * Checks if username and password credentials are in an invalid format
     */
    private boolean invalidCredentials(String username, String password) {
        // Whitespace-only values such as " " pass this check; only null or exactly empty strings
        // are rejected.
        return username == null || password == null || username.equals("") || password.equals("");
    }

    /**
     * Created with the object, so every login control built here reports to this one handler,
     * which reads the current username and password fields.
     */
    private UsernamePasswordLoginControl.LoginControlListener loginControlListener = new UsernamePasswordLoginControl.LoginControlListener() {
        @Override
        public void onSuccess(LeaguePassAuthentication authenticationToken,
                              LeaguePassAuthorization authorizationToken,
                              LeaguePassGeoLocation geoLocationToken) {

            // Cache flags are set before the credentials are persisted and the listener is
            // notified, so code reacting to onLoginSuccess sees the new state.
            GameTimePlusCache.getInstance().setAuthentication(true, false, true);
            LeaguePassSharedPreferencesManager.setLeaguePassCredentials(username, password);
            saveCredentials(authenticationToken, authorizationToken, geoLocationToken);
            listener.onLoginSuccess(authenticationToken, authorizationToken, geoLocationToken);
        }

        @Override
        public void onError(String error, LeaguePassConstants.ErrorState errorState) {
            // Any login error resets all three cache flags to false, even if an earlier session
            // had set them.
            GameTimePlusCache.getInstance().setAuthentication(false, false, false);
            listener.onError(error, errorState);
        }
    };
}
