/*
 * Login screen for the subscription account. onCreate reads the stored username and password. If
 * both are stored, it shows them locked with a Sign Out button; otherwise the fields stay
 * editable, with a Log-In button and a help link. Log-in checks the fields, shows the progress bar
 * and starts an auth helper that reports back through a listener. On success the listener
 * subscribes to push, records analytics and shows a dialog; on failure it shows the error and
 * re-enables the form. Sign-out logs out, refreshes blackout data, drops the push subscription and
 * stops audio. The OK button of either success dialog closes the screen, and after log-in it also
 * starts any follow-on intent.
 */
package com.quasatec.gametimebig;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.BlackoutManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassConstants;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassUsernameAndPassAuth;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.DialogBoxCreator;
import com.quasatec.gametimelibrary.util.GameTimeDialogCreator;
import com.xtremelabs.utilities.Logger;

public class LeaguePassSettingsScreen extends BaseImageLoadingActivity{
    /**
     * NEXT_INTENT.name() is the extra key under which a caller may pass an Intent to start after a
     * successful log-in.
     */
    public enum IntentExtra {
        NEXT_INTENT
    }

    private EditText usernameText;
    private EditText passwordText;

    private Button loginButton;
    private Button troubleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(getResources().getString(R.string.league_pass_login_title));
        setContentView(R.layout.lp_login);

        setProgressBar(View.INVISIBLE);

        String savedUsername = LeaguePassSharedPreferencesManager.getLeaguePassUsername();
        String savedPassword = LeaguePassSharedPreferencesManager.getLeaguePassPassword();

        usernameText = (EditText) findViewById(R.id.login_username);
        passwordText = (EditText) findViewById(R.id.login_password);

        loginButton = (Button) findViewById(R.id.login_button);
        troubleButton = (Button) findViewById(R.id.login_trouble);

