/*
 * Base activity that turns lifecycle callbacks into listener lists and handles launches from push
 * notifications. Helpers such as AudioConflictManager register Runnables or intent listeners,
 * which run in registration order from onResume, onPause, onDestroy and onNewIntent. The
 * isFromNotification extra, read in onResume, resets the landing page stack, reports engagement
 * and analytics, and shows the push message; onPause clears it so later resumes skip this while
 * shouldCheckTrackEngagement is true. Every startActivity and startActivityForResult override
 * first records the current page on the landing page stack, which the action bar home button
 * returns to.
 */
package com.quasatec.gametimelibrary.baseactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.pushio.manager.PushIOManager;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends SherlockFragmentActivity {
    /**
     * Whether the startActivity overrides add the current page to the
     * LandingPageUtility stack. Only applied to the startActivity overrides.
     */
    protected static boolean shouldAddLandingPage = true;
    /**
     * Listener lists are ArrayLists walked with for-each, so adding or removing a listener from
     * inside a running listener throws ConcurrentModificationException; the same Runnable added
     * twice runs twice.
     */
    private List<Runnable> onResumeListeners = new ArrayList<Runnable>();
    private List<Runnable> onPauseListeners = new ArrayList<Runnable>();
    private List<Runnable> onDestroyListeners = new ArrayList<Runnable>();
    private List<OnNewIntentListener> onNewIntentListeners = new ArrayList<OnNewIntentListener>();
    /**
     * Gates engagement tracking, analytics and the onPause reset of isFromNotification; when false
     * the extra stays set, so the push dialog check still passes on later resumes.
     */
    protected boolean shouldCheckTrackEngagement = true;
    protected boolean shouldDisplayPushNotificationMsgIfNeeded = true;

    /**
     * Responsible for dealing with several of the push notification functions:
     * setting up the launch functionality, tracking analytics, and displaying
     * a dialog.
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the resume listeners so they already see the home-based landing page stack;
        // the notification flag stays true through all of onResume and is cleared only in onPause.
        setLandingPageToHomeIfFromNotification();
        for (Runnable listener : onResumeListeners) {
            listener.run();
        }
        trackEngagementIfFromNotification();
        reportPushIOAnalytics();
        displayPushNotificationIfNeeded();
    }

    /**
     * Checks the incoming intent for relevance and, if needed, displays a 
     * dialog to the user with the message related to the push notification.
     *
     */
    protected void displayPushNotificationIfNeeded() {
        final Intent intent = getIntent();
        if (shouldDisplayPushNotificationMsgIfNeeded
                && intent != null
                && intent.getBooleanExtra("isFromNotification", false)) {
            String alert = intent.getStringExtra("alert");
            if (alert != null) {
                // Turns each literal backslash-n pair sent in the push text into a real line
                // break, so an alert of Tip-off, backslash, n, soon shows as two lines.
                alert = alert.replaceAll("\\\\n", "\\\n");
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("NBA Game Time");
                builder.setMessage(alert);
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        intent.removeExtra("alert");
                    }
                });
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Removing the alert stops the dialog reappearing on later resumes.
                        intent.removeExtra("alert");
                        // cancel() also fires the cancel listener above, which removes the already
                        // removed extra again; that second removal has no effect.
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * If the activity was opened from a push notification, resets the landing
     * page stack to the home page.
     */
    private void setLandingPageToHomeIfFromNotification() {
        final Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            LandingPageUtility.clearAndSetLandingPageToHome(this);
        }
    }

    /**
     * Tracks analytics related to a push notification registering with Omniture.
     *
     */
    private void reportPushIOAnalytics() {
        final Intent intent = getIntent();
        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            String pushMessage = intent.getStringExtra("alert");
            // Falls back to a fixed label when the push carried no message text, so the analytics
            // call never gets a null name.
            if (pushMessage == null) {
                pushMessage = "Push Notification";
            }

            InteractionAnalytics
                    .setAnalytics(
                            pushMessage,
                            OmnitureTrackingHelper.Section.PUSH_IO.toString(),
                            "Push Notification",
                            OmnitureTrackingHelper.getOrientation(this),
                            "false",
                            "Push Notification");
            InteractionAnalytics.sendAnalytics();
        }
    }

    /**
     * Given the intent, track if the user opened the app via a notification.
     *
     */
    private void trackEngagementIfFromNotification() {
        final Intent intent = getIntent();
        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            PushNotificationSubscriber.trackEngagement(
                    getApplicationContext(), 
                    PushIOManager.PUSHIO_ENGAGEMENT_METRIC_LAUNCH);
        }
    }

    /**
     * Sets the title of the action bar.
     *
     */
    public void setActionBarTitle(final String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }


    /**
     * Runs the pause listeners and resets the flag for the push notifications.
     * 
     */
    @Override
    protected void onPause() {
        super.onPause();
        for (Runnable listener : onPauseListeners) {
            listener.run();
        }

        // Runs after the pause listeners; once the flag is false, later resumes skip the dialog,
        // landing page reset and tracking even if the alert extra was never removed.
        resetIsFromActivityIntentFlag();
    }

    /**
     * Resets the flag that marks an activity as launched through a push notification.
     */
    public void resetIsFromActivityIntentFlag() {
        final Intent intent = getIntent();
        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)
                && shouldCheckTrackEngagement) {
            // Writing false rather than removing the extra has the same effect on reads, since
            // every check here defaults getBooleanExtra to false.
            intent.putExtra("isFromNotification", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; helpers use these hooks to unregister receivers and release
        // image loaders.
        for (Runnable listener : onDestroyListeners) {
            listener.run();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (OnNewIntentListener listener : onNewIntentListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void addOnPauseListener(Runnable listener) {
        onPauseListeners.add(listener);
    }

    public void removeOnPauseListener(Runnable listener) {
        // ArrayList.remove drops only the first matching entry, so a Runnable added twice must be
        // removed twice.
        onPauseListeners.remove(listener);
    }

    public void addOnResumeListener(Runnable listener) {
        onResumeListeners.add(listener);
    }

    public void removeOnResumeListener(Runnable listener) {
        onResumeListeners.remove(listener);
    }

    public void addOnDestroyListener(Runnable listener) {
        onDestroyListeners.add(listener);
    }

    public void removeOnDestroyListener(Runnable listener) {
        onDestroyListeners.remove(listener);
    }

    public void addOnNewIntentListener(OnNewIntentListener onNewIntentListener) {
        onNewIntentListeners.add(onNewIntentListener);
    }

    public void removeOnNewIntentListener(OnNewIntentListener onNewIntentListener) {
        onNewIntentListeners.remove(onNewIntentListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button returns to the top of the landing page stack; a null result from
                // peekLandingPage lets the superclass handle the item instead.
                intent = LandingPageUtility.peekLandingPage(this);
                break;
            default:
                intent = null;
                break;
        }
        boolean consumed = false;
        if (intent != null) {
            startActivity(intent);
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void startActivity(Intent intent) {
        // The current page is recorded before every launch, including launches started from a menu
        // item; because shouldAddLandingPage is static, turning it off in one activity turns it
        // off for all.
        if (shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (shouldAddLandingPage) {
            LandingPageUtility.addLandingPageIfApplicable(this);
        }
        super.startActivityForResult(intent, requestCode, options);
    }
}
