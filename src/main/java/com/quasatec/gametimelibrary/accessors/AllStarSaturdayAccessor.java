/*
 * Polls an All-Star Saturday stats feed whose speed is set by a cache folder value, "5s" or "1m".
 * The constructor takes the folder from its argument, or from master config when the argument is
 * null, and maps it to 5 or 60 seconds. After each delivered result, notifyReceivers reads the
 * next folder from the stats and points the URL and refresh interval at it. It then replaces a
 * single-thread timer that calls fetch at that period. currentUrl holds the URL of the last fetch,
 * which getCurrentCacheFolderValue reports, and unregisterReceiver stops the timer.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarSaturdayStats;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.utilities.Logger;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AllStarSaturdayAccessor<T> extends FeedAccessor<T> {

    private static final String FIVE_SECONDS_STRING = "5s";
    private static final String ONE_MINUTE_STRING = "1m";

    /**
     * The constructor always overwrites this 60 with the value derived from the initial cache
     * folder.
     */
    private int defaultRefreshInterval = 60;
    private String nextCacheFolderValue = ONE_MINUTE_STRING;
    private String currentUrl;
    private String initCacheFolderValue;
    /**
     * Runs on the timer thread; once the activity is gone it skips the fetch, but the timer keeps
     * ticking until destroyNextUrlTimer is called.
     */
    private Runnable nextUrlRunnable = new Runnable() {
        @Override
        public void run() {
            if(getActivity() != null) {
                currentUrl = getUrl();
                fetch();
            }
        }
    };

    /**
     * This first executor has nothing scheduled and is shut down by the first destroyNextUrlTimer
     * call.
     */
    private ScheduledThreadPoolExecutor nextUrlTimer = new ScheduledThreadPoolExecutor(1);

    public AllStarSaturdayAccessor(final Activity activity, String allStarStatsUrl,
                                   final Class<? extends CachableModelParser> parserClass, String initCacheFolderValue) {
        super(activity, allStarStatsUrl, parserClass);
        currentUrl = getUrl();
        this.initCacheFolderValue = MasterConfig.getInstance().getAllStarSaturdayInitCacheFolder();
        // A non-null argument takes precedence over the master config value.
        if (initCacheFolderValue != null) { this.initCacheFolderValue = initCacheFolderValue; }
        defaultRefreshInterval = getExpiryInSecondsFromCacheFolderValue(this.initCacheFolderValue);
        setRefreshIntervalInSeconds(defaultRefreshInterval);
    }

    private String getCacheFolderValue(AllStarSaturdayStats allStarSatStats) {
        return allStarSatStats.getCacheFolderValue();
    }

    /**
     * Matching ignores case, so "5S" gives 5; null, empty or any other value, such as "30s", gives
     * the default 60.
     */
    private int getExpiryInSecondsFromCacheFolderValue(String cacheFolderValue) {
        int expiryInSeconds = 60;
        if (cacheFolderValue != null && cacheFolderValue.length() != 0) {
            if (cacheFolderValue.equalsIgnoreCase(FIVE_SECONDS_STRING)) {
                expiryInSeconds = 5;
            } else if (cacheFolderValue.equalsIgnoreCase(ONE_MINUTE_STRING)) {
                expiryInSeconds = 60;
            }
        }
        return expiryInSeconds;
    }

    /**
     * "/1m/" is tested before "/5s/", and a URL containing neither segment reports "1m"; for
     * example ".../5s/..." gives "5s".
     */
    private String getCacheFolderFromUrl(String url) {
        if ( url.contains("/" + ONE_MINUTE_STRING + "/") ) {
            return ONE_MINUTE_STRING;
        } else if (url.contains("/" + FIVE_SECONDS_STRING + "/")) {
            return FIVE_SECONDS_STRING;
        } else {
            return ONE_MINUTE_STRING;
        }
    }

    @Override
    public void receiverAction(Intent intent) {
        super.receiverAction(intent);
    }

    @SuppressWarnings("PMD.UnnecessaryFinalModifier")
    @Override
    protected void notifyReceivers(T result) {
        super.notifyReceivers(result);
        // The cast requires T to be AllStarSaturdayStats; any other result type throws
        // ClassCastException here, after listeners were already notified.
        final AllStarSaturdayStats allStarSaturdayStats = (AllStarSaturdayStats) result;
        nextCacheFolderValue = getCacheFolderValue(allStarSaturdayStats);
        int newRefreshIntervalInSeconds = getExpiryInSecondsFromCacheFolderValue(nextCacheFolderValue);
        setRefreshIntervalInSeconds(newRefreshIntervalInSeconds);

        // subsequent fetches use the URL of the next cache folder
        String nextUrl = MasterConfig.getInstance().getAllStarSaturdayScoresUrl(nextCacheFolderValue);
        // Changing the URL also changes which broadcasts the base receiver accepts, since it
        // compares each intent's URL with the current one.
        setUrl(nextUrl);
        // The old timer is destroyed first so that only one periodic fetch exists; otherwise each
        // result would add another.
        destroyNextUrlTimer();
        // if this is not a valid refresh interval, don't create a timer or fetch again
        if (newRefreshIntervalInSeconds > 0) {
            nextUrlTimer = new ScheduledThreadPoolExecutor(1);
            // The first run comes one full interval after scheduling; for the "5s" folder that is
            // every 5 seconds.
            nextUrlTimer.scheduleAtFixedRate(nextUrlRunnable,newRefreshIntervalInSeconds, newRefreshIntervalInSeconds, TimeUnit.SECONDS);
        } else {
            Logger.e("NextURL AllStarSat: Trying to refresh with a 0 time period");
        }
    }

    public String getCurrentCacheFolderValue() {
        return getCacheFolderFromUrl(currentUrl);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
        destroyNextUrlTimer();
    }

    private void destroyNextUrlTimer() {
        if (nextUrlTimer != null) {
            // purge drops cancelled tasks and shutdown stops further periodic runs; the null
            // assignment makes repeated calls do nothing.
            nextUrlTimer.purge();
            nextUrlTimer.shutdown();
            nextUrlTimer = null;
        }
    }

    @Override
    public void fetch() {
        // Records the URL before the request so the reported folder matches the data being
        // fetched.
        currentUrl = getUrl();
        super.fetch();
    }
}
