/*
 * Binds a SeekBar to an IVideoPlayer on a scale shifted by an archive offset. The bar's maximum is
 * the duration minus the offset, and a released drag seeks to progress plus the offset. While the
 * user holds the thumb, the time label follows the drag and updateProgress leaves the bar alone.
 * On release the seek is issued, and Seek is reported when analytics info exists.
 */
package com.quasatec.gametimebig.videoplayer;

import android.widget.SeekBar;
import android.widget.TextView;

import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.video.IVideoPlayer;

/**
 * Handles initialization and input events for the SeekBar.
 */
class SeekBarControl implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private IVideoPlayer videoPlayer;
    private TextView currentTime;
    private ControlBar controlBar;
    private int archiveOffset;
    /**
     * True from the start to the end of a touch drag; while true, updateProgress is blocked.
     */
    private boolean isPressed = false;
    private AnalyticsVideoInfo videoAnalyticsInfo;

    public SeekBarControl(SeekBar seekBar,
                          ControlBar controlBar,
                          TextView currentTime,
                          int archiveOffset,
                          IVideoPlayer videoPlayer,
                          AnalyticsVideoInfo videoAnalyticsInfo) {

        this.seekBar = seekBar;
        this.controlBar = controlBar;
        this.currentTime = currentTime;
        this.videoPlayer = videoPlayer;
        this.archiveOffset = archiveOffset;
        this.videoAnalyticsInfo = videoAnalyticsInfo;

        seekBar.setProgress(0);
        seekBar.setEnabled(true);
        seekBar.setPadding(40, 0, 40, 0);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Enables/Disables the SeekBar so that it cannot be moved.
     */
    public void setSeekingMode(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    public void setVideoDuration(int value) {
        // Example: a duration of 600000 with an offset of 120000 gives a maximum of 480000.
        seekBar.setMax(value - archiveOffset);
    }

    public boolean isPressed() {
        return isPressed;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        if (fromUser) {
            // Programmatic changes, such as those from updateProgress, are ignored here, so the
            // label only tracks the user's drag.
            currentTime.setText(CalendarUtilities.getElapsedTimeMinutesSecondsString(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        isPressed = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        isPressed = false;
        final int milliSeconds = seekbar.getProgress();
        // Continuing the example, releasing at progress 30000 seeks to 150000.
        videoPlayer.seekTo(milliSeconds + archiveOffset);

        if (videoAnalyticsInfo != null) {
            videoAnalyticsInfo.reportVideoAnalytics("Seek");
            videoAnalyticsInfo.reportInteractionAnalytics("Seek");
        }
    }

    public void updateProgress(int currentPosition) {
        if (!isPressed) {
            // currentPosition is applied unchanged, with no offset subtracted, so it must already
            // be on the bar's offset scale to line up with setVideoDuration.
            seekBar.setProgress(currentPosition);
        }
    }
}
