/*
 * Maps the display's density DPI to a named bucket, turns it into a lowercase quality string that
 * can be capped at a given bucket, and converts dp to pixels. The threshold method builds on
 * getQualityStringFromScreenDensity, which builds on getScreenDensity. The cap compares enum
 * ordinals, so the declaration order of ScreenDensity is what the comparison relies on.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;

public class ScreenUtilities {
    /**
     * The order runs from lowest to highest density, and the ordinal comparison depends on it, so
     * new buckets must keep that ascending order.
     */
    public static enum ScreenDensity {
        LDPI, MDPI, TVDPI, HDPI, XHDPI, XXHDPI
    }

    /**
     * Matched in the switch alongside the DisplayMetrics constants.
     */
    public static final int DENSITY_XXHIGH = 480;
    
    public static ScreenDensity getScreenDensity(Activity activity, ScreenDensity defaultDensity) {
        ScreenDensity screenDensity = null;
        
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        switch(metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                screenDensity = ScreenDensity.LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                screenDensity = ScreenDensity.MDPI;
                break;
            case DisplayMetrics.DENSITY_TV:
                screenDensity = ScreenDensity.TVDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                screenDensity = ScreenDensity.HDPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                screenDensity = ScreenDensity.XHDPI;
                break;
            case DENSITY_XXHIGH:
                screenDensity = ScreenDensity.XXHDPI;
                break;
            // Any DPI not listed, for example 560, takes defaultDensity, which may be null, so the
            // result can be null.
            default:
                if(defaultDensity != null) {
                    screenDensity = defaultDensity;
                }
                break;
        }
        
        return screenDensity;
    }
    
    public static String getQualityStringFromScreenDensity(Activity activity, ScreenDensity defaultDensity) {        
        String quality = "";
        
        ScreenDensity screenDensity = getScreenDensity(activity, defaultDensity);
        
        if(screenDensity != null) {
            // Yields strings such as "hdpi" or "xxhdpi"; an unmatched density with a null default
            // yields "".
            quality = screenDensity.toString().toLowerCase(Locale.US);
        }
        
        return quality;
    }
    
    public static String getQualityStringFromScreenDensityWithThreshold(Activity activity, ScreenDensity defaultDensity, ScreenDensity quality) {
        String qualityCurrentDensity, cappedQuality;
        ScreenDensity currentDensityBucket, qualityLevelToApply;
        
        qualityCurrentDensity = getQualityStringFromScreenDensity(activity, defaultDensity);
        qualityLevelToApply = null;
        
        // When no bucket was found, the empty string is returned uncapped.
        if(qualityCurrentDensity != null && qualityCurrentDensity != "") {
            // Turns the string back into the enum so its ordinal can be compared.
            currentDensityBucket = ScreenDensity.valueOf(qualityCurrentDensity.toUpperCase(Locale.US));
            
            if(exceededThresholdDensity(quality, currentDensityBucket)) {
                // Example: current XXHDPI (ordinal 5) with cap HDPI (ordinal 3) gives "hdpi",
                // while current MDPI stays "mdpi".
                qualityLevelToApply = ScreenDensity.values()[quality.ordinal()];
            }
        }
        
        cappedQuality = qualityCurrentDensity;
        if(qualityLevelToApply != null) {
            cappedQuality = qualityLevelToApply.toString().toLowerCase(Locale.US);
        }
        
        return cappedQuality;
    }

    /**
     * True only when the bucket is strictly denser than the cap, so a bucket equal to the cap is
     * left unchanged.
     */
    private static boolean exceededThresholdDensity(ScreenDensity quality, ScreenDensity densityBucket) {
        return densityBucket.ordinal() > quality.ordinal();
    }
    
    public static float getPixelsFromDP(Context context, int dpValue) {
        float pixels = 0;
        Resources r = context.getResources();
        
        // Scales by the context's display metrics; for example 10 dp at density 2.0 gives 20.0 px.
        pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, r.getDisplayMetrics());
        return pixels;
    }
}
