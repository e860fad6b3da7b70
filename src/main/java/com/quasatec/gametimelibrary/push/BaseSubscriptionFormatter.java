/*
 * Drives a push-notification settings screen by finding each row view and checkbox in the activity
 * and attaching one click handler per row. Subclasses decide what a click means for subscription.
 * The click handler reads the checkbox fields directly, so initCheckBoxes must run before any row
 * can be clicked. Clicking the master row toggles every option box and calls the subclass register
 * or unregister hooks. Clicking any other row is passed to checkButton along with the master box's
 * state. The condensed-game row is wired only when the layout contains it, and it is shown only
 * when PushNotificationSubscriber reports authorization.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.leaguepass.AuthenticationSelectionListener;
import com.quasatec.gametimelibrary.leaguepass.GameTimePlusAuthenticationSelector;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.xtremelabs.utilities.Logger;

public abstract class BaseSubscriptionFormatter {

    /**
     * Used for every view lookup, toast and orientation query; onDestroy sets it to null, so all
     * initialization and toasts must happen before that.
     */
    protected Activity activity;
    /**
     * Kept across calls so that makeToast replaces the text of one toast instead of stacking a new
     * toast for each message.
     */
    protected Toast toast = null;
    /**
     * These stay null until initCheckBoxes runs; the click handler dereferences
     * teamSubscriptionBox on every click and the other boxes on matching rows.
     */
    protected CheckBox teamSubscriptionBox, gameStartBox, halftimeBox, quarterEndBox, gameEndBox, excitementBox, condensedGameBox, videoGameRecapBox;
    
    /**
     * The outcome of the server check started in checkIfCondenseGameAuthed is only logged here;
     * neither callback changes checkbox or row state.
     */
    private AuthenticationSelectionListener gameTimePlusServerListener = new AuthenticationSelectionListener () {
        @Override
        public void onAuthenticationSelected(String tid, String authz, String sg, LeaguePassConstants.AuthenticationType authType) {
            Logger.d("BILLING_LOGGER - Game Notification Screen - GTP Server Auth Selected! tid=%s authz=%s sg=%s authType=%s", tid, authz, sg, (authType != null ? authType.toString() : "nullAuthType"));
        }
        @Override
        public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
            Logger.d("BILLING_LOGGER - Game Notification Screen - GTP Server Auth NOT available!");
        }
    };
     
    public BaseSubscriptionFormatter(Activity activity) {
    	this.activity = activity;
    }
    
    protected abstract void setUpCheckBoxes();
    
    /**
     * Gives each row its own listener instance, but every instance runs the same logic against the
     * shared checkbox fields. Only the condensed-game view is null-checked, so the layout must
     * contain all the other rows.
     */
    public void initViewsAndSetClickListener() {
    	View teamsSubscriptionView = activity.findViewById(R.id.teams_subscription);
        View gameStartsView = activity.findViewById(R.id.game_start);
        View halftimeStartsView = activity.findViewById(R.id.halftime);
        View quarterEndsView = activity.findViewById(R.id.quarter_end);
        View gameEndsView = activity.findViewById(R.id.game_end);
        View excitementView = activity.findViewById(R.id.excitement);
        View videoGameRecapView = activity.findViewById(R.id.video_game_recap);
        View condensedGameView = activity.findViewById(R.id.condensed_game);
        
        teamsSubscriptionView.setOnClickListener(getCheckListener());
        gameStartsView.setOnClickListener(getCheckListener());
        quarterEndsView.setOnClickListener(getCheckListener());
        halftimeStartsView.setOnClickListener(getCheckListener());
        gameEndsView.setOnClickListener(getCheckListener());
        excitementView.setOnClickListener(getCheckListener());
        videoGameRecapView.setOnClickListener(getCheckListener());
        
        // The condensed-game row is optional, so findViewById may return null and its listener and
        // visibility are skipped.
        if(this.condenseGameSectionExist(condensedGameView)) {
        	condensedGameView.setOnClickListener(getCheckListener());
        	showCondensedGameIfAuthenticated(condensedGameView);
        }
        
        setupMasterNotificationSwitchCategoryText();
    }
    
    protected abstract void setupMasterNotificationSwitchCategoryText();

	private boolean condenseGameSectionExist(View condensedGameView) {
		return condensedGameView != null;
	}
	
	/**
	 * Must be called before the first click, because the listener from getCheckListener reads
	 * these fields without null checks.
	 */
	public void initCheckBoxes() {
		teamSubscriptionBox = (CheckBox) activity.findViewById(R.id.teams_checkbox);
	    gameStartBox = (CheckBox) activity.findViewById(R.id.game_start_checkbox);
	    quarterEndBox = (CheckBox) activity.findViewById(R.id.quarter_end_checkbox);
	    halftimeBox = (CheckBox) activity.findViewById(R.id.halftime_checkbox);
	    gameEndBox = (CheckBox) activity.findViewById(R.id.game_end_checkbox);
	    excitementBox = (CheckBox) activity.findViewById(R.id.excitement_checkbox);
	    videoGameRecapBox = (CheckBox) activity.findViewById(R.id.video_game_recap_checkbox);
	    condensedGameBox = (CheckBox) activity.findViewById(R.id.condensed_game_checkbox);
	}
    
    /**
     * Visibility is decided once during initialization; GONE removes the row from layout entirely
     * instead of leaving a blank gap.
     */
    private void showCondensedGameIfAuthenticated(View condensedGameView) {
        if(PushNotificationSubscriber.hasAuthForCondensedGameNotifications()) {
            condensedGameView.setVisibility(View.VISIBLE);
        } else {
            condensedGameView.setVisibility(View.GONE);
        }
    }

    /**
     * This creates a listener for the on click listeners. It's a check listener which checks the
     * box on a listener.
     */
    protected View.OnClickListener getCheckListener() {
        // The handler dispatches on the clicked row's id. The master row is handled inline here,
        // and every other row is delegated to the subclass through checkButton.
        return new View.OnClickListener() {
            
            @Override
			public void onClick(View v) {
                boolean masterSwitchSelected;
                // Captured before any toggle, so option rows pass the master state as it was at
                // click time to checkButton.
                boolean optionsActive = teamSubscriptionBox.isChecked();

                // library resource ids are not constant, so no switch here
                int viewId = v.getId();
                // Example: the master box is unchecked, the user clicks, and it becomes checked.
                // registerAllNotifications then runs, the success toast shows, and all option
                // boxes are ticked. A second click reverses this: the boxes are cleared after
                // unregisterAllNotifications.
                if (viewId == R.id.teams_subscription) {
                        teamSubscriptionBox.setChecked(!teamSubscriptionBox.isChecked());
                        masterSwitchSelected = teamSubscriptionBox.isChecked();
                        if (masterSwitchSelected) {
							registerAllNotifications();
                            makeToastForSuccessfulAllSubscription();

                            gameStartBox.setChecked(true);
                            quarterEndBox.setChecked(true);
                            halftimeBox.setChecked(true);
                            gameEndBox.setChecked(true);
                            excitementBox.setChecked(true);
                            videoGameRecapBox.setChecked(true);
                            // The condensed box is ticked only under the same authorization test
                            // that decides whether its row is visible.
                            if (PushNotificationSubscriber.hasAuthForCondensedGameNotifications()) {
                                condensedGameBox.setChecked(true);
                            }

                        } else {
                            unregisterAllNotifications();
                            
                            gameStartBox.setChecked(false);
                            quarterEndBox.setChecked(false);
                            halftimeBox.setChecked(false);
                            gameEndBox.setChecked(false);
                            excitementBox.setChecked(false);
                            videoGameRecapBox.setChecked(false);
                            // Unlike the checked branch, this clears the condensed box whether or
                            // not the user is authorized.
                            condensedGameBox.setChecked(false);
                        }
                        // Receives the master box's state after all option boxes have been
                        // updated.
                        onMasterToggle(teamSubscriptionBox.isChecked());
                } else if (viewId == R.id.game_start) {
                        // Option rows do not toggle here; the subclass's checkButton decides
                        // whether to flip the box and which registration to change for the given
                        // type.
                        checkButton(optionsActive, gameStartBox,
                                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_START);
                } else if (viewId == R.id.quarter_end) {
                        checkButton(optionsActive, quarterEndBox,
                                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                } else if (viewId == R.id.halftime) {
                        checkButton(optionsActive, halftimeBox,
                                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_HALFTIME);
                } else if (viewId == R.id.game_end) {
                        checkButton(optionsActive, gameEndBox,
                                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_GAME_END);
                } else if (viewId == R.id.excitement) {
                        checkButton(optionsActive, excitementBox,
                                PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                } else if (viewId == R.id.video_game_recap) {
                            checkButton(optionsActive, videoGameRecapBox,
                                    PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                } else if (viewId == R.id.condensed_game) {
                            checkButton(optionsActive, condensedGameBox,
                                    PushNotificationSubscriber.NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                }
            }
        };
    }

    protected abstract void onMasterToggle(boolean checked);

    protected abstract void checkButton(boolean optionsActive, CheckBox box, PushNotificationSubscriber.NotificationType type);
    
    /**
     * The first call creates the toast with LENGTH_LONG; later calls reuse it and keep that
     * duration.
     */
    public void makeToast(String message) {        
        if (toast != null) {
            toast.setText(message);
            toast.show();
        } else { 
            toast = Toast.makeText(activity,
                    message,
                    Toast.LENGTH_LONG);
            toast.show();
        }
    }
    
    protected abstract void makeToastForSuccessfulAllSubscription();
    protected abstract void registerAllNotifications();
    protected abstract void unregisterAllNotifications();
    
    /**
     * Releases the activity reference. Any later call that touches activity, such as makeToast or
     * getOrientation, has nothing to work with.
     */
    public void onDestroy() {
        activity = null;
    }
    
    /**
     * This method gets the orientation that the activity is in.
     * @return LP format of orientation
     */
    protected String getOrientation() {
        // Phone builds always report "Portrait"; other builds ask OmnitureTrackingHelper for the
        // activity's actual orientation.
        return Library.isPhoneBuild() ? "Portrait" : OmnitureTrackingHelper.getOrientation(activity);
    }
    
    /**
     * The GameTimePlus server check runs only when League Pass is not authenticated. Its result
     * reaches only gameTimePlusServerListener, which just logs.
     */
    protected void checkIfCondenseGameAuthed() {
        if(!LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated()) {
            Logger.d("BILLING_LOGGER - Game Notification Screen - NOT LP Authed.  Checking GTP Auth now");
            new GameTimePlusAuthenticationSelector(activity, gameTimePlusServerListener).checkForValidServerGTPInAppBillingAuth();
        }
    }
    
    /**
     * Turns a notification type into a colon-prefixed label, for example CATEGORY_SUFFIX_HALFTIME
     * gives ":halftime starts". Any type without a case returns an empty string.
     */
    protected String getNotificationTypeString (PushNotificationSubscriber.NotificationType notification) {
        String type = "";
        switch (notification) {
        case CATEGORY_SUFFIX_GAME_START:
            type = ":game starts";
            break;
        case CATEGORY_SUFFIX_HALFTIME:
            type = ":halftime starts";
            break;
        case CATEGORY_SUFFIX_QUARTER_END:
            type = ":quarter ends";
            break;
        case CATEGORY_SUFFIX_GAME_END:
            type = ":game ends";
            break;
        case CATEGORY_SUFFIX_EXCITEMENT:
            type = ":excitement";
            break;
        case CATEGORY_SUFFIX_VIDEO_GAME_RECAP:
            type = ":recap";
            break;
        case CATEGORY_SUFFIX_CONDENSED_GAME:
            type = ":condensed";
            break;
        default:
            break;
        }
        return type;
    }
}
