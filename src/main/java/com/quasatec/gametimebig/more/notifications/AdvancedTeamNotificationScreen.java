/*
 * Shows one team's push notification settings as a single list: a master switch row, then
 * game-event rows, then custom rows that either toggle a tracker or open a sub-screen. The base
 * activity calls generateDataForList during onCreate. That method reads the current subscriptions
 * and puts every row after the master switch into list (shown) when anything is subscribed, or
 * into hiddenList (held back) when nothing is. Taps reach onItemClick after the base class has
 * already flipped the row's checked state, and each label maps to a register or unregister call
 * plus an interaction analytics event. onResume fills in the sublabels of the close game, points
 * and rebounds rows from the stored tracked values, which the sub-screens opened from those rows
 * can change.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.LibraryUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen is an advanced version of team notifications.
 */
public class AdvancedTeamNotificationScreen extends BaseListNotificationsScreen {

    /**
     * Intent extra keys read in onCreate and also put on the intents that open the close game,
     * points and rebounds screens.
     */
    public static final String TEAM_NAME_KEY = "teamNameKey";
    public static final String TEAM_KEY = "teamKey";
    public static final String TEAM_NOTIFICATIONS_MASTER_SWITCH = "TeamMasterSwitch";
    private String teamKey;
    private String teamName;
    /**
     * Whether the rows after the master switch are currently in list rather than hiddenList. It is
     * set by generateDataForList and by master switch taps, and onResume checks it before writing
     * sublabels.
     */
    private boolean teamMasterSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Important for these to be set before super.onCreate is called.
        teamKey = getIntent().getStringExtra(TEAM_KEY);
        teamName = getIntent().getStringExtra(TEAM_NAME_KEY);

        // The base onCreate calls generateDataForList, whose subscription lookups all use teamKey,
        // so both extras must already be in place here.
        super.onCreate(savedInstanceState);

        // With no team key, the title is left as the base screen set it; otherwise the full team
        // name from the team resources map is shown in capitals.
        if (teamKey != null) {
            String TeamName = LibraryUtilities.getTeamResources().get(teamKey).getFullTeamName();
            setActionBarTitle(TeamName.toUpperCase());
        }
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Page view event for this screen, tagged with the team name and the Settings
        // notifications subsection.
        PageViewAnalytics.setAnalytics("Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings",
                "settings|notifications|team notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        // Both lists are rebuilt from scratch on each call, so earlier rows are dropped.
        hiddenList = new ArrayList<>();
        list = new ArrayList<>();

        Context context = getApplicationContext();

        // The seven game-category subscriptions for this team, each read separately so each row
        // can show its own state.
        boolean gameStartChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_GAME_START);

