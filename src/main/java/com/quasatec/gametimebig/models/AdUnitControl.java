/*
 * Loads a pencil ad image into an ImageView and makes a tap open the ad's link. A static
 * initializer picks one file suffix from the screen density once per process. setupPencilAd swaps
 * that suffix onto the configured image URL, hands the result to the activity's image loader, and
 * attaches a click listener that opens the configured link URL with an ACTION_VIEW intent.
 */
package com.quasatec.gametimebig.models;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.ImageCacheListener;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdUnitControl {
    private static final String _LDPI = "_ldpi.png";
    private static final String _MDPI = "_mdpi.png";
    private static final String _HDPI = "_hdpi.png";
    private static final String _XHDPI = "_xhdpi.png";
    private static final String PNG = ".png";
    private static String IMAGE_SUFFIX;

    private static final int PNG_LENGTH = PNG.length();

    static {
        DisplayMetrics metrics = UrlUtilities.getMetrics();

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW: // ~ 120
                IMAGE_SUFFIX = _LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // ~ 160
                IMAGE_SUFFIX = _MDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH: // ~ 240
                IMAGE_SUFFIX = _HDPI;
                break;
            // Any density other than low, medium or high, including values between or above them,
            // falls through to the xhdpi suffix.
            default:
                IMAGE_SUFFIX = _XHDPI;
                break;
        }
    }

    private static final List<WeakReference<ImageCacheListener>> listeners = new ArrayList<WeakReference<ImageCacheListener>>();

    /**
     * Drops the last four characters, the length of ".png", whatever they are, and appends the
     * density suffix; on a high-density screen "ad.png" becomes "ad_hdpi.png".
     */
    private String setDensity(String image) {
        return image.substring(0, image.length() - PNG_LENGTH) + IMAGE_SUFFIX;
    }

    /**
     * Loads the pencil ad image matching the device density into the passed in ImageView and
     * makes a click on it open the ad's link.
     *
     * @param image The ImageView to show the ad in.
     * @return true if the ad was set up, false if the view or activity is missing.
     */
    public boolean setupPencilAd(ImageView image, BaseImageLoadingActivity activity,
            final AdConfig.Attribute pencilAdConfig) {

        boolean pencilAdDisplayed = false;

        if (image != null && activity != null) {
            pencilAdDisplayed = true;

            String imageUrl = pencilAdConfig.getImageUrl();
            if (imageUrl != null) {
                imageUrl = setDensity(imageUrl);
            }
            // Runs even when the config has no image URL, in which case null is passed to the
            // loader.
            activity.loadImage(image, imageUrl);

            // The listener is attached only when there is an image, but the method still returns
            // true without one.
            if (imageUrl != null) {

                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(pencilAdConfig.getUrl())));
                    }
                });
            }
        }

        return pencilAdDisplayed;
    }
}
