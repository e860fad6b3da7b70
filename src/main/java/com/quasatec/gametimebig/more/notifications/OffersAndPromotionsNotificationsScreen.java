/*
 * Lists the offers and promotions that NotificationScreen passed in, with one on/off row per
 * enabled promotion, and subscribes or unsubscribes its push channel. The promotion list is read
 * from the launching Intent before the base class is created. generateDataForList turns the
 * enabled items into NotificationItems using each channel's current subscription state.
 * onItemClick finds the promotion again by label and registers or unregisters its channel, then
 * logs the change.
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
import com.quasatec.gametimelibrary.models.PromosNotificationItem;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

import java.util.ArrayList;

public class OffersAndPromotionsNotificationsScreen extends BaseListNotificationsScreen {

	private ArrayList<PromosNotificationItem> offersAndPromotions;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Read before super.onCreate so the field is already set for any list building the base
		// class does during creation; it is null if the extra is absent.
		offersAndPromotions = getIntent().getParcelableArrayListExtra(NotificationScreen.KEY_OFFERS_AND_PROMOTIONS);
		super.onCreate(savedInstanceState);
		setActionBarTitle(getString(R.string.offers_and_promotions).toUpperCase());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sendPageViewAnalytics();
	}
	
	@Override
	protected void sendPageViewAnalytics(){
		PageViewAnalytics.setAnalytics("Offers and Promotions Notifications",
				OmnitureTrackingHelper.Section.SETTINGS.toString()
				, "Notifications", "settings"
				, "settings|notifications|league notifications"
				, "Portrait", "false");
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString() + ":notifications");
		PageViewAnalytics.sendAnalytics();
	}

	@Override
	protected void generateDataForList() {
		hiddenList = new ArrayList<NotificationItem>();
		list = new ArrayList<NotificationItem>();
		if ((offersAndPromotions != null)) {
			for (PromosNotificationItem item : offersAndPromotions) {
				if (item == null) {
					continue;
				}
				// Disabled promotions are skipped, so list positions do not line up with indices
				// in offersAndPromotions; clicks therefore match items by label.
				boolean isVisible = item.getIsEnabled();
				if (isVisible) {
					String channel = item.getChannel();
					boolean notifIn = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), channel);
					String title = item.getLabel();
					NotificationItem notificationItem = new NotificationItem(title, notifIn);
					list.add(notificationItem);
				}
			}
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		super.onItemClick(parent, view, position, id);
		// The checked state is read after super.onItemClick has run, and that state decides
		// whether to register or unregister.
		NotificationItem item = list.get(position);
		Context context = getApplicationContext();
		PromosNotificationItem promoItem = null;
		if (offersAndPromotions != null) {
			for (PromosNotificationItem tempItem : offersAndPromotions) {
				// The label comparison ignores case, and the first match wins, so two promotions
				// with labels that differ only in case resolve to the earlier one.
				if(item.getLabel().equalsIgnoreCase(tempItem.getLabel())) {
					promoItem = tempItem;
					break;
				}
			}
			if (promoItem != null) {
				if(item.isChecked()) {
					PushNotificationSubscriber.registerNotification(context, promoItem.getChannel());
					sendInteractionAnalytics(":" + promoItem.getType() + " on");
				}
				else {
					PushNotificationSubscriber.unregisterNotification(context, promoItem.getChannel());
					sendInteractionAnalytics(":" + promoItem.getType() + " off");
				}
			}
		}
	}

	private void sendInteractionAnalytics(String click) {
		InteractionAnalytics.setAnalytics("Offers and Promotions Notifications",
				OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", 
				"Portrait", "false", "settings:league notifications" + click);
		InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
		InteractionAnalytics.sendAnalytics();
	}
}
