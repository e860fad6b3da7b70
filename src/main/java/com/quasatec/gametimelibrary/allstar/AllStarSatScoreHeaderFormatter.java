/*
 * Shows the All-Star Saturday score header: it makes the given container visible, loads the east
 * and west logos into it, and asks the accessor built in the constructor to fetch the scores. When
 * the accessor reports stats through saturdayStatsCallback, the callback hides the loading spinner
 * and writes both scores into the container that fetchAndFormatSatHeader remembered. The owner
 * registers and unregisters the accessor's receiver around its own lifecycle and calls onDestroy
 * last. After that, the null fields make later calls skip the image and accessor work.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.AllStarSaturdayAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.models.AllStarSaturdayStats;
import com.quasatec.gametimelibrary.parsers.AllStarSaturdayParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

public class AllStarSatScoreHeaderFormatter {

    /**
     * Prefix for the four logo file names below. Tablet names are also passed through
     * getFileNameAppendedWithQuality, while phone names are used as they are.
     */
    private static final String BASE_ALL_STAR_SAT_LOGO_URL = "http://images.example/element/img/2.0/products/noseason/android/logos/";
    private static final String EAST_PHONE_XLARGE_BASE = "satnight_est_xlg.png";
    private static final String EAST_TABLET_BASE = "satnight_est_wide.png";
    private static final String WEST_PHONE_XLARGE_BASE = "satnight_wst_xlg.png";
    private static final String WEST_TABLET_BASE = "satnight_wst_wide.png";

    private ImageLoader imageLoader;
    private Activity activity;
    private AllStarSaturdayAccessor<AllStarSaturdayStats> allStarSaturdayAccessor;
    /**
     * Set by fetchAndFormatSatHeader and read by the callback; while it is null, retrieved stats
     * are ignored.
     */
    private View allStarSatNightContainer;

    public AllStarSatScoreHeaderFormatter(final Activity activity, final ImageLoader imageLoader,
                                          final String satNightCacheFolder) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        // Must run after the activity field is assigned, because the accessor is constructed with
        // it.
        initializeAllStarSaturdayAccessor(satNightCacheFolder);
    }

    /**
     * A null container does nothing at all, including no fetch.
     */
    public void fetchAndFormatSatHeader(final View allStarSatNightContainer) {
        if (allStarSatNightContainer != null) {

            // Stored before fetch() so the callback, whenever it runs, writes into this container.
            this.allStarSatNightContainer = allStarSatNightContainer;
            allStarSatNightContainer.setVisibility(View.VISIBLE);

            loadAllStarSatLogos(allStarSatNightContainer);

            if (allStarSaturdayAccessor != null) {
                allStarSaturdayAccessor.fetch();
            } else {
                Logger.e("All Star Sat. Accessor null, will not fetch data!");
            }
        }
    }

    private void loadAllStarSatLogos(final View allStarSatNightContainer) {
        if (imageLoader != null) {
                final ImageView eastLogoView = (ImageView) allStarSatNightContainer.findViewById(R.id.all_star_sat_east_logo);
                final ImageView westLogoView = (ImageView) allStarSatNightContainer.findViewById(R.id.all_star_sat_west_logo);

                // On a tablet the URL becomes base + "satnight_est_wide.png" and then gets the
                // quality suffix; on a phone base + "satnight_est_xlg.png" is loaded unchanged.
                if (Library.isTabletBuild()) {
                    imageLoader.loadImage(eastLogoView, UrlUtilities.getFileNameAppendedWithQuality(activity, BASE_ALL_STAR_SAT_LOGO_URL + EAST_TABLET_BASE));
                    imageLoader.loadImage(westLogoView, UrlUtilities.getFileNameAppendedWithQuality(activity, BASE_ALL_STAR_SAT_LOGO_URL + WEST_TABLET_BASE));
                } else {
                    imageLoader.loadImage(eastLogoView, BASE_ALL_STAR_SAT_LOGO_URL + EAST_PHONE_XLARGE_BASE);
                    imageLoader.loadImage(westLogoView, BASE_ALL_STAR_SAT_LOGO_URL + WEST_PHONE_XLARGE_BASE);
                }
        }
    }

    private void initializeAllStarSaturdayAccessor(final String satNightCacheFolder) {
        String cacheFolder = satNightCacheFolder;
        // A null or empty folder falls back to "1m", the same value getCurrentSatNightCacheFolder
        // returns when there is no accessor.
        if (!StringUtilities.nonEmptyString(cacheFolder)) {
            Logger.e("Trying to initialize saturday accessor with invalid cache folder - Defaulting to 1m");
            cacheFolder = "1m";
        }

        // The scores URL is derived from the cache folder, and the same folder is handed to the
        // accessor.
        final String allStarSaturdayAccessorUrl = MasterConfig.getInstance().getAllStarSaturdayScoresUrl(cacheFolder);
        allStarSaturdayAccessor = new AllStarSaturdayAccessor<AllStarSaturdayStats>(activity, allStarSaturdayAccessorUrl, AllStarSaturdayParser.class, cacheFolder);
        // Instance field initializers run before the constructor body, so saturdayStatsCallback is
        // already set here even though it is declared further down.
        allStarSaturdayAccessor.addListener(saturdayStatsCallback);
    }

    /**
     * Ignores null stats and any result that arrives before a container has been supplied.
     */
    private FeedAccessor.OnRetrieved<AllStarSaturdayStats> saturdayStatsCallback = new FeedAccessor.OnRetrieved<AllStarSaturdayStats>() {
        @Override
        public void onRetrieved(final AllStarSaturdayStats allStarSaturdayStats) {
            if (allStarSaturdayStats != null) {

                if (allStarSatNightContainer != null) {
                    // The spinner is optional in the layout and is hidden only if it exists.
                    if(allStarSatNightContainer.findViewById(R.id.sat_loading_spinner) != null) {
                        allStarSatNightContainer.findViewById(R.id.sat_loading_spinner).setVisibility(View.GONE);
                    }

                    updateScores(allStarSaturdayStats);
                }
            }
        }

        // Relies on the caller having checked that the container is non-null; each score view is
        // optional.
        private void updateScores(AllStarSaturdayStats allStarSaturdayStats) {
            final TextView eastScoreView = (TextView) allStarSatNightContainer.findViewById(R.id.all_star_sat_east_score);
            final TextView westScoreView = (TextView) allStarSatNightContainer.findViewById(R.id.all_star_sat_west_score);

            if (eastScoreView != null) {
                eastScoreView.setText(allStarSaturdayStats.getEastScore());
            }

            if (westScoreView != null) {
                westScoreView.setText(allStarSaturdayStats.getWestScore());
            }
        }
    };

    public String getCurrentSatNightCacheFolder() {
        // The accessor is null only after onDestroy, so this fallback covers a formatter that has
        // already been torn down.
        return (allStarSaturdayAccessor != null) ? allStarSaturdayAccessor.getCurrentCacheFolderValue() : "1m";
    }

    /**
     * Pair with unregisterAllStarSatReceiver; both are no-ops once onDestroy has cleared the
     * accessor.
     */
    public void registerAllStarSatReceiver() {
        if (allStarSaturdayAccessor != null) {
            allStarSaturdayAccessor.registerReceiver();
        }
    }

    public void unregisterAllStarSatReceiver() {
        if (allStarSaturdayAccessor != null) {
            allStarSaturdayAccessor.unregisterReceiver();
        }
    }

    /**
     * Clears every reference the formatter holds and destroys the image loader, so the formatter
     * cannot be reused.
     */
    public void onDestroy() {
        activity = null;
        allStarSaturdayAccessor = null;
        allStarSatNightContainer = null;
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
    }

}
