package com.quasatec.gametimelibrary.baseactivity;

import android.content.Intent;

/**
 * Implemented by any component that needs Deep Linking functionality. Deep Linking is managed
 * by the DeepLinkManager. 
 * 
 * @see com.quasatec.gametimelibrary.baseactivity.DeepLinkManager
 */
public interface IDeepLinkable {
    /**
     * Called with the new intent whenever the activity receives one.
     */
    public void handleNotificationIntent(Intent appIntentFromNotification);
}
