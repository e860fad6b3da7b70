/*
 * Rates how much video quality the device can use, on a scale of 1 (low) to 3 (high).
 * getVideoQuality takes the lower of two ratings, one from the network and one from screen
 * density. A Wi-Fi connection rates high. Any other case, including no active network, falls to
 * the telephony network type. Wi-Fi on a medium-density screen, for example, gives min(3, 1) = 1.
 */
package com.quasatec.gametimelibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class VideoQualityUtil {

    public static final int QUALITY_HIGH = 3;
    public static final int QUALITY_MED = 2;
    public static final int QUALITY_LOW = 1;
    /**
     * These equal the platform's own extra-high and extra-extra-high density values; this class's
     * switch uses the platform constants instead.
     */
    public static final int DENSITY_XHIGH = 320;
    public static final int DENSITY_XXHIGH = 480;
    private static final String WIFI_STR = "WIFI";

    /**
     * The result is always 1, 2 or 3. The connection rating is either 3 or comes from
     * checkSignalStrength, which gives only 1 or 2.
     */
    public static int getVideoQuality(Context ctx) {
        int quality;
        int connQ = checkConnectionType(ctx);
        int densityQ = checkPixelDensity(ctx);
        quality = Math.min(connQ, densityQ);
        return quality;
    }

    private static int checkConnectionType(Context ctx) {
        // -1 marks "not Wi-Fi" so that the telephony check runs in its place.
        int quality = -1;
        // get wifi or phone signal quality as 1,2 or 3
        ConnectivityManager conman = (ConnectivityManager) ctx.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (conman != null) {
            NetworkInfo info = conman.getActiveNetworkInfo();
            if (info != null && info.getTypeName().equals(WIFI_STR)) {
                quality = QUALITY_HIGH;
            }
        }
        if (quality == -1) {
            quality = checkSignalStrength(ctx);
        }
        return quality;
    }

    /**
     * A missing telephony service or an EDGE network rates low. Every other network type,
     * including none, rates medium.
     */
    private static int checkSignalStrength(Context ctx) {
        int quality;
        TelephonyManager telman = (TelephonyManager)
                ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (telman == null
                || telman.getNetworkType() == TelephonyManager.NETWORK_TYPE_EDGE) {
            quality = QUALITY_LOW;
        } else {
            quality = QUALITY_MED;
        }
        return quality;
    }

    private static int checkPixelDensity(Context ctx) {
        int quality;
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Extra-high, extra-extra-high and TV densities rate high. Low and medium rate low.
        // Anything else, such as high density, rates medium.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
            case DisplayMetrics.DENSITY_TV:
                quality = QUALITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                quality = QUALITY_LOW;
                break;
            default:
                quality = QUALITY_MED;
                break;

        }
        return quality;
    }
}
