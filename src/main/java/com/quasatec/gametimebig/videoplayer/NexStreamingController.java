/*
 * Builds and configures the NexPlayer owned by a NexStreamingWrapper, then opens streams on it.
 * The constructor runs configureController, which finds the bandwidth seek bar and creates the
 * NexPlayerCallbacks that receive player events. It then initializes the engine with a
 * NexALFactory, applies stream properties and lets the callbacks set up the renderer view. Loading
 * a URL applies fixed buffering durations around the open call. The lifecycle methods only forward
 * to the callbacks.
 */
package com.quasatec.gametimebig.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;

/**
 * Configures and controls the NexStreaming Player.
 */
public class NexStreamingController {

    private Activity activity;
    private final NexPlayer nexPlayer;
    private final NexALFactory nexALFactory;
    private NexVideoRenderer nexVideoRendererView = null;
    private NexPlayerCallbacks nexPlayerCallbacks;
    private NexStreamingWrapper nexWrapper;
    /**
     * Result of the most recent configureNexPlayer run; false when engine init failed.
     */
    private boolean isInitialized;
    private SeekBar seekBar;
    private ViewGroup videoContainer;
    private IVideoEventListener videoEventListener;

    private final int PIXEL_FORMAT = 4;
    private final int COLOR_DEPTH = 1;

    public NexStreamingController(Activity activity, NexStreamingWrapper nexWrapper,
                                  NexVideoRenderer nexVideoRendererView, ViewGroup videoContainer,
                                  IVideoEventListener videoEventListener) {
        this.activity = activity;
        nexALFactory = new NexALFactory();
        this.nexWrapper = nexWrapper;
        // The wrapper creates its NexPlayer in a field initializer, which runs before the
        // wrapper's constructor body builds this controller, so the player is already non-null
        // here.
        this.nexPlayer = nexWrapper.getNexPlayer();
        this.nexVideoRendererView = nexVideoRendererView;
        this.videoContainer = videoContainer;
        this.videoEventListener = videoEventListener;
        configureController();
    }

    /**
     * Configures the NexPlayer (this simply sets configurations
     * the the nexPlayer instance belonging to nexWrapper).
     *
     * @return True if configuration is successful.
     */
    public boolean configureController() {
        // The seek bar is looked up first because it is passed to the callbacks' constructor. The
        // callbacks must exist before configureNexPlayer, which registers them as the player's
        // listener. Calling this method again builds a new callbacks object and runs engine init
        // again.
        configureSeekBar();
        nexPlayerCallbacks = new NexPlayerCallbacks(
                nexVideoRendererView, videoContainer, nexWrapper, seekBar, activity, videoEventListener);
        isInitialized = configureNexPlayer();
        nexPlayerCallbacks.configureVideoRendererView();
        return isInitialized;
    }

    private void configureSeekBar() {
        seekBar = (SeekBar) activity.findViewById(R.id.seekBar_BandWidth);
        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        seekBar.setPadding(40, 0, 40, 0);
    }

    /**
     *
     * @return true if success
     */
    private boolean configureNexPlayer() {
        boolean result = false;
        //init nexALFactory.
        nexALFactory.init(activity, Build.MODEL, "Auto", 0, 1);
        nexPlayer.setNexALFactory(nexALFactory);

        // When init fails, the user only sees a toast, no listener or properties are set, and the
        // method returns false.
        if ( nexPlayer.init(activity, 0) == false )
            Toast.makeText(activity,"Unable to initialize video player!", Toast.LENGTH_LONG).show();
        else {
            //Set listener for playing video
            nexPlayer.setListener(nexPlayerCallbacks);
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_BANDWIDTH, 100);
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 1);
            nexPlayer.setProperty(NexPlayer.NexProperty.USERAGENT_STRING,
                    "User-Agent: AppleCoreMedia/1.0.0.9A334 (iPhone; U; CPU OS 5_0 like Mac OS X; en-us)");
            nexPlayer.setProperty(NexPlayer.NexProperty.ENABLE_TRACKDOWN, 1);
            result = true;
        }
        return result;
    }

    public void loadVideoFromUrl(String url) {
        // Buffering durations are applied both before and after open. The second call also logs
        // whatever values the properties hold once open has returned.
        setBufferingTimeForStreaming();

        Logger.d("NEXPLAYER calling open %s, %s", url, nexPlayer);
        final int errorCode = nexPlayer.open(url, null, null, 1, 0, 8000);
        Logger.d("NEXPLAYER done calling open %s %s", url, nexPlayer);
        // A non-zero result is only logged. Nothing is thrown and isInitialized is unchanged, so
        // callers cannot see the failure from this method.
        if (errorCode != 0) {
            Logger.w("NexPlayer failed to play url errorCode=" +
                    errorCode + ", url=\n" + url);
        }

        setBufferingTimeForStreaming();
    }

    public void loadVideoFromUrlWithTimeOffset(String url, int archiveOffset) {
        // The offset is handed to the callbacks before open is called, so it is already in place
        // when the player starts reporting events.
        nexPlayerCallbacks.setVideoStartTime(archiveOffset);
        loadVideoFromUrl(url);
    }

    /**
     * Sets the amount of time to wait before
     * proceding onto loading the video content.
     */
    void setBufferingTimeForStreaming() {
        Logger.d("NEXPLAYER calling setProperty %s", nexPlayer);
        // The current values are read only so they can be logged. They are overwritten just below
        // and never restored.
        final int defaultInitialBuffering = nexPlayer
                .getProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION);
        final int defaultReBuffering = nexPlayer.getProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION);
        Logger.i("NexPlayer defaults: initial=" + defaultInitialBuffering + ", reBuffering="
                + defaultReBuffering);

        // Both durations are set to 8 * 1000, that is 8000, on every call.
        nexPlayer.setProperty(NexPlayer.NexProperty.INITIAL_BUFFERING_DURATION, 8 * 1000);
        nexPlayer.setProperty(NexPlayer.NexProperty.RE_BUFFERING_DURATION, 8 * 1000);
        Logger.d("NEXPLAYER done calling setProperty %s", nexPlayer);
    }

    public void onResume() {
        if (null != nexPlayerCallbacks) {
            nexPlayerCallbacks.onResume();
        }
    }

    public void onPause() {
        if (null != nexPlayerCallbacks) {
            nexPlayerCallbacks.onPause();
        }
    }

    public void onConfigurationChanged(Configuration config) {
        if (null != nexPlayerCallbacks) {
            nexPlayerCallbacks.onConfigurationChanged(config);
        }
    }

    /**
     * This value is not recomputed on demand; it reflects the most recent configureController
     * call.
     */
    public boolean isInitialized() {
        return isInitialized;
    }
}
