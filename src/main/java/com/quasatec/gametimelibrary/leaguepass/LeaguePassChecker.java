/*
 * Turns one AuthenticationSelector lookup into a single AuthenticationCheckerCallback call.
 * isLeaguePassAuthenticated starts the lookup, and the result arrives later through
 * authSelectionListener rather than as a return value. On an error the callback gets false,
 * NO_AUTH and the error state. On a selection the auth type is recorded in a static field, the
 * GameTimePlusCache flags are updated, and the callback gets the type with a null error.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants.AuthenticationType;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants.ErrorState;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.xtremelabs.utilities.Logger;

public class LeaguePassChecker {
	public interface AuthenticationCheckerCallback {
		void onLeaguePassAuthFound(boolean authenticated, AuthenticationType method, ErrorState error);
	}
	
	private AuthenticationCheckerCallback callback;
	
	/**
	 * Static, so it is shared by every checker. It starts as NO_AUTH and changes only when a
	 * selection arrives, never on an error.
	 */
	private static AuthenticationType lastKnownAuthType = AuthenticationType.NO_AUTH;
	
	public LeaguePassChecker(AuthenticationCheckerCallback callback){
		this.callback = callback;
	}
	
	public void isLeaguePassAuthenticated(Activity activity) {
    	AuthenticationSelector authSelector = new AuthenticationSelector(activity, authSelectionListener);
    	authSelector.getAuthorizationInfo();
	}
	
	public static AuthenticationType getLastKnownAuthType() {
		return lastKnownAuthType;
	}
	
	/**
	 * The anonymous listener reads callback when it fires, so it uses whatever the constructor
	 * stored.
	 */
	private AuthenticationSelectionListener authSelectionListener = new AuthenticationSelectionListener() {
		@Override
		public void onError(String errorMessage, ErrorState errorState) {
			Logger.d("--- authSelectionListener error");
			callback.onLeaguePassAuthFound(false, AuthenticationType.NO_AUTH, errorState);
		}

		@Override
		public void onAuthenticationSelected(String tid, String authz, String geoLocationSg, AuthenticationType authType) {
			/*
			 * Remember the auth type found by the latest check.
			 */
			lastKnownAuthType = authType;
			// Paid types and free preview differ only in the second flag; every other type clears
			// all three flags.
			if (authType == AuthenticationType.IN_APP_PURCHASE || authType == AuthenticationType.USERNAME_PASS) {
				GameTimePlusCache.getInstance().setAuthentication(true, false, true);
			} else if (authType == AuthenticationType.FREE_PREVIEW) {
				GameTimePlusCache.getInstance().setAuthentication(true, true, true);
			} else {
				GameTimePlusCache.getInstance().setAuthentication(false, false, false);
			}
			
			boolean authenticated;
	    	// Every type except USERNAME_PASS, IN_APP_PURCHASE and FREE_PREVIEW, including
	    	// NO_AUTH, counts as unauthenticated.
	    	switch (authType) {
	        	case USERNAME_PASS:
	        	case IN_APP_PURCHASE:
				case FREE_PREVIEW:
	        		authenticated = true;
	        		break;
	        	case NO_AUTH:
				default:
	        		authenticated = false;
	        }
			
	        callback.onLeaguePassAuthFound(authenticated, authType, null);			
		}		
	};
}
