/*
 * Keeps the closed-caption on/off choice and sends it to the player as a CEA-608 channel, blanking
 * the activity's caption renderer when captions are turned off. With a null activity, only the
 * player is configured.
 */
package com.quasatec.gametimebig.videoplayer;

import android.app.Activity;

import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexPlayer;

public class NexStreamingCaptionFormatter {
    private NexCaptionRenderer captionRenderer;
    private NexPlayer nexPlayer;
    private ClosedCaptionState currentClosedCaptionState = ClosedCaptionState.OFF;

    /**
     * nexPlayer must be non-null, because it is used unconditionally; an activity, if given, must
     * be a VideoPlayerActivity. Construction sends OFF, ordinal 0, as the starting channel.
     */
    public NexStreamingCaptionFormatter(Activity activity, NexPlayer nexPlayer) {
        this.nexPlayer = nexPlayer;
        if (activity!=null) {
            captionRenderer = ((VideoPlayerActivity)activity).getCaptionRendererForCEA608();
        }

        nexPlayer.setProperty(NexPlayer.NexProperty.SET_CEA608_TYPE, 1);
        // the caption channel follows the ordinal of the caption state
        nexPlayer.setCEA608CaptionChannel(currentClosedCaptionState.ordinal());
        if (captionRenderer != null) {
            captionRenderer.setBGCaptionColor(NexClosedCaption.CaptionColor.BLACK, 255);
        }
    }

    public void setClosedCaptioningState(ClosedCaptionState closedCaptioningState) {
        currentClosedCaptionState = closedCaptioningState;
        nexPlayer.setCEA608CaptionChannel(closedCaptioningState.ordinal());

        // Turning captions off also clears the renderer's current text and redraws, so text
        // already on screen disappears at once; turning them on only changes the channel.
        if (closedCaptioningState == ClosedCaptionState.OFF && captionRenderer != null) {
            captionRenderer.makeBlankData();
            captionRenderer.invalidate();
        }
    }

    public ClosedCaptionState getClosedCaptioningState()
    {
        return currentClosedCaptionState;
    }

    //-----------------------------------------------------
    // Closed Caption State
    //-----------------------------------------------------
    public enum ClosedCaptionState
    {
        /**
         * Declaration order fixes the values sent, OFF 0 and ON 1, so inserting or reordering
         * constants changes what the player receives.
         */
        OFF,
        ON
    }
}
