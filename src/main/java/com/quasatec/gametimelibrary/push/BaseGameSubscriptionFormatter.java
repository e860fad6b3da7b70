/*
 * Drives a per-game push notification settings screen. The constructor inflates the game
 * subscription layout and reads a Game from the launching intent. It builds a matchup label for
 * analytics, then sets up the inherited checkboxes and gives each one its stored subscription
 * state. Toggling one checkbox registers or unregisters that notification type under the "Game"
 * category, keyed by the game id, and then reports the change to interaction analytics. Every
 * method reads the game field, so the constructor must have set it first.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.models.Game;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber.NotificationType;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;

public class BaseGameSubscriptionFormatter extends BaseSubscriptionFormatter {

    /**
     * Set only in the constructor from the intent extra "game". If the extra is absent or not a
     * Game, the constructor throws before any other method can use it.
     */
    private Game game;
    /**
     * Analytics label sent as the MATCHUP eVar for both page views and interactions.
     */
    private String matchUp;

    /**
     * Configure the UI and set listeners.
     */
    public BaseGameSubscriptionFormatter(Activity parentActivity,
                                         Intent intent) {
        super(parentActivity);

        // The layout must be inflated before any view lookup, since the init calls and
        // setupMasterNotificationSwitchCategoryText find views in the activity.
        activity.setContentView(R.layout.game_subscription);

        game = (Game) intent.getExtras().get("game");

        String awayTeam = game.getAwayTeam().getTeamAbbr();
        String homeTeam = game.getHomeTeam().getTeamAbbr();
        // For away abbreviation BOS and home abbreviation LAL this gives "NBA-BOS @ NBA-LAL | "
        // followed by the game date as formatted by the tracking helper.
        matchUp = "NBA-" + awayTeam + " @ NBA-" + homeTeam +
                " | "
                + OmnitureTrackingHelper.gameDateToStringHelper(
                CalendarUtilities.getDateString(game.getDate()));

        initViewsAndSetClickListener();
        initCheckBoxes();
        setUpCheckBoxes();
        // The condensed-game authorisation check runs only on phone builds.
        if(Library.isPhoneBuild()) {
            checkIfCondenseGameAuthed();
        }

    }

    @Override
    protected void checkButton(boolean optionsActive, CheckBox checkBox, NotificationType notificationType) {
        // When options are inactive nothing changes except a toast. Otherwise the box is flipped
        // by hand and its new state picks the action. For example, an unchecked box becomes
        // checked, registers the type and then sends "<type> on".
        if (optionsActive) {
            checkBox.setChecked(!checkBox.isChecked());
            if (checkBox.isChecked()) {
                PushNotificationSubscriber.registerNotification(activity,
                        "Game",
                        game.getGameId(),
                        notificationType);

                final String notificationTypeString = getNotificationTypeString(notificationType);
                // Analytics are skipped when the type has no non-empty name, but the registration
                // has already happened.
                if(StringUtilities.nonEmptyString(notificationTypeString)) {
                    sendInteractionAnalytics(notificationTypeString + " on");
                }
            } else {
                PushNotificationSubscriber.unregisterNotification(activity,
                        "Game",
                        game.getGameId(),
                        notificationType);
                final String notificationTypeString = getNotificationTypeString(notificationType);
                if(StringUtilities.nonEmptyString(notificationTypeString)) {
                    sendInteractionAnalytics(notificationTypeString + " off");
                }
            }

        } else {
            makeToast("Notifications must be checked");
        }
    }

    @Override
    public void setUpCheckBoxes() {
        gameStartBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_GAME_START));
        halftimeBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_HALFTIME));
        quarterEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_QUARTER_END));
        gameEndBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_GAME_END));
        excitementBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_EXCITEMENT));
        videoGameRecapBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP));
        condensedGameBox.setChecked(PushNotificationSubscriber.isSubscribedToEvent(activity,
                "Game",
                game.getGameId(),
                NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME));

        // The master box reflects whether any of the seven types is subscribed. If only halftime
        // is stored as subscribed, the master box is still shown checked.
        teamSubscriptionBox.setChecked(gameStartBox.isChecked()
                || halftimeBox.isChecked()
                || quarterEndBox.isChecked()
                || gameEndBox.isChecked()
                || excitementBox.isChecked()
                || videoGameRecapBox.isChecked()
                || condensedGameBox.isChecked());
    }

    /**
     * Records a view of the game notifications page under the schedule section, tagged with the
     * game id and matchup.
     */
    public void sendPageViewAnalytics() {
        PageViewAnalytics.setAnalytics("Game Notifications",
                OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                "Notifications",
                "settings",
                "schedule|notifications",
                getOrientation(),
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":Notifications");

        PageViewAnalytics.sendAnalytics();
    }

    /**
     * The click text is appended verbatim to "schedule:game notifications", so callers supply any
     * spacing, as in " on".
     */
    private void sendInteractionAnalytics(String click) {
        InteractionAnalytics.setAnalytics("Game Notifications",
                OmnitureTrackingHelper.Section.SCHEDULE.toString(),
                "Notifications",
                getOrientation(),
                "false",
                "schedule:game notifications" + click);

        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.GAME_ID, game.getGameId());
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.MATCHUP, matchUp);
        InteractionAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                OmnitureTrackingHelper.Section.SCHEDULE.toString() + ":Notifications");


        InteractionAnalytics.sendAnalytics();
    }

    @Override
    public void onMasterToggle(boolean optionsActive) {
        if(optionsActive) {
            // The master switch reports a bare " on" or " off", giving "schedule:game
            // notifications on" or "schedule:game notifications off".
            sendInteractionAnalytics(" on");
        } else {
            sendInteractionAnalytics(" off");
        }
    }

    @Override
    public void setupMasterNotificationSwitchCategoryText() {
        // The heading reads "<away mascot> at <home mascot>".
        TextView categoryTitle = (TextView) activity.findViewById(R.id.teams_text);
        categoryTitle.setText(game.getAwayTeam().getTeamMascotName()
                + " at " + game.getHomeTeam().getTeamMascotName());
    }

    @Override
    protected void unregisterAllNotifications() {
        // Removes every notification type for this game in one call, using the application context
        // rather than the activity.
        PushNotificationSubscriber.unregisterAllNotification(activity.getApplicationContext(),
                    "Game",
                    game.getGameId());
    }

    @Override
    protected void registerAllNotifications() {
        // Subscribes this game to every notification type in one call.
        PushNotificationSubscriber.registerAllNotifications(activity.getApplicationContext(),
                    "Game",
                    game.getGameId());
    }

    @Override
    protected void makeToastForSuccessfulAllSubscription() {
        makeToast("Subscribed to all game notifications for this game!");
    }

}
