/*
 * IAudioPlayer implementation that forwards play and stop to one NexAudioController built from the
 * given context.
 */
package com.quasatec.gametimebig.audioplayer;

import android.content.Context;

public class NexAudioPlayer implements IAudioPlayer {

    private NexAudioController audioController;

    public NexAudioPlayer(Context context) {
        audioController = new NexAudioController(context);
    }

    @Override
    public void playUrl(String url) {
        audioController.playUrl(url);
    }

    @Override
    public void stop() {
        audioController.stop();
    }

}
