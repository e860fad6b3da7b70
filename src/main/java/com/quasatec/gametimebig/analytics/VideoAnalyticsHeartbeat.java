/*
 * Sends a "Heartbeat" analytics report for a video every 300 seconds on a single background
 * thread. start schedules the first report one full period after the call and repeats at that
 * fixed rate. stop shuts the scheduler down so no further reports run.
 */
package com.quasatec.gametimebig.analytics;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoAnalyticsHeartbeat {

    private ScheduledExecutorService scheduler;
    // Seconds between beats
    private long analyticsHeartbeatPeriod = 300L;

    private AnalyticsVideoInfo videoAnalyticsInfo;

    public VideoAnalyticsHeartbeat(AnalyticsVideoInfo analyticsVideoInfo) {
        videoAnalyticsInfo = analyticsVideoInfo;
    }

    public void start() {
        // Without video info nothing is scheduled, and a later stop simply finds no scheduler.
        if (videoAnalyticsInfo != null) {
            scheduler = Executors.newScheduledThreadPool(1);
            Runnable heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    videoAnalyticsInfo.reportVideoAnalytics("Heartbeat");
                }
            };
            scheduler.scheduleAtFixedRate(heartbeatRunnable, analyticsHeartbeatPeriod, analyticsHeartbeatPeriod, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        if (scheduler != null) {
            // With the executor's default policy, shutdown cancels future periodic runs but does
            // not interrupt a report already running.
            scheduler.shutdown();
        }
        scheduler = null;
    }
}
