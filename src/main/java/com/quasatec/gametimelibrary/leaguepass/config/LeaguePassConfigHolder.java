/*
 * Caches one LeaguePassConfig for the whole process and shares a single download among concurrent
 * requests. A caller arriving while no config is cached is queued, and a download starts only if
 * none is running. When the download completes, the result is stored and every queued callback
 * receives it. A null result is stored too, so the next request finds nothing cached and starts a
 * fresh download, which makes failures retryable.
 */
package com.quasatec.gametimelibrary.leaguepass.config;

import java.util.ArrayList;
import java.util.List;

public class LeaguePassConfigHolder {

    // ===========================================================
    // CallBacks / Interface
    // ===========================================================
    public interface OnLeaguePassConfigAvailable {
        void onLeaguePassConfigAvailable(LeaguePassConfig leaguePassConfig);
    }

    // ===========================================================
    // Constructors
    // ===========================================================

    private LeaguePassConfigHolder() {
    }

    // ===========================================================
    // Public Methods
    // ===========================================================
    public static void getLeaguePassConfig(OnLeaguePassConfigAvailable callback) {
        // configLock guards leaguePassConfig, callbacks and downloader, which are touched both
        // here and in the download completion callback.
        synchronized (configLock) {
            if (leaguePassConfig != null) {
                // The callback runs synchronously while the lock is held, so it receives the
                // config before getLeaguePassConfig returns.
                callback.onLeaguePassConfigAvailable(leaguePassConfig);
            } else {
                callbacks.add(callback);
                startDownloadTask();
            }
        }
    }

    // ===========================================================
    // Private Fields and Methods
    // ===========================================================
    private static List<OnLeaguePassConfigAvailable> callbacks = new ArrayList<LeaguePassConfigHolder.OnLeaguePassConfigAvailable>();

    private static LeaguePassConfig leaguePassConfig = null;
    private static Object configLock = new Object();
    private static LeaguePassConfigurationDownloader downloader = null;

    private static void startDownloadTask() {
        // A non-null downloader means a download is already running; new callers are only queued
        // and wait for that same result.
        if (downloader == null) {
            downloader = new LeaguePassConfigurationDownloader(
                    new LeaguePassConfigurationDownloader.OnLeaguePassConfigDownloaded() {
                        @Override
                        public void onDownloadCompleted(LeaguePassConfig config) {
                            synchronized (configLock) {
                                leaguePassConfig = config;
                                // Clearing the downloader lets a later request start a new
                                // download if this one produced null.
                                downloader = null;
                                sendConfigToCallbacks();
                            }
                        }
                    });
            downloader.execute();
        }
    }

    private static void sendConfigToCallbacks() {
        // Copying and clearing before the loop means that a callback calling getLeaguePassConfig
        // again is queued for a new download instead of changing the list being iterated. The lock
        // is reentrant, so such a call from the same thread does not block.
        List<OnLeaguePassConfigAvailable> pending = new ArrayList<OnLeaguePassConfigAvailable>(callbacks);
        callbacks.clear();
        for (OnLeaguePassConfigAvailable callback : pending) {
            callback.onLeaguePassConfigAvailable(leaguePassConfig);
        }
    }


}
