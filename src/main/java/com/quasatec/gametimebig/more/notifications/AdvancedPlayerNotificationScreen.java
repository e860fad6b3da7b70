/*
 * Settings screen for one player's push notifications, built on the base list screen.
 * generateDataForList reads which notification types are tracked for the player and builds a
 * master switch row plus eight child rows; the children sit in list when the switch is on and in
 * hiddenList when it is off. Tapping the master moves all children between the two lists and
 * unregisters everything when turning it off. Tapping a threshold row opens its own screen, and
 * tapping a toggle row registers or unregisters one notification type and sends an interaction
 * analytics event.
 */
package com.quasatec.gametimebig.more.notifications;

import static com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.getOrientation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.eVar;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;

import java.util.ArrayList;
import java.util.List;

public class AdvancedPlayerNotificationScreen extends BaseListNotificationsScreen {
    public static final String PLAYER_NOTIFICATIONS_MASTER_SWITCH = "PlayerMasterSwitch";
    public static final String PLAYER_NAME_KEY = "player_name";
    public static final String PLAYER_ID_KEY = "player_id";

    /**
     * The player id from the intent with a "pl_" prefix; it keys every subscriber lookup, so a
     * missing extra gives "pl_null".
     */
    private String playerId;
    private String playerName;
    /**
     * True while the child rows are shown; onItemClick keeps it in step with the master row's
     * checked state.
     */
    private boolean playerMasterSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both values are set before super.onCreate, so they are ready if the base class's
        // creation calls the overrides here.
        playerName = getIntent().getStringExtra(PLAYER_NAME_KEY);
        playerId = "pl_" + getIntent().getStringExtra(PLAYER_ID_KEY);

