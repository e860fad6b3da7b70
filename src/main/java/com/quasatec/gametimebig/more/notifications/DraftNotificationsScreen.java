/*
 * Shows the draft push settings as a list: a master switch row, a header, three draft-wide pick
 * subscriptions, and a row that opens the per-team screen. generateDataForList puts every row
 * after the switch into list or hiddenList, depending on whether any draft subscription exists.
 * onItemClick moves rows between the two lists when the switch changes and registers or
 * unregisters the other choices. While resumed, a Timer repeatedly rebuilds the team row's
 * sublabel from the registered categories. onCreate sends the user to the home screen and finishes
 * unless the device is not a Kindle and the draft is under way.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DraftNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * Milliseconds between sublabel refreshes; with TIMER_REFRESH_COUNT of 12 this gives about one
     * minute of refreshes after each resume.
     */
    private static final long REFRESH_TEAMS_NOTIFICATION_SUBLABEL_INTERVAL = 5000;
    private static final int TIMER_REFRESH_COUNT = 12;
    private static final String TEAM_DRAFT_NOTIFICATION_CATEGORY = "Draft_";
    /**
     * Index of the team row in the full list: 0 switch, 1 header, 2 all picks, 3 first round, 4
     * second round, 5 teams. It is only valid while the master switch is on and all rows are
     * visible.
     */
    private static final int ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION = 5;

    /**
     * Counts refreshes done by the current timer; reset in onPause and when the limit is hit, so
     * each resume gets the full count.
     */
    private int timerCounter = 0;
    /**
     * Rebuilt on each sublabel scan; onItemClick hands this list to
     * unregisterAllDraftNotifications when the switch goes off.
     */
    private ArrayList<String> registeredTeamKeysForDraft;
    private boolean draftMasterSwitch;
    /**
     * Last sublabel written to the team row, used to skip redundant adapter refreshes; null after
     * the sublabel has been cleared.
     */
    private String currentTeamsForSublabel = "";
    protected Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.draft_2014).toUpperCase());
        closeScreenIfPastDraftTime();
    }

    private void closeScreenIfPastDraftTime(){
        // Staying on the screen requires both conditions; otherwise the home screen is started, a
        // toast is shown and this activity finishes.
        if (!Library.isKindle() && CalendarUtilities.isDuringDraft()){
            return;
        }

        Intent startHomeScreenIntent = new Intent(this, HomeScreen.class);
        startActivity(startHomeScreenIntent );
        Toast.makeText(this, "Draft Notifications are not available.", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Draft Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings", "settings|notifications|draft notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendPageViewAnalytics();
        // Refreshes the sublabel at once, since the timer's first run comes only after one full
        // interval.
        updateSelectedTeamsSubLabel();
        startTimer(REFRESH_TEAMS_NOTIFICATION_SUBLABEL_INTERVAL);
    }

    private void startTimer(long updatePeriod) {
        // Cancels any earlier timer so repeated resumes never run two timers at once.
        stopTimer();

        timer = new Timer(false);
        // The first run comes after one period, then one run per period until stopTimer.
        timer.scheduleAtFixedRate(getTimerTask(), updatePeriod, updatePeriod);
    }

    @Override
    protected void onPause() {
        stopTimer();

        timerCounter = 0;
        super.onPause();
    }

    protected void stopTimer() {
        if (timer == null) {
            return;
        }

        timer.cancel();
        // Purge drops the cancelled task, and nulling the field makes a second stopTimer call
        // return early.
        timer.purge();
        timer = null;
    }

    private void updateSelectedTeamsSubLabel() {
        if (draftMasterSwitch) {
            setTeamsSubLabelOnNotification();
        }
    }

    /** TimerTask that periodically refreshes the teams sub label, a limited number of times. */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the adapter update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh the teams sub label from the current subscriptions.
                        if (draftMasterSwitch && timerCounter < TIMER_REFRESH_COUNT) {
                            // Ticks while the master switch is off neither refresh nor count, so
                            // the timer keeps running until twelve refreshes have happened or the
                            // screen pauses.
                            timerCounter++;
                            setTeamsSubLabelOnNotification();
                        }
                        // We're done with our updates, lets stop the timer.
                        else if (timerCounter >= TIMER_REFRESH_COUNT) {
                            stopTimer();
                            timerCounter = 0;
                        }
                    }
                });

            }
        };
    }

    @Override
    protected void generateDataForList() {
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        // These checks use the same two empty strings as the register and unregister calls in
        // onItemClick, so they query exactly what those calls record.
        final boolean isSubscribedToAllPicks = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(),
                "", "", PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS);
        final boolean isSubscribedToFirstRoundOnly = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(),
                "", "", PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY);
        final boolean isSubscribedToSecondRoundOnly = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(),
                "", "", PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY);

        // The switch is on if any pick subscription exists or at least one team draft category is
        // registered.
        draftMasterSwitch = isSubscribedToAllPicks || isSubscribedToFirstRoundOnly
                || isSubscribedToSecondRoundOnly || doTeamsSubLabelExist();

        list.add(new NotificationItem(getString(R.string.notifications), draftMasterSwitch, true));

        // Master Switch
        List<NotificationItem> currentList = draftMasterSwitch ? list : hiddenList;

        currentList.add(new NotificationItem(getString(R.string.draft_notifications)));
        currentList.add(new NotificationItem(getString(R.string.all_picks), isSubscribedToAllPicks));
        currentList.add(new NotificationItem(getString(R.string.first_round_only), isSubscribedToFirstRoundOnly));
        currentList.add(new NotificationItem(getString(R.string.second_round_only), isSubscribedToSecondRoundOnly));
        currentList.add(new NotificationItem(getString(R.string.team_draft_notifications), null));
    }

    private boolean doTeamsSubLabelExist() {
        String registeredTeamsListForDraftNotifications = getRegisteredDraftTeamsNotificationSublabel(PushNotificationSubscriber.getAllRegisteredCategories(this));
        // Every non-null sublabel holds at least one three-character key, so this is true exactly
        // when some team draft category is registered.
        return registeredTeamsListForDraftNotifications != null && registeredTeamsListForDraftNotifications.length() >= 3;
    }

    private void setTeamsSubLabelOnNotification() {
        String registeredTeamsListForDraftNotifications = getRegisteredDraftTeamsNotificationSublabel(PushNotificationSubscriber.getAllRegisteredCategories(this));
        if (registeredTeamsListForDraftNotifications != null) {
            // Only a changed sublabel touches the adapter, so timer ticks with no change cause no
            // redraw.
            if (!registeredTeamsListForDraftNotifications.equals(currentTeamsForSublabel)) {
                currentTeamsForSublabel = registeredTeamsListForDraftNotifications;
                adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).setSublabel(registeredTeamsListForDraftNotifications);
                adapter.notifyDataSetChanged();
            }
        } else if (noTeamsSelected()) {
            currentTeamsForSublabel = null;
            adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).setSublabel(null);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean noTeamsSelected() {
        return currentTeamsForSublabel != null && adapter.getItem(ITEM_POSITION_FOR_TEAMS_DRAFT_NOTIFICATION).getSublabel() != null;
    }

    /**
     * Returns a sorted, comma-separated list of the team keys, or null when there are none. For
     * example, categories "Draft_XYZ", "Draft_ABC" and "Other" give "ABC, XYZ".
     */
    private String getRegisteredDraftTeamsNotificationSublabel(List<String> allRegisteredCategoriesList) {
        StringBuffer teamsSubLabel = new StringBuffer();

        registeredTeamKeysForDraft = new ArrayList<String>();
        if (allRegisteredCategoriesList != null) {
            for (String category : allRegisteredCategoriesList) {
                if (isATeamsDraftNotificationCategory(category)) {
                    // The team key is the last three characters of the category.
                    registeredTeamKeysForDraft.add(category.substring(category.length() - 3, category.length()));
                }
            }
        }

        Collections.sort(registeredTeamKeysForDraft);
        for (String team : registeredTeamKeysForDraft) {
            if ( teamsSubLabel.length() != 0 ) {
                teamsSubLabel.append(", ");
            }
            teamsSubLabel.append(team);
        }

        String result = null;
        if (teamsSubLabel.length() != 0) {
            result = teamsSubLabel.toString();
        }

        return result;
    }

    private boolean isATeamsDraftNotificationCategory(String category) {
        // Length 9 is the six-character prefix plus a three-character team key; longer or shorter
        // Draft_ categories are skipped.
        return category != null && category.startsWith(TEAM_DRAFT_NOTIFICATION_CATEGORY) && category.length() == 9;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // list holds exactly the visible rows, so the clicked position indexes it directly.
        NotificationItem item = list.get(position);
        Context context = getApplicationContext();

        switch (position) {
            case 0: // Master Switch
            // Positions 0 and 1 both toggle the master switch from the clicked item's checked
            // state.
            case 1:
                draftMasterSwitch = item.isChecked();

                if (draftMasterSwitch) {
                    if (hiddenList.size() != 0) {
                        list.addAll(hiddenList);
                        hiddenList.clear();
                    }
                } else {
                    // Unsubscribe from the Team Draft notifications when master switch is toggled off
                    PushNotificationSubscriber.unregisterAllDraftNotifications(this, registeredTeamKeysForDraft);

                    // Moves every row after row 0 into hiddenList unchecked, so turning the switch
                    // back on shows them all off.
                    while (list.size() > 1) {
                        NotificationItem currentItem = list.remove(1);
                        currentItem.setChecked(false);
                        hiddenList.add(currentItem);
                    }
                }

                adapter.notifyDataSetChanged();

                if (draftMasterSwitch) {
                    sendInteractionAnalytics(" on");
                } else {
                    sendInteractionAnalytics(" off");
                }

                break;

            case 2:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS);
                    sendInteractionAnalytics(":all picks on");
                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_ALL_PICKS);
                    sendInteractionAnalytics(":all picks off");
                }

                break;

            case 3: // First Round only
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY);
                    sendInteractionAnalytics(":first round on");

                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_FIRST_ROUND_ONLY);
                    sendInteractionAnalytics(":first round off");
                }

                break;

            case 4: // Second Round only
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY);
                    sendInteractionAnalytics(":second round on");

                } else {
                    PushNotificationSubscriber.unregisterNotification(context, "", "",
                            PushNotificationSubscriber.NotificationType.DRAFT_SECOND_ROUND_ONLY);
                    sendInteractionAnalytics(":second round off");
                }

                break;

            case 5: // Change team notification settings
                // On return, onResume restarts the timer, so the team row's sublabel picks up
                // changes made on that screen.
                Intent teamDraftIntent = new Intent(this, DraftTeamNotificationsSubScreen.class);
                startActivity(teamDraftIntent);
                break;

            default:
                break;
        }
    }

    private void sendInteractionAnalytics(String click){
        InteractionAnalytics.setAnalytics("Draft Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this), "false", "settings:draft notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

}
