package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shows at most one network alert at a time, and at most once per activity class until
 * clearActivityIdentifier runs.
 */
public class GameTimeNetworkPopupWindow {

	/**
	 *  The test is to make sure that only one alert dialog is in front of the one being displayed.
	 */
	private static boolean isPopupShowing = false;
	
	/**
	 * Holds the local class name of the activity that last got the alert. Another alert for the
	 * same activity is suppressed.
	 */
	private static String activityIdentifier = "";
	
	public static synchronized void setPopupShowing(boolean isPopupShowing) {
		GameTimeNetworkPopupWindow.isPopupShowing = isPopupShowing;
	}

	public static void displayNetworkErrorAlertBox(Activity activity) {
		alertbox(activity, "Network Connection", "No network connection", false, false);
	}

	public static void clearActivityIdentifier() {
		activityIdentifier = "";
	}
	
	/**
	 * The check for the activity name is to make sure if the popup window should be visible based on the activity.
	 * The check for isPopupShowing is to make sure that only one alert dialog is in front of the one being displayed.
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param isInternetConnected
	 * @param shouldFinishActivity
	 */
	public static void alertbox(Activity activity, String title, String message, boolean isInternetConnected, boolean shouldFinishActivity) {
		// A false argument is rechecked against the live network. Passing true always skips the
		// alert.
		isInternetConnected = (!isInternetConnected) ? checkInternetConnection() : isInternetConnected;
		
		final String newActivityIdentifier = activity.getLocalClassName();
		
		// The flag and identifier are recorded only when the activity is not finishing.
		if (!isInternetConnected && !isPopupShowing && !newActivityIdentifier.equals(activityIdentifier) && !activity.isFinishing()) {
			showAlertDialog(activity, title, message, shouldFinishActivity);
			setPopupShowing(true);
			activityIdentifier = newActivityIdentifier;
		}
	}

	private static boolean checkInternetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) LibraryUtilities.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Reports connected only when an active network exists and is connected.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	private static void showAlertDialog(final Activity activity, String title, String message, final boolean shouldFinishActivity) {
		if(activity != null && !activity.isFinishing()) {
			new AlertDialog.Builder(activity).setMessage(message).setTitle(title).setCancelable(false)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						setPopupShowing(false);
						if (shouldFinishActivity) {
							activity.finish();
						}
					}
				}).show();
		}
	}
}
