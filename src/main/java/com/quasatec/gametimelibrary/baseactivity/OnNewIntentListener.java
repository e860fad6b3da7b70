package com.quasatec.gametimelibrary.baseactivity;

import android.content.Intent;

/**
 * Registered with CommonActivity.addOnNewIntentListener. Each listener gets every new intent in
 * registration order, after super.onNewIntent.
 */
public interface OnNewIntentListener {

    /**
     * A wrapper on {@link android.app.Activity#onNewIntent(android.content.Intent)}. This is called
     * for activities that set launch mode to "singleTop" in their package, or if a client used the
     * {@link Intent#FLAG_ACTIVITY_SINGLE_TOP} flag when calling
     * {@link android.app.Activity#startActivity(Intent)}.
     * @param intent The new intent that was started for the activity.
     */
    public void onNewIntent(Intent intent);
}
