/*
 * Builds intents and button rows that send the user from this app to other installed apps, or to
 * their store listing when they are absent. getDeepLinkIntentToExternalApp checks installation
 * through PlayStoreAppUtilities and returns either the package's launch intent or a market view
 * intent, recording an analytics click first when asked. initalizeUI records a notification-box
 * event and fills the caller's LinearLayout with one inflated button per app from the rules model,
 * then optionally a Cancel button. Every button shares the same layout resource, sends its own
 * analytics event and finishes the activity when tapped.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkModel;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.models.BlackoutAppModel;

/**
 * This utility class will provide methods needed for our TWC deep linking.
 */
public class TWCDeepLinkingUtility {
    /**
     * Builds an intent that launches the given app, or opens its Play Store page if it
     * is not installed. Analytics are sent.
     *
     * @param fromActivity
     * @param appTitle
     * @param appPackageName
     * @param pageName
     * @param analyticPage
     * @return intent to start in your activity
     */
    public static Intent getDeepLinkIntentToExternalApp(Activity fromActivity, String appTitle,
                                                        String appPackageName, String pageName, String analyticPage) {
        // Convenience overload that always records analytics.
        return getDeepLinkIntentToExternalApp(fromActivity, appTitle, appPackageName, pageName,
                analyticPage, true);
    }

    /**
     * Builds an intent that launches the given app, or opens its Play Store page if it
     * is not installed.
     *
     * @param fromActivity
     * @param appTitle
     * @param appPackageName
     * @param pageName
     * @param analyticPage
     * @param addAnalytics
     * @return intent to start in your activity
     */
    public static Intent getDeepLinkIntentToExternalApp(Activity fromActivity, String appTitle,
                                                        String appPackageName, String pageName, String analyticPage,
                                                        boolean addAnalytics) {

        // Stays null when the activity is null or finishing or the package name is empty, so
        // callers must check the result before starting it.
        Intent intent = null;
        if (fromActivity != null && !fromActivity.isFinishing() && StringUtilities.nonEmptyString(appPackageName)) {
            String clickString = "";
            if (StringUtilities.nonEmptyString(appTitle)) {
                // Spaces are stripped to build the analytics label, e.g. title "My App" gives
                // "click_MyApp"; an empty or null title leaves the label as just "click_".
                clickString = appTitle.replace(" ", "");
            }

            // Installation is checked at the moment the intent is built, so the chosen branch
            // reflects the device's current state.
            if (PlayStoreAppUtilities.isAppInstalled(fromActivity, appPackageName)) {
                if (addAnalytics) {
                    InteractionAnalytics.setAnalytics(pageName, analyticPage.toString(),
                            "appDeeplink",
                            OmnitureTrackingHelper.getOrientation(fromActivity), "false",
                            "click_" + clickString);
                    InteractionAnalytics.sendAnalytics();
                }
                // PackageManager returns null when the package has no launchable activity, so the
                // result can still be null on this branch.
                intent = fromActivity.getPackageManager()
                                     .getLaunchIntentForPackage(appPackageName);
            } else {
                if (addAnalytics) {
                    InteractionAnalytics.setAnalytics(pageName, analyticPage.toString(),
                            "appDeeplink",
                            OmnitureTrackingHelper.getOrientation(fromActivity), "false",
                            "click_" + clickString +
                                    "_google_play");
                    InteractionAnalytics.sendAnalytics();
                }
                intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store's listing for the package id rather than a web
                // page.
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
            }
        }
        return intent;
    }

    public static void initalizeUI(final Activity activity, final LinearLayout appsLinearLayout,
                                   final int dialogButtonLayoutToUse,
                                   final BlackoutAppDeeplinkRulesModel deeplinkRules,
                                   final boolean addCancel, String pageName, String analyticsPage) {
        // Normalised here because the click listeners created below capture this value and call
        // toString on it later.
        if (analyticsPage == null) {
            analyticsPage = "";
        }

        // Recorded once per UI setup, before any buttons exist, to count how often the box is
        // shown.
        InteractionAnalytics.setAnalytics(pageName, analyticsPage.toString(),
                "appDeeplink",
                OmnitureTrackingHelper.getOrientation(activity), "false",
                "twc_notification_box");
        InteractionAnalytics.sendAnalytics();
        // App buttons are added before the Cancel button, so Cancel always ends up last in the
        // layout.
        addAppDeeplinks(activity, appsLinearLayout, dialogButtonLayoutToUse, deeplinkRules,
                pageName, analyticsPage);
        if (addCancel) {
            addCancelButton(activity, appsLinearLayout, dialogButtonLayoutToUse, pageName,
                    analyticsPage);
        }
    }

    private static void addCancelButton(final Activity activity, final LinearLayout appsLayoutView,
                                        final int dialogButtonLayoutToUse, final String pageName,
                                        final String analyticsPage) {
        final View customButton =
                activity.getLayoutInflater().inflate(dialogButtonLayoutToUse, null);
        // The button layout must contain a TextView with id app_click; the same layout is reused
        // for app buttons and Cancel.
        final TextView appClick = (TextView) customButton.findViewById(R.id.app_click);
        appClick.setText("Cancel");
        appClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                InteractionAnalytics.setAnalytics(pageName, analyticsPage.toString(),
                        "appDeeplink",
                        OmnitureTrackingHelper.getOrientation(activity), "false",
                        "click_cancel");
                InteractionAnalytics.sendAnalytics();
                // Cancel only closes the hosting activity; no intent is started.
                activity.finish();
            }
        });

        appsLayoutView.addView(customButton);
    }

    @SuppressWarnings("ConstantConditions")
    private static void addAppDeeplinks(final Activity activity,
                                        final LinearLayout appsLinearLayout,
                                        final int dialogButtonLayoutToUse,
                                        final BlackoutAppDeeplinkRulesModel deeplinkRulesModel,
                                        final String pagename,
                                        final String analyticsPage) {
        // When either the rules or the layout is null, nothing is added and only the Cancel button
        // (if requested) appears.
        if (deeplinkRulesModel != null && appsLinearLayout != null) {
            final LayoutInflater inflator = activity.getLayoutInflater();

            final BlackoutAppDeeplinkModel deeplinkModel =
                    deeplinkRulesModel.getLALakersBlackoutModel();
            if (deeplinkModel != null) {
                // The message view is looked up inside the passed layout, so that layout must
                // already contain deeplink_message_textview.
                final TextView disclaimerTextView =
                        (TextView) appsLinearLayout.findViewById(R.id.deeplink_message_textview);
                disclaimerTextView.setText(deeplinkModel.getMessage());

                // One button per non-null app, added in list order after any existing children.
                for (final BlackoutAppModel app : deeplinkModel.getBlackoutAppModels()) {
                    if (app != null) {
                        final View customButton =
                                inflator.inflate(dialogButtonLayoutToUse, null);
                        final TextView appClick =
                                (TextView) customButton.findViewById(R.id.app_click);
                        appClick.setText(app.getTitle());
                        appClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                // The intent is built at click time with analytics enabled, so the
                                // event and install check happen on each tap.
                                Intent appIntent =
                                        TWCDeepLinkingUtility.getDeepLinkIntentToExternalApp(
                                                activity, app.getTitle(), app.getAppLink(),
                                                pagename,
                                                analyticsPage);
                                // A null intent skips the launch, but the activity is still
                                // finished.
                                if (appIntent != null) {
                                    activity.startActivity(appIntent);
                                }
                                activity.finish();
                            }
                        });
                        appsLinearLayout.addView(customButton);
                    }
                }
            }
        }
    }

}
