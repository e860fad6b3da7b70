/*
 * Runs the playoff series hub screen for one series, whose id and two team names come from the
 * launch intent; if the id is missing the activity shows a toast and finishes. onCreate builds a
 * list of DashViewControl objects (hero pager, latest news, Twitter feeds, game tiles, leaders,
 * sponsor ad) that share one AdConfigAccessor, plus a FeedAccessor whose parsed series hub content
 * is pushed to every control that is a DashViewFeedControl. onResume registers receivers,
 * refreshes every control and starts a 60 second Timer whose task posts updateRunnable to the main
 * thread through a Handler; onPause unregisters them and cancels the timer. Network reconnection
 * and device unlock reset the screen the same way. The selected Twitter tab and the game tile
 * position are kept across recreation in the saved state Bundle.
 */
package com.quasatec.gametimebig.serieshub;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.constants.AssetList;
import com.quasatec.gametimebig.dashcontrols.LeaderTilesControl;
import com.quasatec.gametimebig.notifications.SeriesSubscriptionActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.models.PlayoffGameType;
import com.quasatec.gametimelibrary.models.SeriesHubScreenXmlContent;
import com.quasatec.gametimelibrary.models.TeamInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.SeriesHubScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.playoffs.SeriesHubFormatter;
import com.quasatec.gametimelibrary.playoffs.SeriesHubLatestTwitterControl;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.widget.RobotoTextView;
import com.xtremelabs.utilities.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Driver class for the playoff series hub screen.
 */
