package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.widget.ProgressBar;

/**
 * @see ProgressBar
 * Utility class to help show or hide a loading spinner from any thread; the change is posted to the UI thread.
 * Attempts to locate a Progress Bar with id LibraryUtilities.getProgressBarId() and 
 * set the visibility of it appropriately
 */
public class LoadingSpinnerUtility {
	
	/**
	 * Only this overload checks for null. The three-argument overload calls runOnUiThread on the
	 * activity directly, so it needs a non-null activity.
	 */
	public static void setLoadingSpinnerVisibility(final Activity activity, final int visibility){
		if(activity != null){
			setLoadingSpinnerVisibility(activity, LibraryUtilities.getProgressBarId(), visibility);
		}
	}
	
	public static void setLoadingSpinnerVisibility(final Activity activity, final int loadingSpinnerId, final int visibility){
		// Posting to the UI thread lets worker threads call this without touching the view
		// themselves.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(activity != null){
					ProgressBar progressBarSpinner = (ProgressBar)activity.findViewById(loadingSpinnerId);
					// A layout without this id is ignored silently.
					if(progressBarSpinner != null){
						progressBarSpinner.setVisibility(visibility);
					}
				}
			}
		});
	}
}
