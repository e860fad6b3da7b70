/*
 * Forwards user-present broadcasts to registered CustomIntentFilterReceiver listeners. A single
 * lazily created instance is handed out, but the listener list is static, so any instance notifies
 * the same listeners.
 */
package com.quasatec.gametimelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class CustomIntentReceiver extends BroadcastReceiver {
    private static CustomIntentReceiver instance = null;
    private static ArrayList<CustomIntentFilterReceiver> sListeners = new ArrayList<>();

    public static CustomIntentReceiver getInstance() {
        if (instance == null) {
            instance = new CustomIntentReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // Any other action is ignored. Listeners must not add or remove themselves inside
        // eventNotify, because the list is being iterated at that point.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            for (CustomIntentFilterReceiver listener : sListeners) {
                listener.eventNotify(intent.getAction());
            }
        }
    }

    public void addListener(CustomIntentFilterReceiver listener) {
        // A listener already in the list is not added again, so each one is notified once per
        // broadcast.
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public void removeListener(CustomIntentFilterReceiver listener) {
        sListeners.remove(listener);
    }
}
