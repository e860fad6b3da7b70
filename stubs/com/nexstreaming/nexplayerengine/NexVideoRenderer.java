// Stands in for the NexStreaming player engine's video renderer view (NexPlayer SDK): draws the video area
// black and reports the stand-in clip's size and its own size changes to the listener.
package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class NexVideoRenderer extends View {
    public interface IListener {
        void onVideoSizeChanged();

        void onDisplayedRectChanged();

        void onSizeChanged();
    }

    private IListener listener;
    private final Rect displayedRect = new Rect();
    private int videoWidth;
    private int videoHeight;

    public NexVideoRenderer(Context context) {
        super(context);
    }

    public NexVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(NexPlayer player) {
        player.setVideoRenderer(this);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * This stub drops the listener and never calls it, whereas the NexPlayer SDK keeps a listener
     * passed here and notifies it of renderer events.
     */
    public void setPostNexPlayerVideoRendererListener(NexPlayer.IVideoRendererListener listener) {
    }

    public void getVideoSize(Point size) {
        size.set(videoWidth, videoHeight);
    }

    public Rect getDisplayedRect() {
        return new Rect(displayedRect);
    }

    public void setOutputPos(int left, int top, int width, int height) {
        displayedRect.set(left, top, left + width, top + height);
        invalidate();
        if (listener != null) {
            listener.onDisplayedRectChanged();
        }
    }

    public void clearCanvas() {
        invalidate();
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
    }
}
