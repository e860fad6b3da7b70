/*
 * Handles Push IO broadcasts. It marks each one as handled so Push IO skips its own deep linking.
 * For this app's GCM action, it also posts a status-bar notification. The "dl" extra picks the
 * screen class from deepLinkMap, falling back to the dashboard, and a "u" extra forces the web
 * view. The launched intent carries every original extra plus isFromNotification. Each
 * notification uses the same id, so a new push replaces the one already shown.
 */
package com.quasatec.gametimelibrary.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.pushio.manager.PushIOManager;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;

public class PushIOReceiver extends BroadcastReceiver {
    
    /**
     * Reused for every post, so the notification manager shows at most one of these notifications
     * at a time.
     */
    private static final int NOTIFICATION_ID = 1;

    public static final String IS_FROM_NOTIFICATION = "isFromNotification";
    public static final String DEEPLINK_KEY = "dl";
    private static final String DEEPLINK_NAVIGATION_WEBVIEW = "navigation/webview";
    /**
     * Extra key for the game id that GameDetailsScreenLoader matches against the feed's games.
     */
    public static final String GAME_DEEPLINK_KEY = "g";
    public static final String TEAM_NAME_KEY = "team";
    public static final String ALERT = "alert";
    public static final String GAME_DATE_KEY = "date";
    public static final String WEBVIEW_URL = "u";
    public static final String GAME_DETAIL_RECAP = "r";
    public static final String GAME_DETAIL_RECAP_AVAILABLE_STATUS = "YES";

