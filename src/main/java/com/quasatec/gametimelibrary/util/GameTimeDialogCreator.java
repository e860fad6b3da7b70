/*
 * Shows at most one error dialog at a time across the app, using a static flag. The flag is set
 * once a dialog is actually shown and cleared when its OK button is pressed or when
 * clearAlertDialog is called. Each error method builds a fresh non-splash DialogBoxCreator, hides
 * the loading spinner, picks the title and prompt from the error state, wires an OK listener, and
 * shows the dialog only if the activity is still running. The finishing variant also calls finish
 * on the activity from OK. The success method reuses a dialog the caller built and does not touch
 * the flag.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.view.View;

import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;

public class GameTimeDialogCreator {

	/**
	 * Shared by both error methods; while it is true, further error calls return without building
	 * a dialog. It is static, so it outlives any one activity.
	 */
	private static boolean showingAlertDialog = false;
	
	/**
	 * Synchronized on the class, so two threads cannot both pass the flag check before either one
	 * sets it.
	 */
	public static synchronized void createAndShowErrorDialog(final Activity activity, LeaguePassConstants.ErrorState errorState) {
		if(!showingAlertDialog) {
			final DialogBoxCreator validationErrorPopup = new DialogBoxCreator(activity, false);	
			
			View.OnClickListener okListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					validationErrorPopup.dismissDialog();
					// Reset after dismissing so the next error can show; without it, every later
					// error would be dropped.
					showingAlertDialog = false;
					LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
				}
			};
			
			LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
			
	          // States without a case skip setupDialog, so the title and prompt views keep
	          // whatever text the layout holds.
	          switch(errorState) {
	            case NO_CONNECTION:
	            	validationErrorPopup.setupDialog("No Internet Connection", "Please try again when you are connected to the internet.");
	              break;
	            case ALREADY_LOGGED_IN:
	              validationErrorPopup.setupDialog("Notice", "You are already signed in to " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
	              break;
	            case NOT_AUTHORIZED:
	            	validationErrorPopup.setupDialog("Not Authorized", "Your account isn't authorized to play on this device. Visit streaming.example for more info.");
	              break;
	            case BAD_USERNAME_PASSWORD:
	              validationErrorPopup.setupDialog("Alert!", "The username and/or password entered is incorrect. Please try again.");
	              break;
	            case LOCATION_SERVICES_DISABLED:
	              validationErrorPopup.setupDialog("Location Error!", LeaguePassConstants.getAppLeaguePassProductName() + " requires \"Use wireless networks\" to be enabled in your phone's settings.");
	              break;
	          }
	          
	          validationErrorPopup.setupButtonListener("OK", okListener);
	          
	          // If the activity is finishing, the flag stays false, so a later error can still
	          // show.
	          if(isActivityStillRunning(activity)) {
		          validationErrorPopup.showDialog();
		          showingAlertDialog = true;
	          }
		}
	}

	private static boolean isActivityStillRunning(final Activity activity) {
		return activity != null && !activity.isFinishing();
	}
	
	/**
	 * Lets callers reset the guard when a dialog went away without its OK button being pressed,
	 * for example when its activity closed.
	 */
	public static final void clearAlertDialog() {
		showingAlertDialog = false;
	}
	
	
	/**
	 * There is no flag check here, so a success dialog can appear even while an error dialog is
	 * up.
	 */
	public static void createAndShowSuccessDialog(Activity activity, DialogBoxCreator successLogin, View.OnClickListener clickListener) {		
		LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
		successLogin.setupDialog("Success!", "You have successfully linked your device to your " + LeaguePassConstants.getAppLeaguePassProductName() + " account.");
		successLogin.setupButtonListener("OK", clickListener);
		if(isActivityStillRunning(activity)) {
			successLogin.showDialog();
		}
	}
	
	public static synchronized void createAndShowErrorDialogAndFinishActivity(final Activity activity, LeaguePassConstants.ErrorState errorState) {
		if(!showingAlertDialog) {
			final DialogBoxCreator validationErrorPopup = new DialogBoxCreator(activity, false);
			
			View.OnClickListener okListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validationErrorPopup.dismissDialog();
					showingAlertDialog = false;
					LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
					// finish runs after dismiss, so the dialog is gone before the activity closes.
					activity.finish();
				}
			};
			
			LoadingSpinnerUtility.setLoadingSpinnerVisibility(activity, View.GONE);
			
	        switch(errorState) {
	          case BLACKED_OUT:
	            validationErrorPopup.setupDialog("Alert!", "This game is blacked out in your area.");
	            break;
	          case ERROR_MISSING_OR_EXPIRED_TID_OR_AUTHZ:
	        	  validationErrorPopup.setupDialog("Alert!", "Unable to authenticate with " + LeaguePassConstants.getAppLeaguePassProductName() + ".");
	            break;
	          case LOCATION_SERVICES_DISABLED:
	            validationErrorPopup.setupDialog("Location Error!", LeaguePassConstants.getAppLeaguePassProductName() + " requires \"Use wireless networks\" to be enabled in your phone's settings.");
	            break;
	        }
	        
	        validationErrorPopup.setupButtonListener("OK", okListener);
	        if(isActivityStillRunning(activity)) {
		        validationErrorPopup.showDialog();
		        showingAlertDialog = true;
	        }
		}
	}
}
