package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

/**
 * Class that gets Market purchase receipts for GTP, authenticates them with the server and
 * fetches the geo location. It calls back to the client when authentication fails or passes.
 */
public class GameTimePlusInAppBillingAuth implements AuthTokenProvider {

    private InAppPurchaseAuthListener listener;

    // static variables to share gtp inapp auth responses across instances; backed by shared preferences
    private static InAppPurchaseAuth gtpInAppPurchaseAuth = null;
    private static LeaguePassGeoLocation gtpGeoLocation = null;

    /**
     * Preferences are read only when both static fields are null. If either one is already set,
     * the stored copy is not reread, and other instances see the values in memory.
     */
    public GameTimePlusInAppBillingAuth(InAppPurchaseAuthListener listener) {
        this.listener = listener;

        Logger.d("BILLING_LOGGER GTPInAppBillingAuth 1st Status of Cache: GTP InAppPurchaseAuth=%s GTP GeoLocation=%s", gtpInAppPurchaseAuth, gtpGeoLocation);

        if (gtpInAppPurchaseAuth == null && gtpGeoLocation == null) {
            retrieveGTPAuthenticationFromPreferences();
        }

        Logger.d("BILLING_LOGGER GTPInAppBillingAuth After Fetch From Preferences | Status of Cache: GTP InAppPurchaseAuth=%s GTP GeoLocation=%s", gtpInAppPurchaseAuth, gtpGeoLocation);
    }

    /**
     * Attempt to authenticate the In-App GAME TIME PLUS (Server Side Auth)
     * Do First Market Check for GTP Check on device first, then send 2nd check & receipt to server.
     *
     * @param activity activity used for the billing checks
     */
    public void authenticateWithInAppPurchase(Activity activity) {
        //if user is already server side authenticated, return
        if (isGTPInAppPurchaseAuthenticated()) {
            // Being authenticated already is reported as a failure. Callers should check
            // isGTPInAppPurchaseAuthenticated first, as the selector does, and use the cache
            // instead.
            listener.onAuthenticationFailed("You are already authenticated server side with Game Time Plus.");
        } else {
            Logger.d("BILLING_LOGGER GTPInAppBillingAut - About to start getInAppPurchaseToken");
            // Each attempt creates a new market control. Its result comes back through
            // tokenListener.
            GameTimePlusMarketTokenControl marketControl = new GameTimePlusMarketTokenControl(activity, tokenListener);
            marketControl.getInAppPurchaseToken();
        }
    }

    /**
     * Method to immediately check if the NBA Server has already authenticated for GTP
     * @return true if the cached server authentication and geo location are valid
     */
    public boolean isGTPInAppPurchaseAuthenticated() {
        boolean isValidToken = true;

        Logger.d("BILLING_LOGGER GTPInAppBillingAuth - checking if GTP In App Server Cache is Authenticated! ");
        if (gtpInAppPurchaseAuth != null && gtpGeoLocation != null) {
            Logger.d("BILLING_LOGGER GTPInAppBillingAuth - checking if GTP In App Server Cache is Authenticated! success?=%s expired?=%s gtpGeoSG=%s ", gtpInAppPurchaseAuth.isSuccess(), gtpInAppPurchaseAuth.isExpired(), gtpGeoLocation.getSg());
        }

        // The cache counts as valid only when both objects are present, the auth succeeded and has
        // not expired, and the geo sg is neither null nor empty. Any one missing part makes the
        // whole check false.
        if (gtpInAppPurchaseAuth == null || gtpGeoLocation == null
                || !gtpInAppPurchaseAuth.isSuccess() || gtpInAppPurchaseAuth.isExpired()
                || gtpGeoLocation.getSg() == null || gtpGeoLocation.getSg().equals("")) {
            isValidToken = false;
            Logger.d("BILLING_LOGGER GTPInAppBillingAuth - checking if GTP In App Server Cache is Authenticated! - IT IS NOT!!!!!!");
        }
        else {
            Logger.d("BILLING_LOGGER GTPInAppBillingAuth - checking if GTP In App Server Cache is Authenticated! - YES!");
        }

        return isValidToken;
    }

    /**
     * The token getters read the static fields without checks. Call them only after
     * isGTPInAppPurchaseAuthenticated returns true or after onAuthenticationPassed.
     */
    @Override
    public String getTid() {
        return gtpInAppPurchaseAuth.getTid();
    }

