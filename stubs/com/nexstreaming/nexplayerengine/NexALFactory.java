// Stands in for the NexStreaming player engine's device adaptation layer factory (NexPlayer SDK).
package com.nexstreaming.nexplayerengine;

import android.content.Context;

public class NexALFactory {
    public boolean init(Context context, String deviceModel, String renderMode, int logLevel, int colorDepth) {
        return true;
    }

    public void release() {
    }
}
