/*
 * Builds and drives one non-cancelable dialog from layout and view ids that a caller registers
 * once through the static init method. Every instance reads those shared ids, so init must run
 * before the first constructor. The constructor picks the layout and styles the frame. Callers
 * then fill text with setupDialog or setContentMessage, wire buttons, call showDialog, and later
 * call dismissDialog. Button setup only sets the text, the listener and the visibility of a bar,
 * so the layout decides which bars start hidden.
 */
package com.quasatec.gametimelibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogBoxCreator {

	/**
	 * The wrapped dialog, created once per instance; every view lookup goes through it, so each id
	 * must exist in the layout it inflated.
	 */
	private Dialog dialogPopup;
	private static int dialogStyleId;
	private static int splashLayoutId;
	private static int nonSplashLayoutId;
	
	private static int messageBoxId;
	private static int borderId;
	private static int titleId;
	private static int promptId;
	private static int oneButtonBarId;
	private static int oneButtonId;
	private static int twoButtonBarId;
	private static int leftButtonId;
	private static int rightButtonId;
	
	/**
	 * Stores resource ids in static fields shared by all instances; calling it again replaces them
	 * for dialogs built afterwards, while dialogs already built keep their layout.
	 */
	public static final void init(
            int inDialogStyle, 
            int inSplashLayout,
            int inNonSplashLayout,
            int inMessageBox,
            int inBorder, 
            int inTitle,
            int inPrompt,
            int inOneButtonBar,
            int inOneButton,
            int inTwoButtonBar,
            int inLeftButton,
            int inRightButton) {
        dialogStyleId = inDialogStyle;
        splashLayoutId = inSplashLayout;
        nonSplashLayoutId = inNonSplashLayout;
        messageBoxId = inMessageBox;
        borderId = inBorder;
        titleId = inTitle;
        promptId = inPrompt;
        oneButtonBarId = inOneButtonBar;
        oneButtonId = inOneButton;
        twoButtonBarId = inTwoButtonBar;
        leftButtonId = inLeftButton;
        rightButtonId = inRightButton;
   }
	
	public DialogBoxCreator(Context context, boolean displaySplashScreenText) {
		super();
		// The style id is applied at creation, so init must have set it before this line runs.
		dialogPopup = new Dialog(context, dialogStyleId);
		// This changes the layout used depending whether the usage is displaying the splash screen 
        // information or not
        if((displaySplashScreenText) && CarrierUtility.isSprintFamily()) {
            // The splash layout is used only when the caller asks for splash text and the
            // CarrierUtility check is true; if either is false, the non-splash layout is used.
            dialogPopup.setContentView(splashLayoutId);
        } else {
            dialogPopup.setContentView(nonSplashLayoutId);
        }
        // Back presses and outside touches cannot close it, so a button listener that calls
        // dismissDialog is the only way out.
        dialogPopup.setCancelable(false);
        // When the CarrierUtility check is false, the message box view is cast to RelativeLayout
        // and given the border background, so in that case the chosen layout needs a
        // RelativeLayout with messageBoxId.
        if (!CarrierUtility.isSprintFamily()) {
            RelativeLayout backgroundBorder = (RelativeLayout) dialogPopup.findViewById(messageBoxId);
            backgroundBorder.setBackgroundResource(borderId);
        }
	}

    public void showDialog() {
        // For an activity context, showing is skipped while the activity is finishing, so no
        // window is added to an activity that is going away; other contexts show at once.
        if (dialogPopup.getContext() instanceof Activity) {
            Activity activity = (Activity) dialogPopup.getContext();
            if(activity == null || activity.isFinishing()) {
                return;
            } else {
                dialogPopup.show();
            }
        } else {
            dialogPopup.show();
        }
    }

    /**
     * Dismisses even while the Activity is finishing, so the window does not outlive it.
     */
    public void dismissDialog() {
        if (dialogPopup.getContext() instanceof Activity) {
            Activity activity = (Activity) dialogPopup.getContext();
            // Dismissing is skipped only when the dialog is not showing, so repeated calls are
            // harmless for activity contexts.
            if(activity == null || !dialogPopup.isShowing()) {
                return;
            } else {
                dialogPopup.dismiss();
            }
        } else {
            dialogPopup.dismiss();
        }
    }

	public void setupDialog(String title, String prompt) {
		// Unlike setContentMessage there is no null check, so both ids must exist in the inflated
		// layout.
		TextView dialogTitle = (TextView) dialogPopup.findViewById(titleId);
		TextView dialogPrompt = (TextView) dialogPopup.findViewById(promptId);
		dialogTitle.setText(title);
		dialogPrompt.setText(prompt);
	}
	
	public void setContentMessage(int messageId, String message) {
		TextView messageView = (TextView) dialogPopup.findViewById(messageId);
		// messageId comes from the caller and may not be in this layout; in that case the call
		// does nothing.
		if(messageView != null) {
			messageView.setText(message);
		}
	}
	
	public void setupButtonListener(String buttonTitle, View.OnClickListener listener) {
		View oneButtonBar = dialogPopup.findViewById(oneButtonBarId);
		TextView button = (TextView) dialogPopup.findViewById(oneButtonId);
		setupButtonBarListener(buttonTitle, listener, oneButtonBar, button);
	}
	
	/**
	 * Both buttons share one bar, so the bar is made visible twice.
	 */
	public void setupButtonListeners(String leftButtonTitle, String rightButtonTitle, View.OnClickListener leftListener, View.OnClickListener rightListener) {		
		View twoButtonBar = dialogPopup.findViewById(twoButtonBarId);
		TextView button_left = (TextView) dialogPopup.findViewById(leftButtonId);
		TextView button_right = (TextView) dialogPopup.findViewById(rightButtonId);
		setupButtonBarListener(leftButtonTitle, leftListener, twoButtonBar, button_left);
		setupButtonBarListener(rightButtonTitle, rightListener, twoButtonBar, button_right);
	}

	/**
	 * Also makes the bar visible, so the bar can stay hidden in the layout until a button is
	 * wired.
	 */
	private void setupButtonBarListener(String buttonTitle, View.OnClickListener listener, View buttonBar, TextView button) {
		button.setText(buttonTitle);
		button.setOnClickListener(listener);
		buttonBar.setVisibility(View.VISIBLE);
	}
}
