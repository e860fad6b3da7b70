/*
 * Decides whether Game Time Plus in-app authentication is available and reports the outcome to an
 * AuthenticationSelectionListener. Both check methods first ask the GameTimePlusInAppBillingAuth
 * built in the constructor whether its cached server authentication is valid. If it is,
 * selectAuthentication marks the basic GameTimePlusCache authenticated and passes tid, authz and
 * geo sg with type IN_APP_PURCHASE. On a cache miss, checkForValidServerGTPInAppBillingAuth starts
 * the asynchronous purchase flow, whose result comes back through gtpInAppAuthListener, while
 * checkForValidServerGTPCached reports an error at once.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.xtremelabs.utilities.Logger;

/**
 * Class that is responsible for determining if GTP authentication exists; returning when authentication is complete.
 */
public class GameTimePlusAuthenticationSelector {

    private GameTimePlusInAppBillingAuth gtpInAppBillingAuth;
    private AuthenticationSelectionListener listener;

    private Activity activity;

    // Internal Auth callbacks
    private InAppPurchaseAuthListener gtpInAppAuthListener = new InAppPurchaseAuthListener() {
        @Override
        public void onAuthenticationPassed() {
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - Auth Success!");
            // Success from the asynchronous flow reuses the cached-case path, so the tokens
            // reported are the ones the billing auth has just stored.
            selectAuthentication(gtpInAppBillingAuth, LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        }

        @Override
        public void onAuthenticationFailed(String errorMessage) {
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - Auth Failed!");
            // Failures pass null as the second onError argument, and carry the billing auth's own
            // message.
            listener.onError(errorMessage, null);
        }
    };

    public GameTimePlusAuthenticationSelector(Activity mActivity, AuthenticationSelectionListener listener){
        this.activity = mActivity;
        this.listener = listener;

        // Field initializers run before the constructor body, so gtpInAppAuthListener is already
        // non-null when it is handed over here.
        gtpInAppBillingAuth = new GameTimePlusInAppBillingAuth(gtpInAppAuthListener);
    }

    public void checkForValidServerGTPInAppBillingAuth(){
        Logger.d("BILLING_LOGGER checkForValidServerGTP IAP");
        if(gtpInAppBillingAuth.isGTPInAppPurchaseAuthenticated()){
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - is server authenticated from server cache!");

            selectAuthentication(gtpInAppBillingAuth, LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        }
        else{
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - no server cache - starting authentication process");

            // Nothing is reported from this call directly; the outcome arrives later through
            // gtpInAppAuthListener.
            gtpInAppBillingAuth.authenticateWithInAppPurchase(activity);
        }
    }


    /**
     * Never starts the purchase flow: on a cache miss it only reports an error, leaving the caller
     * to run the full authentication.
     */
    public void checkForValidServerGTPCached(){
        Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - EXTRA METHOD TO CHECK IF GTP SERVER IS CACHED FIRST!");

        if(gtpInAppBillingAuth.isGTPInAppPurchaseAuthenticated()){
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - XTRA METHOD TO CHECK IF GTP SERVER IS CACHED FIRST! - YES! - Bypass LP Auth Check for Condense/Classic");

            //Bypass LP Auth check for Condense/Classic Auth check.
            selectAuthentication(gtpInAppBillingAuth, LeaguePassConstants.AuthenticationType.IN_APP_PURCHASE);
        }
        else{
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP -XTRA METHOD TO CHECK IF GTP SERVER IS CACHED FIRST! - NO! - Start LP/GTP Regular Process Auth From scratch");

            listener.onError("GTP Server Cache is not valid - Should start regular LP Auth / GTP Server side check from scratch", null);
        }
    }

    /**
     * The cache flag is set before the listener is called, so code reacting to
     * onAuthenticationSelected already sees the basic cache as authenticated.
     */
    private void selectAuthentication(AuthTokenProvider tokenProvider, LeaguePassConstants.AuthenticationType authType) {

        if(tokenProvider != null)
            Logger.d("BILLING_LOGGER checkForValidServerGTP IAP - Server Full GTP IAP Auth SUCCESS!!!! Tid=%s Authz=%s, Sg=%s, authType=%s", tokenProvider.getTid(), tokenProvider.getAuthz(), tokenProvider.getGeoLocationSg(), authType);

        // Mark the basic GTP cache as authenticated.
        GameTimePlusCache.getInstance().setAuthentication(true, false, false);

        listener.onAuthenticationSelected(tokenProvider.getTid(), tokenProvider.getAuthz(), tokenProvider.getGeoLocationSg(), authType);
    }

}
