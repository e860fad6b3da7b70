/*
 * Fetches the ad configuration feed through the shared FeedManager and acts on each successful
 * broadcast for its URL. On success it stores the free-preview flag and the MCD URL, then passes
 * the parsed config to listeners. When free preview is on and the user is either not League Pass
 * authenticated or is in a state that came from free preview, it registers the free-trial push
 * category, unless that category is already subscribed or onboarding is done. A network error
 * shows the alert box and leaves stored settings untouched.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.AdConfigParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

public class AdConfigAccessor extends FeedAccessor<AdConfig>{

    public AdConfigAccessor (final Activity activity, String adConfigUrl) {
        super(activity, adConfigUrl, AdConfigParser.class);
        // The interval is read from the master config once, here, so later master config values do
        // not reach an existing instance.
        setRefreshIntervalInSeconds(MasterConfig.getInstance().getAdConfigRefreshInterval());
    }

    @SuppressWarnings("PMD.UnnecessaryFinalModifier")
    @Override
    public void receiverAction(Intent intent) {
        final Activity activity = getActivity();
        if(activity != null){
            int errorType = intent.getIntExtra("error", FeedManager.NO_ERROR);
            if(errorType != FeedManager.NO_ERROR) {
                GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(activity);
            }  else {
                CachableModel<AdConfig> data = FeedManager.getInstance().getModel(getUrl());
                AdConfig adConfig = data.getCachedData();
                // Saving before notifying means a listener that reads Library.isFreePreviewEnabled
                // inside onRetrieved already sees the new value.
                saveAdConfigProperties(adConfig);
                notifyReceivers(adConfig);
            }
        }
    }

    private void initFreePreviewNotification() {
        boolean freePreviewAlertRegistered = PushNotificationSubscriber.isSubscribedToEvent(getActivity().getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        boolean onboardingCompleted = SharedPreferencesManager.getSettingEnabledFor("FreeTrial", false);

        if (!freePreviewAlertRegistered && !onboardingCompleted) {
            PushNotificationSubscriber.registerNotification(getActivity().getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        }
    }

    private void saveAdConfigProperties(final AdConfig adConfig) {
        final AdConfig.Attribute freePreview = adConfig.getFreePreview();
        // A missing free-preview attribute counts as disabled.
        Library.setFreePreviewEnabled(freePreview != null && freePreview.isEnabled());
        SharedPreferencesManager.saveEspnMcdUrl(adConfig.getEspnMcdUrl());

        // Registration needs free preview enabled and, in addition, either no League Pass
        // authentication or a Game Time Plus state that came from free preview.
        if (Library.isFreePreviewEnabled()
                && (!LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated()
                || LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview())) {
            initFreePreviewNotification();
        }
    }
}
