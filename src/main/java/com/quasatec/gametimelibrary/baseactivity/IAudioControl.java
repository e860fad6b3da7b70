/*
 * Supplies stopAudio, which AudioConflictManager calls when a phone call rings or is answered.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.app.Activity;

public interface IAudioControl {

    public void stopAudio(Activity activityRequestingStop);
}
