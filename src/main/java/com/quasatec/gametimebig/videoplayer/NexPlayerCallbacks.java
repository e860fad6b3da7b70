/*
 * Bridges NexPlayer engine and renderer callbacks to the app. Player events are forwarded to
 * IVideoEventListener through runOnUiThread, and async command results move the
 * NexStreamingWrapper state between OPENED and STARTED. The renderer listener keeps the video's
 * pixel size in shared fields and recomputes a centered, aspect-preserving output rectangle, which
 * the caption renderer also follows. configureVideoRendererView must be called to attach the
 * renderer. The start time must be set before an open command completes, because start() reads it
 * at that point.
 */
package com.quasatec.gametimebig.videoplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quasatec.gametimelibrary.nexstreaming.NexPlayerState;
import com.quasatec.gametimelibrary.video.IVideoEventListener;
import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexContentInformation;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.nexstreaming.nexplayerengine.NexVideoRenderer;
import com.xtremelabs.utilities.Logger;

public class NexPlayerCallbacks implements NexPlayer.IListener, NexPlayer.IVideoRendererListener {
    private final String TAG = "nba player";
    private final String TAG2 = "nextest";
    private Activity activity;
    /**
     * The renderer view draws the frames and reports the video size; configureVideoRendererView
     * binds it to the player.
     */
    private NexVideoRenderer nexVideoRendererView = null;
    private NexPlayer nexPlayer;
    private ViewGroup videoContainer;
    private NexStreamingWrapper nexWrapper;
    /**
     * Gates progress updates in onTime: while it is true, the time is still recorded but not
     * forwarded.
     */
    private boolean seekBarTouched = false;
    private IVideoEventListener videoEventListener;
    /**
     * Holds the duration from the content-information report, and stays -1 until that report
     * arrives.
     */
    private int videoDuration = -1;
    private int currentStreamingTime = 0;
    /**
     * This offset is passed to nexPlayer.start once an open command succeeds.
     */
    private int videoStartTime = 0;
    /**
     * Taken from the activity at construction and may be null; setPlayerOutputPosition checks for
     * null before using it.
     */
    private NexCaptionRenderer captionRenderer;
    /**
     * Bound to the Looper of the thread that constructs this object, which is where the posted
     * close and caption updates run. Constructing it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    /**
     * Source video size in pixels, shared by the renderer listener and setPlayerOutputPosition; 0
     * means the size is not yet known.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mDisplayedWidth = 0;
    private int mDisplayedHeight = 0;

    /**
     * The activity must be a VideoPlayerActivity, or the cast throws ClassCastException.
     * nexWrapper must already hold its player, because the reference is copied here only once.
     */
    public NexPlayerCallbacks(NexVideoRenderer nexVideoRendererView, ViewGroup videoContainer, NexStreamingWrapper nexWrapper, SeekBar seekBar, Activity activity, IVideoEventListener videoEventListener) {
        this.nexVideoRendererView = nexVideoRendererView;
        this.videoContainer = videoContainer;
        nexPlayer = nexWrapper.getNexPlayer();
        this.nexWrapper = nexWrapper;
        this.activity = activity;
        this.videoEventListener = videoEventListener;

        captionRenderer = ((VideoPlayerActivity) activity).getCaptionRendererForCEA608();
    }