    @Override
    public String getAuthz() {
        return gtpInAppPurchaseAuth.getAuthz();
    }

    @Override
    public String getGeoLocationSg() {
        return gtpGeoLocation.getSg();
    }

    // Internal listener to the market token provider so we can determine GTP next steps.
    private MarketTokenCallback tokenListener = new MarketTokenCallback() {

        @Override
        public void onTokenAvailable(PurchaseInformationModel receipt) {
            beginProcessToAuthenticateReceiptWithServer(receipt);
        }

        @Override
        public void onTokenUnavailable(String message) {
            listener.onAuthenticationFailed(message);
        }

        @Override
        public void onError(String errorMessage) {
            listener.onAuthenticationFailed(errorMessage);
        }

        private void beginProcessToAuthenticateReceiptWithServer(final PurchaseInformationModel receipt) {
            // The config is fetched first because both the receipt authenticator and the geo
            // location control need it. A null config ends the flow as a failure.
            LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
                @Override
                public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                    if(config == null){
                        listener.onAuthenticationFailed("Was unable to acquire the config file for in-app purchase.");
                    }
                    else{
                        authenticateWithServer(receipt, config);
                    }

                }
            });
        }
    };

    // Geo listener to call the onAuthenticationPassed (will be dependent on NBA auth)
    private GeoLocationControl.GeoLocationListener locationListener = new GeoLocationControl.GeoLocationListener() {

        @Override
        public void onSuccess(LeaguePassGeoLocation geoLocation) {
            // The order matters here. The geo location is stored, then both values are persisted,
            // then the listener is notified. This way the listener reads complete values, and
            // later instances can reload them from preferences.
            gtpGeoLocation = geoLocation;

            setGTPServerAuthenticationInPreferences();

            listener.onAuthenticationPassed();
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
            // The error state is dropped, and the caller only gets a fixed message.
            listener.onAuthenticationFailed("Was unable to acquire the geo location.");
        }
    };

    private void authenticateWithServer(PurchaseInformationModel receipt, final LeaguePassConfig config) {
        Logger.d("BILLING_LOGGER GTPInAppBillingAuth - Begin server receipt authentication");

        InAppPurchaseAuthenticator purchaseAuthenticator = new InAppPurchaseAuthenticator(config, true, new InAppRequest.AuthenticationListener() {
            @Override
            public void onSuccess(InAppPurchaseAuth inAppAuthToken) {
                Logger.d("BILLING_LOGGER GTPInAppBillingAuth - Server Receipt Authentication Success!");

                // The auth is stored in the static field before the geo request because
                // getGeoLocation reads tid and authz from it. It is persisted only once the geo
                // location succeeds.
                gtpInAppPurchaseAuth = inAppAuthToken;

                getGeoLocation(config);
            }

            @Override
            public void onFailure(String message) {
                // The server's message is replaced with a fixed text.
                listener.onAuthenticationFailed("Token authentication failed.");
            }
        });

        purchaseAuthenticator.authenticateTokenWithServer(receipt);
    }


    private void getGeoLocation(LeaguePassConfig config) {
        GeoLocationControl geoLocationControl = new GeoLocationControl(gtpInAppPurchaseAuth.getTid(), gtpInAppPurchaseAuth.getAuthz(), config, locationListener);

        Logger.d("BLACKOUT_LOGGER LeaguePassInAppBillingAuth; updating blackoutData ... ");
        geoLocationControl.getGeoLocation();
    }


    private void retrieveGTPAuthenticationFromPreferences() {
        // This overwrites both static fields with whatever preferences hold.
        gtpInAppPurchaseAuth = LeaguePassSharedPreferencesManager.getGTPInAppAuth();
        gtpGeoLocation = LeaguePassSharedPreferencesManager.getGTPInAppGeoLocation();
    }

    private void setGTPServerAuthenticationInPreferences() {
        //Save BOTH gtpInappAuth & gtpGeoLocation info to SharedPrefences...
        Logger.d("BILLING_LOGGER GTPInAppBillingAuth - Saving GTPinappAuth, gtpGeoLocation to SHARED PREFS!");
        LeaguePassSharedPreferencesManager.setGTPServerInAppPurchaseAuth(gtpInAppPurchaseAuth, gtpGeoLocation);
    }
}
