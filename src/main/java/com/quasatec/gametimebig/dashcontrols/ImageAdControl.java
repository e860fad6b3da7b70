/*
 * Abstract base for dashboard controls that show image ads, with two helpers for subclasses.
 * setDpi picks a density suffix from the display's density bucket and inserts it into an ad image
 * URL. reportAdClickAnalytic sets the page analytics for the kind of ad, records a click value
 * built from a carrier prefix, the ad label and the title, and then sends everything in one call.
 * Subclasses supply showImageAd and inherit a refreshView that does nothing.
 */
package com.quasatec.gametimebig.dashcontrols;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.UrlUtilities;

public abstract class ImageAdControl extends DashViewControl {
    /**
     * These suffixes are what setDpi inserts into the URL. The device's density bucket picks one
     * of the four.
     */
    protected static final String HIGH_RES = "_hdpi";
    protected static final String LOW_RES = "_ldpi";
    protected static final String MED_RES = "_mdpi";
    protected static final String XHIGH_RES = "_xhdpi";

    protected static final String SPRINT_CLICK = "sprint_click";
    protected static final String VANILLA_CLICK = "click";

    /**
     * Chooses which analytics labels reportAdClickAnalytic sends when the click is not for the
     * all-star variant.
     */
    protected enum ImageAdType {
        PENCIL,
        FREE_TRIAL,
        SERIES_HUB
    }

    public ImageAdControl(BaseImageLoadingActivity activity) {
        super(activity);
    }

    protected abstract void showImageAd(AdConfig adConfig);

    @Override
    public void refreshView(boolean isLeagueView, Bundle savedInstanceState) {
    }

    /**
     * Determine the dpi of the device and set it on the url so it can be found properly
     */
    public String setDpi(String url) {
        String dpi;
        // Without a live activity the density cannot be read, so the high-density suffix is used
        // as the default.
        if (getActivity() != null && !getActivity().isFinishing()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Extra-extra-high shares the extra-high suffix. Any unlisted density falls back to
            // high, so a device reporting DENSITY_XXHIGH gets XHIGH_RES and one with an unlisted
            // value gets HIGH_RES.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_HIGH:
                    dpi = HIGH_RES;
                    break;

                case DisplayMetrics.DENSITY_LOW:
                    dpi = LOW_RES;
                    break;

                case DisplayMetrics.DENSITY_MEDIUM:
                    dpi = MED_RES;
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                case DisplayMetrics.DENSITY_XXHIGH:
                    dpi = XHIGH_RES;
                    break;

                default:
                    dpi = HIGH_RES;
                    break;
            }
        } else {
            dpi = HIGH_RES;
        }
        return UrlUtilities.insertStringBeforeLastDot(url, dpi);
    }

    public void reportAdClickAnalytic(final ImageAdType imageAdType, final String title, final boolean isAllStar) {
        // Stays empty when the ad type is null and the ad is not all-star, giving a click value
        // such as "vanilla::Title".
        String eVarType = "";
        // The all-star flag takes precedence over the ad type, so an all-star pencil or trial ad
        // reports under the all-star section.
        if (isAllStar) {
            InteractionAnalytics.setAnalytics("allstar2014:main",
                    OmnitureTrackingHelper.Section.ALL_STAR.toString(),
                    "allstar2014",
                    OmnitureTrackingHelper.getOrientation(getActivity()),
                    "false",
                    "main:allstar2014:pencilad");
            eVarType = "allstar2014pencil";
        } else if (imageAdType == ImageAdType.PENCIL) {
            InteractionAnalytics.setAnalytics("Pencil Ad",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Pencil ad",
                    OmnitureTrackingHelper.getOrientation(getActivity()),
                    "false",
                    "home:pencil click");
            eVarType = "pencil";
        } else if (imageAdType == ImageAdType.FREE_TRIAL) {
            InteractionAnalytics.setAnalytics("Free Trial Banner",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Free Trial Banner",
                    OmnitureTrackingHelper.getOrientation(getActivity()),
                    "false",
                    "home:free trial click");
            eVarType = "free trial";
        } else if (imageAdType == ImageAdType.SERIES_HUB) {
            InteractionAnalytics.setAnalytics("Series Hub Banner",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Series Hub Banner",
                    OmnitureTrackingHelper.getOrientation(getActivity()),
                    "false",
                    "home:series hub click");
            eVarType = "series hub";
        }
        // The carrier check chooses the prefix, and the value joins prefix, type and title with
        // colons. For example, a pencil ad titled Finals off that carrier becomes
        // "vanilla:pencil:Finals".
        if (CarrierUtility.isSprintFamily()) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "sprint:" + eVarType + ":" + title);
        } else {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.CLICK_EVENT, "vanilla:" + eVarType + ":" + title);
        }

        // Sent only after both the page analytics and the click value have been set.
        InteractionAnalytics.sendAnalytics();
    }
}
