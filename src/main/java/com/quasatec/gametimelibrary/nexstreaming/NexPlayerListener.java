/*
 * Adapts the player's callback interface by holding one optional inner listener, fixed at
 * construction, and relaying each callback to it with the same arguments in the same positions.
 * Every method checks the inner listener for null first, so a wrapper built with null accepts all
 * callbacks and does nothing. Only the HTTP-request hook returns a value, and that value comes
 * straight from the inner listener, or is null when none is set. Since the class is not final, a
 * subclass can override single callbacks and call super to keep the relay.
 */
package com.quasatec.gametimelibrary.nexstreaming;

import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.nexstreaming.nexplayerengine.NexID3TagInformation;
import com.nexstreaming.nexplayerengine.NexPictureTimingInfo;
import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Works as a pass through for {@link NexPlayer.IListener}, forwarding every callback to the
 * nested listener when one is set.
 */
public class NexPlayerListener implements NexPlayer.IListener {

    /**
     * Inner listener that receives every relayed callback. In the shown code it is assigned only
     * in the constructor. It may be null, which turns the wrapper into a listener that ignores
     * everything.
     */
    private NexPlayer.IListener nested;

    /**
     * Accepts null without complaint. The null case is handled at each callback rather than here,
     * so construction never fails.
     */
    public NexPlayerListener(final NexPlayer.IListener nested) {
        this.nested = nested;
    }

    /**
     * The same pattern repeats in every override below: the null check guards the call. Any
     * exception thrown by the inner listener propagates to whoever invoked the callback, since
     * nothing here catches it.
     */
    @Override
    public void onEndOfContent(NexPlayer mp) {
        if (nested != null) {
            nested.onEndOfContent(mp);
        }
    }

    @Override
    public void onStartVideoTask(NexPlayer mp) {
        if (nested != null) {
            nested.onStartVideoTask(mp);
        }
    }

    @Override
    public void onStartAudioTask(NexPlayer mp) {
        if (nested != null) {
            nested.onStartAudioTask(mp);
        }
    }

    /**
     * The seconds value is passed through unchanged, with no conversion or filtering at this
     * layer.
     */
    @Override
    public void onTime(NexPlayer mp, int sec) {
        if (nested != null) {
            nested.onTime(mp, sec);
        }
    }

    @Override
    public void onProgramTime(NexPlayer mp, String strTag, int offset) {
        if (nested != null) {
            nested.onProgramTime(mp, strTag, offset);
        }
    }

    /**
     * The error code reaches the inner listener as the same object the player passed in. With no
     * inner listener, the error is dropped silently.
     */
    @Override
    public void onError(NexPlayer mp, NexPlayer.NexErrorCode errorcode) {
        if (nested != null) {
            nested.onError(mp, errorcode);
        }
    }

    @Override
    public void onSignalStatusChanged(NexPlayer mp, int pre, int now) {
        if (nested != null) {
            nested.onSignalStatusChanged(mp, pre, now);
        }
    }

    @Override
    public void onStateChanged(NexPlayer mp, int pre, int now) {
        if (nested != null) {
            nested.onStateChanged(mp, pre, now);
        }
    }

    @Override
    public void onRecordingErr(NexPlayer mp, int err) {
        if (nested != null) {
            nested.onRecordingErr(mp, err);
        }
    }

    @Override
    public void onRecordingEnd(NexPlayer mp, int success) {
        if (nested != null) {
            nested.onRecordingEnd(mp, success);
        }
    }

    @Override
    public void onRecording(NexPlayer mp, int recDuration, int recSize) {
        if (nested != null) {
            nested.onRecording(mp, recDuration, recSize);
        }
    }

    @Override
    public void onTimeshiftErr(NexPlayer mp, int err) {
        if (nested != null) {
            nested.onTimeshiftErr(mp, err);
        }
    }

    @Override
    public void onTimeshift(NexPlayer mp, int currTime, int TotalTime) {
        if (nested != null) {
            nested.onTimeshift(mp, currTime, TotalTime);
        }
    }

