/*
 * Caches the device's phone number and device id from TelephonyManager in static fields, and
 * reports whether the active network is a mobile one. The setters must run with a Context before
 * the getters return real values; until then getMDN returns null with a warning and getDeviceId
 * returns an empty string with a warning.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quasatec.gametimelibrary.Library;
import com.xtremelabs.utilities.Logger;

public class TelephonyUtility {
    /**
     * Null until setMDN runs; shared process-wide by every caller of getMDN.
     */
    private static String MDN = null;
    private static String DEVICE_ID = null;

    /**
     * Stores the device's phone number (MDN); empty for the summer league app.
     */
    public static void setMDN(final Context owner) {
        // The summer league build stores an empty string without querying telephony.
        if (Library.isForSummerLeagueApp()) {
            MDN = "";
        } else {
            final TelephonyManager manager =
                    (TelephonyManager) owner.getSystemService(Context.TELEPHONY_SERVICE);
            MDN = manager.getLine1Number();
        }
    }

    public static String getMDN() {
        // Only null warns; the summer league empty string passes silently.
        if (MDN == null) {
            Logger.w("WARNING: Was unable to acquire the MDN!");
        }
        return MDN;
    }

    /**
     * Grab the device id from TelephonyManager and keep it in memory.
     */
    public static void setDeviceId(final Context owner) {
        final TelephonyManager manager =
                (TelephonyManager) owner.getSystemService(Context.TELEPHONY_SERVICE);
        DEVICE_ID = manager.getDeviceId();
    }

    /**
     * Returns the stored device id, or an empty string if none was acquired.
     */
    public static String getDeviceId() {
        String deviceId;
        if (DEVICE_ID == null) {
            Logger.w("WARNING: Was unable to acquire the MDN!");
            deviceId = "";
        } else {
            deviceId = DEVICE_ID;
        }
        return deviceId;
    }

    public static boolean is3G() {
        // Uses the library's application context, so no Context parameter is needed.
        ConnectivityManager connManager = (ConnectivityManager) LibraryUtilities.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // True for any active network of mobile type, and false when there is no active network.
        return networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
