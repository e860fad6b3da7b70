/*
 * Shows the notification settings menu and sends the user to sub-screens for league, draft, team,
 * player, offers-and-promotions and edit/delete settings. onCreate wires the buttons, creates the
 * ad-config accessor and sets a default background colour. While resumed, the screen refetches the
 * ad config. The adConfigListener callback then updates the sponsor colour, the close-game sponsor
 * details and the promotions list. ButtonClickListener reads those same fields when it builds each
 * launch Intent, so what a sub-screen receives depends on whether a fetch has finished before the
 * tap.
 */
package com.quasatec.gametimebig.more.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseConnectionTabletActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.league.LeagueTeams;
import com.quasatec.gametimebig.league.players.LeaguePlayers;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.PromosNotificationItem;
import com.quasatec.gametimelibrary.parsers.AdConfig;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.UrlUtilities;

import java.util.ArrayList;

public class NotificationScreen extends BaseConnectionTabletActivity {

	/**
	 * Close-game sponsor details are written only by fetchCloseGameSponsorInfo and passed on
	 * unchanged to LeagueNotificationsScreen as Intent extras.
	 */
	private boolean closeGameSponsorEnabled = false;
	private Integer closeGameSponsorColor;
	private String closeGameSponsorImageUrl;
	private String closeGameSponsorLabelText;
	/**
	 * Holds every non-null promotion attribute from the last ad config, enabled or not; the
	 * receiving screen filters out the disabled ones.
	 */
	private ArrayList<PromosNotificationItem> offersAndPromotions = new ArrayList<PromosNotificationItem>();
	
	/**
	 * Assigned only when setUpAllStarNotifications runs inside the all-star window; otherwise
	 * these stay null.
	 */
	private RelativeLayout allstarLayout;
	private CheckBox allstarCheckbox;


	/**
	 * Extra keys shared with the sub-screens; OffersAndPromotionsNotificationsScreen reads
	 * KEY_OFFERS_AND_PROMOTIONS back with getParcelableArrayListExtra.
	 */
	public static final String KEY_NOTIFICATION = "notifications";
	public static final String KEY_CLOSE_GAME_SPONSOR_ENABLED = "closeGameSponsorEnabled";
	public static final String KEY_CLOSE_GAME_SPONSOR_COLOR = "closeGameSponsorColor";
	public static final String KEY_CLOSE_GAME_SPONSOR_IMAGE_URL = "closeGameSponsorImageUrl";
	public static final String KEY_CLOSE_GAME_SPONSOR_LABEL = "closeGameSponsorLabel";
	public static final String KEY_OFFERS_AND_PROMOTIONS = "offersAndPromotions";
	public static final String KEY_SPONSOR_COLOR = "sponsorColor";

