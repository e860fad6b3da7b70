/*
 * Builds the settings menu. onCreate inflates the layout, hides the notification row where Play
 * Services can't be used, syncs the hide-scores checkbox with stored preferences, and sends each
 * row's clicks to one shared listener. That listener does one of three things: it builds an Intent
 * for a web page, notification, account or Twitter screen; it opens an email chooser with a
 * feedback subject; or it toggles the hide-scores flag. Any Intent a case sets is started once,
 * after the switch. Analytics hits go out alongside these actions, and sendPageViewAnalytics
 * reports the screen itself.
 */
package com.quasatec.gametimebig;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimebig.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.more.TestWebViewActivity;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

/**
 * Silences the lint warning for toUpperCase called without a Locale, which the title uses.
 */
@SuppressLint("DefaultLocale")
public class SettingsActivity extends BaseNavigationDrawerActivity {
    /**
     * Passed as the fallback argument to getBuildVersion, both for the about page's query string
     * and for the email footer.
     */
    public static final String DEFAULT_VERSION = "1.0.0";
    public static final String ABOUT_URL = "http://www.leaguesite.example/mobile/apps/noseason/androidtablet/AboutGameTime/index.html";
    public static final String BLACKOUT = "http://www.leaguesite.example/mobile/apps/noseason/android/blackout/index.html";
    public static final String FAQ_NBA = "http://www.leaguesite.example/mobile/apps/noseason/android/faq/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        setActionBarTitle("Settings".toUpperCase());


        // Hides the row that opens NotificationScreen when Library.isKindle() is true. It is also
        // hidden when the Play Services check returns anything other than SUCCESS.
        if (Library.isKindle()
                || GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
            findViewById(R.id.settings).setVisibility(View.GONE);
        }

        // Restores the inherited isScreenFirstLoad from the "first_load" key. On a fresh start the
        // field keeps its inherited value.
        if (savedInstanceState != null) {
            isScreenFirstLoad = savedInstanceState.getBoolean("first_load");
        }

        // Makes the checkbox match the stored flag before any click can toggle it.
        setHideScoresCheckBox(SharedPreferencesManager.getHideScoresFlag());

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Stays null for the feedback and hide-scores cases, which act directly, so the
                // startActivity after the switch is skipped for them.
                Intent intent = null;

