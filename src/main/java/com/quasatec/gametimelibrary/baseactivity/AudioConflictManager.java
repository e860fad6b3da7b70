/*
 * Stops app audio when the phone starts ringing or a call is answered. The constructor registers a
 * phone-state broadcast receiver on the activity and adds a destroy listener that unregisters it,
 * so the receiver lives only as long as the activity.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.xtremelabs.utilities.Logger;

public class AudioConflictManager {

    private static final String ANDROID_INTENT_ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    private TelephonyManager telephonyManager;
    private CommonActivity activity;

    public AudioConflictManager(final CommonActivity activity) {
        this.activity = activity;

        registerTelephonyManager();

        activity.addOnDestroyListener(new Runnable() {
            @Override
            public void run() {
                Logger.d("Unregistering AudioConflictManager %s", callReceiver);
                activity.unregisterReceiver(callReceiver);
            }
        });
    }

    private void registerTelephonyManager() {
        telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // callReceiver is already set here even though it is declared below, because field
        // initializers run before the constructor body.
        activity.registerReceiver(callReceiver, new IntentFilter(ANDROID_INTENT_ACTION_PHONE_STATE));
    }

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the current call state rather than the broadcast extras; an idle state leaves
            // audio playing.
            int state = telephonyManager.getCallState();
            if (state == TelephonyManager.CALL_STATE_OFFHOOK
                || state == TelephonyManager.CALL_STATE_RINGING) {
                Logger.i("Call ringing or answered. Stopping audio...");
                CommonApplication.getApp().getAudioControl().stopAudio(activity);
            }
        }
    };
}
