/*
 * Decides from stored in-app purchase data whether the server-side purchase authentication still
 * holds. It reads an auth record and a geo location from LeaguePassSharedPreferencesManager and
 * logs each step.
 */
package com.quasatec.gametimelibrary.util;

import com.quasatec.gametimelibrary.leaguepass.InAppPurchaseAuth;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.xtremelabs.utilities.Logger;

public class GameTimePlusServerCache {

    /**
     * Returns true only when both records exist, the auth succeeded and has not expired, and the
     * geo location's Sg value is non-null and non-empty; any missing piece gives false.
     */
    public static boolean isGTPInAppPurchaseServerAuthenticated() {
        // getting GTP cache info
        InAppPurchaseAuth gtpInAppPurchaseAuth = LeaguePassSharedPreferencesManager.getGTPInAppAuth();
        LeaguePassGeoLocation gtpGeoLocation = LeaguePassSharedPreferencesManager.getGTPInAppGeoLocation();

        Logger.d("BILLING_LOGGER GameTimePlusServerCache - checking if GTP In App Server Cache is Authenticated! ");

        // The detail log dereferences both records, so it runs only when neither is null.
        if( gtpInAppPurchaseAuth != null && gtpGeoLocation != null ){
            Logger.d("BILLING_LOGGER GameTimePlusServerCache - checking if GTP In App Server Cache is Authenticated! success?=%s expired?=%s gtpGeoSG=%s ", gtpInAppPurchaseAuth.isSuccess(),gtpInAppPurchaseAuth.isExpired(),gtpGeoLocation.getSg());
        }

        // success = true and expired = false means we're authenticated
        if( gtpInAppPurchaseAuth != null &&                              // not null check one
                gtpGeoLocation != null &&                                // not null check two
                gtpInAppPurchaseAuth.isSuccess() &&                      // authentication was successful
                ! gtpInAppPurchaseAuth.isExpired()  &&                   // inapp purchase didn't expire
                gtpGeoLocation.getSg() != null &&                                // inapp geo location is not empty
                !gtpGeoLocation.getSg().equals("")){
            Logger.d("BILLING_LOGGER GameTimePlusServerCache - checking if GTP In App Server Cache is Authenticated! - YES!");
            return true;
        } else {
            Logger.d("BILLING_LOGGER GameTimePlusServerCache - checking if GTP In App Server Cache is Authenticated! - IT IS NOT!!!!!!");
            return false;
        }
    }

}
