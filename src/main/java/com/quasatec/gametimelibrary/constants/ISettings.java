/*
 * Lets each app give the library the Activity subclasses it should use for its screens, so the
 * library can refer to those screens without depending on the app's own classes. The bound Class<?
 * extends Activity> means the compiler rejects any class that is not an Activity. Besides screen
 * classes, implementers supply an extra key string, an HTML font colour string for Twitter links,
 * two image cache limits and one mutable flag. That flag comes as a getter and setter pair, so the
 * implementer must hold it as state.
 */
package com.quasatec.gametimelibrary.constants;

import android.app.Activity;

/**
 * Supplies the app-specific screen classes and settings used by the library.
 *
 */
public interface ISettings {

    String getUsesDesktopUserAgentExtraKey();

    Class<? extends Activity> getLeaguePassVideoListScreenClass();

    Class<? extends Activity> getAllStarVideoScreenClass();

    Class<? extends Activity> getSeriesHubScreenClass();

    Class<? extends Activity> getClassicGameVideoScreenClass();

    Class<? extends Activity> getVideoPlayerClass();

    Class<? extends Activity> getVideoScreenClass();

    Class<? extends Activity> getAllStarEventScreenClass();

    Class<? extends Activity> getWebViewScreenClass();

    Class<? extends Activity> getNewsArticleScreenClass();

    Class<? extends Activity> getSettingsScreenClass();

    Class<? extends Activity> getGameDetailsScreenClass();

    Class<? extends Activity> getUpgradeScreenClass();

    Class<? extends Activity> getHomeScreenClass();

    Class<? extends Activity> getTwitterAuthenticationScreenClass();

    Class<? extends Activity> getLoginScreenClass();

    Class<? extends Activity> getAllStarMapActivity();

    Class<? extends Activity> getAmazonMapInflateActivity();

    Class<? extends Activity> getAllStarSubEventScreenClass();

    Class<? extends Activity> getAllStarEventDetailScreenClass();

    Class<? extends Activity> getLockSettingsActivityClass();

    Class<? extends Activity> getPlayoffsCountdownActivityClass();

    Class<? extends Activity> getLeagueNotificationsScreenClass();

    Class<? extends Activity> getNotificationScreenClass();

    Class<? extends Activity> getScoresScreenClass();

    Class<? extends Activity> getLeagueStatsClass();

    Class<? extends Activity> getLeagueStandingsClass();

    boolean isFavTeamEnabled();

    Class<? extends Activity> getDraftNotificationsScreenClass();

    String getTwitterLinkFontColorHtml();

    /**
     * The size is given in kilobytes, while the next method gives a count of files.
     */
    int getImageCacheSizeInKb();

    int getImageCacheFileCount();

    /**
     * Should return the value passed to the last call of setVideoPlayerLaunched, since the
     * implementer holds this flag.
     */
    boolean isVideoPlayerLaunched();

    void setVideoPlayerLaunched(boolean videoPlayerLaunched);
}
