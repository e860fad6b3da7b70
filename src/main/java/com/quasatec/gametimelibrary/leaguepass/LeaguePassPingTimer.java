/*
 * Keeps one process-wide ping loop running while a video plays. startTimer waits for the config
 * and then schedules a repeating task. Each tick is posted to pingHandler and runs PingTool with
 * this object as its callback. pingComplete answers a failed ping by ending playback, either at
 * once or after a dialog when the server reports too many connections. The timer and player fields
 * are shared state guarded by synchronized methods, and releaseTimer stops the loop and drops the
 * player.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.constants.Asset;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.xtremelabs.utilities.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Specific ping functionality for league pass
 */
public class LeaguePassPingTimer implements PingTool.PingCallback {

    /**
     * Used when the config gives zero or a negative frequency.
     */
    private static final long DEFAULT_PING_FREQUENCY_SECONDS = 60;
    private static LeaguePassPingTimer leaguePassPingTimer;
    /**
     * Read on phone builds when the too-many-connections dialog is built, so it must be set before
     * a ping can fail that way.
     */
    private static Asset sDrawableAsset;

    private IVideoPlayer activity;
    private Timer timer;
    /**
     * new Handler() binds to the Looper of the thread that first builds the singleton, so pings
     * run there and not on the Timer thread.
     */
    private Handler pingHandler = new Handler();

    private LeaguePassPingTimer() {
    }

    public static void setIconAsset(Asset drawableAsset) {
        sDrawableAsset = drawableAsset;
    }

    public static synchronized LeaguePassPingTimer getInstance() {
        if(leaguePassPingTimer == null) {
            leaguePassPingTimer = new LeaguePassPingTimer();
        }
        return leaguePassPingTimer;
    }

    /**
     * The player must also be an Activity, because the task casts it. The timer is created only
     * once the config callback runs.
     */
    public synchronized void startTimer(final IVideoPlayer activity) {
        this.activity = activity;

        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                timer = new Timer(false);
                long pingFrequencySecs = getPingFrequency(config);
                // A delay of 0 fires the first ping at once; a frequency of 30 gives a period of
                // 30 * 1000 = 30000 ms.
                timer.scheduleAtFixedRate(getPingTimerTask((Activity) activity), 0, pingFrequencySecs * 1000);
            }
        });
    }

    /**
     * cancel stops further ticks and purge removes cancelled tasks from the queue; nulling both
     * fields turns a repeat call into a no-op.
     */
    public synchronized void releaseTimer() {
        if(timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        activity = null;
    }

    private TimerTask getPingTimerTask(final Activity activity) {
        return new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, and the ping result leads to dialog and
                // Activity calls, so the work is moved onto the handler's thread.
                pingHandler.post(new Runnable() {
                    public void run() {
                        invokePing(activity);
                    }
                });
            }
        };
    }

    /**
     * The config is fetched again on every tick, so a null config at any tick closes the video and
     * stops the loop.
     */
    private void invokePing(final Activity activity) {

        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                if (config == null) {
                    killVideo();
                    releaseTimer();
                }
                else {
                    try {
                        Logger.d("BILLING_LOGGER - PingTimer - About to execute");
                        new PingTool(activity, null, LeaguePassPingTimer.this, config).execute();
                    }
                    catch (Exception e) {
                        Logger.d("BILLING_LOGGER - PingTimer - DID NOT EXECUTE! Reason: Ping and or cid is null!  Makes sense for Condense/Classic.  For LP this is incorrect!  Should probably close video if LP but playing for now");
                        // Only the loop is stopped; the video keeps playing.
                        releaseTimer();
                    }
                }
            }
        });
    }

    /**
     * activity is null after releaseTimer, so this does nothing once the timer has been released.
     */
    private void killVideo() {
        if(activity != null) {
            ((Activity)activity).finish();
        }
    }

    private long getPingFrequency(LeaguePassConfig config) {
        long pingFrequencySecs = config.getPingFrequencySecs();
        // Example: 0 or -5 becomes 60, which gives a 60000 ms period.
        if(pingFrequencySecs <= 0) {
            pingFrequencySecs = DEFAULT_PING_FREQUENCY_SECONDS;
        }

        return pingFrequencySecs;
    }

    /**
     * Success does nothing. A too-many-connections failure stops the video and shows a Close
     * dialog, but the timer keeps running until Close is pressed. Any other failure finishes the
     * activity and stops the timer at once.
     */
    @Override
    public synchronized void pingComplete(final Activity activity, boolean success) {
        if(!success) {
            if (PingTool.lastPingSaysTooManyConnections()) {
                if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    if (Library.isPhoneBuild()) {
			    Drawable drawable = activity.getResources().getDrawable(sDrawableAsset.get());
			    builder.setIcon(drawable);
		    }

                    builder.setTitle("Connection Closed");
                    builder.setMessage("You have reached the maximum number of concurrent viewing sessions for your " + LeaguePassConstants.getAppLeaguePassProductName() + " account.");
                    builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            killVideo();
                            releaseTimer();
                            dialog.cancel();
                        }
                    });
                    builder.show();

                    // Stops playback through the stored player field, not the Activity parameter.
                    this.activity.stopVideo();
                }
            } else {
                killVideo();
                releaseTimer();
            }
        }
    }
}