    /**
     * Built once per receiver instance from the app's settings. Several deep-link keys share one
     * screen class, such as every video key. Only "navigation/game" routes to
     * GameDetailsScreenLoader, which needs a date or team extra to proceed.
     */
    private final HashMap<String, Class<?>> deepLinkMap = new HashMap<String, Class<?>>() {
        {
            put("navigation/dashboard", CommonApplication.getApp().getSettings().getHomeScreenClass());
            put("navigation/more", CommonApplication.getApp().getSettings().getSettingsScreenClass());
            put("navigation/leaguepass", CommonApplication.getApp().getSettings().getLeaguePassVideoListScreenClass());
            put("navigation/scores", CommonApplication.getApp().getSettings().getScoresScreenClass());
            put("navigation/league", CommonApplication.getApp().getSettings().getLeagueStandingsClass());
            put("navigation/playoffs", CommonApplication.getApp().getSettings().getPlayoffsCountdownActivityClass());
            put("navigation/notification_settings", CommonApplication.getApp().getSettings().getNotificationScreenClass());
            put("navigation/league_notifications", CommonApplication.getApp().getSettings().getLeagueNotificationsScreenClass());
            put("navigation/draft_notifications", CommonApplication.getApp().getSettings().getDraftNotificationsScreenClass());
            put("navigation/game", GameDetailsScreenLoader.class);
            put("navigation/videos", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/videos/leaguepass", CommonApplication.getApp().getSettings().getLeaguePassVideoListScreenClass());
            put("navigation/videos/draft", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/videos/league", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/videos/summerleague", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/videos/allstar", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/videos/allstarScene", CommonApplication.getApp().getSettings().getVideoScreenClass());
            put("navigation/stats", CommonApplication.getApp().getSettings().getLeagueStatsClass());
            put("navigation/stats/season_leaders", CommonApplication.getApp().getSettings().getLeagueStatsClass());
            put("navigation/stats/player_tracking", CommonApplication.getApp().getSettings().getLeagueStatsClass());
            put("navigation/stats/all_time", CommonApplication.getApp().getSettings().getLeagueStatsClass());
            put("navigation/login", CommonApplication.getApp().getSettings().getLoginScreenClass());
            put("navigation/allstar/events", CommonApplication.getApp().getSettings().getAllStarEventScreenClass());
            put("navigation/allstar", CommonApplication.getApp().getSettings().getAllStarEventScreenClass());
            put("navigation/classicgames", CommonApplication.getApp().getSettings().getClassicGameVideoScreenClass());
            put("navigation/webview", CommonApplication.getApp().getSettings().getWebViewScreenClass());
            put("buy", CommonApplication.getApp().getSettings().getUpgradeScreenClass());
            put("buy/lp", CommonApplication.getApp().getSettings().getUpgradeScreenClass());
            put("buy/gtp", CommonApplication.getApp().getSettings().getUpgradeScreenClass());
        }
    };

    /**
     * Handles a GCM notification received from Push IO.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("Received PushIO Notification %s %s", intent, intent.getExtras());

        // This sets PushIO to not do deep linking
        Bundle extras = getResultExtras(true);
        // getResultExtras(true) creates an empty bundle if none exists, so this status can always
        // be set.
        extras.putInt(PushIOManager.PUSH_STATUS, PushIOManager.PUSH_HANDLED_NOTIFICATION);
        setResultExtras(extras);

        // Only the package-specific action built by getGcmNotification produces a visible
        // notification; other broadcasts are just marked handled.
        if (intent.getAction().equals(getGcmNotification())) {
            displayAsStatusBarNotification(context, intent);
        }
    }

    /**
     * Shows the push message as a status bar notification that opens the deep-linked screen.
     */
    private void displayAsStatusBarNotification(Context context, Intent intent) {
        
        String alertMessage = intent.getStringExtra(ALERT);
        String dl = intent.getStringExtra(DEEPLINK_KEY);

        String alertText = "";
        
        if(StringUtilities.nonEmptyString(alertMessage)) {
            // The regex matches a literal backslash followed by n, so alert text that reads
            // Final\nScore becomes "Final  Score" with two spaces.
            alertText = alertMessage.replaceAll("\\\\n", "  ");
        }
        
        NotificationManager notifier = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(CommonApplication.getApp().getAssetList().getSprintOrNbaIconMenu().get(), 
                alertText, System.currentTimeMillis());

        // Adds the default sound and auto-cancel, so tapping the notification also dismisses it.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // A missing or unrecognized deep link falls back to the dashboard, so deepLinkMap.get
        // below never misses.
        if (dl == null || !deepLinkMap.containsKey(dl)) {
            dl = "navigation/dashboard";
        }
        
        // A "u" extra overrides any dl value. The URL is copied into a "url" extra on the incoming
        // intent so that putExtras carries it to the web view screen.
        if(intent.hasExtra(WEBVIEW_URL)) {
            dl = DEEPLINK_NAVIGATION_WEBVIEW;
            intent.putExtra("url", intent.getStringExtra(WEBVIEW_URL));
        }
        
        Intent notificationIntent = new Intent(context, deepLinkMap.get(dl));
        notificationIntent.putExtra(IS_FROM_NOTIFICATION, true);
        
        // Copies every extra of the incoming intent, including alert, g, date, team and r, which
        // GameDetailsScreenLoader reads.
        notificationIntent.putExtras(intent);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Runs before wrapping the intent, so anything this call adds to notificationIntent
        // travels in the PendingIntent.
        PushNotificationSubscriber.setTrackEngagementId(context, notificationIntent);

        // With request code 0 and FLAG_UPDATE_CURRENT, a later push to the same target class
        // reuses the existing PendingIntent with the newest extras.
        PendingIntent intentToStart = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The app name is the title, and the alert text with escape sequences replaced is the
        // body.
        notification.setLatestEventInfo(context, context
                .getString(CommonApplication.getApp().getAssetList().getAppName().get()), alertText, intentToStart);
        notifier.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Builds the action string from the package name plus ".PUSHIOPUSH", so each app using the
     * library matches only its own pushes.
     */
    private String getGcmNotification() {
        return CommonApplication.getApp().getPackageName() + ".PUSHIOPUSH";
    }
}