public class SeriesHubScreen extends BaseImageLoadingActivity implements
        InternetConnectivityReceiver.OnNetworkConnectedListener, IHomeScreen, CustomIntentFilterReceiver, SeriesHubLatestTwitterControl.IHideNbaTabListener {

    /**
     * Bundle key holding currentSelectedTab as a Serializable; written in onSaveInstanceState and
     * read back in initializeTabButtons.
     */
    private static final String KEY_CURRENTLY_SELECTED_TAB = "KEY_CURRENTLY_SELECTED_TAB";


    /**
     * Values of currentSelectedTab; as an enum it is Serializable, which lets onSaveInstanceState
     * put it straight into the Bundle.
     */
    private enum SelectedTab {
        TWITTER_NBA, TWITTER_TEAM_ONE, TWITTER_TEAM_TWO, HEADLINES
    }

    public static final String TEAMS = "Teams";
    public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";
    /**
     * Bundle key for the game tile position; the value -1 means no position has been chosen.
     */
    private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";

    //Constants
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 60000;

    /**
     * Kept so state restored in onCreate stays reachable after it returns.
     */
    private Bundle savedInstanceState;

    /**
     * Compared with TEAM_DASHBOARD when saving state, and returned by getHomeScreenMode.
     */
    private HomeScreenMode homeScreenMode;

    /**
     * Saved under LATEST_VERSION_DIALOGUE so the flag survives rotation.
     */
    private boolean showLatestVersionDialogAfterRotation;
    private static final String LATEST_VERSION_DIALOGUE = "showLatestVersionDialogAfterRotation";
    private static final String LOAD_TEAM_INFO = "loadTeamInfo";

    /**
     * Feed spinner: made visible when a series hub fetch starts and hidden when nbaUrlCallback
     * receives the content.
     */
    private View spinner;
    /**
     * Non-null only while periodic updates are scheduled; startTimer creates it and releaseTimer
     * cancels it and sets it back to null.
     */
    private Timer timer;

    //Playoffs related
    private String seriesId;
    /**
     * Every control on the screen; the order they are added is the order in which refresh,
     * receiver, focus, result and destroy calls reach them.
     */
    private List<DashViewControl> seriesHubScreenControls;
    /**
     * Fetches and parses the series hub XML; results arrive in nbaUrlCallback.
     */
    private FeedAccessor<SeriesHubScreenXmlContent> seriesHubFeedAccessor;
    /**
     * Shared by the hero pager and the sponsor ad control, and re-fetched on each updateControls
     * call.
     */
    private AdConfigAccessor adConfigAccessor;
    /**
     * Starting page handed to the game tiles control; -1 means none, otherwise the value restored
     * from KEY_GAME_TILE_POSITION.
     */
    private int gameTilesControlPosition = -1;
    /**
     * Kept in its own field as well as in seriesHubScreenControls.
     */
    private LeaderTilesControl leaderTilesControl;
    /**
     * Tab buttons looked up in initializeTabButtons; the three Twitter ones are also handed to
     * SeriesHubLatestTwitterControl.
     */
    private RobotoTextView nbaTwitterButton;
    private RobotoTextView team1TwitterButton;
    private RobotoTextView team2TwitterButton;
    private RobotoTextView headlinesButton;

    /**
     * Starts on the NBA Twitter tab; each tab click handler overwrites it, and onHideNbaTab reads
     * it.
     */
    private SelectedTab currentSelectedTab = SelectedTab.TWITTER_NBA;
    /**
     * Set once resizeLandscapeContainers has run, so onCreate does not resize twice.
     */
    private boolean resizedHomeContainers = false;
    /**
     * Spinner and label for loading more hero videos, toggled together by
     * setLoadingMoreVideosSpinnerVisible.
     */
    private View moreVideosSpinner;
    private View moreVideosText;
    /**
     * Builds the series header bar from the two TeamInfo values.
     */
    private SeriesHubFormatter seriesHubFormatter;
    /**
     * Raw team names from the TEAM_ONE and TEAM_TWO extras; they stay null when those extras are
     * absent.
     */
    private String team1Name;
    private String team2Name;
    /**
     * Resolved by setupTeamInfo; their mascot names feed the notification intent.
     */
    private TeamInfo team1Info;
    private TeamInfo team2Info;
    /**
     * Kept separately so saveGameTimePositionState can read its current page.
     */
    private SeriesHubGameTilesControl gameTilesControl;

    // Handler and Runnable to update the controls
    private final Handler updateControlsHandler = new Handler();

    /**
     * Each tab listener only delegates to the matching private handler, so restoring a saved tab
     * and a real click take the same path.
     */
    public View.OnClickListener nbaTwitterTabClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onNBATwitterTabClicked();
        }
    };

    public View.OnClickListener team1TwitterTabClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTeam1TwitterTabClicked();
        }
    };

    public View.OnClickListener team2TwitterTabClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTeam2TwitterTabClicked();
        }
    };
    /**
     * Hero video pager control; emptied on pause and told the saved pager position.
     */
    SeriesHubViewPagerControl seriesHubViewPagerControl;
    // savedHeroPosition stores the hero pager position when the screen is paused
    private int savedHeroPosition = -1;

    /**
     * Posted to updateControlsHandler by the timer task, so the Timer's background thread never
     * touches views.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateControls();
        }
    };

    /**
     * Creates the activity and inflates the UI.
     *
     * @param savedInstanceState Saved instance state bundle.
     */

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The AudioConflictManager is created with this activity and no reference is kept.
        super.onCreate(savedInstanceState);
        new AudioConflictManager(this);

        // Must run before setupTeamInfo, which looks teams up by the names read here.
        gatherIntentExtras();

        setupTeamInfo();

        this.savedInstanceState = savedInstanceState;
        // Asks for a 32-bit RGBA window surface before the layout is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.series_hub_screen);
        // Without a series id nothing else is set up: the else branch shows a toast and finishes.
        if (seriesId != null) {
            seriesHubFormatter = new SeriesHubFormatter(this, seriesId);
            // Header bar is filled from team info, which can be null when a name extra was
            // missing.
            seriesHubFormatter.loadSeriesHeaderBar(team1Info, team2Info);

            // Initialize loading spinners
            initializeSpinnerReferences();

            //Initialize Tab Buttons
            initializeTabButtons(savedInstanceState);

            // resize containers if it is amazon tablet
            if (!resizedHomeContainers && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Only in landscape, and only once because resizeLandscapeContainers sets
                // resizedHomeContainers.
                resizeLandscapeContainers();
            }

            // Hides the shared loading spinner; this screen uses its own feed spinner instead.
            LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);

            //Restore the game tile position
            if (savedInstanceState != null) {
                // Must be read before initializeHomeScreenControls, which passes
                // gameTilesControlPosition to the game tiles control.
                gameTilesControlPosition = savedInstanceState.getInt(KEY_GAME_TILE_POSITION,
                        -1);
            }

            //Initialize the list of series control
            initializeHomeScreenControls();

            //Register Banner and Nba url accessors
            registerBannerControlAndNbaUrlAccessors();

            // Created with this activity as both arguments; this class implements
            // OnNetworkConnectedListener, whose onNetworkConnected resets the screen.
            new ReconnectedManager(this, this);

            // Add Device Lock or Unlock Event Listener
            CustomIntentReceiver.getInstance().addListener(this);

            //Set the series leaders label
            setSeriesLeadersTitle();

        } else {
            // Missing series id: warns the user, logs it and closes the screen.
            Toast.makeText(this, "Cannot find Series ID!", Toast.LENGTH_SHORT)
                    .show();
            Logger.e("Series Hub has null series Id!");
            finish();
        }
    }

    /**
     * Header text comes from MasterConfig rather than a string resource.
     */
    private void setSeriesLeadersTitle() {
        String seriesLeadersTitle = MasterConfig.getInstance().getSeriesLeadersLabel();
        ((TextView)findViewById(R.id.league_leaders_header)).setText(seriesLeadersTitle);
    }

    /**
     * Looks each name up in the team resources, with MasterConfig deciding whether historical team
     * substitutions apply.
     */
    private void setupTeamInfo() {
        team1Info = LibraryUtilities.getTeamResources().get(team1Name,
            MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
        team2Info = LibraryUtilities.getTeamResources().get(team2Name,
            MasterConfig.getInstance().isHistoricalTeamSubstitutionsEnabled());
    }

    /**
     * Each field is set only when its extra exists; a missing playoff_series_id leaves seriesId
     * null, and onCreate then finishes.
     */
    private void gatherIntentExtras() {
        Intent seriesHubIntent = getIntent();

        if (seriesHubIntent.hasExtra("playoff_series_id")) {
            seriesId = seriesHubIntent.getStringExtra("playoff_series_id");
        }
        if (seriesHubIntent.hasExtra("TEAM_ONE")) {
            team1Name = seriesHubIntent.getStringExtra("TEAM_ONE");
        }
        if (seriesHubIntent.hasExtra("TEAM_TWO")) {
            team2Name = seriesHubIntent.getStringExtra("TEAM_TWO");
        }
    }

    /**
     * The window on tablets shrinks. So we need to change the width of the containers, because when
     * they are in a linear layout and expand to fill remaining space, the percentages don't work
     */
    public void resizeLandscapeContainers() {

        // Example with Library.isKindle() true, landscape, medium density, a large screen and
        // widthPixels 1280: totalWidth = (int)(0.94 * 1280) = 1203, leftWidth = 4 * 1203 / 7 = 687
        // with integer division, and rightWidth = 1203 - 687 = 516.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalWidth = (int) (getLayoutContainerWidthPercentageForLandscape(metrics)
                * getResources().getDisplayMetrics().widthPixels);
        // The left side gets 4/7 of the width; the right side takes the remainder, so rounding
        // loss never shrinks the total.
        int leftWidth = 4 * totalWidth / 7;
        int rightWidth = totalWidth - leftWidth;

        // Width is set in pixels on the existing params and reapplied so the layout picks it up.
        RelativeLayout.LayoutParams leftSideContainerParams = (RelativeLayout.LayoutParams) findViewById(R.id.home_left_side_container)
                .getLayoutParams();
        leftSideContainerParams.width = leftWidth;
        findViewById(R.id.home_left_side_container).setLayoutParams(leftSideContainerParams);

        RelativeLayout.LayoutParams rightSideContainerParams = (RelativeLayout.LayoutParams) findViewById(R.id.page_content)
                .getLayoutParams();
        rightSideContainerParams.width = rightWidth;
        findViewById(R.id.page_content).setLayoutParams(rightSideContainerParams);

        resizedHomeContainers = true;
    }

    /**
     * Returns the fraction of the screen width the two containers may share: below 1 only for
     * Library.isKindle() devices in landscape, otherwise 1.0.
     */
    private float getLayoutContainerWidthPercentageForLandscape(DisplayMetrics metrics) {

        float percentageOfTotalWidth;
        if (Library.isKindle() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Medium density on a large screen and every unmatched case both give 0.94; only
            // extra-high density on an xlarge screen gives 0.9525.
            if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM && isLargeDevice()) {
                percentageOfTotalWidth = 0.94f;
            } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH && isXLargeDevice()) {
                percentageOfTotalWidth = 0.9525f;
            } else {
                percentageOfTotalWidth = 0.94f;
            }
        } else {
            //No resizing for non Kindle devices
            percentageOfTotalWidth = 1.0f;
        }

        return percentageOfTotalWidth;

    }

    /**
     * Masks screenLayout down to its size bits before comparing with the size constant.
     */
    private boolean isLargeDevice() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean isXLargeDevice() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Retrieves the formatted (EEEE, MMMM d) date for the title bar.
     *
     * @return The formatted date.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTitleBarDate() {
        // Pattern gives the full weekday name, the full month name and the day of the month with
        // no leading zero.
        SimpleDateFormat dayOfWeekFormatter = new SimpleDateFormat("EEEE, MMMM d"); // day,
                                // month
                                // date
        TimeZone amsTimeZone = CalendarUtilities.getDisplayTimeZone();

        // Formats in CalendarUtilities' display time zone rather than the device's default zone.
        dayOfWeekFormatter.setTimeZone(amsTimeZone);
        return dayOfWeekFormatter.format(new Date());
    }

    @Override
    protected void sendPageViewAnalytics() {
        // Stays empty when seriesId is null or empty; otherwise PlayoffGameType builds the page
        // title from the id.
        String seriesTitle = "";
        if (StringUtilities.nonEmptyString(seriesId)) {
            seriesTitle = PlayoffGameType.buildSeriesTitle(seriesId);
        }
        // Page name, section, fixed placeholder values and the current orientation are set first,
        // then the subsection eVar, then everything is sent in one call.
        PageViewAnalytics.setAnalytics(seriesTitle, OmnitureTrackingHelper.Section.PLAYOFFS
                .toString(), "adbp:none", "adbp:none",
                "playoffs2014",
                OmnitureTrackingHelper.getOrientation(this),
                "false");

        PageViewAnalytics.setEvar(OmnitureTrackingHelper.eVar.SUBSECTION,
                "series hub");

        PageViewAnalytics.sendAnalytics();
    }

    private void initializeSpinnerReferences() {
        spinner = findViewById(R.id.feed_spinner);
        moreVideosSpinner = findViewById(R.id.more_videos_spinner);
        moreVideosText = findViewById(R.id.hero_more);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips everything when seriesId is null, since onCreate has already called finish and no
        // controls exist.
        if (seriesId  != null) {
            // initialize loading spinners after back button has been pressed
            moreVideosText = findViewById(R.id.hero_more);
            setLoadingMoreVideosSpinnerVisible(false);

            LandingPageUtility.popLandingPageIfMatch(this);
            // Paired with unregisterReceivers in onPause, so receivers are registered only while
            // the screen is resumed.
            registerReceivers();
            // Refreshes at once; the timer started below fires only after the first 60 second
            // period.
            updateControls();

            // Shows the alert of a notification intent that opened or reopened the screen.
            displayPushNotificationIfNeeded();

            PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
            // Master config and teams JSON are re-fetched only when their stored expiry time has
            // passed.
            fetchMasterConfig();
            fetchTeamsJson();

            startTimer();

            //Release the extra clicks
            if (moreVideosText != null) {
                // After 1000 ms, clears the VideoPlayerActivity.launchedVideoPlayer flag so taps
                // that open a video are accepted again.
                moreVideosText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerActivity.launchedVideoPlayer = false;

                    }
                }, 1000);
            }
        }
    }

    /**
     * Empties the hero pager and drops the label reference; onResume looks the label up again.
     */
    private void releaseHeroViewPager() {
        if (seriesHubViewPagerControl != null) {
            seriesHubViewPagerControl.removeAllViewsOnPause();
            moreVideosText = null;
        }
    }

    /**
     * Shows either the spinner or the "more" label, never both; the spinner is null-checked but
     * the label is used directly.
     */
    public void setLoadingMoreVideosSpinnerVisible(boolean visible) {
        if (visible) {
            if (moreVideosSpinner != null) {
                moreVideosSpinner.setVisibility(View.VISIBLE);
            }
            moreVideosText.setVisibility(View.GONE);
        } else {
            if (moreVideosSpinner != null) {
                moreVideosSpinner.setVisibility(View.GONE);
            }
            moreVideosText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Stops receivers and the timer first so no update runs while the hero pager is being
        // emptied.
        unregisterReceivers();
        releaseTimer();

        releaseHeroViewPager();
        // Records the pager's current page after the views are removed, for the pager control to
        // return to.
        saveHeroPosition(true);

        super.onPause();
    }

    /**
     * Only when moveToPosition is true and the pager view exists does it store the page and pass
     * it to the pager control.
     */
    private void saveHeroPosition(boolean moveToPosition) {
        // save the current pager position
        if (moveToPosition) {
            HomepageViewPager pager = (HomepageViewPager) findViewById(R.id.hero_pager);
            if (pager != null) {
                savedHeroPosition = pager.getCurrentItem();
                if (seriesHubViewPagerControl != null) {
                    seriesHubViewPagerControl.saveHeroPosition(savedHeroPosition);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending updateRunnable too, so a post queued by the timer task cannot run
        // after the activity is destroyed.
        destroyControls();
        releaseTimer();
        updateControlsHandler.removeCallbacks(updateRunnable);
        CustomIntentReceiver.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Null check covers a screen that finished before the control list was built.
     */
    private void destroyControls() {
        if (seriesHubScreenControls != null) {
            for (DashViewControl control : seriesHubScreenControls) {
                control.onDestroy();
            }
        }
    }

    /**
     * Assumes initializeHomeScreenControls has already built the list.
     */
    private void registerControlReceivers() {
        for (DashViewControl control : seriesHubScreenControls) {
            control.registerReceiver();
        }
    }

    private void unregisterControlReceivers() {
        for (DashViewControl control : seriesHubScreenControls) {
            control.unregisterReceiver();
        }
    }

    /**
     * Resetting means a full refresh of feed, controls and ad config.
     */
    protected void resetScreen() {
        updateControls();
    }

    /**
     * Looks up the tab buttons, wires the three Twitter ones to their click listeners, then
     * selects the saved tab or the NBA tab.
     */
    private void initializeTabButtons(Bundle savedInstanceState) {
        nbaTwitterButton = (RobotoTextView) findViewById(R.id.nba_twitter_button);
        nbaTwitterButton.setOnClickListener(nbaTwitterTabClicked);
        team1TwitterButton = (RobotoTextView) findViewById(R.id.team1_twitter_button);
        team1TwitterButton.setOnClickListener(team1TwitterTabClicked);
        team2TwitterButton = (RobotoTextView) findViewById(R.id.team2_twitter_button);
        team2TwitterButton.setOnClickListener(team2TwitterTabClicked);
        headlinesButton = (RobotoTextView) findViewById(R.id.headlines_button);


        //On orientation changes select the tab the user was on
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENTLY_SELECTED_TAB)) {
            // Cast back from the Serializable stored by onSaveInstanceState.
            currentSelectedTab = (SelectedTab) savedInstanceState.get(KEY_CURRENTLY_SELECTED_TAB);
            switch (currentSelectedTab) {
                case TWITTER_NBA:
                    onNBATwitterTabClicked();
                    break;
                case TWITTER_TEAM_ONE:
                    onTeam1TwitterTabClicked();
                    break;
                case TWITTER_TEAM_TWO:
                    onTeam2TwitterTabClicked();
                    break;
            }
        } else {
            // Fresh start: the NBA Twitter tab is selected.
            onNBATwitterTabClicked();
        }
    }

    /**
     * Initializes the given controls for the dashboard, and adds them to the seriesHubScreenControls list.
     */
    private void initializeHomeScreenControls() {

        // Initialize control list
        seriesHubScreenControls = new ArrayList<>();

        //Load Ad Config Url
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());

        // Game tiles and leaders are created before the pager so they can be added later in list
        // order.
        gameTilesControl = new SeriesHubGameTilesControl(this, gameTilesControlPosition, seriesId);
        leaderTilesControl = new LeaderTilesControl(this, seriesId, true);
        SeriesHubSponsorAdControl sponsorsAdControl =
            new SeriesHubSponsorAdControl(this, adConfigAccessor, seriesId);

        // The pager and the sponsor ad control share the same adConfigAccessor.
        seriesHubViewPagerControl = new SeriesHubViewPagerControl(this, adConfigAccessor, seriesId);
        seriesHubScreenControls.add(seriesHubViewPagerControl);

        // URL comes from MasterConfig for this series, and SeriesHubScreenXmlParser turns the
        // response into SeriesHubScreenXmlContent.
        seriesHubFeedAccessor = new FeedAccessor<>(this,
                MasterConfig.getInstance().getPlayoffsSeriesHubUrl(seriesId), SeriesHubScreenXmlParser.class);
        // nbaUrlCallback forwards each parsed result to the feed controls.
        seriesHubFeedAccessor.addListener(nbaUrlCallback);
        // The accessor's own refresh interval is 30 seconds, separate from the 60 second screen
        // timer.
        seriesHubFeedAccessor.setRefreshIntervalInSeconds(30);

        seriesHubScreenControls.add(new SeriesHubLatestNewsControl(this, seriesId));
        // The Twitter control also gets this activity as its IHideNbaTabListener, so it can call
        // onHideNbaTab.
        seriesHubScreenControls.add(new SeriesHubLatestTwitterControl(this, nbaTwitterButton, team1TwitterButton, team2TwitterButton, this));

        seriesHubScreenControls.add(gameTilesControl);
        seriesHubScreenControls.add(leaderTilesControl);
        seriesHubScreenControls.add(sponsorsAdControl);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents flagged isFromNotification change the stored intent; others are ignored
        // here.
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {

            /*
             * If the original startup intent is available, merge the notification
             * extras with it and dispatch the notification ourselves.
             */
            Intent originalIntent = getIntent();
            if (originalIntent != null) {
                // Copies the notification's extras onto the current intent so
                // displayPushNotificationIfNeeded finds them through getIntent on the next
                // onResume.
                originalIntent.putExtras(intent);
            } else {
                setIntent(intent);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the mode is TEAM_DASHBOARD, the version dialog flag and the selected tab
        // before the game tile position.
        outState.putBoolean(LOAD_TEAM_INFO, this.homeScreenMode == HomeScreenMode.TEAM_DASHBOARD);
        outState.putBoolean(LATEST_VERSION_DIALOGUE, showLatestVersionDialogAfterRotation);
        outState.putSerializable(KEY_CURRENTLY_SELECTED_TAB, currentSelectedTab);

        // save the current game tile position to the saved instance state
        saveGameTimePositionState(outState);
    }

    /**
     * Saves the Game Tile position
     * @param outState The current saved instance state
     */
    private void saveGameTimePositionState(Bundle outState) {
        //Returns -1 if it is not set
        int gtPosition = gameTilesControl.getGameTilePosition();

        //If the control has not been paged yet keep the same position
        if (gtPosition < 0) {
            // The control reports -1 until it has been paged; for example a restored position of 3
            // with no paging since is saved again as 3.
            outState.putInt(KEY_GAME_TILE_POSITION, gameTilesControlPosition);
        } else {
            // save the current game tile position to the saved instance state
            outState.putInt(KEY_GAME_TILE_POSITION, gtPosition);
        }

    }

    @Override
    public HomeScreenMode getHomeScreenMode() {
        // Returns the mode field as stored, which may be null.
        return this.homeScreenMode;
    }

    /**
     * Starts the series hub fetch and shows the feed spinner; nbaUrlCallback hides it again.
     */
    private void fetchSeriesHubScreenXmlContent(boolean useAsOneTimeRequest) {

        seriesHubFeedAccessor.fetch();
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Updates all the controls by fetching new content from the respective URLs and then notifies
     * the controls of the updated URL.
     */
    private void updateControls() {
        // Fetch first, then refresh each control, then reload the ad config shared by the pager
        // and sponsor controls.
        fetchSeriesHubScreenXmlContent(true);
        for (DashViewControl control : seriesHubScreenControls) {
            control.refreshView(true, null);
        }
        adConfigAccessor.fetch();
    }

    /**
     * Re-fetches only when the current time in milliseconds is strictly past the stored expiry
     * time.
     */
    private void fetchMasterConfig() {
        Date currentDate = new Date();
        long currentTimestamp = currentDate.getTime();
        long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
        if (currentTimestamp > expiryTime) {
            MasterConfig.fetchMasterConfig();
        }
    }

    /**
     * Same expiry rule as fetchMasterConfig, applied to the teams JSON.
     */
    private void fetchTeamsJson() {
        Date currentDate = new Date();
        long currentTimestamp = currentDate.getTime();
        long expiryTime = SharedPreferencesManager.getTeamsJsonExpiryTime();
        if (currentTimestamp > expiryTime) {
            TeamsParser.fetchTeams();
        }
    }

    /**
     * Only controls that are DashViewFeedControl receive the parsed content; the rest refresh on
     * their own.
     */
    private void notifyHomeScreenFeedControls(SeriesHubScreenXmlContent xmlContent) {
        for (DashViewControl control : seriesHubScreenControls) {
            if (control instanceof DashViewFeedControl) {
                ((DashViewFeedControl)control).onDashViewContentAvailable(xmlContent);
            }
        }
    }

    /**
     * Runs each time the series hub accessor delivers content.
     */
    private final FeedAccessor.OnRetrieved<SeriesHubScreenXmlContent> nbaUrlCallback = new FeedAccessor.OnRetrieved<SeriesHubScreenXmlContent>() {

        @Override
        public void onRetrieved(final SeriesHubScreenXmlContent content) {
            notifyHomeScreenFeedControls(content);
            // Uses spinner without a null check, unlike fetchSeriesHubScreenXmlContent.
            spinner.setVisibility(View.GONE);
        }
    };

    /**
     * Creates the task that posts a control update to the main thread.
     */
    protected TimerTask getTimerTask() {
        // The task runs on the Timer thread, so it only hands updateRunnable to the main-thread
        // Handler.
        return new TimerTask() {

            @Override
            public void run() {
                // Removing before posting keeps at most one queued update if the main thread falls
                // behind.
                updateControlsHandler.removeCallbacks(updateRunnable);
                updateControlsHandler.post(updateRunnable);
            }
        };
    }

    /**
     * starts timer, cleans up previous timer, and sets it to update the controls
     */
    private void startTimer() {
        // Cancels any earlier timer first so two timers never run together.
        releaseTimer();
        // A non-daemon timer; the first run waits one period, then repeats every 60000 ms at a
        // fixed rate.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(getTimerTask(), UPDATE_PERIOD_IN_MILLISECONDS,
                UPDATE_PERIOD_IN_MILLISECONDS);
    }

    /**
     * releases active timer
     */
    private void releaseTimer() {
        // Cancel stops future runs, purge drops cancelled tasks, and null marks the timer as
        // stopped.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNetworkConnected(boolean success) {
        // A failed reconnection changes nothing; success clears the network popup marker,
        // refreshes and restarts the timer.
        if (success) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
            startTimer();
        }
    }

    /**
     * Registers the broadcast receivers for the current set of controls and the main activity.
     * When the main activity's receiver is triggered, the controls will update their content using
     * the current Urls.
     */
    private void registerReceivers() {
        // Feed accessor, ad config and each control register their receivers; unregisterReceivers
        // undoes all three.
        seriesHubFeedAccessor.registerReceiver();

        adConfigAccessor.registerReceiver();

        registerControlReceivers();
    }

    private void registerBannerControlAndNbaUrlAccessors() {
        // Registers the two accessors once in onCreate, before any control receivers exist.
        adConfigAccessor.registerReceiver();

        seriesHubFeedAccessor.registerReceiver();
    }

    /**
     * Unregisters the broadcast receivers set in registerReceivers.
     *
     * @see #registerReceivers()
     */
    private void unregisterReceivers() {
        // Undoes registerReceivers: feed accessor, controls, then ad config.
        seriesHubFeedAccessor.unregisterReceiver();

        unregisterControlReceivers();

        adConfigAccessor.unregisterReceiver();
    }

    // ======================================================================
    // Override Methods
    // ======================================================================

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes to every control, in list order.
        for (DashViewControl control : seriesHubScreenControls) {
            control.onWindowFocusChanged();
        }
    }

    /**
     * Each tab handler records the tab, styles the buttons with switchTab and shows only its own
     * feed view.
     */
    private void onNBATwitterTabClicked() {
        currentSelectedTab = SelectedTab.TWITTER_NBA;
        nbaTwitterButton.setSelected(true);
        switchTab(nbaTwitterButton, team1TwitterButton, headlinesButton, team2TwitterButton);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.VISIBLE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.GONE);
    }

    private void onTeam1TwitterTabClicked() {
        currentSelectedTab = SelectedTab.TWITTER_TEAM_ONE;
        team1TwitterButton.setSelected(true);
        switchTab(team1TwitterButton, nbaTwitterButton, headlinesButton, team2TwitterButton);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.VISIBLE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.GONE);
    }

    private void onTeam2TwitterTabClicked() {
        currentSelectedTab = SelectedTab.TWITTER_TEAM_TWO;
        team2TwitterButton.setSelected(true);
        switchTab(team2TwitterButton, nbaTwitterButton, headlinesButton, team1TwitterButton);
        findViewById(R.id.nba_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team1_twitter_feed).setVisibility(View.GONE);
        findViewById(R.id.team2_twitter_feed).setVisibility(View.VISIBLE);
    }

    /**
     * Marks the first button selected with the selected text color and sets the other three to
     * unselected grey; null buttons are skipped.
     */
    private void switchTab(RobotoTextView tabToSelect, RobotoTextView inactive, RobotoTextView inactive_two, RobotoTextView inactive_three) {
        if (tabToSelect != null) {
            tabToSelect.setSelected(true);
            tabToSelect.setTextColor(getResources().getColor(R.color.home_screen_selected_tab_text_color));
        }
        if (inactive != null) {
            inactive.setSelected(false);
            inactive.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
        if (inactive_two != null) {
            inactive_two.setSelected(false);
            inactive_two.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
        if (inactive_three != null) {
            inactive_three.setSelected(false);
            inactive_three.setTextColor(getResources().getColor(R.color.grey_text_light));
        }
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                super.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing target activity shows a toast instead of crashing.
                Toast.makeText(this, "Action not supported on tablet yet.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No menu changes beyond the base class.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     *  Shows the alert of the push notification that opened this screen, if any.
     */
    @Override
    protected void displayPushNotificationIfNeeded() {
        Intent intent = getIntent();
        // Needs both the isFromNotification flag and a non-null alert extra before a dialog is
        // built.
        if (intent != null
                && intent.getBooleanExtra("isFromNotification", false)) {
            String message = intent.getStringExtra("alert");
            if (message != null) {
                // The regex matches a literal backslash followed by n, and the replacement yields
                // a real newline, so escaped line breaks in the alert become actual ones.
                message = message.replaceAll("\\\\n", "\\\n");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(AssetList.APP_NAME.get()));
                builder.setMessage(message);
                builder.setCancelable(true);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Removing the alert extra on cancel keeps the dialog from reappearing on
                        // the next onResume.
                        intent.removeExtra("alert");
                    }
                });
                builder.setPositiveButton("Okay",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                // Removes the alert, then cancel also triggers the cancel
                                // listener, which removes it again harmlessly.
                                intent.removeExtra("alert");
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every result to all controls, each deciding whether the request code is its own.
        for(DashViewControl control : seriesHubScreenControls) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void eventNotify(String action) {
        //Reset Screen when the device is unlocked
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            resetScreen();
            // Restarts the timer only if one is running, so an unlock while paused does not start
            // updates.
            if (timer != null) {
                startTimer();
            }
        }
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        // Live radio menu item follows MasterConfig, and is off when no config instance exists.
        return (MasterConfig.getInstance() != null)
                ? MasterConfig.getInstance().getLiveRadio() : false;
    }

    @Override
    protected boolean isNotificationMenuItemEnabled() {
        // don't show notification icon or menu item for kindle devices
        return !Library.isKindle()
                && GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                        == ConnectionResult.SUCCESS;
    }

    @Override
    protected Intent getNotificationIntent() {
        // Carries the series id, its built title (empty for an empty id) and each team's mascot
        // when that team resolved.
        Intent intent = new Intent(this, SeriesSubscriptionActivity.class);
        intent.putExtra("SERIES_ID", seriesId);
        String seriesInfo = "";
        if (StringUtilities.nonEmptyString(seriesId)) {
            seriesInfo = PlayoffGameType.buildSeriesTitle(seriesId);
        }
        intent.putExtra("playoff_series_info", seriesInfo);
        if (team1Info != null) {
            intent.putExtra("team_one_mascot", team1Info.getMascotName());
        }

        if (team2Info != null) {
            intent.putExtra("team_two_mascot", team2Info.getMascotName());
        }

        return intent;
    }

    @Override
    public void onHideNbaTab() {
        //Bypass the NBA tab if it is not there
        if (currentSelectedTab == SelectedTab.TWITTER_NBA) {
            onTeam1TwitterTabClicked();
        }
    }
}
