/*
 * Authenticates an in-app purchase and caches the result. authenticateWithInAppPurchase asks
 * MarketTokenControl for a purchase receipt, tokenListener fetches the config, and
 * authenticateWithServer sends the receipt through InAppPurchaseAuthenticator. On success the auth
 * is stored and GeoLocationControl is asked for a location with its tid and authz;
 * locationListener stores that location, saves both to preferences and calls
 * onAuthenticationPassed. Every failure along the chain ends in onAuthenticationFailed with a
 * message. The auth and location are static, shared by all instances, and loaded from preferences
 * once, when both are null.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

public class LeaguePassInAppBillingAuth implements AuthTokenProvider{
    /**
     * Static and shared, like geoLocation below; both are replaced during a purchase flow.
     */
    private static InAppPurchaseAuth inAppPurchaseAuth = null;
    private static LeaguePassGeoLocation geoLocation = null;
    private InAppPurchaseAuthListener listener;
    
    public LeaguePassInAppBillingAuth(InAppPurchaseAuthListener listener) {
    	this.listener = listener;
    	Logger.d("BILLING_LOGGER LPInAppBillingAuth 1st Status of Cache: LP InAppPurchaseAuth=%s LP GeoLocation=%s", inAppPurchaseAuth, geoLocation);
    	
    	// Reloads only when both values are null; if just one is set, neither is reloaded.
    	if (inAppPurchaseAuth == null && geoLocation == null) {
    		retrieveAuthenticationFromPreferences();
    	}
    	
    	Logger.d("BILLING_LOGGER LPInAppBillingAuth After Fetch of Pref Cache: LP InAppPurchaseAuth=%s LP GeoLocation=%s", inAppPurchaseAuth, geoLocation);
    	
    }
    
    public void authenticateWithInAppPurchase(Activity activity) {
    	// If a valid purchase auth already exists, no purchase flow starts; the caller hears about
    	// it through onAuthenticationFailed with an "already authenticated" message.
    	if (isInAppPurchaseAuthenticated()) {
    		listener.onAuthenticationFailed("You are already authenticated with " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
    	} else {
			Logger.d("BILLING_LOGGER LPInAppBillingAuth - About to start getInAppPurchaseToken");
	    	MarketTokenControl marketControl = new MarketTokenControl(activity, tokenListener);
	    	marketControl.getInAppPurchaseToken();
		}
    }
    
    public boolean isInAppPurchaseAuthenticated() {
    	boolean isCacheValid;
    	Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated!");
		// This block only logs; the decision is made in the condition below.
		if(inAppPurchaseAuth != null && geoLocation != null) {
			Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - inAppPurchaseAuth Status:  success=%s expired=%s geolocationSg=%s <FIN> ",
					inAppPurchaseAuth.isSuccess(), inAppPurchaseAuth.isExpired(), geoLocation.getSg());
		}
    	// Valid only with a successful, unexpired auth and a non-null, non-empty sg. For example,
    	// a successful unexpired auth with sg "" gives false.
    	if (inAppPurchaseAuth != null && geoLocation != null
    			&& inAppPurchaseAuth.isSuccess() && !inAppPurchaseAuth.isExpired()
    			&& geoLocation.getSg() != null && !geoLocation.getSg().equals("")) {
    		Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - YES ");
    		isCacheValid = true;
    	} else {			
    		Logger.d("BILLING_LOGGER LPInAppBillingAuth - checking if LP Cache is Authenticated! - NO!!! ");
    		isCacheValid = false;
		}
        return isCacheValid;
    }
    
    /**
     * These getters read the static fields directly, so call them only after
     * isInAppPurchaseAuthenticated returns true.
     */
    @Override
    public String getTid() {
        return inAppPurchaseAuth.getTid();
    }

    @Override
    public String getAuthz() {
        return inAppPurchaseAuth.getAuthz();
    }
    
    @Override
    public String getGeoLocationSg() {
    	return geoLocation.getSg();
    }
    
    /**
     * Each of its three callbacks ends the flow with a failure, except onTokenAvailable, which
     * continues to the config fetch and then the server.
     */
    private MarketTokenCallback tokenListener = new MarketTokenCallback() {
		@Override
		public void onTokenAvailable(final PurchaseInformationModel receipt) {
			// The config is fetched for each receipt, and config is passed down to the
			// geo-location step instead of being kept in a field.
			LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
				@Override
				public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
					if (config == null) {
						listener.onAuthenticationFailed("Was unable to acquire the config file for in-app purchase.");
					} else {
						authenticateWithServer(receipt, config);
					}
				}
			});
		}

        @Override
        public void onTokenUnavailable(String message) {
            // Both token problems pass their own message straight through to the listener.
            listener.onAuthenticationFailed(message);
        }

        @Override
        public void onError(String errorMessage) {
            listener.onAuthenticationFailed(errorMessage);
        }
    };

    private void authenticateWithServer(PurchaseInformationModel receipt, final LeaguePassConfig config) {
        InAppPurchaseAuthenticator purchaseAuthenticator = new InAppPurchaseAuthenticator(config, false, new InAppRequest.AuthenticationListener() {
            @Override
            public void onSuccess(InAppPurchaseAuth inAppAuthToken) {
                // The auth is kept before the location is fetched. If the location step fails, the
                // new auth stays in memory but is not saved to preferences.
                inAppPurchaseAuth = inAppAuthToken;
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
        // Uses the tid and authz of the auth stored just before, in onSuccess.
        GeoLocationControl geoLocationControl = new GeoLocationControl(inAppPurchaseAuth.getTid(), inAppPurchaseAuth.getAuthz(), config, locationListener);
		Logger.d("BLACKOUT_LOGGER LeaguePassInAppBillingAuth; updating blackoutData ... ");
        geoLocationControl.getGeoLocation();
    }

    private GeoLocationControl.GeoLocationListener locationListener = new GeoLocationControl.GeoLocationListener() {
        @Override
        public void onSuccess(LeaguePassGeoLocation geolocation) {
            geoLocation = geolocation;
            // Preferences are written only once both the auth and the location are present.
            setAuthenticationInPreferences();
	    	listener.onAuthenticationPassed();
        }

        @Override
        public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
			// Both kinds of geo-location error, and the given message, collapse into one fixed
			// text; no error state reaches this listener.
			listener.onAuthenticationFailed("Was unable to acquire the geo location.");
        }
    };
    
    private void retrieveAuthenticationFromPreferences() {
		// These come from preferences kept apart from the free-preview values in
		// LeaguePassFreePreviewAuth.
		inAppPurchaseAuth = LeaguePassSharedPreferencesManager.getInAppAuth();
        geoLocation = LeaguePassSharedPreferencesManager.getLeaguePassGeoLocation();
	}
	
	private void setAuthenticationInPreferences() {
		LeaguePassSharedPreferencesManager.setInAppPurchaseAuth(inAppPurchaseAuth, geoLocation);
	}

}
