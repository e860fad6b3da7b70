/*
 * Implements ISettings for this app: it fixes the image cache limits, an intent extra key name, an
 * HTML font tag and a feature flag, and maps each screen role the shared library asks for to one
 * of this app's Activity classes. Most methods return constants, but some roles share a class:
 * VideoHighlightsActivity serves two video roles, and HomeScreen serves three. The All-Star event
 * screen is the one role chosen at run time, from a MapFactory check. The video-player launched
 * flag is not held here but read and written straight through to a static field on
 * VideoPlayerActivity.
 */
package com.quasatec.gametimebig.constants;

import android.app.Activity;

import com.quasatec.gametimebig.DailyScoreActivity;
import com.quasatec.gametimebig.DetailsActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.LeaguePassTeamMessageScreen;
import com.quasatec.gametimebig.SettingsActivity;
import com.quasatec.gametimebig.StandingsActivity;
import com.quasatec.gametimebig.VideoHighlightsActivity;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.allstars.AllStarEventDetailsActivity;
import com.quasatec.gametimebig.allstars.AllStarEventsActivity;
import com.quasatec.gametimebig.allstars.AllStarSubEventActivity;
import com.quasatec.gametimebig.allstars.AllStarVideoHighlightsActivity;
import com.quasatec.gametimebig.allstars.FakeAmazonMapsActivity;
import com.quasatec.gametimebig.homescreen.HomeScreen;
import com.quasatec.gametimebig.more.notifications.DraftNotificationsScreen;
import com.quasatec.gametimebig.more.notifications.LeagueNotificationsScreen;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimebig.news.NewsArticleScreen;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.serieshub.SeriesHubScreen;
import com.quasatec.gametimebig.twitter.TwitterAuthenticationScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.videos.ClassicGamesActivity;
import com.quasatec.gametimelibrary.allstar.MapFactory;
import com.quasatec.gametimelibrary.constants.ISettings;

public class Settings implements ISettings {

    @Override
    public int getImageCacheFileCount() {
        // Fixed at 200 image files. It is paired with the kilobyte limit below, and changing one
        // does not adjust the other.
        return 200;
    }

    @Override
    public int getImageCacheSizeInKb() {
        // 1636 KB is 1,675,264 bytes, so if both limits are reached at once, the 200 files average
        // about 8 KB each.
        return 1636;
    }

    @Override
    public Class<? extends Activity> getTwitterAuthenticationScreenClass() {
        return TwitterAuthenticationScreen.class;
    }

    @Override
    public Class<? extends Activity> getWebViewScreenClass() {
        return WebViewScreen.class;
    }

    @Override
    public String getUsesDesktopUserAgentExtraKey() {
        // Returned as the extra's key name, so editing this literal changes the key every caller
        // of this method reads and writes.
        return "usesDesktopUserAgent";
    }

    @Override
    public boolean isFavTeamEnabled() {
        // Constant false, so every caller of isFavTeamEnabled sees the feature as switched off.
        return false;
    }

    @Override
    public String getTwitterLinkFontColorHtml() {
        // Only the opening tag, with the mid-grey colour #767676, is returned. The caller supplies
        // the link text and the closing font tag.
        return "<font color=\"#767676\">";
    }

    @Override
    public Class<? extends Activity> getHomeScreenClass() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getSettingsScreenClass() {
        return SettingsActivity.class;
    }

    @Override
    public Class<? extends Activity> getLeaguePassVideoListScreenClass() {
        // The same class is returned by getVideoScreenClass, so both roles open one screen.
        return VideoHighlightsActivity.class;
    }

    @Override
    public Class<? extends Activity> getScoresScreenClass() {
        return DailyScoreActivity.class;
    }

    @Override
    public Class<? extends Activity> getLockSettingsActivityClass() {
        return null;
    }

    @Override
    public Class<? extends Activity> getLeagueStandingsClass() {
        return StandingsActivity.class;
    }

    @Override
    public Class<? extends Activity> getPlayoffsCountdownActivityClass() {
        return PlayoffsActivity.class;
    }

    @Override
    public Class<? extends Activity> getNotificationScreenClass() {
        return NotificationScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueNotificationsScreenClass() {
        return LeagueNotificationsScreen.class;
    }

    @Override
    public Class<? extends Activity> getDraftNotificationsScreenClass() {
        return DraftNotificationsScreen.class;
    }

    @Override
    public Class<? extends Activity> getGameDetailsScreenClass() {
        return DetailsActivity.class;
    }

    @Override
    public Class<? extends Activity> getVideoScreenClass() {
        return VideoHighlightsActivity.class;
    }

    @Override
    public Class<? extends Activity> getLoginScreenClass() {
        // The login role opens LeaguePassSettingsScreen, and the upgrade role below opens
        // LeaguePassTeamMessageScreen.
        return LeaguePassSettingsScreen.class;
    }

    @Override
    public Class<? extends Activity> getUpgradeScreenClass() {
        return LeaguePassTeamMessageScreen.class;
    }

    @Override
    public Class<? extends Activity> getLeagueStatsClass() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getAllStarEventScreenClass() {
        // When MapFactory reports that its map option is usable, the event screen opens
        // FakeAmazonMapsActivity; otherwise it opens AllStarEventsActivity.
        return MapFactory.canUseAmazonMaps() ? FakeAmazonMapsActivity.class : AllStarEventsActivity.class;
    }

    @Override
    public Class<? extends Activity> getAmazonMapInflateActivity() {
        // Unlike getAllStarEventScreenClass, this method does not consult MapFactory and always
        // returns the same class.
        return FakeAmazonMapsActivity.class;
    }

    @Override
    public Class<? extends Activity> getAllStarEventDetailScreenClass() {
        return AllStarEventDetailsActivity.class;
    }

    @Override
    public Class<? extends Activity> getAllStarMapActivity() {
        return HomeScreen.class;
    }

    @Override
    public Class<? extends Activity> getAllStarSubEventScreenClass() {
        return AllStarSubEventActivity.class;
    }

    @Override
    public Class<? extends Activity> getAllStarVideoScreenClass() {
        return AllStarVideoHighlightsActivity.class;
    }

    @Override
    public Class<? extends Activity> getClassicGameVideoScreenClass() {
        return ClassicGamesActivity.class;
    }

    @Override
    public boolean isVideoPlayerLaunched() {
        // Reads a static field, so the value is shared by every Settings instance and by
        // VideoPlayerActivity itself.
        return VideoPlayerActivity.launchedVideoPlayer;
    }

    @Override
    public void setVideoPlayerLaunched(boolean isLaunched) {
        // Writes the same static field read above, so a value set here is visible to every reader
        // in the process.
        VideoPlayerActivity.launchedVideoPlayer = isLaunched;
    }

    @Override
    public Class<? extends Activity> getSeriesHubScreenClass() {
        return SeriesHubScreen.class;
    }

    @Override
    public Class<? extends Activity> getNewsArticleScreenClass() {
        return NewsArticleScreen.class;
    }

    @Override
    public Class<? extends Activity> getVideoPlayerClass() {
        return VideoPlayerActivity.class;
    }
}
