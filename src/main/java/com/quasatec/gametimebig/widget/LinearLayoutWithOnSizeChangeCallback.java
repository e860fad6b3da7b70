package com.quasatec.gametimebig.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that reports every size change to its listeners.
 */
public class LinearLayoutWithOnSizeChangeCallback extends LinearLayout {

    public interface OnSizeChangeListener {
        void onSizeChanged(LinearLayoutWithOnSizeChangeCallback view, int w, int h, int oldw, int oldh);
    }

    private final List<OnSizeChangeListener> listeners = new ArrayList<OnSizeChangeListener>();

    public LinearLayoutWithOnSizeChangeCallback(Context context) {
        super(context);
    }

    public LinearLayoutWithOnSizeChangeCallback(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnSizeChangeListener(OnSizeChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnSizeChangeListener(OnSizeChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!listeners.isEmpty()) {
            // Listeners may resize this view from inside layout, which asks for no new pass.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        // A copy, because a listener may remove itself from inside its callback.
        for (OnSizeChangeListener listener : new ArrayList<OnSizeChangeListener>(listeners)) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }
    }
}
