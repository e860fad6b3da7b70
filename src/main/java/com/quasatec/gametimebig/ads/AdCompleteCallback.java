package com.quasatec.gametimebig.ads;

/**
 * Notified by the ad code when an ad finishes loading and when a video ad finishes.
 */
public interface AdCompleteCallback {
    /**
     * Called when a video ad is finished.
     */
    void onAdCompleted();

    /**
     * Called when an ad is finished loading.
     */
    void onAdLoaded();
}
