/*
 * Sends periodic "Heartbeat" reports for a playing video on one background thread. The period is
 * read from the shared config when the object is built. start() schedules the reports and stop()
 * shuts the scheduler down.
 */
package com.quasatec.gametimelibrary.analytics;

import com.quasatec.gametimelibrary.parsers.MasterConfig;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoAnalyticsHeartbeat {
    private ScheduledExecutorService scheduler;
    /**
     * Default in seconds, replaced in the constructor by the config value.
     */
    private int analyticsHeartbeatPeriod = 300;// seconds
    private AnalyticsVideoInfo videoAnalyticsInfo;

    public VideoAnalyticsHeartbeat(AnalyticsVideoInfo videoAnalyticsInfo) {
        this.videoAnalyticsInfo = videoAnalyticsInfo;
        analyticsHeartbeatPeriod = MasterConfig.getInstance().getVideoHearbeatPeriod();
    }

    public void start() {
        if(videoAnalyticsInfo != null) {
            scheduler = Executors.newScheduledThreadPool(1);
            final Runnable heatbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    videoAnalyticsInfo.reportVideoAnalytics("Heartbeat");
                }
            };
            // The first report waits one full period: with 300 seconds, heartbeats fire at 300 s,
            // 600 s, and so on.
            scheduler.scheduleAtFixedRate(heatbeatRunnable, analyticsHeartbeatPeriod, analyticsHeartbeatPeriod, TimeUnit.SECONDS);
        }
    }

    public void stop() {
        if (scheduler != null) {
            // shutdown() blocks further runs but lets a report already in progress finish.
            scheduler.shutdown();
        }
        scheduler = null;
    }
}
