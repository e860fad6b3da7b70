/*
 * Ties a connectivity broadcast receiver to an activity's resume and pause, so the supplied
 * listener hears about network changes only between onResume and onPause. The constructor adds
 * both callbacks to the activity. Resume registers the receiver for CONNECTIVITY_ACTION, and pause
 * unregisters it.
 */
package com.quasatec.gametimebig;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;

public class ReconnectedManager {
    private final InternetConnectivityReceiver connectivityReceiver;
    /**
     * Keeps the receiver from being registered twice. It also stops unregisterReceiver from being
     * called on a receiver that is not registered, which Android rejects with an
     * IllegalArgumentException.
     */
    private boolean isInternetReceiverRegistered = false;
    private BaseSherlockActivity activity;

    public ReconnectedManager(BaseSherlockActivity activity,
                              InternetConnectivityReceiver.OnNetworkConnectedListener onConnected) {
        this.activity = activity;
        // The same receiver instance is reused for every resume and pause cycle, which is why the
        // flag is needed.
        this.connectivityReceiver = new InternetConnectivityReceiver(onConnected);

        activity.addOnResumeListener(new Runnable() {
            @Override
            public void run() {
                registerInternetReceiver();
            }
        });
        activity.addOnPauseListener(new Runnable() {
            @Override
            public void run() {
                unregisterInternetReceiver();
            }
        });
    }

    private void registerInternetReceiver() {
        if(!isInternetReceiverRegistered) {
            activity.registerReceiver(connectivityReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
            isInternetReceiverRegistered = true;
        }
    }

    private void unregisterInternetReceiver() {
        if(isInternetReceiverRegistered) {
            activity.unregisterReceiver(connectivityReceiver);
            isInternetReceiverRegistered = false;
        }
    }
}
