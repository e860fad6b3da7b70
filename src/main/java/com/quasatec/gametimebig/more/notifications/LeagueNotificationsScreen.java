/*
 * Builds and handles the league-wide notification list: a master switch row followed by news,
 * video, pass-related and game-event toggles. generateDataForList reads each current subscription
 * from PushNotificationSubscriber and puts the detail rows in list when any of them is on,
 * otherwise in hiddenList. onItemClick lets the base class handle the tap first, finds the tapped
 * row by its label, registers or unregisters the matching subscription, and sends an interaction
 * analytics event. Turning the master switch off removes every league subscription and moves all
 * detail rows into hiddenList unchecked; turning it on moves them back. Sponsor details for the
 * close-game row come from the starting intent.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class LeagueNotificationsScreen extends BaseListNotificationsScreen {

    /**
     * True when at least one league subscription was on while the list was built; afterwards it
     * follows the master row's checked state.
     */
    private boolean leagueMasterSwitch;

    /**
     * These sponsor fields are used only when closeGameSponsorEnabled is true, and then only for
     * the close-game row.
     */
    private Integer closeGameSponsorColor;
    private String closeGameSponsorImageUrl;
    private String closeGameSponsorLabelText;
    private boolean closeGameSponsorEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sponsor fields are read before super.onCreate, so they are already set for any list
        // building the base class does while it is being created.
        getCloseGameSponsorInfoFromIntent();
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.league).toUpperCase());
    }

    private void getCloseGameSponsorInfoFromIntent() {
        closeGameSponsorEnabled = getIntent().getBooleanExtra("closeGameSponsorEnabled", false);
        // Falls back to the default notification screen color when no sponsor color was passed.
        closeGameSponsorColor =
                getIntent().getIntExtra("closeGameSponsorColor", getResources().getColor(R.color.notification_screen_default));
        closeGameSponsorImageUrl = getIntent().getStringExtra("closeGameSponsorImageUrl");
        closeGameSponsorLabelText = getIntent().getStringExtra("closeGameSponsorLabel");
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("League Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", "settings", "settings|notifications|league notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        // New lists on each call, so a rebuild never carries over rows or checked states from an
        // earlier one.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        // Each flag is the current subscription state for one league-wide category and becomes
        // that row's initial checked state.
        final boolean breakingNews = PushNotificationSubscriber.isSubscribedToNews(getApplicationContext(), "NBA");
        final boolean liveVideo =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
        final boolean lpSubscriber =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
        final boolean lpFreeTrial =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
        final boolean closeGame5min8pts =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
        final boolean anyPointsOver40 =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_PTS40);
        final boolean anyPointsOver50 =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_PTS50);
        final boolean anyDDouble =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_DD);
        final boolean anyTDouble =
                PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_TD);

        // The master switch shows as on if any one of the nine subscriptions is on.
        leagueMasterSwitch =
                breakingNews || liveVideo || lpSubscriber || lpFreeTrial || closeGame5min8pts || anyPointsOver40
                        || anyPointsOver50 || anyDDouble || anyTDouble;

        // The master row is always first and always visible; the switch-off path in onItemClick
        // keeps index 0 and moves everything after it.
        list.add(new NotificationItem(getString(R.string.notifications), leagueMasterSwitch, true));

        // With the master switch off, every row below is built but kept hidden until the switch is
        // turned on.
        List<NotificationItem> listToAddTo = leagueMasterSwitch ? list : hiddenList;

        // Label-only rows match none of the label checks in onItemClick, so tapping them changes
        // no subscription.
        listToAddTo.add(new NotificationItem(getString(R.string.league_notifications)));
        listToAddTo.add(new NotificationItem(getString(R.string.league_breaking_news), breakingNews));
        listToAddTo.add(new NotificationItem(getString(R.string.live_video), liveVideo));

        // A stored authorization shows the subscriber row. Without one, the free-trial row is
        // shown only in the free-preview state on a non-tablet build, and otherwise neither row
        // appears.
        if (LeaguePassSharedPreferencesManager.getLeaguePassAuthorization() != null) {
            listToAddTo.add(new NotificationItem(getString(R.string.league_pass), lpSubscriber));
        }
        else if (LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview() && !Library.isTabletBuild()) {
            listToAddTo.add(new NotificationItem(getString(R.string.league_pass_free_trial), lpFreeTrial));
        }
        listToAddTo.add(new NotificationItem("Game Notifications"));

        // When sponsored, the close-game row also carries the sponsor label, image URL and color;
        // both variants share the same label, so onItemClick handles them alike.
        if (closeGameSponsorEnabled) {
            listToAddTo.add(new NotificationItem(getString(R.string.close_game_5min_8pts), closeGameSponsorLabelText,
                    closeGame5min8pts,
                    closeGameSponsorImageUrl, closeGameSponsorColor));
        }
        else {
            listToAddTo.add(new NotificationItem(getString(R.string.close_game_5min_8pts), closeGame5min8pts));
        }

        listToAddTo.add(new NotificationItem(getString(R.string.any_points_over_40), anyPointsOver40));
        listToAddTo.add(new NotificationItem(getString(R.string.any_points_over_50), anyPointsOver50));
        listToAddTo.add(new NotificationItem(getString(R.string.any_d_double), anyDDouble));
        listToAddTo.add(new NotificationItem(getString(R.string.any_t_double), anyTDouble));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handler runs first, and item.isChecked() is read after it as the row's new
        // state. Rows are matched by their label text, so every toggle label must differ from the
        // others.
        super.onItemClick(parent, view, position, id);
        NotificationItem item = list.get(position);
        Context context = getApplicationContext();

        if (item.getLabel().equals(getString(R.string.notifications))) {
            leagueMasterSwitch = item.isChecked();

            // Show or hide the rest of the switches.
            if (leagueMasterSwitch) {
                // Moves the hidden rows back after the master row. They keep the checked state
                // they had when hidden, which is unchecked after a switch-off here.
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
            }
            else {
                // League master switch turned off, let's clear everything!
                PushNotificationSubscriber.setSubscriptionToNews(context, "NBA", false);
                // Switching off clears the news subscription and all league-level notifications at
                // the subscriber, not only the rows that are visible.
                PushNotificationSubscriber.unregisterAllLeagueNotification(context, "NBA", "");

                // Every row after the master row is moved to hiddenList and unchecked, so turning
                // the switch back on shows them all off, matching the cleared subscriptions.
                while (list.size() > 1) {
                    NotificationItem currentItem = list.remove(1);
                    currentItem.setChecked(false);
                    hiddenList.add(currentItem);
                }
            }

            adapter.notifyDataSetChanged();
            if (leagueMasterSwitch) {
                // The suffix is appended to "settings:league notifications", giving for example
                // "settings:league notifications on".
                sendInteractionAnalytics(" on");
            }
            else {
                sendInteractionAnalytics(" off");
            }

        }
        else if (item.getLabel().equals(getString(R.string.league_breaking_news))) {
            PushNotificationSubscriber.setSubscriptionToNews(context, "NBA", item.isChecked());
            // The stored "LeagueNews" setting is marked true whether news was just turned on or
            // off.
            SharedPreferencesManager.setSettingEnabledFor("LeagueNews", true);
            if (item.isChecked()) {
                sendInteractionAnalytics(":breaking news on");
            }
            else {
                sendInteractionAnalytics(":breaking news off");
            }

        }
        else if (item.getLabel().equals(getString(R.string.live_video))) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
                sendInteractionAnalytics(":live video on");
            }
            else {
                PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO);
                sendInteractionAnalytics(":live video off");
            }

        }
        else if (item.getLabel().equals(getString(R.string.league_pass_free_trial))) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
                sendInteractionAnalytics(":lp free trial on");
            }
            else {
                PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
                sendInteractionAnalytics(":lp free trial off");
            }
        }
        else if (item.getLabel().equals(getString(R.string.league_pass))) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
                sendInteractionAnalytics(":lp subscriber on");
            }
            else {
                PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                        NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
                sendInteractionAnalytics(":lp subscriber off");
            }
        }
        else {
            // Each game-event row registers or unregisters its own category suffix at league
            // level, with an empty second key, mirroring the checks in generateDataForList.
            if (item.getLabel().equals(getString(R.string.close_game_5min_8pts))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
                    sendInteractionAnalytics(":close game on");
                }
                else {
                    PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_CLOSE_GAME);
                    sendInteractionAnalytics(":close game off");
                }
            }
            else if (item.getLabel().equals(getString(R.string.any_points_over_40))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_PTS40);
                    sendInteractionAnalytics(":points 40 on");
                }
                else {
                    PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_PTS40);
                    sendInteractionAnalytics(":points 40 off");
                }
            }
            else if (item.getLabel().equals(getString(R.string.any_points_over_50))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_PTS50);
                    sendInteractionAnalytics(":points 50 on");
                }
                else {
                    PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_PTS50);
                    sendInteractionAnalytics(":points 50 off");
                }
            }
            else if (item.getLabel().equals(getString(R.string.any_d_double))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_DD);
                    sendInteractionAnalytics(":d-double on");
                }
                else {
                    PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_DD);
                    sendInteractionAnalytics(":d-double off");
                }
            }
            else if (item.getLabel().equals(getString(R.string.any_t_double))) {
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_TD);
                    sendInteractionAnalytics(":t-double on");
                }
                else {
                    PushNotificationSubscriber.unregisterNotification(context, "NBA", "",
                            NotificationType.CATEGORY_SUFFIX_TD);
                    sendInteractionAnalytics(":t-double off");
                }
            }
        }
    }

    /**
     * Sends one interaction event whose action name is "settings:league notifications" followed by
     * the given suffix, so the caller supplies any leading colon or space.
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("League Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(),
                "Notifications", OmnitureTrackingHelper.getOrientation(this), "false",
                "settings:league notifications" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }
}