    /**
     * The anonymous listener handles the renderer's layout events, this object is registered for
     * its video-renderer callbacks, and init binds the view to the player before the view is made
     * visible.
     */
    public void configureVideoRendererView() {
        nexVideoRendererView.setListener(new NexVideoRenderer.IListener() {
            // On the first render surface, the output is positioned once using whatever size is
            // cached or can be fetched.
            public void onFirstVideoRenderCreate() {
                setPlayerOutputPosition();
            }

            //-----------------------------------------------------
            // On video size changed
            //-----------------------------------------------------
            @Override
            public void onVideoSizeChanged() {
                // The cached size is refreshed before repositioning, so setPlayerOutputPosition
                // scales from the new dimensions.
                Point videoSize = new Point();
                nexVideoRendererView.getVideoSize(videoSize);
                mVideoWidth = videoSize.x;
                mVideoHeight = videoSize.y;
                Logger.d("NexPlayerLog Video Size Changed videoWidth=%s videoHeight=%s", mVideoWidth, mVideoHeight);
                setPlayerOutputPosition();
            }

            //-----------------------------------------------------
            // On Displayed Rect Changed
            //-----------------------------------------------------
            @Override
            public void onDisplayedRectChanged() {
                Rect displayedRect = nexVideoRendererView.getDisplayedRect();
                mDisplayedWidth = displayedRect.width();
                mDisplayedHeight = displayedRect.height();
            }

            // A change to the view's own size repositions the video using the cached video size.
            @Override
            public void onSizeChanged() {
                Logger.d("NexPlayerLog Screen Size Changed");
                setPlayerOutputPosition();
            }
        });
        nexVideoRendererView.setPostNexPlayerVideoRendererListener(this);

        //Set this video render view to be used by nexplayer object.
        nexVideoRendererView.init(nexPlayer);
        nexVideoRendererView.setVisibility(View.VISIBLE);
    }

    /**
     * Fits the video inside the renderer view using the smaller of the two scale factors, so the
     * whole frame shows and the spare axis is padded evenly on both sides. Example: a 1920x1200
     * view and 1280x720 video give scaleX 1.5 and scaleY about 1.67, so scale is 1.5, the size is
     * 1920x1080, left is 0 and top is (1200-1080)/2 = 60. If the size is still 0 after the
     * refetch, nothing changes, and a later size callback tries again.
     */
    private void setPlayerOutputPosition() {
        int screenWidth = nexVideoRendererView.getWidth();
        int screenHeight = nexVideoRendererView.getHeight();

        // onFirstVideoRenderCreate can call this before onVideoSizeChanged has stored a size, so
        // the renderer is queried directly.
        if ((mVideoHeight == 0) || (mVideoWidth == 0)) {
            Logger.d("NexPlayerLog setPlayerOutputPosition with video height or width = 0!  Fetching again");
            Point videoSize = new Point();
            nexVideoRendererView.getVideoSize(videoSize);
            mVideoWidth = videoSize.x;
            mVideoHeight = videoSize.y;
        }

        if ((mVideoHeight != 0) && (mVideoWidth != 0)) {
            Logger.d("NexPlayerLog setPlayerOutputPosition BEFORE -  videoWidth: " + mVideoWidth
                    + ", videoHeight: " + mVideoHeight
                    + ", screenWidth: " + screenWidth
                    + ", screenHeight: " + screenHeight);

            float scaleX = (float)screenWidth / (float)mVideoWidth;
            float scaleY = (float)screenHeight / (float)mVideoHeight;
            float scale = Math.min(scaleX, scaleY);

            Logger.d("NexPlayerLog setPlayerOutputPosition scale= " + scale);
            int newVideoWidth = (int) (mVideoWidth * scale);
            int newVideoHeight = (int) (mVideoHeight * scale);

            int newTop = ((screenHeight - newVideoHeight) / 2);
            int newLeft = ((screenWidth - newVideoWidth) / 2);

            Logger.d("NexPlayerLog setPlayerOutputPosition AFTER -  Left: " + newLeft
                    + ", Top: " + newTop
                    + ", NewWidth: " + newVideoWidth
                    + ", NewHeight: " + newVideoHeight);
            nexVideoRendererView.setOutputPos( newLeft, newTop, newVideoWidth, newVideoHeight);

            // Captions get the same rectangle as the video, so they stay inside the picture.
            if(captionRenderer!= null) {
                captionRenderer.setRenderArea(newLeft, newTop, newVideoWidth, newVideoHeight);
            }
        }
    }