                switch (clickedView.getId()) {
                    case R.id.about_game:
                        intent = new Intent(SettingsActivity.this, WebViewScreen.class);
                        // The build version is added as a ver query parameter. For example,
                        // version 2.3.1 yields an address ending "?ver=2.3.1".
                        intent.putExtra("url", ABOUT_URL + "?ver=" + LibraryUtilities.getBuildVersion(DEFAULT_VERSION));
                        intent.putExtra("title", "ABOUT GAME TIME");
                        // Each web-page case sends its page-view hit before the WebViewScreen
                        // starts. The page name doubles as the analytics subsection.
                        sendWebViewAnalytics("About Game Time Page");
                        break;
                    case R.id.blackout:
                        intent = new Intent(SettingsActivity.this, WebViewScreen.class);
                        intent.putExtra("url", SettingsActivity.BLACKOUT);
                        intent.putExtra("title", "BLACKOUTS");
                        sendWebViewAnalytics("Blackout");
                        break;
                    // The row hidden earlier can't be clicked once it is GONE, so this case is
                    // reached only where Play Services is available.
                    case R.id.settings:
                        intent = new Intent(SettingsActivity.this, NotificationScreen.class);
                        break;
                    case R.id.lp_login:
                        intent = new Intent(SettingsActivity.this, LeaguePassSettingsScreen.class);
                        break;
                    case R.id.twitter_authentication:
                        intent = new Intent(SettingsActivity.this, TwitterAuthenticationScreen.class);
                        break;
                    case R.id.faq:
                        intent = new Intent(SettingsActivity.this, WebViewScreen.class);
                        intent.putExtra("url", SettingsActivity.FAQ_NBA);
                        intent.putExtra("title", "FAQ");
                        sendWebViewAnalytics("FAQ Page");
                        break;
                    // Each feedback row first logs an interaction and then opens an email chooser
                    // whose subject names the topic. No Intent is set, so nothing else starts.
                    case R.id.feedback_other_issues:
                        sendFeedbackInteractionAnalytics("Feedback: Other Issue");
                        fireEmailIntent("NBA Game Time Tablet Other Technical Issue");
                        break;
                    case R.id.feedback_va_issues:
                        sendFeedbackInteractionAnalytics("Feedback: Video / Audio Issue");
                        fireEmailIntent("NBA Game Time Tablet Video and Audio Issue");
                        break;
                    case R.id.feedback_suggestions:
                        sendFeedbackInteractionAnalytics("Feedback: Suggestion");
                        fireEmailIntent("NBA Game Time Tablet Suggestion");
                        break;
                    case R.id.feedback_general_question:
                        sendFeedbackInteractionAnalytics("Feedback: General Question");
                        fireEmailIntent("NBA Game Time Tablet General Question");
                        break;
                    case R.id.feedback_league_pass:
                        sendFeedbackInteractionAnalytics("Feedback: League Pass");
                        fireEmailIntent("NBA Game Time Tablet League Pass");
                        break;
                    case R.id.feedback_compliment:
                        sendFeedbackInteractionAnalytics("Feedback: Compliment");
                        fireEmailIntent("NBA Game Time Tablet Compliment");
                        break;
                    case R.id.test_web_view:
                    		intent = new Intent(SettingsActivity.this, TestWebViewActivity.class);
                    		break;
                    // Reads the stored flag and inverts it. It updates the checkbox, then saves
                    // the new value both as the hide-scores flag and as the bracket notice flag.
                    // For example, false becomes true, both flags turn true and a toast confirms
                    // the change. Turning the flag off shows no toast.
                    case R.id.hide_scores_text:
                        final boolean newValue = !SharedPreferencesManager.getHideScoresFlag();
                        setHideScoresCheckBox(newValue);
                        SharedPreferencesManager.setHideScoresFlag(newValue);
                        SharedPreferencesManager.setNotifyScoresAreHiddenOnBracket(newValue);
                        if (newValue) {
                            Toast.makeText(SettingsActivity.this, "Scores are now hidden for games.", Toast.LENGTH_SHORT).show();
                        }
                        // The interaction label ends in "on" or "off" to match the new value.
                        // Either branch is sent by the single sendAnalytics call below.
                        if(newValue) {
                            InteractionAnalytics.setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", OmnitureTrackingHelper.getOrientation(SettingsActivity.this), "false", "settings:hide scores on");
                        } else {
                            InteractionAnalytics.setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", OmnitureTrackingHelper.getOrientation(SettingsActivity.this), "false", "settings:hide scores off");
                        }
                        InteractionAnalytics.sendAnalytics();
                        break;
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }
        };
        ((TextView) findViewById(R.id.about_game)).setOnClickListener(l);
        ((TextView) findViewById(R.id.blackout)).setOnClickListener(l);
        ((TextView) findViewById(R.id.settings)).setOnClickListener(l);
        ((TextView) findViewById(R.id.lp_login)).setOnClickListener(l);
        ((TextView) findViewById(R.id.twitter_authentication)).setOnClickListener(l);
        ((TextView) findViewById(R.id.faq)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_league_pass)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_va_issues)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_other_issues)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_suggestions)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_compliment)).setOnClickListener(l);
        ((TextView) findViewById(R.id.feedback_general_question)).setOnClickListener(l);
        ((TextView) findViewById(R.id.test_web_view)).setOnClickListener(l);
        
        // hide_scores_text can be missing from the inflated layout, so it is wired only when it is
        // found. setHideScoresCheckBox guards its own view the same way.
        if (findViewById(R.id.hide_scores_text) != null) {
            ((TextView) findViewById(R.id.hide_scores_text)).setOnClickListener(l);
        }
    }

    /**
     * Reports the audio menu item as disabled for this screen.
     */
    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    /**
     * Does nothing when the layout has no checkbox, so a toggle can still save the flag.
     */
    private void setHideScoresCheckBox(boolean newValue) {
        if (findViewById(R.id.hide_scores_checkbox) != null) {
            ((CheckBox) findViewById(R.id.hide_scores_checkbox)).setChecked(newValue);
        }
    }

    /**
     * Builds a plain-text ACTION_SEND to the help address, with the given subject and a diagnostic
     * body. It wraps the send in a chooser so the user picks which mail app handles it.
     */
    private void fireEmailIntent(String topic) {
        String content = createEmailContent();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{"help@company.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, topic);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    /**
     * Four blank lines come first, leaving room for the user's message above the diagnostics. With
     * the fallback version the body ends "[Version: 1.0.0]\nAndroid (<device model>)".
     */
    private String createEmailContent() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n\n\n")
                .append("[Version: ")
                .append(LibraryUtilities.getBuildVersion(SettingsActivity.DEFAULT_VERSION))
                .append("]\n")
                .append("Android (")
                .append(Build.MODEL)
                .append(")");

        return sb.toString();
    }

    // Analytics methods are below this line

    @Override
    protected void sendPageViewAnalytics() {
        // Reports the settings screen itself. Each web page opened from it gets its own hit in
        // sendWebViewAnalytics.
        PageViewAnalytics.setAnalytics("Settings", OmnitureTrackingHelper.Section.SETTINGS.toString(), "More Menu", "settings", "settings", OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void sendWebViewAnalytics(String webViewPageName) {
        // The subsection is set first, then the page fields, and then the hit is sent. For "FAQ
        // Page" the subsection is "settings:FAQ Page" and the page name is "settings|FAQ Page".
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "settings:" + webViewPageName);
        PageViewAnalytics.setAnalytics(webViewPageName, OmnitureTrackingHelper.Section.SETTINGS.toString(), "Web View", "web", "settings|" + webViewPageName, OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.sendAnalytics();
    }

    private void sendFeedbackInteractionAnalytics(String subSection) {
        // Uses the same order as the web-view hit. The action label is "settings:" plus the
        // subsection, for example "settings:Feedback: Compliment".
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, "settings:" + subSection);
        InteractionAnalytics.setAnalytics(subSection, OmnitureTrackingHelper.Section.SETTINGS.toString(), "More menu", OmnitureTrackingHelper.getOrientation(this), "false", "settings:" + subSection);
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.SETTINGS;
    }
}
