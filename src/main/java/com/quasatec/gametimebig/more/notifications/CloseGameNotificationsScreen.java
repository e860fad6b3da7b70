/*
 * Lets the user turn close-game push alerts for one team on or off and pick a minutes-left row and
 * a points-differential row. onCreate reads the team key, name and background color from the
 * launching intent and wires the views. onStart rebuilds the screen from the team's stored "close"
 * value. Tapping the switch row or checking a radio button runs pushToPushIOManager, which
 * registers the chosen pair or unregisters, then logs an interaction event. The masterSwitch field
 * drives both the visibility of the choices and whether the method registers or unregisters.
 */
package com.quasatec.gametimebig.more.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;

public class CloseGameNotificationsScreen extends BaseImageLoadingActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{

	private RadioGroup minutesRadioGroup;
	private RadioGroup pointsRadioGroup;
	private CompoundButton notificationsSwitch;
	private boolean masterSwitch;

    private String teamId;
    private String teamName;
    private int sponsorColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notification_close_game_screen);

        teamId = getIntent().getStringExtra("teamKey");
        teamName = getIntent().getStringExtra("teamNameKey");
		// Falls back to the default notification color when the launcher passed no sponsor color.
		sponsorColor = getIntent().getIntExtra("sponsorColor", getResources().getColor(R.color.notification_screen_default));

        findViewById(R.id.scrollview).setBackgroundColor(sponsorColor);

		setActionBarTitle(getString(R.string.close_game).toUpperCase());

		notificationsSwitch = ((CompoundButton) findViewById(R.id.notifications_checkbox));
		// The listener sits on the container, not the switch, so taps anywhere on the row go
		// through onClick, which flips masterSwitch itself.
		findViewById(R.id.notifications_checkbox_container).setOnClickListener(this);

		minutesRadioGroup = (RadioGroup) findViewById(R.id.radio_group0);
		pointsRadioGroup = (RadioGroup) findViewById(R.id.radio_group1);

		minutesRadioGroup.setOnCheckedChangeListener(this);
		pointsRadioGroup.setOnCheckedChangeListener(this);
	}

	private void updateViewsVisibility(){
		// With the switch off, both section headers and both radio groups are hidden, leaving only
		// the switch row.
		int visibility = masterSwitch ? View.VISIBLE : View.GONE;

		findViewById(R.id.header_time_left_in_game).setVisibility(visibility);
		minutesRadioGroup.setVisibility(visibility);

		findViewById(R.id.header_points_differential).setVisibility(visibility);
		pointsRadioGroup.setVisibility(visibility);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Picks the tracked value for this team that starts with "close"; null means no close-game
		// subscription is stored, so the switch starts off.
		String closeGameValue = PushNotificationSubscriber.getValueWithPrefix(
				PushNotificationSubscriber.getTrackedValues(getApplicationContext(), teamId), "close");
		masterSwitch = closeGameValue != null;

		notificationsSwitch.setChecked(masterSwitch);
		updateViewsVisibility();

		if (closeGameValue != null) {
			// Substring checks map the stored value back to buttons, e.g. a value containing "m5"
			// and "pts8" checks the second row of each group. RadioGroup.check fires
			// onCheckedChanged when the selection changes, so restoring a selection also re-runs
			// pushToPushIOManager.
			if (closeGameValue.contains("m2")) {
				minutesRadioGroup.check(R.id.radio_button0_row0);
			}else if (closeGameValue.contains("m5")) {
				minutesRadioGroup.check(R.id.radio_button0_row1);
			}else if (closeGameValue.contains("m10")) {
				minutesRadioGroup.check(R.id.radio_button0_row2);
			}

			if (closeGameValue.contains("pts4")) {
				pointsRadioGroup.check(R.id.radio_button1_row0);
			}else if (closeGameValue.contains("pts8")) {
				pointsRadioGroup.check(R.id.radio_button1_row1);
			}else if (closeGameValue.contains("pts10")) {
				pointsRadioGroup.check(R.id.radio_button1_row2);
			}
		}
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown on this screen.
        return false;
    }

    private void pushToPushIOManager() {
		if (masterSwitch){
			int radioButtonChecked0 = minutesRadioGroup.getCheckedRadioButtonId();
			int radioButtonChecked1 = pointsRadioGroup.getCheckedRadioButtonId();
			PushNotificationSubscriber.MinutesAndPoints valueToRegisterFor = null;

			// The minutes row chooses the case and the points row chooses the branch inside it, so
			// the nine button pairs map to the nine close_mX_ptsY constants.
			switch (radioButtonChecked0) {
				case R.id.radio_button0_row0:
					if (radioButtonChecked1 == R.id.radio_button1_row0) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts4;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row1) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts8;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row2) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m2_pts10;
					}
					break;
				case R.id.radio_button0_row1:
					if (radioButtonChecked1 == R.id.radio_button1_row0) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts4;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row1) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts8;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row2) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m5_pts10;
					}
					break;
				case R.id.radio_button0_row2:
					if (radioButtonChecked1 == R.id.radio_button1_row0) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts4;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row1) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts8;
					}
					else if (radioButtonChecked1 == R.id.radio_button1_row2) {
						valueToRegisterFor = PushNotificationSubscriber.MinutesAndPoints.close_m10_pts10;
					}
					break;
			}

			PushNotificationSubscriber.registerValueForCloseGameInterest(getApplicationContext(),
                    teamId, valueToRegisterFor);

			// The analytics suffix is the subscriber's string for the chosen constant, looked up
			// by its ordinal in enumStrings.
			sendInteractionAnalytics(":" + PushNotificationSubscriber.enumStrings[valueToRegisterFor.ordinal()]);
		} else {
            PushNotificationSubscriber.unregisterValueForCloseGameInterest(getApplicationContext(), teamId);
            sendInteractionAnalytics(" off");
        }
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		pushToPushIOManager();
	}

	@Override
	public void onClick(View v) {
		// The flag must be flipped before pushToPushIOManager runs, because that method branches
		// on it to register or unregister.
		masterSwitch = !masterSwitch;
		notificationsSwitch.setChecked(masterSwitch);
		updateViewsVisibility();
		pushToPushIOManager();
	}

    private void sendInteractionAnalytics(String click){
        // The click text is appended to the fixed action path, so " off" yields "settings:team
        // notifications:close game off".
        InteractionAnalytics.setAnalytics("Advanced Team Notifications", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications",
                OmnitureTrackingHelper.getOrientation(this), "false", "settings:team notifications:close game" + click);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        InteractionAnalytics.sendAnalytics();
    }

    @Override
    protected void sendPageViewAnalytics(){
        PageViewAnalytics.setAnalytics("Advanced Team Notifications: Close Game", OmnitureTrackingHelper.Section.SETTINGS.toString(), "Notifications", "settings", "settings|notifications|team notifications",
                OmnitureTrackingHelper.getOrientation(this), "false");
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME, teamName);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION, OmnitureTrackingHelper.Section.SETTINGS.toString() + ":Notifications");
        PageViewAnalytics.sendAnalytics();
    }
}
