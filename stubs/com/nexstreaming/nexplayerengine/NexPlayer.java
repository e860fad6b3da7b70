// Stands in for the NexStreaming player engine (NexPlayer SDK, a native renderer): decodes nothing. It plays
// a nominal clip of CONTENT_DURATION_MS and calls the listener back on the main Looper the way the engine does.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

public class NexPlayer {
    public static final int NEXPLAYER_STATE_NONE = 0;
    public static final int NEXPLAYER_STATE_CLOSED = 1;
    public static final int NEXPLAYER_STATE_STOP = 2;
    public static final int NEXPLAYER_STATE_PLAY = 3;
    public static final int NEXPLAYER_STATE_PAUSE = 4;

    /** Async command ids: open 1-3 and start 5-7 (local, streaming, TV), stop 8, pause 9, resume 10, seek 11. */
    private static final int CMD_STOP = 8, CMD_PAUSE = 9, CMD_RESUME = 10, CMD_SEEK = 11;
    private static final int STATUS_CONTENT_INFO_UPDATED = 9;
    public static final int CONTENT_INFO_INDEX_MEDIA_DURATION = 1;
    private static final int CONTENT_DURATION_MS = 3 * 60 * 60 * 1000;
    private static final int VIDEO_WIDTH = 1280, VIDEO_HEIGHT = 720;
    private static final int TICK_MS = 1000;

    public enum NexErrorCode {
        NONE(0, "No error"),
        UNKNOWN(-1, "Unknown error");

        private final int code;
        private final String desc;

        NexErrorCode(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getIntegerCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Every nonzero code becomes UNKNOWN in this stub, while the engine's enum has a constant
         * for each error code.
         */
        public static NexErrorCode fromIntegerValue(int code) {
            return code == 0 ? NONE : UNKNOWN;
        }
    }

    public enum NexProperty {
        ENABLE_TRACKDOWN, INITIAL_BUFFERING_DURATION, PREFER_AV, PREFER_BANDWIDTH, RE_BUFFERING_DURATION,
        SET_CEA608_TYPE, USERAGENT_STRING
    }

    public interface IVideoRendererListener {
    }

