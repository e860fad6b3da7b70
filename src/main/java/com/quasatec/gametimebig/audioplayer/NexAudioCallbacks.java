/*
 * Receives NexPlayer engine events, plus surface and seek-bar events, for the audio player. When
 * an open command succeeds, it stores the media duration and starts playback; failed open or start
 * commands go to onError, which logs the error code. The stored duration, guarded by this object's
 * lock, turns user seek-bar moves into absolute seek positions, and onTime keeps the latest
 * reported time. Most other engine callbacks only log or do nothing. Surface destruction and
 * recording end interrupt the tracked thread, if one is set.
 */
package com.quasatec.gametimebig.audioplayer;

import android.view.SurfaceHolder;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

class NexAudioCallbacks implements NexPlayer.IListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener {

    private final String TAG = "nba player";

    private NexPlayer nexPlayer;
    private Thread currentThread;
    private TextView currentTime;

    /**
     * Set from the engine when an open succeeds and 0 until then, so any seek before that targets
     * position 0.
     */
    private int videoDuration = 0;
    private int currentStreamingTime = 0;


    public NexAudioCallbacks(NexPlayer player) {
        nexPlayer = player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        terminateThread();
    }

    private void terminateThread() {
        if (currentThread != null) {
            currentThread.interrupt();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags seek; progress changes made in code are ignored and trigger no seek.
        if (fromUser) {
            seekToProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void seekToProgress(int progress) {
        synchronized (this) {
            // Progress is treated as a percentage of the duration: with duration 180000 and
            // progress 25, this seeks to 45000. Multiplying before dividing keeps small progress
            // values, since 180000*1/100 is 1800 whereas 1/100 alone is 0. The product is an int,
            // so it is exact only while duration times progress fits in an int, for example
            // durations up to 21474836 at progress 100.
            nexPlayer.seek((this.videoDuration * progress) / 100);
        }
    }

    @Override
    public void onStatusReport(NexPlayer mp, int nType, int nParam) {
    }

    @Override
    public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object surface) {
        Logger.v("Video render create");
    }

    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int cmd, int result, int param1, int param2) {
        Logger.v("Async cmd complete");
        // Every async completion hides the spinner first, whatever the command or result.
        hideLoadingSpinner();
        // Command codes not listed here get only the log line and the spinner call.
        switch (cmd) {

        // Open commands
        case 1:
        case 2:
            Logger.v("onAsyncCmdComplete called mp: "+mp+" cmd: "+cmd+" result: "+result);
            // A result of 0 counts as success. The duration is stored under the lock before
            // playback starts, so a concurrent seek sees either 0 or the full duration.
            if (result == 0) {
                synchronized (this) {
                    this.videoDuration = mp.getContentInfoInt(NexPlayer.CONTENT_INFO_INDEX_MEDIA_DURATION);
                }
                mp.start(0);
            } else {
                // Any nonzero result is mapped to the engine's error enum and logged through
                // onError, then the tracked thread is interrupted.
                NexPlayer.NexErrorCode errorCode = NexPlayer.NexErrorCode.fromIntegerValue(result);
                onError(mp, errorCode);
                stopThread();
            }
            break;
        // Start commands
        case 5:
        case 6:
            // Start failures are logged like open failures, but the tracked thread is left alone.
            if (result != 0) {
                Logger.v("onAsyncCmdComplete Start Fail : " + result);
                NexPlayer.NexErrorCode errorCode = NexPlayer.NexErrorCode.fromIntegerValue(result);
                onError(mp, errorCode);
            }

            break;
        // Stop command
        case 8:
            Logger.v("[MAIN] onAsyncCmdComplete STOP. mp:"+ mp);
            break;
        // Seek command
        case 11:
            Logger.v("comes to NEXPLAYER_ASYNC_CMD_SEEK");
            break;
        }
    }

    private void stopThread(){
        // Interrupts only a thread that is not already interrupted, whereas terminateThread
        // interrupts unconditionally.
        if((currentThread != null) && !currentThread.isInterrupted()) {
            currentThread.interrupt();
        }
    }

    @Override
    public void onEndOfContent(NexPlayer mp) {
        Logger.v("End of Content");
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
    public void onTime(NexPlayer mp, int sec) {
        // The time is stored and handed to the display under the same lock that seeking uses.
        synchronized (this) {
            this.currentStreamingTime = sec;
            setTextToTime(this.currentTime, getElapsedTimeMinutesSecondsString(this.currentStreamingTime));
        }
    }

    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode error) {
        Logger.w("NEX PLAYER WARNING: An error has occurred. " + error.getIntegerCode());
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int level, int strength) {
        Logger.v("Signal status changed");

    }

    @Override
    public void onStateChanged(NexPlayer mp, int zone, int speed) {
        Logger.v("State changed");

    }

    @Override
    public void onRecordingErr(NexPlayer mp, int error) {
        Logger.v("Recording err");

    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int result) {
        Logger.v("End of Content");
        // Recording end interrupts the tracked thread, as surface destruction does.
        terminateThread();

    }

    @Override
    public void onRecording(NexPlayer mp, int recSec, int dummy) {
        Logger.v("Recording");

    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int error) {
        Logger.v("Timeshift Err");
    }

    @Override
    public void onTimeshift(NexPlayer mp, int startTime, int currTime) {
        Logger.v("Timeshift :" + currTime);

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
        // Buffering begin and end are paired with the spinner's show and hide calls.
        showLoadingSpinner();
        Logger.v("Buffering begin");
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        hideLoadingSpinner();
        Logger.v("Buffering end");
    }

    @Override
    public void onBuffering(NexPlayer mp, int percent) {
        Logger.v("Buffering");

    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int sampleRate, int channels) {
        Logger.v("Audio render create");
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        Logger.v("Audio render delete");
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
        Logger.v("Video render delete");
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
        Logger.v("Video render render");
    }

    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height, int step, Object buffer) {
        Logger.v("Video render capture");
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int trackCount) {
        Logger.v("Text render init");
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption data) {
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation metaData) {
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int cmd, int result) {
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int cmd,
            int index, int result) {
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int index, int event) {
    }

    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int type, int index,
            long value1, long value2) {
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int index) {
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int index, int value) {
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
    }

    @Override
    public void onPictureTimingInfo(NexPlayer mp,
            NexPictureTimingInfo[] ar_info) {
    }

    @Override
    public String onModifyHttpRequest(NexPlayer mp, int drmType, Object inData) {
        return null;
    }

    private void showLoadingSpinner() {
        // TODO: Show loading spinner
    }

    private void hideLoadingSpinner() {
        // TODO: Hide loading spinner
    }

    @Override
    public void onProgramTime(NexPlayer mp, String metaName, int time) {

    }

    private void setTextToTime(TextView timeTextView, String formattedTime) {
        //  TODO: Set time text view
    }

    /**
     * Divides the input by 1000 to get whole seconds, then zero-pads minutes-within-the-hour and
     * seconds to two digits each. For example, 125000 gives 125 seconds, "02:05", and 3725000 also
     * gives "02:05" because the hour is dropped by % 60.
     */
    public String getElapsedTimeMinutesSecondsString(long millis) {
        // Builds the pattern "%02d"; the doubled percent sign becomes one literal percent.
        String format = String.format("%%0%dd", 2);
        long seconds = millis / 1000;
        String seconds_str = String.format(format, seconds % 60);
        String minutes_str = String.format(format, seconds / 60 % 60);
        String elapsed_time = minutes_str + ":" + seconds_str;
        return elapsed_time;
    }

}