        // Treats the keyboard's Next action on the password field as a tap on the login button.
        // Other actions return false, so default handling still runs.
        passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Logger.i("passwordView invoked loginButton.performClick()");
                    // Runs whichever click listener the branch below installed. That listener is
                    // read at click time, so it is fine that it is set after this one.
                    loginButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        troubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaguePassSettingsScreen.this, WebViewScreen.class);
                // The help page URL is read from MasterConfig at tap time and passed under the
                // "url" extra.
                intent.putExtra("url", MasterConfig.getInstance().getFaqUrl());
                startActivity(intent);
            }
        });

        // Both values must be stored to count as signed in. If only one is saved, the screen takes
        // the log-in branch and neither field is pre-filled.
        if(savedUsername != null && savedPassword != null){
            usernameText.setText(savedUsername);
            passwordText.setText(savedPassword);

            // Disabling both fields and making them unfocusable keeps the shown credentials
            // read-only while signed in.
            usernameText.setEnabled(false);
            passwordText.setEnabled(false);
            usernameText.setFocusable(false);
            passwordText.setFocusable(false);
            troubleButton.setVisibility(View.GONE);

            loginButton.setText("Sign Out");
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leaguePassSignOut();
                }
            });
        }else {
            loginButton.setText("Log-In");
            troubleButton.setVisibility(View.VISIBLE);

            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leaguePassLogin();
                }
            });
        }
    }

    /**
     * Hides the audio menu item on this screen.
     */
    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Page-view tags for this screen. The log-in and sign-out events below use the same
        // sub-section eVar.
        PageViewAnalytics.setAnalytics(
                "League Pass Login Page",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "League Pass Login",
                "login",
                "settings|league pass",
                OmnitureTrackingHelper.getOrientation(this),
                "false");
        PageViewAnalytics.setEvar(
                OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":league pass");
        PageViewAnalytics.sendAnalytics();
    }

    protected void leaguePassSignOut () {
        dismissKeyboard();
        // No listener is given, and the steps below run right away without waiting for any
        // callback.
        LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(null);
        leaguePassAuth.logOutOfLeaguePass();
        BlackoutManager.forceRefreshBlackoutData();

        //Clear push subscription
        PushNotificationSubscriber.setLPSubscription(getApplicationContext(), false);

        InteractionAnalytics.setAnalytics(
                "League Pass Logout",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "League Pass Logout",
                OmnitureTrackingHelper.getOrientation(this),
                "false",
                "leaguepass:logout");
        InteractionAnalytics.setEvar(
                OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":league pass");
        InteractionAnalytics.sendAnalytics();

        // The sign-out dialog is shown before audio is stopped; its OK button finishes the screen.
        setUpSignOutDialog();

        //Stop any playing audio
        CommonApplication.getApp().getAudioControl().stopAudio(this);
    }

    protected void leaguePassLogin(){
        String username = usernameText.getText().toString();
        String password = passwordText.getText().toString();

        // Empty fields fail locally with the bad-credentials dialog and no auth call. The button
        // stays enabled.
        if (usernameOrPasswordInvalid(username, password)) {
            GameTimeDialogCreator.createAndShowErrorDialog(
                    this, LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
            return;
        }

        // Disabling the button stops repeated taps from starting a second log-in while one is
        // pending. loginFailed re-enables it; on success it stays disabled while the dialog leads
        // to finishing the screen.
        loginButton.setEnabled(false);
        loginButton.setTextColor(Color.WHITE);
        setProgressBar(View.VISIBLE);
        dismissKeyboard();

        LeaguePassUsernameAndPassAuth leaguePassAuth = new LeaguePassUsernameAndPassAuth(new LeaguePassUsernameAndPassAuth.LeaguePassAuthListener() {
            @Override
            public void onLoginSuccess(LeaguePassAuthentication authenticationToken,
                                       LeaguePassAuthorization authorizationToken,
                                       LeaguePassGeoLocation geoLocationToken) {

                //Subscription
                PushNotificationSubscriber.setLPSubscription(getApplicationContext(), true);
                InteractionAnalytics.setAnalytics(
                        "League Pass Login Page",
                        OmnitureTrackingHelper.Section.SETTINGS.toString(),
                        "League Pass Login",
                        OmnitureTrackingHelper.getOrientation(LeaguePassSettingsScreen.this),
                        "false",
                        "leaguepass:log-in");
                InteractionAnalytics.setEvar(
                        OmnitureTrackingHelper.eVar.SUBSECTION,
                        OmnitureTrackingHelper.Section.SETTINGS.toString() + ":league pass");
                InteractionAnalytics.sendLPLoginSuccessAnalytics();

                setUpSuccessDialog();
            }

            @Override
            public void onLoginFail(String message) {
                // A plain rejection always maps to the bad-credentials error, whatever the message
                // text. onError passes its own error state through.
                loginFailed(LeaguePassConstants.ErrorState.BAD_USERNAME_PASSWORD);
            }

            @Override
            public void onError(String errorMessage, LeaguePassConstants.ErrorState errorState) {
                loginFailed(errorState);
            }

            // Shared failure path. It shows the error dialog, clears only the password field,
            // re-enables the button and hides the progress bar.
            private void loginFailed(LeaguePassConstants.ErrorState errorState) {
                GameTimeDialogCreator.createAndShowErrorDialog(LeaguePassSettingsScreen.this, errorState);

                ((EditText)findViewById(R.id.login_password)).setText("");
                loginButton.setEnabled(true);
                setProgressBar(View.INVISIBLE);
            }
        });
        // Called after the form is disabled and the listener is in place, so any callback finds
        // the screen in its waiting state.
        leaguePassAuth.logInToLeaguePass(username, password);
    }

    private void launchNextActivity() {
        // Checks the NEXT_INTENT extra first. Only if that is absent does it try the "next_intent"
        // key, and only when an "isAllStarVideo" extra is also present. If no intent is found,
        // nothing is started.
        Intent nextIntent = (Intent)getIntent().getParcelableExtra(IntentExtra.NEXT_INTENT.name());
        if (nextIntent != null) {
            startActivity(nextIntent);
        } else if (getIntent().hasExtra("isAllStarVideo") && getIntent().hasExtra("next_intent")) {
            Intent returnIntent = (Intent) getIntent().getParcelableExtra("next_intent");
            if (returnIntent != null) {
                startActivity(returnIntent);
            }
        }
    }

    private boolean usernameOrPasswordInvalid(String username, String password) {
        // Null or empty counts as invalid; text made only of whitespace passes.
        return (username == null || username.length() <= 0)
                || (password == null || password.length() <= 0);
    }

    private void dismissKeyboard() {
        // Sets the window to keep the keyboard hidden, and also hides it now using the password
        // field's window token.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
    }

    private void setProgressBar(int visibility) {
        // Uses the shared general_progress_bar id, the same id that the application class
        // registers with LibraryUtilities.
        findViewById(R.id.general_progress_bar).setVisibility(visibility);
    }

    private void setUpSuccessDialog() {
        final DialogBoxCreator successLogin = new DialogBoxCreator(this, false);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so starting the next activity right after it
                // still works.
                successLogin.dismissDialog();

                LeaguePassSettingsScreen.this.finish();
                launchNextActivity();
            }
        };
        GameTimeDialogCreator.createAndShowSuccessDialog(this, successLogin, okListener);
    }

    private void setUpSignOutDialog() {
        final DialogBoxCreator successSignOut = new DialogBoxCreator(this, false);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successSignOut.dismissDialog();
                LeaguePassSettingsScreen.this.finish();
            }
        };

        // Unlike the log-in success dialog, this one is built here with fixed title and message
        // text.
        successSignOut.setupDialog("Success!",
                "You have successfully logged out of your League Pass account on your device.");
        successSignOut.setupButtonListener("OK", okListener);
        successSignOut.showDialog();
    }
}