    @Override
    public void onStatusReport(NexPlayer mp, int msg, int param1) {
        Logger.v("Status report, the msg is: " + msg);
        NexContentInformation contentInfo;
        switch (msg) {
            // content information is available
            case 9:
                contentInfo = nexPlayer.getContentInfo();
                // The duration is written under the object lock. The posted Runnable reads the
                // field when it runs on the UI thread, so it reports the latest stored value.
                synchronized (this) {
                    videoDuration = contentInfo.mMediaDuration;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoEventListener.onMaxDurationReceived(videoDuration);
                        }
                    });
                }
                break;
            default:
                break;
        }
        // Runs after every status report, whatever msg is, and its return value is not used.
        nexPlayer.getContentInfoInt(1000);
    }

    @Override
    public void onVideoRenderCreate(NexPlayer nexPlayer, int format, int video_size, Object pLayer) {
        Logger.v("Video render create");
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
        Logger.v("Video render delete");
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
    }

    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap) {
        Logger.v("Video render capture");
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int bitPerSample, int format) {
        Logger.v("Audio render create");
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        Logger.v("Audio render delete");
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int errortype, int errorcode) {
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1) {
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int trackId, int totalsize) {
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int trackId, int downloadedsize, long startPTS, long endPTS) {
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int trackId) {
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int trackId, int state) {
    }

    @Override
    public void onAsyncCmdComplete(NexPlayer nexPlayer, int command, int result, int param1, int param2) {
        Logger.d("NEXPLAYER onAsyncCmdComplete close: command %s, result %s, param1 %s, param2 %s, this.nexplayer %s, command nexplayer %s", command, result, param1, param2, this.nexPlayer, nexPlayer);
        Logger.v("Async cmd complete");
        // The result is converted once, up front, so every failure branch passes the same error
        // object on.
        NexPlayer.NexErrorCode errorcode = NexPlayer.NexErrorCode.fromIntegerValue(result);
        switch (command) {
            // open commands
            case 1:
            case 2:
            case 3:
                Logger.v("onAsyncCmdComplete called mp: " + nexPlayer + " cmd: " + command + " result: " + result);
                // Here nexPlayer is the parameter that reported the completion, not the field. On
                // success, playback starts at videoStartTime. On failure, displayError also
                // finishes the activity, unlike a start failure, which only reaches onError.
                if (result == 0) {
                    nexPlayer.start(videoStartTime);
                    nexWrapper.setState(NexPlayerState.OPENED);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoEventListener.onVideoStart();

                        }
                    });
                } else {
                    onError(nexPlayer, errorcode);
                    displayError(nexPlayer, errorcode);
                }
                break;
            // start commands
            case 5:
            case 6:
            case 7:
                if (result == 0) {

                    nexWrapper.setState(NexPlayerState.STARTED);

                } else {
                    Logger.v("onAsyncCmdComplete Start Fail : " + result);
                    onError(nexPlayer, errorcode);
                }
                break;
            // stop
            case 8:
                // After a stop, the last frame is wiped and the wrapper goes back to OPENED, the
                // same state that a successful open sets.
                clearCanvas();
                Logger.v("[MAIN] onAsyncCmdComplete STOP. mp:" + nexPlayer);
                nexWrapper.setState(NexPlayerState.OPENED);

                break;
            // seek
            case 11:
                // A successful seek sets STARTED only while the player is playing.
                if (result == 0 && nexPlayer.getState() == NexPlayer.NEXPLAYER_STATE_PLAY) {
                    nexWrapper.setState(NexPlayerState.STARTED);
                }
                Logger.v("comes to NEXPLAYER_ASYNC_CMD_SEEK");

                break;

            default:
                break;
        }

    }

    @Override
    public void onEndOfContent(NexPlayer mp) {
        Logger.v("End of Content");
        Logger.d("NEXPLAYER calling stop %s", nexPlayer);

        // Stop runs inside this callback, while close is posted to handler and so runs later on
        // the handler's thread, after this method returns if that is the same thread.
        nexPlayer.stop();

        Logger.d("NEXPLAYER done calling stop %s", nexPlayer);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("NEXPLAYER calling close %s",nexPlayer);
                nexPlayer.close();
                Logger.d("NEXPLAYER done calling close %s",nexPlayer);
            }
        });


        // The listener hears of the end on the UI thread, independently of when close runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoEventListener.onVideoReachedEndOfContent();
            }
        });
    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
        Logger.v("Start video task");
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
        Logger.v("Start audio task");
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int prevSignal, int currentSignal) {
        Logger.v("Signal status changed");
    }

    @Override
    public void onTime(NexPlayer mp, int time) {
        // The time is stored even when it is not forwarded. The Runnable reads
        // currentStreamingTime when it runs, so several queued updates can all report the newest
        // value.
        synchronized (this) {
            currentStreamingTime = time;
            if(!seekBarTouched) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoEventListener.onVideoProgressUpdate(currentStreamingTime);
                    }
                });
            }
        }
    }

    @Override
    public void onStateChanged(NexPlayer mp, int prevState, int currentState) {
        Logger.v("State changed");
    }

    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorcode) {
        Logger.w("NEX PLAYER WARNING: An error has occurred, errorCode=" + errorcode.getIntegerCode() + ". Desc: " + errorcode.getDesc());
        // Only this one error code escalates to onFatalError; every other code is just logged
        // here.
        if(errorcode.getIntegerCode() == 196607) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoEventListener.onFatalError();
                }
            });
        }
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int error) {
        Logger.v("Recording err");
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int state) {
        Logger.v("End of Content");
    }

    @Override
    public void onRecording(NexPlayer mp, int timein_ms, int recordedSize_kbyte) {
        Logger.v("Recording");
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int error) {
        Logger.v("Timeshift Err");
    }

    @Override
    public void onTimeshift(NexPlayer mp, int timein_ms, int timeshifted) {
        Logger.v("Timeshift :" + timeshifted);
    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer mp) {
        Logger.v("RTSP command time out");
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer mp) {
        Logger.v("Pause supervision time out");
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer mp) {
        Logger.v("Data inactivity time out");
    }

    @Override
    public void onBufferingBegin(NexPlayer mp) {
        Logger.v("Buffering begin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoEventListener.onBufferingStart();
            }
        });
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        Logger.v("Buffering end");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoEventListener.onBufferingEnd();
            }
        });
    }

    @Override
    public void onBuffering(NexPlayer mp, int percent) {
        Logger.v("Buffering");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int size_info) {
        Logger.v("Text render init");
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int textType, NexClosedCaption data) {
        Logger.v("Text render init");
        // only CEA-608 caption types are rendered
        switch (data.getTextType())
        {
            case 20:
            case 21:
                // The copy is final so the anonymous Runnable can capture it; SetData and
                // invalidate then run on the handler's thread.
                final NexClosedCaption cc608 = data;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        captionRenderer.SetData(cc608);
                        captionRenderer.invalidate();
                    }
                });
                break;
        }
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation tag) {
    }

    /**
     * Shows one fixed message whatever the error, then finishes the activity; the error code
     * reaches only the log. It is called only after a failed open command.
     */
    private void displayError(final NexPlayer nexPlayer, NexPlayer.NexErrorCode errorcode) {
        Logger.e("NexPlayer error %s for player %s", errorcode, nexPlayer);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = "Sorry, this video is currently unavailable. Please try again later.";

                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                activity.finish();
            }
        });

    }

    /**
     * Read when an open command succeeds, so it must be set before that completion to affect the
     * next start.
     */
    public void setVideoStartTime(int startTime) {
        videoStartTime = startTime;
    }

    @Override
    public String onModifyHttpRequest(NexPlayer nexPlayer, int eHEADER_IDX, Object szRequest) {
        return null;
    }

    @Override
    public void onProgramTime(NexPlayer nexPlayer, String ProgramTime, int nPTS) {

    }

    /**
     * Does nothing if no renderer view was supplied.
     */
    private void clearCanvas() {
        if (nexVideoRendererView != null) {
            nexVideoRendererView.clearCanvas();
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {

        if (nexVideoRendererView!=null)
        {
            nexVideoRendererView.onConfigChanged(newConfig);
        }
    }

    @Override
    public void onPictureTimingInfo(NexPlayer nexPlayer, NexPictureTimingInfo []pictureTimingInfo)
    {
    }

}
