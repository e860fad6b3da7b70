/*
 * Implements IVideoPlayer on top of a single NexPlayer. A NexStreamingController handles setup and
 * URL loading, and a NexStreamingCaptionFormatter handles captions; the constructor builds both
 * around the same player. Pause, resume, seek and duration queries go straight to the player, with
 * pause and resume gated on its reported state. Teardown is split: stopVideo marks the state
 * STOPPING and stops the player. releaseResources then polls on a pool thread until the state
 * becomes OPENED through setState, closes and releases the player, and skips the close after five
 * seconds.
 */
package com.quasatec.gametimebig.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.quasatec.gametimelibrary.nexstreaming.NexPlayerState;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.quasatec.gametimelibrary.video.IVideoPlayer;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.ThreadPool;

public class NexStreamingWrapper implements IVideoPlayer {

    /**
     * Created during field initialization, before the constructor body runs, because the
     * controller built there fetches it through getNexPlayer.
     */
    private NexPlayer nexPlayer = new NexPlayer();
    private NexStreamingController nsController;
    private NexStreamingCaptionFormatter nsCaptionFormatter;
    /**
     * Copied once from the controller; later reconfiguration of the controller does not update it.
     */
    private boolean isInitialized;
    /**
     * Written by stopVideo and through setState, and polled by the pool thread in
     * releaseResources. It is volatile so that thread sees writes made on other threads.
     */
    private volatile NexPlayerState state;


    public NexStreamingWrapper(Activity activity, NexVideoRenderer nexVideoRendererView,
                               ViewGroup videoContainer, IVideoEventListener videoEventListener) {

        // Passing this lets the controller and its callbacks reach getNexPlayer and setState while
        // the wrapper is still being constructed; nsCaptionFormatter is still null at that point.
        nsController = new NexStreamingController(activity, this, nexVideoRendererView,
                videoContainer, videoEventListener);
        nsCaptionFormatter = new NexStreamingCaptionFormatter(activity, nexPlayer);

        isInitialized = nsController.isInitialized();
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void playVideoFromUrl(String url) {
        nsController.loadVideoFromUrl(url);
    }

    @Override
    public void playVideoFromUrlWithTimeOffset(String url, int archiveOffset) {
        nsController.loadVideoFromUrlWithTimeOffset(url, archiveOffset);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (null != nsController) {
            nsController.onConfigurationChanged(newConfig);
        }
    }

    public void setClosedCaptioning(NexStreamingCaptionFormatter.ClosedCaptionState state) {
        nsCaptionFormatter.setClosedCaptioningState(state);
    }

    public NexStreamingCaptionFormatter.ClosedCaptionState getClosedCaptioningState() {
        return nsCaptionFormatter.getClosedCaptioningState();
    }

    @Override
    public void pauseVideo() {
        // Pause is sent only when getState returns 3, and resume only when it returns 4. Calls
        // made in any other state are silently ignored.
        if (videoIsPlaying()){
            Logger.d("NEXPLAYER calling pause");
            nexPlayer.pause();
            Logger.d("NEXPLAYER done calling pause");
        }
    }

    @Override
    public void resumeVideo() {
        if (videoIsPaused()) {
            Logger.d("NEXPLAYER calling resume");
            nexPlayer.resume();
            Logger.d("NEXPLAYER done calling resume");
        }
    }

    @Override
    /**
     * Stops the video and frees NexPlayer's resources.
     */
    public void stopVideo() {
        try {
            // An uninitialized player is only detached from its listener; it is neither stopped
            // nor handed to releaseResources.
            if (!nexPlayer.isInitialized()) {
                nexPlayer.setListener(null);
            } else {
                Logger.d("NEXPLAYER calling stop");
                //make sure we don't try to close nex too early
                //changing the state to stopping here will cause releaseResources
                //(which happens right after), will close the NexPlayer once it has opened
                state = NexPlayerState.STOPPING;
                nexPlayer.stop();
                releaseResources();
            }
        } catch (Error error) {
            Logger.e("Unexpected error thrown from NexPlayer when stopping Video. ", error);
            Logger.ex(error);
        }
    }

    @Override
    /**
     * Releases resources in another thread.
     */
    public void releaseResources() {
        if (nexPlayer != null) {
            Logger.d("NEXPLAYER spawning releaseResources");
            // Close and release run on a pool thread rather than the caller's thread, because the
            // loop below may sleep for up to five seconds.
            ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Logger.d("NEXPLAYER started releaseResources, %s", state);
                    int timeSpent = 0;
                    try {
                        // The loop polls every 100 ms. After 50 sleeps timeSpent reaches 5000, and
                        // if the state is still not OPENED the player is released without close.
                        // If the state is already OPENED on entry, close and release happen at
                        // once.
                        while (state != NexPlayerState.OPENED) {
                            Logger.d("Waiting for OPENED, currently %s", state);
                            if (timeSpent >= 5000) {
                                Logger.d("We could not get to OPENED in time, not closing NexPlayer");
                                //open did not finish in time, so only release
                                nexPlayer.release();
                                return;
                            }
                            Thread.sleep(100);
                            timeSpent += 100;
                        }
                    } catch (InterruptedException e) {
                    }
                    Logger.d("NEXPLAYER calling close");
                    nexPlayer.close();
                    Logger.d("NEXPLAYER done calling close, calling release");
                    nexPlayer.release();
                    Logger.d("NEXPLAYER done calling release");
                }
            });
        }
    }

    @Override
    public int getVideoDuration() {
        // -1 is returned only when nexPlayer is null. The finally clause keeps the log pair intact
        // even if the query throws.
        int result = -1;
        if (nexPlayer != null) {
            Logger.d("NEXPLAYER calling getContentInfoInt");
            try {
                result = nexPlayer.getContentInfoInt(NexPlayer.CONTENT_INFO_INDEX_MEDIA_DURATION);
            } finally {
                Logger.d("NEXPLAYER done calling getContentInfoInt");
            }
        }
        return result;
    }

    @Override
    public void seekTo(int milliseconds) {
        Logger.d("NEXPLAYER calling seek");
        // The position goes to the player unchecked; SeekBarControl adds its archive offset before
        // calling this.
        nexPlayer.seek(milliseconds);
        Logger.d("NEXPLAYER done calling seek");
    }

    private boolean videoIsPlaying() {
        return (nexPlayer.getState() == 3);
    }

    private boolean videoIsPaused() {
        return (nexPlayer.getState() == 4);
    }

    public void onPauseGLRenderer() {
        nsController.onPause();
    }

    public void onResumeGLRenderer() {
        nsController.onResume();
    }

    public int getBufferStatus() {
        // 0 is returned only when nexPlayer is null.
        int result = 0;
        if (nexPlayer != null) {
            try {
                Logger.d("NEXPLAYER calling getBufferStatus");
                result = nexPlayer.getBufferStatus();
            } finally {
                Logger.d("NEXPLAYER done calling getBufferStatus");
            }
        }
        return result;
    }

    public NexPlayer getNexPlayer() {
        return nexPlayer;
    }

    /**
     * Apart from stopVideo, this is the only writer of state, and releaseResources waits for it to
     * be set to OPENED.
     */
    public void setState(NexPlayerState state) {
        this.state = state;
    }

}
