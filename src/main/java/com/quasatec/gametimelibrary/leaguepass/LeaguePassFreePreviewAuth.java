/*
 * Gets a free-preview token and then a geo location, and hands out their tid, authz and sg through
 * AuthTokenProvider. The flow is chained through callbacks: authenticateForFreePreview fetches the
 * config, FreePreviewAuthenticator asks the server for a token, and authenticationListener stores
 * the token and starts GeoLocationControl. geoLocationListener then stores the location, saves
 * both values to preferences, sets the cache flags and calls the listener's onSuccess. The token
 * and location are static, so every instance shares them. They are loaded from preferences once,
 * when both are still null.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

public class LeaguePassFreePreviewAuth implements AuthTokenProvider {
	/**
	 * Static, so a token obtained by one instance is visible to every later instance.
	 */
	private static InAppPurchaseAuth freePreviewAuthToken;
	private static LeaguePassGeoLocation geoLocation;
	/**
	 * Set only after a config with a non-empty free preview URL arrives; the geo-location step
	 * reads it, so that step must follow authenticateWithFreePreview.
	 */
	private LeaguePassConfig config;
	private FreePreviewAuthListener listener;
	
	public interface FreePreviewAuthListener {
		void onSuccess();
		void onError(String errorMessage, LeaguePassConstants.ErrorState errorState);
		void onFailure(String message);
	}
	
	public LeaguePassFreePreviewAuth(FreePreviewAuthListener listener) {
		this.listener = listener;
		// Reloads only when both values are null; if just one is set, neither is reloaded.
		if (freePreviewAuthToken == null && geoLocation == null) {
			retrieveTokensFromPreferences();
		}
	}
	
	public void authenticateForFreePreview() {
		if (Library.isFreePreviewEnabled()) {
			authenticateWithFreePreview();
		} else {
			// When free preview is disabled, the cache flags are cleared and onFailure is called,
			// not onError.
			GameTimePlusCache.getInstance().setAuthentication(false, false, false);
			listener.onFailure("Free preview is not currently enabled.");
		}
	}
	
	/**
	 * All five checks must pass. For example, an unexpired successful token with an empty sg still
	 * gives false.
	 */
	public boolean isFreePreviewAuthenticated() {
		return freePreviewAuthToken != null
				&& geoLocation != null
				&& !freePreviewAuthToken.isExpired()
				&& freePreviewAuthToken.isSuccess()
				&& StringUtilities.nonEmptyString(geoLocation.getSg());
	}

	/**
	 * These getters read the static fields directly, so call them only after
	 * isFreePreviewAuthenticated returns true.
	 */
	@Override
	public String getTid() {
		return freePreviewAuthToken.getTid();
	}

	@Override
	public String getAuthz() {
		return freePreviewAuthToken.getAuthz();
	}

	@Override
	public String getGeoLocationSg() {
		return geoLocation.getSg();
	}
	
	private InAppRequest.AuthenticationListener authenticationListener = new InAppRequest.AuthenticationListener() {
		@Override
		public void onSuccess(InAppPurchaseAuth inAppAuthToken) {
			// The token is kept before the location is fetched. If the location step fails, the
			// new token stays in memory but is not saved to preferences.
			freePreviewAuthToken = inAppAuthToken;
			getGeoLocationForFreePreview();
		}

		@Override
		public void onFailure(String message) {
			// The server's message is dropped, and every token failure is reported as
			// NO_CONNECTION.
			listener.onError("Unable to authenticate with Free Preview!", LeaguePassConstants.ErrorState.NO_CONNECTION);
		}
	};

	private GeoLocationControl.GeoLocationListener geoLocationListener = new GeoLocationControl.GeoLocationListener() {
		@Override
		public void onSuccess(LeaguePassGeoLocation geolocation) {
			geoLocation = geolocation;
			// Saved only once both the token and the location are present.
			saveTokensToPreferences();
			GameTimePlusCache.getInstance().setAuthentication(true, true, true);
			listener.onSuccess();
		}

		@Override
		public void onError(String errorMessage, LeaguePassConstants.GeoLocationErrorState geoLocationErrorState) {
			switch (geoLocationErrorState) {
				case LOCATION_SERVICES_DISABLED:
					listener.onError(errorMessage, LeaguePassConstants.ErrorState.LOCATION_SERVICES_DISABLED);
					break;
				case UNABLE_TO_GET_LOCATION:
					listener.onError(errorMessage, LeaguePassConstants.ErrorState.NO_CONNECTION);
					break;
				default:
					break;
			}
		}
	};

	private void authenticateWithFreePreview() {
		LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
			@Override
			public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                // A missing config and an empty free preview URL are both reported as
                // NO_CONNECTION.
                if (config == null) {
					listener.onError("Unable to retrieve League Pass configuration.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else if (!StringUtilities.nonEmptyString(config.getFreePreviewUrl())) {
					listener.onError("Free Preview URL is null.", LeaguePassConstants.ErrorState.NO_CONNECTION);
                } else {
					// Stored on the outer instance so that getGeoLocationForFreePreview can pass
					// it to GeoLocationControl.
					LeaguePassFreePreviewAuth.this.config = config;
					authenticateWithServer();
                }
			}
		});
	}

	private void authenticateWithServer() {
		FreePreviewAuthenticator freePreviewAuthenticator = new FreePreviewAuthenticator(config, authenticationListener);
		freePreviewAuthenticator.authenticateFreePreviewWithServer();
	}
	
	private void getGeoLocationForFreePreview() {
		Logger.d("BLACKOUT_LOGGER LeaguePassFreePreviewAuth; updating blackoutData ... ");
        // Uses the tid and authz of the token stored just before, in authenticationListener.
        GeoLocationControl geoLocationControl = new GeoLocationControl(freePreviewAuthToken.getTid(), freePreviewAuthToken.getAuthz(), this.config, this.geoLocationListener);
        geoLocationControl.getGeoLocation();
	}
	
	private void retrieveTokensFromPreferences() {
		// Either value may come back null, which makes isFreePreviewAuthenticated false until a
		// new authentication completes.
		freePreviewAuthToken = LeaguePassSharedPreferencesManager.getFreePreviewAuth();
		geoLocation = LeaguePassSharedPreferencesManager.getFreePreviewGeoLocation();
	}

	private void saveTokensToPreferences() {
		LeaguePassSharedPreferencesManager.setFreePreviewPurchaseAuth(freePreviewAuthToken, geoLocation);
	}

}
