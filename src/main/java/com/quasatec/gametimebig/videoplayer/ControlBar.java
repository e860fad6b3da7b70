/*
 * Wraps a control bar view with a gate: fade-in happens only after setEnabled(true) and only while
 * the bar is not visible, while forceFadeOut always runs. Visibility is read from the view each
 * time rather than stored.
 */
package com.quasatec.gametimebig.videoplayer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.quasatec.gametimebig.Utility;

class ControlBar {
    private Activity activity;
    private View controlBar;
    private boolean isEnabled = false;

    private Handler fadeHandler;
    private Runnable fadeRunnable;

    public ControlBar(View controlBar, Activity activity) {
        this.controlBar = controlBar;
        this.activity = activity;
    }

    /**
     * Both INVISIBLE and GONE count as off, so a bar that is already VISIBLE is not animated
     * again.
     */
    public void fadeInControlBar() {
        if (isControlBarOff(controlBar) && isEnabled) {
            Utility.animateFadeIn(activity, controlBar);
        }
    }

    public void forceFadeOut() {
        Utility.animateFadeOut(activity, controlBar);
    }

    private boolean isControlBarOff(View controlBar) {
        return controlBar.getVisibility() != View.VISIBLE;
    }

    public boolean isVisible() {
        return !isControlBarOff(controlBar);
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public View getControlBarView() {
        return controlBar;
    }
}
