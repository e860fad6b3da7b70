/*
 * Checks what the app's push receiver does with a broadcast: push() sends one, lets the main
 * looper deliver it and reads back the notification posted under id 1. opens() takes the Intent
 * held in that notification's content PendingIntent. The second push overwrites the first under
 * the same id, so each read gets the newest.
 */
package com.quasatec.gametimelibrary.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quasatec.gametimebig.AppHost;
import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class PushIOReceiverTest {

    /** Sends the push broadcast the app's manifest receiver listens for; returns what the posted notification opens. */
    private static Notification push(String dl, String alert) {
        Application app = RuntimeEnvironment.getApplication();
        // The action is the package name plus ".PUSHIOPUSH", and setPackage keeps delivery to this
        // app's own receivers.
        app.sendOrderedBroadcast(new Intent(app.getPackageName() + ".PUSHIOPUSH")
                .setPackage(app.getPackageName()).putExtra("dl", dl).putExtra("alert", alert), null);
        // Until the main looper runs, the broadcast has not been delivered and no notification
        // exists yet.
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static Intent opens(Notification posted) {
        return shadowOf(posted.contentIntent).getSavedIntent();
    }

    @Test
    public void scoresPushOpensScheduleAndUnknownLinkOpensDashboard() {
        Notification scores = push("navigation/scores", "Final\\nHAR 104");
        // The alert holds a literal backslash and n, and the ticker text is expected to show two
        // spaces in their place.
        assertEquals("Final  HAR 104", scores.tickerText.toString());
        assertEquals(DailyScoreActivity.class.getName(), opens(scores).getComponent().getClassName());
        assertTrue(opens(scores).getBooleanExtra(PushIOReceiver.IS_FROM_NOTIFICATION, false));

        // A "dl" path the receiver does not recognise falls back to opening HomeScreen.
        Intent unknown = opens(push("navigation/nowhere", "Hello"));
        assertEquals(HomeScreen.class.getName(), unknown.getComponent().getClassName());
    }
}
