/*
 * Shows three rebound thresholds (10, 15 and 20) as checkable notification rows for one team or
 * player, and subscribes or unsubscribes that id from the matching push tracker type when a row is
 * tapped. The id and optional team name come from the launching intent and are kept in fields.
 * Those fields feed both the list's initial checked states and every analytics call. Row positions
 * are tied to thresholds, so the order rows are added in generateDataForList must match the cases
 * in onItemClick.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.NotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;

import java.util.ArrayList;

public class PlayerReboundsOverNotificationsScreen extends
		BaseListNotificationsScreen {

	/**
	 * Push subscription key, taken from "teamKey" or "player_id"; it stays null only if onCreate
	 * throws.
	 */
	private String itemId = null;
	/**
	 * Optional; may be null when the intent carries no "teamNameKey", and analytics then omit the
	 * team eVar.
	 */
	private String teamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so itemId and teamName are already set if the base
		// class builds the list or sends analytics during creation; "teamKey" wins when both keys
		// are present.
		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("teamKey")) {
			itemId = extras.getString("teamKey");
		} else if (extras.containsKey("player_id")) {
			itemId = extras.getString("player_id");
		} else {
			throw new IllegalStateException(
					"A TeamInfo object or player ID must be passed in.");
		}
		teamName = getIntent().getStringExtra("teamNameKey");
		
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.rebounds).toUpperCase());
	}

	@Override
	protected void generateDataForList() {
		Context context = getApplicationContext();
		// A fresh list replaces any earlier one, so each call rebuilds the rows from the current
		// tracked state.
		list = new ArrayList<NotificationItem>();

		// Each row's initial check comes from whether itemId is already tracked for that
		// threshold's type; the 10, 15, 20 order defines positions 0, 1, 2.
		list.add(new NotificationItem(
				getString(R.string._10_rbs),
				PushNotificationSubscriber.isNotificationTracked(
						context,
						itemId,
						NotificationType.TRACKER_RBS10)));

		list.add(new NotificationItem(
				getString(R.string._15_rbs),
				PushNotificationSubscriber.isNotificationTracked(
						context,
						itemId,
						NotificationType.TRACKER_RBS15)));
		list.add(new NotificationItem(
				getString(R.string._20_rbs),
				PushNotificationSubscriber.isNotificationTracked(
						context,
						itemId,
						NotificationType.TRACKER_RBS20)));
	}

	@Override
	public void onItemClick(final AdapterView<?> _parent, final View view,
			final int position, final long id) {
		// Perform action on click
		super.onItemClick(_parent, view, position, id);

		// The checked state is read after the base handler has run, and it decides whether to
		// register or unregister.
		final NotificationItem item = adapter
				.getItem(position);
		Context context = getApplicationContext();

		// Position maps to a threshold: 0 is 10, 1 is 15, 2 is 20; any other position changes
		// nothing and sends no analytics.
		switch (position) {

		case 0:
			if (item.isChecked()) {
				PushNotificationSubscriber.registerValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS10);
				sendInteractionAnalytics("10 rbs on");
			} else {
				PushNotificationSubscriber.unregisterValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS10);
				sendInteractionAnalytics("10 rbs off");
			}
			break;
		case 1:
			if (item.isChecked()) {
				PushNotificationSubscriber.registerValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS15);
				sendInteractionAnalytics("15 rbs on");
			} else {
				PushNotificationSubscriber.unregisterValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS15);
				sendInteractionAnalytics("15 rbs off");
			}

			break;
		case 2:
			if (item.isChecked()) {
				PushNotificationSubscriber.registerValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS20);
				sendInteractionAnalytics("20 rbs on");
			} else {
				PushNotificationSubscriber.unregisterValueForInterest(context,
						itemId, NotificationType.TRACKER_RBS20);
				sendInteractionAnalytics("20 rbs off");
			}
			break;
		}
	}

	/**
	 * Builds the interaction event from the click label. For example, "15 rbs on" yields
	 * "settings:advanced notifications:rebounds:15 rbs on". Both eVars are set before
	 * sendAnalytics so they go out with this event.
	 */
	private void sendInteractionAnalytics(String click) {

		InteractionAnalytics.setAnalytics("Advanced Notifications: Rebounds",
				Section.SETTINGS.toString(), "Notifications",
				OmnitureTrackingHelper.getOrientation(this), "false",
				"settings:advanced notifications:rebounds:" + click);
		if (teamName != null) {
			InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
					teamName);
		}
		InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, 
				Section.SETTINGS.toString() + ":Notifications");
		InteractionAnalytics.sendAnalytics();
	}

	@Override
	protected void sendPageViewAnalytics() {
		// Page view for the same screen, using the same eVars as the interaction events, and sent
		// only after they are set.
		PageViewAnalytics.setAnalytics("Advanced Notifications: Rebounds",
				Section.SETTINGS.toString(), "Notifications", "settings",
				"settings|advanced notifications",
				OmnitureTrackingHelper.getOrientation(this), "false");
		if (teamName != null) {
			PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
					teamName);
		}
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, 
				Section.SETTINGS.toString() + ":Notifications");
		PageViewAnalytics.sendAnalytics();
	}
}
