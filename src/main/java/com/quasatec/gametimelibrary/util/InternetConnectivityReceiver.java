/*
 * Tracks whether the device has a network connection in one process-wide flag and tells an
 * optional listener when connectivity broadcasts show the connected state flipping. onReceive
 * sends connectivity and Wi-Fi state broadcasts to separate handlers, and both set the static flag
 * through setNetworkConnectedState. checkInternetConnection can also refresh that flag on demand
 * by asking ConnectivityManager. Only connectivity broadcasts drive the listener: each instance
 * keeps its own last-seen state, so its first broadcast sets a baseline and only later changes
 * fire a callback.
 */
package com.quasatec.gametimelibrary.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.xtremelabs.utilities.Logger;

public class InternetConnectivityReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance and by the static helpers; it is read and written only
     * through the synchronized static methods.
     */
    private static boolean hasInternetConnection;
    /**
     * Stays null until the first connectivity broadcast with network info arrives, which is how
     * that broadcast is told apart from real transitions.
     */
    private Boolean currentIsNetworkConnected = null;
    private OnNetworkConnectedListener callback = null;

    public InternetConnectivityReceiver() {}

    public InternetConnectivityReceiver(OnNetworkConnectedListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onConnectivityChanged(intent);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                onWifiNetworkStateChanged(intent);
            }
        } catch (Exception exception) {
            Logger.e("InternetConnectivityReceiver.onReceive", "Exception while processing action " + action + ": " + exception.toString());
        }
    }

    private void onConnectivityChanged(Intent intent) throws Exception {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // A connectivity broadcast without network info changes neither the flag nor the baseline.
        if (networkInfo != null) {
            setNetworkFlagsBasedOnConnection(networkInfo);

            // On the first broadcast the state is only recorded and no callback fires, even if it
            // reports CONNECTED.
            if (currentIsNetworkConnected == null) {
                currentIsNetworkConnected = networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED ? true : false;
            } else {
                determineIfConnectivityChanged(networkInfo);
            }

        }
    }

    /**
     * Example: the baseline is false and a CONNECTED broadcast arrives, so the listener gets true
     * and the baseline becomes true. A second CONNECTED broadcast then fires nothing.
     */
    private void determineIfConnectivityChanged(NetworkInfo networkInfo) {
        if (stateChangeFromDisconnectToConnect(networkInfo)) {
            if (callback != null) {
                callback.onNetworkConnected(true);
            }
        } else if (stateChangeFromConnectToDisconnect(networkInfo)) {
            if (callback != null) {
                callback.onNetworkConnected(false);
            }
        }
        // The baseline is updated only after both comparisons, so they see the previous state
        // rather than the new one.
        currentIsNetworkConnected = networkInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED ? false : true;
    }

    private void setNetworkFlagsBasedOnConnection(NetworkInfo networkInfo) {
        if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
            turnOnNetworkSwitch();
        } else {
            turnOffNetworkSwitch();
        }
    }

    private boolean stateChangeFromConnectToDisconnect(NetworkInfo networkInfo) {
        return networkInfo.getDetailedState() != NetworkInfo.DetailedState.CONNECTED && currentIsNetworkConnected;
    }

    private boolean stateChangeFromDisconnectToConnect(NetworkInfo networkInfo) {
        return networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED && !currentIsNetworkConnected;
    }

    /**
     * The Wi-Fi path updates only the static flag. It never touches the listener or the
     * per-instance baseline, and the BSSID is used only in the log line.
     */
    private void onWifiNetworkStateChanged(Intent intent) throws Exception {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);

        if (!networkInfo.isConnected()) {
            Logger.i("Disconnected");
            turnOffNetworkSwitch();
        } else {
            Logger.i("Connected to " + bssid);
            turnOnNetworkSwitch();
        }
    }

    private void turnOnNetworkSwitch() {
        setNetworkConnectedState(true);
    }

    private void turnOffNetworkSwitch() {
        setNetworkConnectedState(false);
    }

    /**
     * Locks on the class, so writes from broadcasts and from checkInternetConnection do not
     * interleave with reads.
     */
    public static synchronized void setNetworkConnectedState(final boolean isInternetConnect) {
        hasInternetConnection = isInternetConnect;
    }

    public static synchronized boolean isInternetConnected() {
        return hasInternetConnection;
    }

    /**
     * Counts an active network as connected only when it is actually connected. Requires
     * LibraryUtilities.setApplicationContext to have run.
     */
    public static boolean checkInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) LibraryUtilities.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the flag is set to false; otherwise it follows isConnected().
        setNetworkConnectedState(activeNetworkInfo != null && activeNetworkInfo.isConnected());
        return isInternetConnected();
    }

    /**
     * Receives true on a disconnected-to-connected change and false on the reverse, never for the
     * first baseline broadcast.
     */
    public interface OnNetworkConnectedListener {
        void onNetworkConnected(boolean isConnected);
    }

}
