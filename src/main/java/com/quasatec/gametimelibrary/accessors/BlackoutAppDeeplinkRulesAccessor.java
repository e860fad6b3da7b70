/*
 * Fetches the blackout app deeplink rules every 12 hours (43200 seconds). Whenever a broadcast for
 * its URL arrives, it copies the Lakers entry's regions and enabled flag into shared preferences.
 * The URL is read from master config once, when the class loads, and every instance shares it.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkModel;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.quasatec.gametimelibrary.parsers.BlackoutAppDeepLinkRulesModelParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.ArrayList;

public class BlackoutAppDeeplinkRulesAccessor extends FeedAccessor<BlackoutAppDeeplinkRulesModel> {
    private static String blackoutDeeplinkRulesUrl = MasterConfig.getInstance().getBlackoutAppLinks();

    public BlackoutAppDeeplinkRulesAccessor(Activity activity) {
        super(activity, blackoutDeeplinkRulesUrl, BlackoutAppDeepLinkRulesModelParser.class);
        setRefreshIntervalInSeconds(43200);
    }

    @Override
    public void receiverAction(Intent intent) {
        // The base handles errors and listener notification first; the cached model is then read
        // again, and a null model or missing Lakers entry leaves preferences unchanged.
        super.receiverAction(intent);
        CachableModel<BlackoutAppDeeplinkRulesModel> data = FeedManager.getInstance().getModel(getUrl());

        if (data !=  null) {
            BlackoutAppDeeplinkRulesModel blackoutAppDeeplinkRulesModel = data.getCachedData();
            saveBlackoutAppDeepLinkRegionsToSharedPrefs(blackoutAppDeeplinkRulesModel);
        }
    }

    private void saveBlackoutAppDeepLinkRegionsToSharedPrefs(final BlackoutAppDeeplinkRulesModel blackoutAppDeeplinkRulesModel ) {
        if ( blackoutAppDeeplinkRulesModel == null )
            return;
        final BlackoutAppDeeplinkModel lakersTwcBlackoutModel = blackoutAppDeeplinkRulesModel.getLALakersBlackoutModel();
        if (lakersTwcBlackoutModel != null) {
            final ArrayList<String> twcBlackoutRegions = lakersTwcBlackoutModel.getRegions();
            if (twcBlackoutRegions != null) {
                // ArrayList.toString yields "[a, b]", so stripping the first and last characters
                // stores "a, b"; an empty list stores "".
                final String regionsString = twcBlackoutRegions.toString();
                /* The next line removes the [ and ]corresponding to the toString */
                SharedPreferencesManager.setBlackoutAppDeeplinkRegions(regionsString.substring(1,regionsString.length() -1));
            }
            // The enabled flag is saved even when the region list is null.
            SharedPreferencesManager.setTWCBlackoutAppDeeplinkIsEnabled(lakersTwcBlackoutModel.isEnabled());
        }
    }
}
