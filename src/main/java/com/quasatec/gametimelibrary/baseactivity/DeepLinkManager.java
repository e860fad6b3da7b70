package com.quasatec.gametimelibrary.baseactivity;

import android.content.Intent;

/**
 * Forwards new intents of an activity to an IDeepLinkable, keeping the extras
 * of intents that come from push notifications.
 */
public class DeepLinkManager {

    public DeepLinkManager(final CommonActivity activity, final IDeepLinkable deepLinkable) {
        activity.addOnNewIntentListener(new OnNewIntentListener() {
            @Override
            public void onNewIntent(Intent intent) {
                if (intent != null) {
                    // If this intent comes from Push IO we want to keep the intents.
                    if (intent.getBooleanExtra("isFromNotification", false)) {
                        final Intent activityIntent = activity.getIntent();
                        if (activityIntent != null) {
                            activityIntent.putExtras(intent);
                        } else {
                            activity.setIntent(intent);
                        }
                    } else {
                        activity.setIntent(intent);
                    }
                    
                    // Called for every non-null intent, after getIntent() has been updated.
                    deepLinkable.handleNotificationIntent(intent);
                }
            }
        });
    }

}