	private AdConfigAccessor adConfigAccessor;
	/**
	 * Starts as the default resource colour and is replaced by the sponsor colour once an ad
	 * config with a sponsor alert arrives.
	 */
	private Integer sponsorColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifications_screen);

		setActionBarTitle(getString(R.string.notifications).toUpperCase());

		setUpListeners();
		// The accessor must exist before setupReconnectedManager, because that listener calls
		// adConfigAccessor.fetch() on reconnect.
		setupAdConfigAccessor();
        // Setting a default here keeps sponsorColor non-null for button taps made before the first
        // ad config is retrieved.
        setupSponsorBackgroundColor();
		setUpAllStarNotifications();
		setupDraftNotifications();
		setupReconnectedManager();
	}

	private void setupReconnectedManager() {
        new ReconnectedManager(this, new InternetConnectivityReceiver.OnNetworkConnectedListener() {
            @Override
            public void onNetworkConnected(boolean hasInternetBeenConnected) {
                // Refetches only when connectivity has actually come back, so the sponsor data can
                // refresh after an offline period.
                if (hasInternetBeenConnected) {
                    adConfigAccessor.fetch();
                }
            }
        });
    }

    private void setupSponsorBackgroundColor() {
        sponsorColor = getResources().getColor(R.color.notification_screen_default);
        findViewById(R.id.background).setBackgroundColor(sponsorColor);
    }

    private void setupAdConfigAccessor() {
		adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
		adConfigAccessor.addListener(adConfigListener);
	}

	private void setupDraftNotifications() {
		// The draft entry and its divider are only ever made visible here; outside the draft
		// window this code leaves them as the layout defines them.
		if (CalendarUtilities.isDuringDraft()) {
			findViewById(R.id.draft_notification_button).setVisibility(View.VISIBLE);
			findViewById(R.id.draft_notification_button_divider).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void sendPageViewAnalytics(){
		PageViewAnalytics.setAnalytics("Notification Page",
				OmnitureTrackingHelper.Section.SETTINGS.toString()
				, "Notifications Menu", "menu"
				, "settings|notifications"
				, OmnitureTrackingHelper.getOrientation(this), "false");
		PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,OmnitureTrackingHelper.Section.SETTINGS.toString() + ":notifications");
		PageViewAnalytics.sendAnalytics();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the edit/delete button that ButtonClickListener disables when it launches
		// EditDeleteScreen, so the user can open that screen again after returning.
		findViewById(R.id.edit_delete_button).setEnabled(true);
		PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
		// The receiver registration here is paired with unregisterReceiver in onPause; the fetch
		// on every resume refreshes sponsor and promotion data.
		adConfigAccessor.registerReceiver();
		adConfigAccessor.fetch();
	}

	@Override
	protected void onPause() {
		adConfigAccessor.unregisterReceiver();
		super.onPause();
	}

	private void setUpAllStarNotifications(){
		if(CalendarUtilities.isTodayBetweenAllStarWeekend()){
			// The current subscription state decides the checkbox's initial tick, so the box
			// matches what is registered for the all-star category.
			boolean allStarSubscribed = PushNotificationSubscriber.isSubscribedToEvent(getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);

			allstarLayout = (RelativeLayout) findViewById(R.id.allstar_notification_layout);
			allstarCheckbox = (CheckBox) findViewById(R.id.allstar_checkbox);
			// Both views are null-checked because a layout may not contain them; if either is
			// missing, the row stays untouched and gets no click handler.
			if(allstarLayout != null && allstarCheckbox != null){
				allstarLayout.setVisibility(View.VISIBLE);
				if (allStarSubscribed) {
					allstarCheckbox.setChecked(true);
				} else {
					allstarCheckbox.setChecked(false);
				}
				allstarLayout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(final View v){
						// The checkbox state before the tap decides the action: checked means
						// unsubscribe and uncheck, unchecked means subscribe and check.
						if(allstarCheckbox.isChecked()){
							PushNotificationSubscriber.unregisterNotification(getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
							allstarCheckbox.setChecked(false);
						}else{
							PushNotificationSubscriber.registerNotification(getApplicationContext(), "NBA", "", PushNotificationSubscriber.NotificationType.CATEOGRY_SUFFIX_ALL_STAR);
							allstarCheckbox.setChecked(true);
						}

						// Analytics
						InteractionAnalytics.setAnalytics("league notifications", OmnitureTrackingHelper.Section.SETTINGS.toString()
								, "allstar2014", OmnitureTrackingHelper.getOrientation(NotificationScreen.this), "false", "settings:league notifications:allstar2014 " + (allstarCheckbox.isChecked() ? "on" : "off"));
						InteractionAnalytics.sendAnalytics();
					}
				});
			}
		}
	}

	private void setUpListeners() {
		TextView leagueButton = (TextView) findViewById(R.id.league_button);
		TextView advancedTeamButton = (TextView) findViewById(R.id.advanced_team_button);
		TextView advancedPlayerButton = (TextView) findViewById(R.id.advanced_player_button);
		TextView offersAndPromosNotifications = (TextView) findViewById(R.id.offers_and_promotions_button);
		TextView editDeleteButton = (TextView) findViewById(R.id.edit_delete_button);
		TextView draftNotificationButton = (TextView) findViewById(R.id.draft_notification_button);

		ButtonClickListener buttonClickListener = new ButtonClickListener();
		leagueButton.setOnClickListener(buttonClickListener);
		advancedTeamButton.setOnClickListener(buttonClickListener);
		advancedPlayerButton.setOnClickListener(buttonClickListener);
		offersAndPromosNotifications.setOnClickListener(buttonClickListener);
		editDeleteButton.setOnClickListener(buttonClickListener);
		draftNotificationButton.setOnClickListener(buttonClickListener);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		/**
		 * Don't create the notification options menu.
		 */
		return false;
	}

	/**
	 * Maps the tapped view's id to a target screen plus extras; any id not listed leaves intent
	 * null, and nothing is launched.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			Intent intent = null;
			int selectedId = view.getId();
			switch (selectedId) {
			case R.id.league_button:
				intent = new Intent(NotificationScreen.this, LeagueNotificationsScreen.class);
				// Passes the sponsor colour current at tap time, so a screen opened before the ad
				// config arrives gets the default colour.
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				intent.putExtra(KEY_CLOSE_GAME_SPONSOR_ENABLED, closeGameSponsorEnabled);
				intent.putExtra(KEY_CLOSE_GAME_SPONSOR_COLOR, closeGameSponsorColor);
				intent.putExtra(KEY_CLOSE_GAME_SPONSOR_IMAGE_URL, closeGameSponsorImageUrl);
				intent.putExtra(KEY_CLOSE_GAME_SPONSOR_LABEL, closeGameSponsorLabelText);
				break;
			case R.id.draft_notification_button:
				intent = new Intent(NotificationScreen.this, DraftNotificationsScreen.class);
				intent.putExtra(KEY_NOTIFICATION, true);
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				break;
			case R.id.advanced_team_button:
				intent = new Intent(NotificationScreen.this, LeagueTeams.class);
				intent.putExtra(KEY_NOTIFICATION, true);
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				break;
			case R.id.advanced_player_button:
				intent = new Intent(NotificationScreen.this, LeaguePlayers.class);
				intent.putExtra(KEY_NOTIFICATION, true);
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				break;
			case R.id.offers_and_promotions_button:
				intent = new Intent(NotificationScreen.this, OffersAndPromotionsNotificationsScreen.class);
				intent.putExtra(KEY_NOTIFICATION, true);
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				intent.putExtra(KEY_OFFERS_AND_PROMOTIONS, offersAndPromotions);
				break;
			case R.id.edit_delete_button:
				intent = new Intent(NotificationScreen.this, EditDeleteScreen.class);
				intent.putExtra(KEY_SPONSOR_COLOR, sponsorColor);
				// Disabled so that repeated taps cannot launch several edit screens; onResume
				// turns it back on.
				view.setEnabled(false);
				break;
			}
			if (intent != null) {
				NotificationScreen.this.startActivity(intent);
			}
		}

	}
	
	private FeedAccessor.OnRetrieved<AdConfig> adConfigListener = new FeedAccessor.OnRetrieved<AdConfig>() {

		@Override
		public void onRetrieved(AdConfig adConfig) {
			// A null config is ignored, which leaves the colour, sponsor fields and promotions
			// list as the previous fetch left them.
			if (adConfig != null) {
				loadSponsorBannerImageIfApplicable(adConfig);
				fetchCloseGameSponsorInfo(adConfig);
				fetchOffersAndPromotionsInfo(adConfig);
			}
		}

		private void fetchOffersAndPromotionsInfo(AdConfig adConfig) {
			// Cleared first so each fetch replaces the list rather than appending duplicates from
			// earlier fetches.
			offersAndPromotions.clear();
			AdConfig.Attribute[] promotionsAttributes = adConfig.getOffersAndPromotions();
			if (promotionsAttributes != null) {
				boolean showButton = false;
				for (AdConfig.Attribute attribute : promotionsAttributes) {
					if (attribute == null) {
						continue;
					}
					PromosNotificationItem promotionItem = new PromosNotificationItem(attribute.getLabel(), attribute.getType(), attribute.isEnabled(), attribute.getChannel());
					offersAndPromotions.add(promotionItem);

					// The button shows if any attribute is enabled; for example, flags false,
					// true, false give showButton true.
					showButton |= attribute.isEnabled();
				}

				// The button is only ever made visible here, never hidden again, even if a later
				// config has no enabled promotion.
				if (showButton){
					View offersAndPromosButton = findViewById(R.id.offers_and_promotions_button);
					if(offersAndPromosButton != null){
						offersAndPromosButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		private void loadSponsorBannerImageIfApplicable(AdConfig adConfig) {
			AdConfig.Attribute alerts = adConfig.getAlerts();
			if (alerts != null && alerts.isSponsor()) {
				ImageView sponsorBanner = (ImageView) findViewById(R.id.sponsor_image);
                // A missing sponsor colour falls back to the default resource, so the background
                // is never set from a null Integer.
                sponsorColor = alerts.getColor();
                if (sponsorColor == null) {
                    sponsorColor = getResources().getColor(R.color.notification_screen_default);
                }
				findViewById(R.id.background).setBackgroundColor(sponsorColor);
				sponsorBanner.setBackgroundColor(sponsorColor);
				String imageUrl = alerts.getImageUrl();
				// The banner image loads only for a non-empty URL, which is first passed through
				// the sponsor image-size helper.
				if ((imageUrl != null) && (imageUrl.length() > 0)) {
					loadImage(sponsorBanner, UrlUtilities.setSponsorImageSizeUrl(alerts.getImageUrl()));
				}
			}
		}

		private void fetchCloseGameSponsorInfo(AdConfig adConfig) {
			AdConfig.Attribute closeGameSponsor = adConfig.getAlertsCloseGame();
			// The fields are written only when the close-game alert is a sponsor; otherwise values
			// from an earlier fetch, including enabled=true, stay in place.
			if (closeGameSponsor != null && closeGameSponsor.isSponsor()) {
				closeGameSponsorEnabled = true;
				closeGameSponsorColor = closeGameSponsor.getColor();
                if (closeGameSponsorColor == null) {
                    closeGameSponsorColor = getResources().getColor(R.color.notification_screen_default);
                }
				closeGameSponsorImageUrl = closeGameSponsor.getImageUrl();
				// Only a non-empty URL is rewritten by the size helper; a null or empty URL is
				// stored as is.
				if ((closeGameSponsorImageUrl != null) && (closeGameSponsorImageUrl.length() > 0)) {
					closeGameSponsorImageUrl = UrlUtilities.setCloseGameSponsorImageSizeUrl(NotificationScreen.this, closeGameSponsorImageUrl);
				}
				closeGameSponsorLabelText = closeGameSponsor.getLabel();
			}
		}
	};
}
