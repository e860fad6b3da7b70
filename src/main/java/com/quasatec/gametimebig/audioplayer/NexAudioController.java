/*
 * Owns the NexPlayer engine and its NexALFactory for audio playback. playUrl first tears down any
 * current engine through stop, then initializes a fresh engine with a NexAudioCallbacks listener
 * and opens the URL on it. stop halts, closes and releases both objects and clears the references.
 * After a failed initialization both references are null, so open is skipped.
 */
package com.quasatec.gametimebig.audioplayer;

import android.content.Context;
import android.os.Build;

import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

class NexAudioController {

    private Context context;
    private NexPlayer nexPlayer;
    private NexALFactory nexALFactory;
    private final int LOG_LEVEL = 0;
    private final int COLOR_DEPTH = 1;

    public NexAudioController(Context context) {
        this.context = context;
    }

    private void initNexPlayer() {
        nexPlayer = new NexPlayer();
        nexALFactory = new NexALFactory();

        nexALFactory.init(context, Build.MODEL, "Auto", LOG_LEVEL, COLOR_DEPTH);
        nexPlayer.setNexALFactory(nexALFactory);

        // When init fails, both references are cleared, so playUrl skips open and stop returns
        // early.
        if(!nexPlayer.init(context, 0)) {
            Logger.e("Unable to initialize Audio Player!");
            nexALFactory.release();
            nexALFactory = null;
            nexPlayer = null;
        } else {
            nexPlayer.setListener(new NexAudioCallbacks(nexPlayer));
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 0);
        }
    }

    public void playUrl(String url) {
        // Every call releases any previous player and creates a new player and factory.
        stop();
        initNexPlayer();
        if (nexPlayer != null) {
            nexPlayer.open(url, null, null, 1, 0, 4000);
        }
    }

    /**
     * Does nothing unless playUrl has created a player. It releases the player, so the
     * next play needs playUrl again.
     */
    public void stop() {
        if (nexPlayer == null) {
            return;
        }
        nexPlayer.stop();
        nexPlayer.close();
        nexPlayer.release();
        // The factory is released without a null check. This relies on nexALFactory being non-null
        // whenever nexPlayer is, which initNexPlayer keeps by clearing both together on failure.
        nexALFactory.release();
        nexPlayer = null;
        nexALFactory = null;
    }
}
