/*
 * Keeps a static stack of intents for landing-page activities, with the home screen as the
 * fallback. The landing classes are read from the app settings once, when the class loads. An
 * activity that calls addLandingPageIfApplicable replaces any top entry for its own class with its
 * current intent. peekLandingPage returns the top, or a fresh home intent when the stack is empty.
 * popLandingPage never removes the last element, so after clearAndSetLandingPageToHome the stack
 * stays non-empty.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class LandingPageUtility {

    /**
     * Static and shared by all activities in the process, with no locking around it.
     */
    private static final Stack<Intent> landingPageIntents = new Stack<>();
    private static final Set<Class<? extends Activity>> LANDING_PAGE_ACTIVITIES = new
            HashSet<>();

    static {
        // Runs on first use of this class, so CommonApplication.getApp() and its settings must
        // already be available by then.
        LANDING_PAGE_ACTIVITIES.add(
                CommonApplication.getApp().getSettings().getScoresScreenClass());
        LANDING_PAGE_ACTIVITIES.add(
                CommonApplication.getApp().getSettings().getAllStarEventScreenClass());
        LANDING_PAGE_ACTIVITIES.add(
                CommonApplication.getApp().getSettings().getSeriesHubScreenClass());
    }

    /**
     * Leaves exactly one entry, the home intent.
     */
    public static void clearAndSetLandingPageToHome(Context context) {
        landingPageIntents.clear();
        landingPageIntents.push(getHomeScreenLandingIntent(context));
    }

    public static void pushLandingPage(Intent landingPage) {
        landingPageIntents.push(landingPage);
    }

    /**
     * Example: at size 1 the top is only peeked and stays in place, and when the stack is empty a
     * new home intent is returned without being pushed.
     */
    private static Intent popLandingPage(Activity currentActivity) {
        Intent poppedIntent;

        if (landingPageIntents.isEmpty()) {
            Log.e(LandingPageUtility.class.getName(), "Trying to pop from empty landing page stack.");
            poppedIntent = getHomeScreenLandingIntent(currentActivity);
        } else if (landingPageIntents.size() == 1) {
            Log.w(LandingPageUtility.class.getName(), "Landing page stack only contains one element; can't have empty landing page stack.");
            poppedIntent = landingPageIntents.peek();
        } else {
            poppedIntent = landingPageIntents.pop();
        }

        return poppedIntent;
    }

    private static Intent getHomeScreenLandingIntent(Context context) {
        return new Intent(context, CommonApplication.getApp().getSettings().getHomeScreenClass());
    }

    /**
     * Pops only when the top entry's component class is exactly the class of the activity passed
     * in; otherwise the stack is left alone.
     */
    public static void popLandingPageIfMatch(Activity currentActivity ) {
        String currentActivityClassName = currentActivity.getClass().getName();
        Intent currentLandingPage = peekLandingPage(currentActivity);

        if (null != currentLandingPage) {
            ComponentName currentLandingPageComponentName = currentLandingPage.getComponent();
            String currentLandingPageClassName = currentLandingPageComponentName.getClassName();

            if (currentLandingPageClassName.equals(currentActivityClassName)) {
                popLandingPage(currentActivity);
            }
        }
    }

    public static Intent peekLandingPage(Activity currentActivity) {
        Intent topIntent;

        if (landingPageIntents.isEmpty()) {
            Log.e(LandingPageUtility.class.getName(), "Trying to peek at empty landing page stack.");
            topIntent = getHomeScreenLandingIntent(currentActivity);
        } else {
            topIntent = landingPageIntents.peek();
        }

        return topIntent;
    }
    public static void addLandingPageIfApplicable(Activity activity) {

       if (LANDING_PAGE_ACTIVITIES.contains(activity.getClass())){
            // Size is read before popLandingPageIfMatch runs, because that call cannot shrink a
            // one-element stack and the later check depends on it.
            boolean soleEntry = landingPageIntents.size() == 1;
            LandingPageUtility.popLandingPageIfMatch(activity);
            if (soleEntry && activity.getClass().getName()
                    .equals(landingPageIntents.peek().getComponent().getClassName())) {
                landingPageIntents.pop();
            }
            LandingPageUtility.pushLandingPage(activity.getIntent());

        }
    }

    /**
     * An empty stack gives false, and the top's class name is compared against the settings'
     * all-star event screen class.
     */
    public static boolean isLandingPageAllStar() {
        return !landingPageIntents.isEmpty() &&
                landingPageIntents.peek().getComponent().getClassName()
                        .equals(CommonApplication.getApp().getSettings().getAllStarEventScreenClass().getName());
    }
}
