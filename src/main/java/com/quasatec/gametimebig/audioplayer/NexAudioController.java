package com.quasatec.gametimebig.audioplayer;

import android.content.Context;
import android.os.Build;

import com.nexstreaming.nexplayerengine.NexALFactory;
import com.nexstreaming.nexplayerengine.NexPlayer;
import com.xtremelabs.utilities.Logger;

/**
 * Owns one NexPlayer instance and builds it fresh for every URL played.
 */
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

        // The factory is initialised with the device model before the player is given it.
        nexALFactory.init(context, Build.MODEL, "Auto", LOG_LEVEL, COLOR_DEPTH);
        nexPlayer.setNexALFactory(nexALFactory);

        // Callbacks and properties are attached only when init succeeds.
        if(!nexPlayer.init(context, 0)) {
            Logger.e("Unable to initialize Audio Player!");
        } else {
            nexPlayer.setListener(new NexAudioCallbacks(nexPlayer));
            nexPlayer.setProperty(NexPlayer.NexProperty.PREFER_AV, 0);
        }
    }

    public void playUrl(String url) {
        // Every call creates a new player and factory.
        initNexPlayer();
        nexPlayer.open(url, null, null, 1, 0, 4000);
    }

    /**
     * Must follow playUrl, because the player is null until then. It releases the player, so the
     * next play needs playUrl again.
     */
    public void stop() {
        nexPlayer.stop();
        nexPlayer.close();
        nexPlayer.release();
    }
}
