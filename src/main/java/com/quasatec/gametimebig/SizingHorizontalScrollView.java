/*
 * A horizontal scroll view that lets another thread block until the view has first been sized. A
 * latch starts at one. onSizeChanged counts it down on the first size change, and
 * waitForSizeChanged waits on it.
 */
package com.quasatec.gametimebig;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.xtremelabs.utilities.Logger;

import java.util.concurrent.CountDownLatch;

public class SizingHorizontalScrollView extends HorizontalScrollView {

    private CountDownLatch sizedCountdown = new CountDownLatch(1);

    public SizingHorizontalScrollView(Context context) {
        super(context);
    }

    public SizingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The count check turns later size changes into no-ops for the latch. Once it reaches
        // zero, every waiter returns at once.
        synchronized (sizedCountdown) {
            if (sizedCountdown.getCount() > 0) {
                sizedCountdown.countDown();
            }
        }
        Logger.d("Size changed %sx%s > %sx%s", oldw, oldh, w, h);
    }

    /**
     * Blocks until the first size change has been reported. Calling it on the UI thread before
     * then would stall the thread that delivers onSizeChanged. On interrupt it logs and returns,
     * even though no size has been reported yet.
     */
    public void waitForSizeChanged() {
        try {
            sizedCountdown.await();
        } catch (InterruptedException ignore) {
            Logger.d("Interrupted waiting for %s", ignore);
        }
    }

}