    public interface IListener {
        void onEndOfContent(NexPlayer mp);
        void onStartVideoTask(NexPlayer mp);
        void onStartAudioTask(NexPlayer mp);
        void onTime(NexPlayer mp, int sec);
        void onProgramTime(NexPlayer mp, String strTag, int offset);
        void onError(NexPlayer mp, NexErrorCode errorcode);
        void onSignalStatusChanged(NexPlayer mp, int pre, int now);
        void onStateChanged(NexPlayer mp, int pre, int now);
        void onRecordingErr(NexPlayer mp, int err);
        void onRecordingEnd(NexPlayer mp, int success);
        void onRecording(NexPlayer mp, int recDuration, int recSize);
        void onTimeshiftErr(NexPlayer mp, int err);
        void onTimeshift(NexPlayer mp, int currTime, int totalTime);
        void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2);
        void onRTSPCommandTimeOut(NexPlayer mp);
        void onPauseSupervisionTimeOut(NexPlayer mp);
        void onDataInactivityTimeOut(NexPlayer mp);
        void onBufferingBegin(NexPlayer mp);
        void onBufferingEnd(NexPlayer mp);
        void onBuffering(NexPlayer mp, int progressInPercent);
        void onAudioRenderPrepared(NexPlayer mp);
        void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNum);
        void onAudioRenderDelete(NexPlayer mp);
        void onVideoRenderPrepared(NexPlayer mp);
        void onVideoRenderCreate(NexPlayer mp, int width, int height, Object rgbBuffer);
        void onVideoRenderDelete(NexPlayer mp);
        void onVideoRenderRender(NexPlayer mp);
        void onVideoRenderCapture(NexPlayer mp, int width, int height, int pixelbyte, Object bitmap);
        void onTextRenderInit(NexPlayer mp, int numTracks);
        void onTextRenderRender(NexPlayer mp, int trackIndex, NexClosedCaption textInfo);
        void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation timedMeta);
        void onStatusReport(NexPlayer mp, int msg, int param1);
        void onDownloaderError(NexPlayer mp, int msg, int param1);
        void onDownloaderAsyncCmdComplete(NexPlayer mp, int msg, int param1, int param2);
        void onDownloaderEventBegin(NexPlayer mp, int param1, int param2);
        void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4);
        void onDownloaderEventComplete(NexPlayer mp, int param1);
        void onDownloaderEventState(NexPlayer mp, int param1, int param2);
        void onPictureTimingInfo(NexPlayer mp, NexPictureTimingInfo[] arrPictureTimingInfo);
        String onModifyHttpRequest(NexPlayer mp, int param1, Object inputObj);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<NexProperty, Object> properties = new EnumMap<NexProperty, Object>(NexProperty.class);
    private volatile IListener listener;
    private NexVideoRenderer renderer;
    private boolean initialized;
    private int state = NEXPLAYER_STATE_NONE;
    private int sourceType;
    private int position;
    private int duration;

    private final Runnable tick = new Runnable() {
        public void run() {
            final int now;
            final boolean ended;
            synchronized (NexPlayer.this) {
                if (state != NEXPLAYER_STATE_PLAY) {
                    return;
                }
                position = Math.min(position + TICK_MS, duration);
                now = position;
                ended = position >= duration;
            }
            IListener l = listener;
            if (l != null) {
                l.onTime(NexPlayer.this, now);
            }
            if (!ended) {
                main.postDelayed(this, TICK_MS);
            } else if (l != null) {
                l.onEndOfContent(NexPlayer.this);
            }
        }
    };

    public synchronized boolean init(Context context, int logLevel) {
        initialized = true;
        setState(NEXPLAYER_STATE_CLOSED);
        return true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The factory is ignored in this stub.
     */
    public void setNexALFactory(NexALFactory factory) {
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    void setVideoRenderer(NexVideoRenderer renderer) {
        this.renderer = renderer;
    }

    public synchronized int setProperty(NexProperty property, int value) {
        properties.put(property, value);
        return 0;
    }

    public synchronized int setProperty(NexProperty property, String value) {
        properties.put(property, value);
        return 0;
    }

    public synchronized int getProperty(NexProperty property) {
        Object value = properties.get(property);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * The channel is ignored, and the call always reports 0.
     */
    public int setCEA608CaptionChannel(int channel) {
        return 0;
    }

    /**
     * Path, subtitle path and transport are ignored. Every open succeeds with the same fixed clip,
     * unlike the engine, which opens the given content and can fail.
     */
    public synchronized int open(String path, String smiPath, String externalPDPath, int type, int transportType, int bufferingTime) {
        sourceType = Math.min(Math.max(type, 0), 2);
        position = 0;
        duration = CONTENT_DURATION_MS;
        setState(NEXPLAYER_STATE_STOP);
        final NexVideoRenderer r = renderer;
        main.post(new Runnable() {
            public void run() {
                if (r != null) {
                    r.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
                }
                IListener l = listener;
                if (l != null) {
                    l.onStatusReport(NexPlayer.this, STATUS_CONTENT_INFO_UPDATED, 0);
                }
            }
        });
        complete(1 + sourceType);
        return 0;
    }

    public synchronized int start(int msec) {
        position = Math.min(Math.max(msec, 0), duration);
        setState(NEXPLAYER_STATE_PLAY);
        complete(5 + sourceType);
        main.post(new Runnable() {
            public void run() {
                IListener l = listener;
                if (l != null) {
                    // Buffering begins and ends back to back with no onBuffering progress, where
                    // the engine reports buffering while content loads.
                    l.onBufferingBegin(NexPlayer.this);
                    l.onBufferingEnd(NexPlayer.this);
                }
            }
        });
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
        return 0;
    }

    public synchronized int pause() {
        main.removeCallbacks(tick);
        setState(NEXPLAYER_STATE_PAUSE);
        complete(CMD_PAUSE);
        return 0;
    }

    public synchronized int resume() {
        setState(NEXPLAYER_STATE_PLAY);
        complete(CMD_RESUME);
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
        return 0;
    }

    public synchronized int seek(int msec) {
        position = Math.min(Math.max(msec, 0), duration);
        complete(CMD_SEEK);
        return 0;
    }

    public synchronized int stop() {
        main.removeCallbacks(tick);
        position = 0;
        setState(NEXPLAYER_STATE_STOP);
        complete(CMD_STOP);
        return 0;
    }

    public synchronized int close() {
        main.removeCallbacks(tick);
        duration = 0;
        setState(NEXPLAYER_STATE_CLOSED);
        return 0;
    }

    public synchronized void release() {
        main.removeCallbacks(tick);
        initialized = false;
        setState(NEXPLAYER_STATE_NONE);
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized NexContentInformation getContentInfo() {
        NexContentInformation info = new NexContentInformation();
        info.mMediaDuration = duration;
        return info;
    }

    public synchronized int getContentInfoInt(int index) {
        return index == CONTENT_INFO_INDEX_MEDIA_DURATION ? duration : 0;
    }

    /**
     * Always 0 in this stub, whatever has been played.
     */
    public int getBufferStatus() {
        return 0;
    }

    private void setState(final int newState) {
        final int oldState = state;
        state = newState;
        if (oldState != newState) {
            main.post(new Runnable() {
                public void run() {
                    IListener l = listener;
                    if (l != null) {
                        l.onStateChanged(NexPlayer.this, oldState, newState);
                    }
                }
            });
        }
    }

    private void complete(final int command) {
        main.post(new Runnable() {
            public void run() {
                IListener l = listener;
                if (l != null) {
                    l.onAsyncCmdComplete(NexPlayer.this, command, 0, 0, 0);
                }
            }
        });
    }
}
