/*
 * Offers 30, 40 and 50-point alert toggles for one team or player, keyed by an id taken from the
 * launching Intent. onCreate resolves itemId and the optional team name before the base class is
 * created. generateDataForList builds the three rows from the tracked state for that id.
 * onItemClick maps the row position back to the matching tracker type and registers or unregisters
 * the value. Both analytics methods add the team name only when it is present.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

import java.util.ArrayList;

public class PlayerPointsOverNotificationsScreen extends BaseListNotificationsScreen {

    private String itemId;
    private String teamName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final Bundle bundle = getIntent().getExtras();
        // teamKey wins when both extras are present; with neither present the screen refuses to
        // start with an IllegalStateException.
        if(bundle.containsKey("teamKey")) {
            itemId = bundle.getString("teamKey");
        } else if(bundle.containsKey("player_id")) {
            itemId = bundle.getString("player_id");
        } else {
            throw new IllegalStateException("A TeamInfo object or player ID must be passed in.");
        }
        // The team name is optional and is used only as an analytics eVar, so null is allowed
        // here.
        teamName = getIntent().getStringExtra("teamNameKey");
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.points).toUpperCase());
    }

    @Override
    protected void generateDataForList() {
        final Context context = getApplicationContext();
        list = new ArrayList<NotificationItem>();

        // Add the items.
        list.add(new NotificationItem(getString(R.string._30_pts), 
                PushNotificationSubscriber.isNotificationTracked(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30)));
        list.add(new NotificationItem(getString(R.string._40_pts), 
                PushNotificationSubscriber.isNotificationTracked(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40)));
        list.add(new NotificationItem(getString(R.string._50_pts), 
                PushNotificationSubscriber.isNotificationTracked(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50)));
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        super.onItemClick(parent, view, position, id);
        // The item comes from the adapter after super.onItemClick, so isChecked reflects the state
        // the base class leaves after the tap.
        NotificationItem item = adapter.getItem(position);
        final Context context = getApplicationContext();
        // For example, tapping position 1 while it reads checked registers TRACKER_PTS40 for
        // itemId and logs "40 pts on"; any position beyond 2 does nothing.
        switch (position) {
            case 0:
                if(item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts on");
                }
                else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS30);
                    sendInteractionAnalytics("30 pts off");
                }
                break;
            case 1:
                if(item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts on");
                }
                else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS40);
                    sendInteractionAnalytics("40 pts off");
                }
                break;
            case 2:
                if(item.isChecked()) {
                    PushNotificationSubscriber.registerValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts on");
                }
                else {
                    PushNotificationSubscriber.unregisterValueForInterest(context, itemId, PushNotificationSubscriber.NotificationType.TRACKER_PTS50);
                    sendInteractionAnalytics("50 pts off");
                }
                break;
        }
    }

    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Advanced Notifications: Points",
                OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this), "false", "settings:advanced notifications:points:" + click);
        // The TEAM_NAME eVar is set only when a team name came in the Intent, so launches by
        // player id report no team.
        if (teamName != null) {
            InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }
	
	@Override
	protected void sendPageViewAnalytics(){
		PageViewAnalytics.setAnalytics("Advanced Notifications: Points",
				OmnitureTrackingHelper.Section.SETTINGS.toString()
				, "Notifications", "settings"
				, "settings|advanced notifications"
				, OmnitureTrackingHelper.getOrientation(this), "false");
        if (teamName != null) {
            PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        }
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
		PageViewAnalytics.sendAnalytics();
	}
}