        super.onCreate(savedInstanceState);
        setActionBarTitle(playerName.toUpperCase());
    }

    @Override
    protected void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Player Notifications: " + playerName, Section.SETTINGS
                .toString(), "Notifications", "settings",
                "settings|notifications|player notifications", getOrientation(this), "false");
        PageViewAnalytics.setEvar(eVar.SUBSECTION, Section.SETTINGS.toString() + ":notifications");
        PageViewAnalytics.sendAnalytics();
    }

    @Override
    protected void generateDataForList() {
        Context mAppContext = getApplicationContext();

        // Both lists are created anew on each call, so earlier items and their state are
        // discarded.
        hiddenList = new ArrayList<NotificationItem>();
        list = new ArrayList<NotificationItem>();

        boolean doubleDouble = PushNotificationSubscriber.isNotificationTracked(mAppContext,
                playerId, NotificationType.TRACKER_DD);
        boolean tripleDouble = PushNotificationSubscriber.isNotificationTracked(mAppContext,
                playerId, NotificationType.TRACKER_TD);
        boolean foultrouble = PushNotificationSubscriber.isNotificationTracked(mAppContext,
                playerId, NotificationType.TRACKER_F5);
        boolean fouledOut = PushNotificationSubscriber.isNotificationTracked(mAppContext,
                playerId, NotificationType.TRACKER_F6);
        boolean endOfGame = PushNotificationSubscriber.isNotificationTracked(mAppContext,
                playerId, NotificationType.TRACKER_SUM);

        // The switch starts on if a points or rebounds threshold is stored or any of the five
        // toggle types is tracked.
        playerMasterSwitch = doSubLabelsExist()
                || doubleDouble
                || tripleDouble
                || foultrouble
                || fouledOut
                || endOfGame;

        list.add(new NotificationItem(getString(R.string.notifications),
                playerMasterSwitch,
                true));

        // Once shown after the master row at 0, the positions are 1 header, 2 points, 3 rebounds,
        // 4 double-double, 5 triple-double, 6 foul trouble, 7 foul out and 8 summary; onItemClick
        // and setSubLabelsOnNotification rely on this order.
        List<NotificationItem> itemList = (playerMasterSwitch) ? list : hiddenList;
        itemList.add(new NotificationItem(getString(R.string.custom_notifications)));
        // The (String) null cast picks the constructor overload that takes a sublabel rather than
        // a checked flag.
        itemList.add(new NotificationItem(getString(R.string.pts_over), (String) null));
        itemList.add(new NotificationItem(getString(R.string.rbs_over), (String) null));
        itemList.add(new NotificationItem(getString(R.string.double_double), doubleDouble));
        itemList.add(new NotificationItem(getString(R.string.triple_double), tripleDouble));
        itemList.add(new NotificationItem(getString(R.string.foul_trouble), foultrouble));
        itemList.add(new NotificationItem(getString(R.string.foul_out), fouledOut));
        itemList.add(new NotificationItem(getString(R.string.end_of_game_summary), endOfGame));
    }

    @Override
    protected void onResume() {
        // Sublabels are refreshed only when the switch is on, because only then are the points and
        // rebounds rows at positions 2 and 3.
        if (playerMasterSwitch) {
            setSubLabelsOnNotification();
        }
        super.onResume();
    }

    /**
     * getNumberString yields null when no value of that kind is stored, so true means at least one
     * threshold is set.
     */
    private boolean doSubLabelsExist() {
        Context context = getApplicationContext();
        List<String> valueList = PushNotificationSubscriber.getTrackedValues(context, playerId);

        String pts = getNumberString(valueList, "pts");
        String rbs = getNumberString(valueList, "rbs");

        return (pts != null) || (rbs != null);
    }

    private void setSubLabelsOnNotification() {
        Context context = getApplicationContext();

        List<String> valueList = PushNotificationSubscriber.getTrackedValues(context, playerId);

        String pts = getNumberString(valueList, "pts");
        String rbs = getNumberString(valueList, "rbs");

        // Positions 2 and 3 are the points and rebounds rows; a null value clears the sublabel.
        adapter.getItem(2).setSublabel(pts);
        adapter.getItem(3).setSublabel(rbs);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The base handler runs first, and the checked states read below are what the items hold
        // after it.
        super.onItemClick(parent, v, position, id);

        NotificationItem item = adapter.getItem(position);
        Context context = getApplicationContext();

        switch (position) {
            case 0: // Master switch: turning it off unchecks and hides all other items
                playerMasterSwitch = item.isChecked();

                if (playerMasterSwitch) {
                    // Hidden children are appended after the master row in their original order.
                    if (hiddenList.size() != 0) {
                        list.addAll(hiddenList);
                        hiddenList.clear();
                    }
                    sendInteractionAnalytics(" on");
                } else {

                    // Asks the subscriber to unregister all values for this player before the rows
                    // are hidden.
                    PushNotificationSubscriber.unregisterAllValuesForInterest(context,
                            playerId);

                    // Removing index 1 repeatedly moves the children in order; with nine rows it
                    // runs eight times and leaves only the master. Each row is unchecked and
                    // stripped of its sublabel, so turning the switch back on shows a cleared
                    // list.
                    while (list.size() > 1) {
                        item = list.remove(1);
                        item.setChecked(false);
                        item.setSublabel(null);
                        hiddenList.add(item);
                    }

                    sendInteractionAnalytics(" off");
                }

                adapter.notifyDataSetChanged();
                break;
            // The id passed on already carries the "pl_" prefix.
            case 2:
                Intent intent = new Intent(this,
                        PlayerPointsOverNotificationsScreen.class);
                intent.putExtra(PLAYER_ID_KEY, playerId);
                intent.putExtra("sponsorColor", sponsorColor);
                startActivity(intent);
                break;
            case 3:
                Intent intent2 = new Intent(
                        this,
                        PlayerReboundsOverNotificationsScreen.class);
                intent2.putExtra(PLAYER_ID_KEY, playerId);
                intent2.putExtra("sponsorColor", sponsorColor);
                startActivity(intent2);
                break;
            // Cases 4 to 8 each map one row to one notification type and register or unregister it
            // to match the row's new checked state; position 1, the header, has no case and does
            // nothing.
            case 4:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, playerId,
                            PushNotificationSubscriber.NotificationType.TRACKER_DD);
                    sendInteractionAnalytics(":d-double on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, playerId,
                            NotificationType.TRACKER_DD);
                    sendInteractionAnalytics(":d-double off");
                }
                break;
            case 5:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, playerId,
                            NotificationType.TRACKER_TD);
                    sendInteractionAnalytics(":t-double on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, playerId,
                            NotificationType.TRACKER_TD);
                    sendInteractionAnalytics(":t-double off");
                }
                break;
            case 6:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, playerId,
                            NotificationType.TRACKER_F5);
                    sendInteractionAnalytics(":foul trouble on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, playerId,
                            NotificationType.TRACKER_F5);
                    sendInteractionAnalytics(":foul trouble off");
                }
                break;
            case 7:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, playerId,
                            NotificationType.TRACKER_F6);
                    sendInteractionAnalytics(":foul out on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, playerId,
                            NotificationType.TRACKER_F6);
                    sendInteractionAnalytics(":foul out off");
                }
                break;
            case 8:
                if (item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, playerId,
                            NotificationType.TRACKER_SUM);
                    sendInteractionAnalytics(":summary on");
                } else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, playerId,
                            NotificationType.TRACKER_SUM);
                    sendInteractionAnalytics(":summary off");
                }
                break;
        }
    }

    /**
     * The suffix is appended to the event name, so ":d-double on" gives "settings:player
     * notifications:d-double on"; the master switch passes " on" and " off" with a leading space
     * instead.
     */
    private void sendInteractionAnalytics(String append) {
        InteractionAnalytics.setAnalytics("Advanced Player Notifications", Section.SETTINGS
                .toString(), "Notifications", getOrientation(this), "false",
                "settings:player notifications" + append);
        InteractionAnalytics.setEvar(eVar.SUBSECTION, Section.SETTINGS.toString()
                + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }
}
