/*
 * Hosts the series notification subscription screen by building a formatter from the activity and
 * its intent. Creation stops early if the activity is already finishing after the formatter is
 * built. Each resume checks push registration, sends the formatter's page-view analytics and logs
 * the registered categories. On destroy the formatter is released and cleared.
 */
package com.quasatec.gametimebig.notifications;

import android.os.Bundle;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimelibrary.push.BaseSeriesSubscriptionFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.xtremelabs.utilities.Logger;

/**
 * SeriesSubscriptionActivity provides a screen for users to update their notification
 * subscription preferences for a series of games
 */
public class SeriesSubscriptionActivity extends BaseImageLoadingActivity {
	BaseSeriesSubscriptionFormatter seriesSubscriptionFormatter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		seriesSubscriptionFormatter = new BaseSeriesSubscriptionFormatter(
				this,
				getIntent());

		// If the activity is already finishing once the formatter exists, the action bar title is
		// not set.
		if (isFinishing()) {
			return;
		}
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
		// Analytics are delegated to the formatter and sent on every resume, not just the first.
		seriesSubscriptionFormatter.sendPageViewAnalytics();
		Logger.d("PUSHIO Series GameSub List of RegisteredNotifications=%s",
				PushNotificationSubscriber.getAllRegisteredCategories(this));
	}

	private void initActionBar() {
		setActionBarTitle("Series Notifications".toUpperCase());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the formatter after the base teardown and clears the reference.
		seriesSubscriptionFormatter.onDestroy();
		seriesSubscriptionFormatter = null;
	}

}
