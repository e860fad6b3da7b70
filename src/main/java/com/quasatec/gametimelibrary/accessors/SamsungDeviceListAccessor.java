/*
 * Fetches the Samsung device list, runs Samsung detection on it and passes it to receivers. A
 * broadcast that carries an error code shows the network error popup instead. Receiver handling is
 * done here in full rather than by the base class.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.SamsungDeviceList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SamsungDeviceListParser;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.SamsungDetectionUtility;

public class SamsungDeviceListAccessor extends FeedAccessor<SamsungDeviceList> {

    /**
     * Read once when the class loads, so every instance uses that URL even if the config changes
     * later.
     */
    private static String url = MasterConfig.getInstance().getSamsungDeviceListUrl();

	public SamsungDeviceListAccessor(Activity activity) {
		super(activity, url, SamsungDeviceListParser.class);
        setRefreshIntervalInSeconds(MasterConfig.getInstance().getSamsungDeviceListRefreshInterval());
	}

	@Override
	public void receiverAction(Intent intent) {
        final Activity activity = getActivity();
        // Broadcasts that arrive after the activity is gone are ignored.
        if (activity != null) {
            // A broadcast without the error extra counts as having no error.
            final int errorType = intent.getIntExtra("error", FeedManager.NO_ERROR);

            if (errorType != FeedManager.NO_ERROR) {
                GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(activity);
            } else {
                final CachableModel<SamsungDeviceList> data = FeedManager.getInstance().getModel(getUrl());
                final SamsungDeviceList samsungDeviceList = data.getCachedData();
                SamsungDetectionUtility.performSamsungDetection(samsungDeviceList, false);
                notifyReceivers(samsungDeviceList);
            }
        }
    }
}