        boolean quarterEndChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_QUARTER_END);

        boolean halftimeStartsChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_HALFTIME);

        boolean gameEndsChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_GAME_END);

        boolean excitementChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_EXCITEMENT);

        boolean videoGameRecapChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);

        boolean condensedGamesChecked = PushNotificationSubscriber.isSubscribedToEvent(context, "",
                teamKey, NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);

        // The three tracker rows (double-double, triple-double and foul trouble, by their row
        // labels below) are read with isNotificationTracked rather than as category subscriptions.
        boolean doubleDouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey,
                NotificationType.TRACKER_DD);

        boolean tripleDouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey,
                NotificationType.TRACKER_TD);

        boolean foulTrouble = PushNotificationSubscriber.isNotificationTracked(context, teamKey,
                NotificationType.TRACKER_F5);

        // The master switch is on if any single row is on or any close game, points or rebounds
        // value is tracked. For example, one stored points value alone turns it on even when every
        // checkbox is off.
        boolean masterSwitch = gameStartChecked || quarterEndChecked || halftimeStartsChecked
                || gameEndsChecked || excitementChecked || videoGameRecapChecked
                || doSublabelsExist() || condensedGamesChecked
                || doubleDouble || tripleDouble || foulTrouble;

        teamMasterSwitch = masterSwitch;

        // The master row always goes into the visible list, as row 0.
        list.add(new NotificationItem(getString(R.string.notifications), masterSwitch, true));

        // This local shadows the field, so the rows below land in the visible list when the master
        // switch is on and in hiddenList otherwise.
        List<NotificationItem> list;
        if (masterSwitch) {
            list = this.list;
        } else {
            list = hiddenList;
        }

        list.add(new NotificationItem(getString(R.string.game_notifications)));
        list.add(new NotificationItem(getString(R.string.game_starts), gameStartChecked));
        list.add(new NotificationItem(getString(R.string.quarter_ends), quarterEndChecked));
        list.add(new NotificationItem(getString(R.string.halftime_starts), halftimeStartsChecked));
        list.add(new NotificationItem(getString(R.string.game_ends), gameEndsChecked));
        list.add(new NotificationItem(getString(R.string.excitement), excitementChecked));
        list.add(new NotificationItem(getString(R.string.video_game_recap), videoGameRecapChecked));
        // The condensed game row appears only with League Pass authentication. When it is present
        // it pushes the custom rows down by one, which setSubLabelsOnNotification allows for.
        if (isAuthenticatedForCondensedGames()) {
            list.add(new NotificationItem(getString(R.string.condensed_game), condensedGamesChecked));
        }

        list.add(new NotificationItem(getString(R.string.custom_notifications)));
        // Close game, points and rebounds rows get a null checked value. Tapping them opens a
        // sub-screen instead of toggling, and their current settings appear as sublabels after
        // onResume.
        list.add(new NotificationItem(getString(R.string.close_game), null));
        list.add(new NotificationItem(getString(R.string.any_player_pts_over), null));
        list.add(new NotificationItem(getString(R.string.any_player_rbs_over), null));
        list.add(new NotificationItem(getString(R.string.double_double), doubleDouble));
        list.add(new NotificationItem(getString(R.string.triple_double), tripleDouble));
        list.add(new NotificationItem(getString(R.string.foul_trouble), foulTrouble));
    }

    private boolean isAuthenticatedForCondensedGames() {
        return LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated();
    }

    @Override
    protected void onResume() {
        // Sublabels are written only while the custom rows are in list. With the master switch
        // off, list holds just the master row, and the index lookup in setSubLabelsOnNotification
        // would run past its end. Running before super.onResume lets the adapter refresh there
        // pick up the new sublabels.
        if (teamMasterSwitch) {
            setSubLabelsOnNotification();
        }
        super.onResume();
    }

    /**
     * Reports whether any close game, points or rebounds value is stored for the team, using the
     * same lookups setSubLabelsOnNotification uses to build its sublabels.
     */
    private boolean doSublabelsExist() {
        List<String> valueSetNames = PushNotificationSubscriber.getTrackedValues(
                getApplicationContext(), teamKey);
        String closeGame = PushNotificationSubscriber.getValueWithPrefix(valueSetNames, "close");
        String points = getNumberString(valueSetNames, "pts");
        String rebounds = getNumberString(valueSetNames, "rbs");

        return closeGame != null || points != null || rebounds != null;
    }

    private void setSubLabelsOnNotification() {
        List<String> valueSetNames = PushNotificationSubscriber.getTrackedValues(
                getApplicationContext(), teamKey);
        String closeGame = PushNotificationSubscriber.getValueWithPrefix(valueSetNames, "close");

        // The close game row shifts down when the condensed game row is present.
        int closeGameIndex = 9;
        // Index 9 is where the close game row sits without the condensed row: master, header, six
        // game rows, custom header. The search below finds its real position, which is 10 when the
        // condensed row is shown.
        String closeGameLabel = getString(R.string.close_game);
        for (int i = 0; i < list.size(); i++) {
            if (closeGameLabel.equals(list.get(i).getLabel())) {
                closeGameIndex = i;
                break;
            }
        }
        list.get(closeGameIndex).setSublabel(PushNotificationSubscriber.convertNameToString(closeGame));

        // The points and rebounds rows are taken to follow close game directly, as
        // generateDataForList adds them. Tracked values pts30 and pts40 give the sublabel "30,
        // 40", and no match gives null, which clears the sublabel.
        list.get(closeGameIndex + 1).setSublabel(getNumberString(valueSetNames, "pts"));
        list.get(closeGameIndex + 2).setSublabel(getNumberString(valueSetNames, "rbs"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base handler flips the row's checkbox or switch and the item's checked state first,
        // so item.isChecked() below already holds the new value.
        super.onItemClick(parent, view, position, id);

        // In this case, we don't need to worry about the holder at all.
        NotificationItem item = adapter.getItem(position);
        Context context = getApplicationContext();
        String selectedLabel = "";

        if (item != null) {
            selectedLabel = item.getLabel();
        }

        // Rows are matched by their label text, ignoring case, rather than by position, so the
        // optional condensed row does not shift the dispatch.
        if (getString(R.string.notifications).equalsIgnoreCase(selectedLabel)) {
            //everything
            teamMasterSwitch = item.isChecked();

            if (teamMasterSwitch) {
                // Turning the switch on restores the held-back rows after the master row in their
                // original order. Rows hidden by switching off on this screen come back unchecked.
                if (hiddenList.size() != 0) {
                    list.addAll(hiddenList);
                    hiddenList.clear();
                }
            } else {
                // no notifications and no custom notifications.
                PushNotificationSubscriber.unregisterAllNotification(context, "", teamKey);
                PushNotificationSubscriber.unregisterAllValuesForInterest(context, teamKey);

                while (list.size() > 1) {
                    NotificationItem currentItem = list.remove(1);
                    currentItem.setChecked(false);
                    currentItem.setSublabel(null);
                    hiddenList.add(currentItem);
                }
            }

            // Redraws the list after rows have moved between list and hiddenList.
            adapter.notifyDataSetChanged();

            if (teamMasterSwitch) {
                // The suffix is appended to the base click name, so this sends "settings:team
                // notifications on".
                sendInteractionAnalytics(" on");
            } else {
                sendInteractionAnalytics(" off");
            }
        } else if (getString(R.string.game_starts).equalsIgnoreCase(selectedLabel)) {
            // Each game category row registers or unregisters its own category for the team
            // according to the already-flipped checked state, then logs the change.
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_GAME_START);
                sendInteractionAnalytics(":game starts off");
            }
        } else if (getString(R.string.quarter_ends).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_QUARTER_END);
                sendInteractionAnalytics(":quarter ends off");
            }
        } else if (getString(R.string.halftime_starts).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_HALFTIME);
                sendInteractionAnalytics(":halftime starts off");
            }
        } else if (getString(R.string.game_ends).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_GAME_END);
                sendInteractionAnalytics(":game ends off");
            }
        } else if (getString(R.string.excitement).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_EXCITEMENT);
                sendInteractionAnalytics(":excitement off");
            }
        } else if (getString(R.string.video_game_recap).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP);
                sendInteractionAnalytics(":recap off");
            }
        } else if (getString(R.string.condensed_game).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed on");
            } else {
                PushNotificationSubscriber.unregisterNotification(context, "", teamKey,
                        NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME);
                sendInteractionAnalytics(":condensed off");
            }
        } else if (getString(R.string.close_game).equalsIgnoreCase(selectedLabel)) {
            // Navigation rows pass the team and the screen colour to a sub-screen. Changes made
            // there show up here as sublabels when onResume runs on return.
            Intent intent = new Intent(this, CloseGameNotificationsScreen.class);

            intent.putExtra(TEAM_KEY, teamKey);
            intent.putExtra(TEAM_NAME_KEY, teamName);
            intent.putExtra("sponsorColor", sponsorColor);

            startActivity(intent);
        } else if (getString(R.string.any_player_pts_over).equalsIgnoreCase(selectedLabel)) {
            Intent intent = new Intent(this, PlayerPointsOverNotificationsScreen.class);

            intent.putExtra(TEAM_KEY, this.teamKey);
            intent.putExtra(TEAM_NAME_KEY, this.teamName);
            intent.putExtra("sponsorColor", sponsorColor);

            startActivity(intent);
        } else if (getString(R.string.any_player_rbs_over).equalsIgnoreCase(selectedLabel)) {
            Intent intent = new Intent(this, PlayerReboundsOverNotificationsScreen.class);

            intent.putExtra(TEAM_KEY, this.teamKey);
            intent.putExtra(TEAM_NAME_KEY, this.teamName);
            intent.putExtra("sponsorColor", sponsorColor);

            startActivity(intent);
        } else if (getString(R.string.double_double).equalsIgnoreCase(selectedLabel)) {
            // Tracker rows use the tracked-value calls rather than category subscriptions,
            // matching how generateDataForList reads them.
            if (item.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey,
                        NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,
                        NotificationType.TRACKER_DD);
                sendInteractionAnalytics(":d-double off");
            }
        } else if (getString(R.string.triple_double).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey,
                        NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,
                        NotificationType.TRACKER_TD);
                sendInteractionAnalytics(":t-double off");
            }
        } else if (getString(R.string.foul_trouble).equalsIgnoreCase(selectedLabel)) {
            if (item.isChecked()) {
                PushNotificationSubscriber.registerValueForInterest(context, teamKey,
                        NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble on");
            } else {
                PushNotificationSubscriber.unregisterValueForInterest(context, teamKey,
                        NotificationType.TRACKER_F5);
                sendInteractionAnalytics(":foul trouble off");
            }
        }
    }

    /**
     * Sends one interaction event whose click name is "settings:team notifications" followed by
     * the given suffix, for example ":recap off", tagged with the team name and subsection.
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Advanced Team Notifications",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this), "false",
                "settings:team notifications" + click);

        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");

        InteractionAnalytics.sendAnalytics();
    }
}
