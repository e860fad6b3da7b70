/*
 * Drives a playoff-series push notification settings screen. The constructor reads a series id, a
 * series description and two mascot names from string extras on the intent. If the id passes its
 * check, the constructor inflates the series layout, sets up the inherited checkboxes, appends the
 * description to the heading and gives each box its stored subscription state; otherwise it shows
 * a toast and finishes the activity. Toggling a box registers or unregisters that type under the
 * "Series" category, keyed by the series id. Interaction analytics are filed under the playoffs
 * section, while page views are filed under the schedule section.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

public class BaseSeriesSubscriptionFormatter extends BaseSubscriptionFormatter {

    /**
     * Intent extra keys that the launching code must use. The series id key is required, and the
     * others may be left out.
     */
    public static final String SERIES_ID = "SERIES_ID";
    public static final String PLAYOFF_SERIES_INFO = "playoff_series_info";
    public static final String TEAM_1_MASCOT = "team_one_mascot";
    public static final String TEAM_2_MASCOT = "team_two_mascot";

    private String seriesId;
    /**
     * getIntentExtras overwrites this and may set it to null. setupSeriesTitle checks for null
     * before using it.
     */
    private String seriesInfo = "";
    private String team1Mascot = "";
    private String team2Mascot = "";

    /**
     * Configure the UI and set listeners.
     */
    public BaseSeriesSubscriptionFormatter(Activity parentActivity, Intent intent) {
        super(parentActivity);

        // After the extras are read, the screen is shown only for a non-null id exactly two
        // characters long. For example, "01" passes, while "1", "001" or a missing extra shows the
        // toast and closes the screen.
        getIntentExtras(intent);

        // only going to present series subs if we have a series id
        if (seriesId != null && seriesId.length() == 2) {
            Logger.i("Series Notification SeriesId=%s", seriesId);
            activity.setContentView(R.layout.series_subscription);
            initCheckBoxes();
            initViewsAndSetClickListener();
            // The title lookup needs the inflated layout, so this must run after setContentView.
            setupSeriesTitle();
            setUpCheckBoxes();
            if(Library.isPhoneBuild()) {
                checkIfCondenseGameAuthed();
            }
        } else {
            makeToast("Series Notifications not available!");
            // The activity is closed right after the toast, so the user never sees an empty
            // settings screen.
            activity.finish();
        }
    }

    /**
     * get the extras for the intent used to launch this activity
     */
    private void getIntentExtras(Intent intent) {
        seriesId = intent.getStringExtra(SERIES_ID);
        seriesInfo = intent.getStringExtra(PLAYOFF_SERIES_INFO);
        team1Mascot = intent.getStringExtra(TEAM_1_MASCOT);
        team2Mascot = intent.getStringExtra(TEAM_2_MASCOT);

        // Without these defaults, string concatenation would put the literal "null" into the
        // master switch text.
        if (team1Mascot == null) team1Mascot = "";
        if (team2Mascot == null) team2Mascot = "";
    }

    /**
     * setup the series title for this screen
     */
    private void setupSeriesTitle() {
        TextView teamsTextView = (TextView) activity.findViewById(R.id.notify_me_about_series);
        // Leaves the heading unchanged when the view is absent or no series description was
        // passed.
        if (teamsTextView != null) {
            String sbuf = (String) teamsTextView.getText();
            if (sbuf != null && seriesInfo != null) {
                // A heading T and description S become "T S:".
                sbuf = new StringBuffer(sbuf).append(" ").append(seriesInfo).append(":").toString();
                teamsTextView.setText(sbuf);
            }
        }

    }

    @Override
    protected void checkButton(boolean optionsActive, CheckBox checkBox, NotificationType notificationType) {
        // Works like a toggle: inactive options only show a toast. Otherwise the box is flipped,
        // and its new state chooses between register and unregister for this series id, followed
        // by an "<type> on" or "<type> off" event when the type has a non-empty name.
        if (optionsActive) {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                PushNotificationSubscriber.registerNotification(
                        activity.getApplicationContext(),
                        "Series",
                        seriesId,
                        notificationType);

                final String notificationTypeString = getNotificationTypeString(notificationType);
                if(StringUtilities.nonEmptyString(notificationTypeString)) {
                    sendInteractionAnalytics(notificationTypeString + " on");
                }
            } else {
                PushNotificationSubscriber.unregisterNotification(activity.getApplicationContext(),
                        "Series",
                        seriesId,
                        notificationType);
                final String notificationTypeString = getNotificationTypeString(notificationType);
                if(StringUtilities.nonEmptyString(notificationTypeString)) {
                    sendInteractionAnalytics(notificationTypeString + " off");
                }

            }
        } else {
            makeToast("Notifications must be checked");
        }
    }

    @Override
    protected void setUpCheckBoxes() {
        // Each box is restored from the stored subscription for this series and type, so reopening
        // the screen shows earlier choices.
        gameStartBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_GAME_START));
        halftimeBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_HALFTIME));
        quarterEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_QUARTER_END));
        gameEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_GAME_END));
        excitementBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_EXCITEMENT));
        videoGameRecapBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP));
        condensedGameBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Series",
                seriesId,
                NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME));

        // The master box is checked when at least one of the seven types is subscribed for the
        // series.
        teamSubscriptionBox.setChecked(gameStartBox.isChecked()
                || halftimeBox.isChecked()
                || quarterEndBox.isChecked()
                || gameEndBox.isChecked()
                || excitementBox.isChecked()
                || videoGameRecapBox.isChecked()
                || condensedGameBox.isChecked());
    }


    /**
     * The series id is sent in the GAME_ID eVar, and no MATCHUP eVar is set for series.
     */
    public void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Notifications",
                OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                "Notifications",
                "settings",
                "schedule|notifications",
                getOrientation(),
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, seriesId);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":Notifications");

        PageViewAnalytics.sendAnalytics();
    }

    /**
     * The click text is appended verbatim to "series notifications", so callers supply the leading
     * space.
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Series Notifications",
                OmnitureTrackingHelper.Section.PLAYOFFS.toString(),
                "Notifications",
                getOrientation(),
                "false",
                "series notifications" + click);

        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, seriesId);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.PLAYOFFS.toString() + ":Notifications");

        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void onMasterToggle(boolean optionsActive) {
        // Nothing to do on master toggle for series
    }

    @Override
    protected void unregisterAllNotifications() {
        // Removes all notification types for the whole series in one call.
        PushNotificationSubscriber.unregisterAllNotification(
                    activity.getApplicationContext(),
                    "Series",
                    seriesId);
    }

    @Override
    protected void registerAllNotifications() {
        // Subscribes the series to every notification type in one call.
        PushNotificationSubscriber.registerAllNotifications(
                    activity.getApplicationContext(),
                    "Series",
                    seriesId);
    }

    @Override
    protected void makeToastForSuccessfulAllSubscription() {
        makeToast("Subscribed to all game notifications for all games in this series!");
    }

    @Override
    protected void setupMasterNotificationSwitchCategoryText() {
        TextView notificationMasterSwitchTextView =
                (TextView) activity.findViewById(R.id.teams_text);
        // The heading reads "A vs. B". A missing mascot shows as an empty side because
        // getIntentExtras replaces nulls with "".
        notificationMasterSwitchTextView.setText(team1Mascot + " vs. " + team2Mascot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
