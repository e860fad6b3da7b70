package com.quasatec.gametimelibrary.util;

import android.os.Build;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.models.SamsungDevice;
import com.quasatec.gametimelibrary.models.SamsungDeviceList;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.StringApiRequestHandler;

import java.util.Date;
import java.util.Iterator;

/**
 * Class to handle Samsung detection. If the current device model matches a model in Samsung's device list then it is
 * a Samsung device.
 * 
 */
public class SamsungDetectionUtility {

    /**
     * Boxed so that null means "not yet loaded from shared preferences". isSamsung unboxes it
     * after loading.
     */
    private static Boolean isSamsungDeviceCache;
    /**
     * Enabled by default until an application turns it off.
     */
    private static boolean isSamsungBrandingAvailable = true;
    /**
     * Read once when the class loads.
     */
    private static String currentDeviceModel = Build.MODEL;

    private static final String SAMSUNG_MODEL_PREFIX = "SAMSUNG-";

    /**
     * Public way to enable or disable Samsung branding feature from an application. Default is enabled.
     * 
     * @param isSamsungBrandingEnabled
     *            boolean to indicate of branding should be enabled
     */
    public static void setSamsungBrandingEnabled(boolean isSamsungBrandingEnabled) {
        isSamsungBrandingAvailable = isSamsungBrandingEnabled;
    }

    public static boolean isSamsung() {
        // These builds always report false, without reading or filling the cache.
        if (!isSamsungBrandingAvailable || Library.isTabletBuild() || Library.isProjectNBuild() || Library.isForSummerLeagueApp()) {
            return false;
        }

        // Set the cache from shared preferences if no value is found
        if (isSamsungDeviceCache == null) {
            // Loaded once. Later calls use the in-memory value until detection resets it.
            isSamsungDeviceCache = SharedPreferencesManager.getIsSamsungDevice();
        }

        return isSamsungDeviceCache;
    }

    /**
     * Checks the current device model against the given Samsung device list once the stored expiry time has passed
     * (or always when the cache is ignored). When the cache is not ignored, the expiry time is refreshed with the
     * configured interval and the device list feed is fetched again and saved to shared preferences.
     * 
     * @param jsonSamsungDeviceList
     *            the device list to match the current model against
     * @param ignoreCache
     *            flag to run the detection regardless of the expiry time, without updating it
     */
    public static void performSamsungDetection(final SamsungDeviceList jsonSamsungDeviceList, boolean ignoreCache) {
        Logger.d("SAMSUNG_DETECTION Performing samsung detection.  Current device model=%s ignoreCache=%s", currentDeviceModel, ignoreCache);

        Date currentDate = new Date();
        long expiryDateSharedPreferences = SharedPreferencesManager.getSamsungDeviceListExpiryTime();

        // Only run the detection once the expiry time has passed or when the cache is ignored.
        if (currentDate.getTime() > expiryDateSharedPreferences || ignoreCache) {

            // ignoreCache forces a run but neither pushes the expiry time forward nor refetches
            // the feed.
            if (!ignoreCache) {
                Logger.d("SAMSUNG_DETECTION Performing samsung detection - Updating expiry time with refresh interval =%s",
                    MasterConfig.getInstance().getSamsungDeviceListRefreshInterval());
                // Update the expiry time with the refresh interval from the config
                SharedPreferencesManager.saveSamsungDeviceExpiryTime(MasterConfig.getInstance().getSamsungDeviceListRefreshInterval());

                // Update the Samsung device list by performing a request to the device JSON feed.
                fetchAndSaveSamsungDeviceListJSONFeed();
            }

            // Reset samsung detection data at this point since we are about to start the checks
            resetSamsungDetection();

            // The cache and preferences were just reset to false, so a null list or no match
            // leaves the result false. The match uses the list passed in, not the asynchronously
            // fetched one, which only serves later runs.
            if (jsonSamsungDeviceList != null && jsonSamsungDeviceList.getSamsungDeviceList() != null) {
                Logger.d("SAMSUNG_DETECTION Performing samsung detection. Samsung List has %s devices", jsonSamsungDeviceList.getSamsungDeviceList().size());
                for (SamsungDevice item : jsonSamsungDeviceList.getSamsungDeviceList()) {
                    if (item != null) {
                        if (currentModelMatchesSamsungDeviceList(item)) {
                            Logger.d("SAMSUNG_DETECTION Performing samsung detection.  MATCH FOUND for model =%s", item.getModel());
                            isSamsungDeviceCache = true;
                            SharedPreferencesManager.setIsSamsungDevice(true);
                            // The first matching entry is enough.
                            break;
                        }
                    }
                }

            } else {
                Logger.e("SAMSUNG_DETECTION NOT Performing samsung detection. List is null!");
            }
        } else {
            Logger.d("SAMSUNG_DETECTION NOT Performing samsung detection. Time has not expired yet");

        }

        Logger.d("SAMSUNG_DETECTION Detection complete, result, isSamsung=%s", isSamsungDeviceCache);
    }

    /**
     * Matches case-insensitively when the model equals the list entry or contains it. For example,
     * model "SAMSUNG-SGH-X1" matches entry "sgh-x1".
     */
    private static boolean currentModelMatchesSamsungDeviceList(final SamsungDevice item) {

        boolean match = false;
        String deviceModelFromList;
        // An empty device model or a null list entry model never matches.
        if (StringUtilities.nonEmptyString(currentDeviceModel) && item.getModel() != null) {
            deviceModelFromList = item.getModel().toUpperCase();

            if (currentDeviceModel.equalsIgnoreCase(deviceModelFromList) || currentDeviceModel.toUpperCase().contains(deviceModelFromList)) {
                match = true;
            }
        }
        return match;
    }

    private static void fetchAndSaveSamsungDeviceListJSONFeed() {

        StringApiRequestHandler deviceListHandler = new StringApiRequestHandler(MasterConfig.getInstance().getSamsungDeviceListUrl());
        deviceListHandler.executeRequest(LibraryUtilities.getApplicationContext(), new ApiListener<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.d("SAMSUNG_DETECTION - Retrieved samsung device list from server");

                // An empty response keeps the previously saved list. Failures are ignored, so the
                // old list also stays.
                if (StringUtilities.nonEmptyString(result)) {
                    Logger.d("SAMSUNG_DETECTION - Saving samsung device list from server to shared prefs");
                    SharedPreferencesManager.saveSamsungDeviceListJson(result);
                }
            }

            @Override
            public void onFailure(RequestException requestException) {
            }

            @Override
            public void onFailure(ApiException apiException) {
            }

            @Override
            public boolean isCancelled() {
                // The request is never cancelled and is not cached on the file system.
                return false;
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        });
    }

    /**
     * Writes false both in memory and to preferences, so a later isSamsung cannot resurrect an old
     * true.
     */
    private static void resetSamsungDetection() {
        isSamsungDeviceCache = false;
        SharedPreferencesManager.setIsSamsungDevice(false);
    }

}
