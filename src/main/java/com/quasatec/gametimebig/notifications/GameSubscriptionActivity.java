/*
 * Hosts the game notification subscription screen. The work is handed to a formatter built from
 * this activity and its launching intent. Each resume makes sure push registration is in place and
 * logs the registered categories. On destroy the formatter is released and the field is cleared.
 * The page-view analytics record the screen under the game details section.
 */
package com.quasatec.gametimebig.notifications;

import android.os.Bundle;

import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper.Section;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.push.BaseGameSubscriptionFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;

public class GameSubscriptionActivity extends BaseConnectionTabletActivity {

	private BaseGameSubscriptionFormatter gameSubscriptionFormatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The formatter gets the intent so it can read the game it configures.
		gameSubscriptionFormatter = new BaseGameSubscriptionFormatter(
				this,
				getIntent());
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Run on every resume, not only on creation, so registration is checked again whenever the
		// screen returns to the foreground.
		PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
		Logger.d("PUSHIO GameSub List of RegisteredNotifications=%s",
				PushNotificationSubscriber.getAllRegisteredCategories(this));
	}

	private void initActionBar() {
		setActionBarTitle("Game Notifications".toUpperCase());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first, then the formatter is released and dropped so this activity
		// no longer holds it.
		gameSubscriptionFormatter.onDestroy();
		gameSubscriptionFormatter = null;
	}

	@Override
	protected void sendPageViewAnalytics() {
		PageViewAnalytics.setAnalytics("Game Notification Page",
				Section.GAMEDETAILS.toString(), "Game Notifications",
				"game notifications", "game details|notifications",
				OmnitureTrackingHelper.getOrientation(this), "false");
		// The subscription eVar is set before sendAnalytics so it goes out with this page view.
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, 
				Section.GAMEDETAILS.toString() + ":notifications");
		PageViewAnalytics.sendAnalytics();
	}
}
