/*
 * Caches the detected carrier both in a static field and in shared preferences under
 * DEV_CARRIER_ID, so detection through BuildPropUtility runs only when neither holds a value.
 * getCarrier is the single entry point: isSprint, isBoost, isVirgin and isSprintFamily compare its
 * result, and switchToCarrier lets developer mode overwrite both copies.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.xtremelabs.utilities.StringUtil;

public class CarrierUtility {
    private static BuildPropUtility.Carrier sCarrierCache;
    private static final String SP_KEY_CARRIER_ID = "DEV_CARRIER_ID";
    private static boolean isSprintBrandingEnabled = true;

    public static boolean isSprintFamily() {
        // The summer league app is never in the Sprint family. After the first call, getCarrier
        // serves the remaining comparisons from the cache.
        return !Library.isForSummerLeagueApp() && (getCarrier() == BuildPropUtility.Carrier.SPRINT
                || getCarrier() == BuildPropUtility.Carrier.BOOST
                || getCarrier() == BuildPropUtility.Carrier.VIRGIN);
    }

    /**
     * When disabled, carrier detection is skipped and the carrier is always reported as VANILLA.
     */
    public static boolean isSprintBrandingEnabled() {
        return isSprintBrandingEnabled;
    }

    public static void setSprintBrandingEnabled(boolean isSprintBrandingEnabled) {
        CarrierUtility.isSprintBrandingEnabled = isSprintBrandingEnabled;
    }

    public static boolean isSprint() {
        return getCarrier() == BuildPropUtility.Carrier.SPRINT;
    }

    public static boolean isBoost() {
        return getCarrier() == BuildPropUtility.Carrier.BOOST;
    }

    public static boolean isVirgin() {
        return getCarrier() == BuildPropUtility.Carrier.VIRGIN;
    }

    /**
     * Returns VANILLA without reading or filling the cache when branding is disabled or this is
     * the summer league app. Otherwise the first call either restores the enum from its stored
     * name, such as "SPRINT", or detects and stores it. valueOf throws IllegalArgumentException if
     * the stored string is not a Carrier name.
     */
    public static BuildPropUtility.Carrier getCarrier() {
        if (isSprintBrandingEnabled && !Library.isForSummerLeagueApp()) {
            if (sCarrierCache == null) {
                if (LeaguePassSharedPreferencesManager.getPreferences().contains(SP_KEY_CARRIER_ID)) {
                    sCarrierCache = BuildPropUtility.Carrier.valueOf(LeaguePassSharedPreferencesManager.getPreferences().getString(SP_KEY_CARRIER_ID, null));
                } else {
                    fetchCarrierAndSaveToSharedPrefs();
                }
            }
            return sCarrierCache;
        } else {
            return BuildPropUtility.Carrier.VANILLA;
        }
    }

    /**
     * @return the detected carrier's name, otherwise the network operator name, or "N/A" if none is available
     */
    public static String getRawNetworkOperator() {
        BuildPropUtility.Carrier carrier = getCarrier();
        // A recognised carrier is reported by its enum name. VANILLA, which also covers disabled
        // branding, falls through to the operator name.
        if (carrier != BuildPropUtility.Carrier.VANILLA) {
            return carrier.name();
        }
        TelephonyManager telephonyManager = (TelephonyManager) CommonApplication.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "N/A";
        }
        String operatorName = telephonyManager.getNetworkOperatorName();

        return StringUtil.isEmpty(operatorName) ? "N/A" : operatorName;

    }

    /**
     * Always re-runs detection and overwrites the stored value, replacing any developer override.
     */
    public static void fetchCarrierAndSaveToSharedPrefs() {
        sCarrierCache = BuildPropUtility.getCarrier();
        putCarrierInSharedPrefs();
    }

    public static void switchToCarrier(BuildPropUtility.Carrier carrier) {
        if (Library.isDeveloperMode()) {
            sCarrierCache = carrier;
            putCarrierInSharedPrefs();
        }
    }

    private static void putCarrierInSharedPrefs() {
        // sCarrierCache must be non-null here. commit writes synchronously, so a later getCarrier
        // that finds the cache empty reads this value back.
        LeaguePassSharedPreferencesManager.getPreferences().edit().putString(SP_KEY_CARRIER_ID, sCarrierCache.toString()).commit();
    }
}
