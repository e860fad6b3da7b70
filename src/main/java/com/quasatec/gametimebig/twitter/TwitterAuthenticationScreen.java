/*
 * Settings screen that shows whether a Twitter account is stored and offers buttons to sign in or
 * clear it. Launch extras, read once in onCreate, decide what a successful sign-in does. It can
 * open a supplied next intent, return to its own caller with result 1 (retweet) or 2 (favorite)
 * carrying the status id, or stay here and refresh. Sign-in is delegated to
 * TwitterAuthenticationManagerActivity under request code 1. Status text, warning text and button
 * states are all recomputed from TwitterUtils.isAuthenticatedAndSaved on each refresh.
 */
package com.quasatec.gametimebig.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.twitter.TwitterActionsManager;
import com.quasatec.gametimelibrary.twitter.TwitterGetUserAsyncTask;
import com.quasatec.gametimelibrary.twitter.TwitterUtils;
import com.xtremelabs.utilities.Logger;

public class TwitterAuthenticationScreen extends BaseConnectionTabletActivity {

    private Button loginButton;
    private Button logoutButton;
    private TextView twitterStatusView;
    private TextView twitterWarningView;

    /**
     * Taken from the "should_redirect_after_login" extra. -1 means stay on this screen after
     * sign-in, 1 means return for a retweet and 2 means return for a favorite.
     */
    private int shouldRedirectRequestCode = -1;
    /**
     * When present, a successful sign-in launches this intent. It is checked before
     * shouldRedirectRequestCode, so it wins when both are given.
     */
    private Intent nextIntent;
    /**
     * Status id handed back to the caller on redirect. -1 means none was supplied.
     */
    private long idForRetweetOrFavorite = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.twitter_login);
        setActionBarTitle("Twitter Authentication".toUpperCase());
        fetchSavedBundle();
        // Must run before the listener setup and the status refresh, since both dereference these
        // view fields.
        initializeView();
        setupButtonClickListeners();
        updateScreenStatusViews();

    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics(
                "Twitter Authentication",
                OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Twitter",
                "login",
                "settings|twitter",
                OmnitureTrackingHelper.getOrientation(this),
                "false");

        PageViewAnalytics.setEvar(
                OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":"
                        + "login");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items and does not call the superclass, so this screen contributes nothing to
        // the options menu.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up a sign-in or logout that changed the stored state
        // while this screen was hidden.
        updateScreenStatusViews();
    }

    private void setupButtonClickListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTwitterAuthRequest();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterUtils.logoutTwitter();
                InteractionAnalytics.setAnalytics(
                        "Twitter Authentication",
                        OmnitureTrackingHelper.Section.HOME.toString(),
                        "Twitter",
                        OmnitureTrackingHelper.getOrientation(TwitterAuthenticationScreen.this),
                        "false",
                        "social:twitter logout");
                InteractionAnalytics.sendAnalytics();

                Toast.makeText(TwitterAuthenticationScreen.this,
                        "Authentication information stored in the app is cleared!", Toast.LENGTH_SHORT)
                        .show();
                // Refreshing after the logout disables the logout button, enables login and
                // switches the warning text.
                updateScreenStatusViews();
            }
        });
    }

    private void fetchSavedBundle() {
        Intent passedIntent = getIntent();
        Bundle passedIntentBundle = null;
        if (null != passedIntent) {
            passedIntentBundle = passedIntent.getExtras();
        }
        if (null != passedIntentBundle) {
            nextIntent = passedIntentBundle.getParcelable("next_intent");
            // The -1 defaults keep the "no redirect" and "no id" meanings when an extra is
            // missing.
            shouldRedirectRequestCode = passedIntentBundle.getInt("should_redirect_after_login", -1);
            idForRetweetOrFavorite = passedIntentBundle.getLong("twitter_status_id", -1);
        }
    }

    private void initializeView() {
        loginButton = (Button) findViewById(R.id.twitter_sign_in);
        logoutButton = (Button) findViewById(R.id.twitter_logout);
        twitterStatusView = (TextView) findViewById(R.id.twitter_auth_status);
        twitterWarningView = (TextView) findViewById(R.id.twitter_warning_status);
    }

    private void startTwitterAuthRequest() {
        if (!TwitterUtils.isAuthenticatedAndSaved()) {
            // If another sign-in is already marked as started, a tap does nothing at all: there is
            // no toast and no launch.
            if (!TwitterUtils.getHasAuthStartedFlag()) {
                Intent authActivityIntent = new Intent(this, TwitterAuthenticationManagerActivity.class);
                // Request code 1 matches the case handled in onActivityResult.
                startActivityForResult(authActivityIntent, 1);
            }
        } else {
            Toast.makeText(this, "You are already authenticated!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                // Result codes come from TwitterAuthenticationManagerActivity: 1 = success, 2 = failure
                switch (resultCode) {
                    case 1:
                        // This only starts an asynchronous user-name lookup. The status view
                        // updates later, when it finishes.
                        getAndSetAuthenciatedUserName();

                        if (shouldStartReplyActivity()) {
                            startTwitterReplyActivity();

                        } else if (shouldRedirectAfterLogin()) {
                            // Example: redirect code 1 with status id 42 returns result 1 with
                            // twitter_status_id 42. A code other than 1 or 2 with an id sets no
                            // result before finishing.
                            if (hasRetweetOrFavId()) {
                                Intent dataIntent = new Intent();
                                dataIntent.putExtra("twitter_status_id", idForRetweetOrFavorite);
                                if (shouldStartRetweetAfterLogin()) {
                                    setResult(1, dataIntent);
                                } else if (shouldStartFavoriteAfterLogin()) {
                                    setResult(2, dataIntent);
                                }
                            } else {
                                // Without an id the screen still finishes, but no result is set
                                // for the caller.
                                Logger.e("Trying to retweet or favorite without an ID");
                            }
                            finish();
                        } else {
                            Toast.makeText(this, "Successfully authenticated your twitter account with the app!",
                                    Toast.LENGTH_SHORT).show();
                            updateScreenStatusViews();
                        }
                        break;
                    case 2:
                        Toast.makeText(
                                this,
                                "Error: Failed to authorize your twitter account!  Check if you have the correct "
                                        + "time set in your phone's settings - Use \"Automatic\" values from "
                                        + "network", Toast.LENGTH_LONG).show();
                        updateScreenStatusViews();
                        break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateScreenStatusViews() {
        updateStatusView();
        updateButtonStatus();
        updateWarningView();
    }

    private void updateWarningView() {
        // Signed-in users see the warning about removing authentication in orange; others see the
        // phone-settings warning in black.
        if (TwitterUtils.isAuthenticatedAndSaved()) {
            twitterWarningView.setText(getResources().getString(R.string.twitter_remove_authentication_warning));
            twitterWarningView.setTextColor(getResources().getColor(R.color.dark_orange));
        } else {
            twitterWarningView.setText(getResources().getString(R.string.twitter_phone_settings_warning));
            twitterWarningView.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void getAndSetAuthenciatedUserName() {
        // Loads the saved tokens into the model first. Only a valid session goes on to fetch the
        // user name, and both lookup outcomes redraw the status from TwitterUtils.
        TwitterUtils.addAccessTokenObjectToModel(new TwitterActionsManager.GetValidTwitterSessionListener() {
            @Override
            public void onValidSession() {
                TwitterGetUserAsyncTask getUserAsyncTask = new TwitterGetUserAsyncTask(
                        new TwitterGetUserAsyncTask.OnTwitterGotUserNameListener() {
                            @Override
                            public void onTwitterGotUserNameSuccess(String userName) {
                                updateStatusView();
                            }

                            @Override
                            public void onTwitterGotUserNameError(Exception exception) {
                                Logger.e("Twitter4j - Getting Authenticated User Name Error %s", exception);
                                updateStatusView();
                            }
                        });

                getUserAsyncTask.execute();
            }

            @Override
            public void onError() {
                // Sets the text only, leaving the text color as it was.
                twitterStatusView.setText("Authenticated");
            }
        });
    }

    private boolean shouldStartReplyActivity() {
        return nextIntent != null;
    }

    private boolean hasRetweetOrFavId() {
        return idForRetweetOrFavorite != -1;
    }

    private boolean shouldStartFavoriteAfterLogin() {
        return shouldRedirectRequestCode == 2;
    }

    private boolean shouldStartRetweetAfterLogin() {
        return shouldRedirectRequestCode == 1;
    }

    private boolean shouldRedirectAfterLogin() {
        return shouldRedirectRequestCode != -1;
    }

    private void startTwitterReplyActivity() {
        // The extra goes on the caller-supplied intent so the next screen can show a confirmation.
        // Finishing afterwards means Back skips this screen.
        nextIntent.putExtra("success_message",
                "Successfully authenticated your twitter account with the app! You can now tweet!");
        startActivity(nextIntent);
        finish();
    }

    private void updateStatusView() {
        if (TwitterUtils.isAuthenticatedAndSaved()) {
            // A non-empty name such as "abc" gives "Authenticated as (abc)", while an empty name
            // falls back to plain "Authenticated".
            if (TwitterUtils.getAuthenticatedUserName().length() > 0) {
                twitterStatusView.setText("Authenticated as"
                        + " (" + TwitterUtils.getAuthenticatedUserName() + ")");
            } else {
                twitterStatusView.setText("Authenticated");
            }
            twitterStatusView.setTextColor(getResources().getColor(R.color.green));

        } else {
            twitterStatusView.setText("Not Authenticated");
            twitterStatusView.setTextColor(getResources().getColor(R.color.err_red));
        }
    }

    private void updateButtonStatus() {
        // Exactly one of the two buttons is enabled at any time, matching the stored sign-in
        // state.
        if (TwitterUtils.isAuthenticatedAndSaved()) {
            loginButton.setEnabled(false);
            logoutButton.setEnabled(true);
        } else {
            loginButton.setEnabled(true);
            logoutButton.setEnabled(false);
        }
    }
}
