/*
 * Chooses which League Pass credentials to hand to the caller, trying username and password first,
 * then in-app purchase, then free preview. getAuthorizationInfo starts the chain. Each step either
 * reports a ready token provider through selectAuthentication or starts an asynchronous attempt.
 * That attempt's listener moves on to the next step on failure. The caller's listener gets the
 * tokens with the chosen AuthenticationType, or onError once free preview also fails.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.xtremelabs.utilities.Logger;

public class AuthenticationSelector {
    private LeaguePassUsernameAndPassAuth leaguePassUserPassAuth;
    private LeaguePassInAppBillingAuth leaguePassInAppBillingAuth;
    private LeaguePassFreePreviewAuth leaguePassFreePreviewAuth;

    private AuthenticationSelectionListener listener;
    private Activity activity;

    /**
     * The three listener fields below are assigned by their initializers before this constructor
     * body runs, so they are non-null here even though they are declared later.
     */
    public AuthenticationSelector(Activity activity, AuthenticationSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;

        this.leaguePassUserPassAuth = new LeaguePassUsernameAndPassAuth(usernamePassAuthListener);
        this.leaguePassInAppBillingAuth = new LeaguePassInAppBillingAuth(inAppAuthListener);
        this.leaguePassFreePreviewAuth = new LeaguePassFreePreviewAuth(freePreviewAuthListener);
    }

    /**
     * Results arrive through the listener passed to the constructor, possibly later from
     * asynchronous login, purchase or preview callbacks.
     */
    public void getAuthorizationInfo() {
        checkForValidUsernameAndPasswordAuth();
    }

    /* Check if username/password credentials are available and use them.
    * Otherwise fall back to in-app purchase authentication.
    * */
    private void checkForValidUsernameAndPasswordAuth() {
        // Already logged in: use the stored tokens. Stored credentials but no valid session: log
        // in, and usernamePassAuthListener continues the chain. Otherwise go straight to in-app
        // purchase.
        if(leaguePassUserPassAuth.isAuthenticated()) {
            selectAuthentication(
                    leaguePassUserPassAuth,
                    LeaguePassConstants.AuthenticationType.USERNAME_PASS);
        } else if(leaguePassUserPassAuth.hasValidCredentials()) {
            leaguePassUserPassAuth.logInToLeaguePass();
        } else {
            checkForValidInAppBillingAuth();
        }
    }

    private void checkForValidInAppBillingAuth() {
        if (leaguePassInAppBillingAuth.isInAppPurchaseAuthenticated()) {
            selectAuthentication(leaguePassInAppBillingAuth,
                    LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        } else {
            // The purchase flow needs the Activity; inAppAuthListener resumes the chain with its
            // result.
            leaguePassInAppBillingAuth.authenticateWithInAppPurchase(activity);
        }
    }

    /**
     * Last step of the chain, reached only after an in-app purchase attempt fails.
     */
    private void checkForValidFreePreviewAuth() {
        if (leaguePassFreePreviewAuth.isFreePreviewAuthenticated()) {
            selectAuthentication(leaguePassFreePreviewAuth,
                    LeaguePassConstants.AuthenticationType.FREE_PREVIEW);
        } else {
            leaguePassFreePreviewAuth.authenticateForFreePreview();
        }
    }

    /**
     * Reads tid, authz and geolocation sg from the provider at call time and forwards them
     * together with the type.
     */
    private void selectAuthentication(AuthTokenProvider tokenProvider,
                                      LeaguePassConstants.AuthenticationType authType) {
        listener.onAuthenticationSelected(tokenProvider.getTid(),
                tokenProvider.getAuthz(),
                tokenProvider.getGeoLocationSg(),
                authType);
    }

    /**
     * Both an error and a failed login fall through to in-app purchase instead of reporting to the
     * caller.
     */
    private LeaguePassUsernameAndPassAuth.LeaguePassAuthListener usernamePassAuthListener = new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {
        @Override
        public void onLoginSuccess(LeaguePassAuthentication authenticationToken, LeaguePassAuthorization authorizationToken, LeaguePassGeoLocation geoLocationToken) {
            Logger.d("BILLING_LOGGER LPAuthenticationSelector LP Login Success!");
            selectAuthentication(leaguePassUserPassAuth,
                    LeaguePassConstants.AuthenticationType.USERNAME_PASS);
        }

        @Override
        public void onError(String message, LeaguePassConstants.ErrorState errorState) {
            checkForValidInAppBillingAuth();
        }

        @Override
        public void onLoginFail(String message) {
            checkForValidInAppBillingAuth();
        }
    };

    private InAppPurchaseAuthListener inAppAuthListener = new InAppPurchaseAuthListener() {
        @Override
        public void onAuthenticationPassed() {
            Logger.d("BILLING_LOGGER LPAuthenticationSelector LP IAP Auth Success!");
            selectAuthentication(leaguePassInAppBillingAuth,
                    LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        }

        @Override
        public void onAuthenticationFailed(String message) {
            // check free preview if previously passed.
            checkForValidFreePreviewAuth();
        }
    };

    private LeaguePassFreePreviewAuth.FreePreviewAuthListener freePreviewAuthListener = new LeaguePassFreePreviewAuth.FreePreviewAuthListener() {
        @Override
        public void onSuccess() {
            Logger.d("BILLING_LOGGER LPAuthenticationSelector Free Preview Auth Success!");
            selectAuthentication(leaguePassFreePreviewAuth,
                    LeaguePassConstants.AuthenticationType.FREE_PREVIEW);
        }

        // The ErrorState passed here is null; only onError below forwards a real one.
        @Override
        public void onFailure(String message) {
            //User isn't authenticated for anything. Final state.
            listener.onError(
                    "No valid authentication! Message: " + message,
                    null);
        }

        @Override
        public void onError(String message, LeaguePassConstants.ErrorState errorState) {
            // There was an error authenticating for free preview. Final state.
            Logger.d("No valid authentication!");
            listener.onError("Error authenticating Free Preview. Message: " + message, errorState);
        }
    };
}