    /**
     * All four integer arguments after the player are forwarded in the same positions, so the
     * inner listener sees exactly what the player reported.
     */
    @Override
    public void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2) {
        if (nested != null) {
            nested.onAsyncCmdComplete(mp, command, result, param1, param2);
        }
    }

    @Override
    public void onRTSPCommandTimeOut(NexPlayer mp) {
        if (nested != null) {
            nested.onRTSPCommandTimeOut(mp);
        }
    }

    @Override
    public void onPauseSupervisionTimeOut(NexPlayer mp) {
        if (nested != null) {
            nested.onPauseSupervisionTimeOut(mp);
        }
    }

    @Override
    public void onDataInactivityTimeOut(NexPlayer mp) {
        if (nested != null) {
            nested.onDataInactivityTimeOut(mp);
        }
    }

    /**
     * Buffering begin, end and progress are relayed as three separate calls, and this layer keeps
     * no state linking them.
     */
    @Override
    public void onBufferingBegin(NexPlayer mp) {
        if (nested != null) {
            nested.onBufferingBegin(mp);
        }
    }

    @Override
    public void onBufferingEnd(NexPlayer mp) {
        if (nested != null) {
            nested.onBufferingEnd(mp);
        }
    }

    @Override
    public void onBuffering(NexPlayer mp, int progress_in_percent) {
        if (nested != null) {
            nested.onBuffering(mp, progress_in_percent);
        }
    }

    @Override
    public void onAudioRenderPrepared(NexPlayer mp) {
        if (nested != null) {
            nested.onAudioRenderPrepared(mp);
        }
    }

    @Override
    public void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum) {
        if (nested != null) {
            nested.onAudioRenderCreate(mp, samplingRate, channelNum);
        }
    }

    @Override
    public void onAudioRenderDelete(NexPlayer mp) {
        if (nested != null) {
            nested.onAudioRenderDelete(mp);
        }
    }

    @Override
    public void onVideoRenderPrepared(NexPlayer mp) {
        if (nested != null) {
            nested.onVideoRenderPrepared(mp);
        }
    }

    /**
     * The buffer object is handed over by reference, so whatever the inner listener does with it
     * acts on the player's own object.
     */
    @Override
    public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer) {
        if (nested != null) {
            nested.onVideoRenderCreate(mp, width, height, rgbBuffer);
        }
    }

    @Override
    public void onVideoRenderDelete(NexPlayer mp) {
        if (nested != null) {
            nested.onVideoRenderDelete(mp);
        }
    }

    @Override
    public void onVideoRenderRender(NexPlayer mp) {
        if (nested != null) {
            nested.onVideoRenderRender(mp);
        }
    }

    /**
     * As in onVideoRenderCreate, the bitmap object is forwarded by reference rather than copied
     * here.
     */
    @Override
    public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap) {
        if (nested != null) {
            nested.onVideoRenderCapture(mp, width, height, pixelbyte, bitmap);
        }
    }

    @Override
    public void onTextRenderInit(NexPlayer mp, int numTracks) {
        if (nested != null) {
            nested.onTextRenderInit(mp, numTracks);
        }
    }

    @Override
    public void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo) {
        if (nested != null) {
            nested.onTextRenderRender(mp, trackIndex, textInfo);
        }
    }

    @Override
    public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation TimedMeta) {
        if (nested != null) {
            nested.onTimedMetaRenderRender(mp, TimedMeta);
        }
    }

    @Override
    public void onStatusReport(NexPlayer mp, int msg, int param1) {
        if (nested != null) {
            nested.onStatusReport(mp, msg, param1);
        }
    }

    @Override
    public void onDownloaderError(NexPlayer mp, int msg, int param1) {
        if (nested != null) {
            nested.onDownloaderError(mp, msg, param1);
        }
    }

    @Override
    public void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2) {
        if (nested != null) {
            nested.onDownloaderAsyncCmdComplete(mp, msg, param1, param2);
        }
    }

    @Override
    public void onDownloaderEventBegin(NexPlayer mp, int param1, int param2) {
        if (nested != null) {
            nested.onDownloaderEventBegin(mp, param1, param2);
        }
    }

    /**
     * The two long values keep their 64-bit width across the relay, with no narrowing.
     */
    @Override
    public void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4) {
        if (nested != null) {
            nested.onDownloaderEventProgress(mp, param1, param2, param3, param4);
        }
    }

    @Override
    public void onDownloaderEventComplete(NexPlayer mp, int param1) {
        if (nested != null) {
            nested.onDownloaderEventComplete(mp, param1);
        }
    }

    @Override
    public void onDownloaderEventState(NexPlayer mp, int param1, int param2) {
        if (nested != null) {
            nested.onDownloaderEventState(mp, param1, param2);
        }
    }

    /**
     * The array reference itself is forwarded, so changes the inner listener makes to its elements
     * are visible to the caller.
     */
    @Override
    public void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo) {
        if (nested != null) {
            nested.onPictureTimingInfo(mp, arrPictureTimingInfo);
        }
    }

    /**
     * This is the only callback with a result: the inner listener's return value, including null,
     * is returned unchanged.
     */
    @Override
    public String onModifyHttpRequest(NexPlayer mp, int param1, Object input_obj) {
        if (nested != null) {
            String result = nested.onModifyHttpRequest(mp, param1, input_obj);
            return result;
        }

        // Without an inner listener, the method returns null, the same value an inner listener
        // could return. Callers therefore cannot tell the two cases apart from the result alone.
        return null;
    }
}
