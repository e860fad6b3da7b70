package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PlayStoreAppUtilities {
	public static final String	MARKET_DETAILS_ID_BASE_URL	= "market://details?id=";

	public static boolean isAppInstalled(Activity activity, String packageName) {
		boolean isAppInstalled = false;

		// Returns false without querying when the activity is null or finishing.
		if (activity != null && !activity.isFinishing()) {
			PackageManager packageManager = activity.getPackageManager();
			String packageToCheck = packageName;
			try {
				packageManager.getPackageInfo(packageToCheck, PackageManager.GET_ACTIVITIES);
				isAppInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				isAppInstalled = false;
			}
		}

		return isAppInstalled;
	}

	public static Intent getIntentForAppOnMarket(Activity activity, String packageName) {
		Intent intent = null;

		// Returns null for a null or finishing activity or an empty package name; otherwise the
		// URI is the base followed by the package name.
		if (activity != null && !activity.isFinishing() && StringUtilities.nonEmptyString(packageName)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(MARKET_DETAILS_ID_BASE_URL + packageName));			
		}

		return intent;
	}

	public static Intent getIntentForAppIfInstalledOrMarket(Activity activity, String packageName) {
		Intent intent = null;

		if (activity != null && !activity.isFinishing() && StringUtilities.nonEmptyString(packageName)) {
			if (isAppInstalled(activity, packageName)) {
				PackageManager packageManager = activity.getPackageManager();
				// An installed package gets its launcher intent from PackageManager; otherwise the
				// code builds the same market view intent as getIntentForAppOnMarket.
				intent = packageManager.getLaunchIntentForPackage(packageName);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(MARKET_DETAILS_ID_BASE_URL + packageName));
			}
		}

		return intent;
	}
}
