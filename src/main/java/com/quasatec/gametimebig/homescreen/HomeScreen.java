/*
 * Runs the main dashboard activity. It builds a fixed list of dashboard controls, fetches the
 * league home-screen feed and the ad configuration, and passes their results and lifecycle events
 * to the controls in that list. onCreate creates the controls and accessors before any receiver is
 * registered. onResume registers receivers, refreshes every control and starts a one-minute timer,
 * and onPause unregisters them and stops the timer. Timer ticks, network reconnection and device
 * unlock all refresh through updateControls on the main thread. Date windows read from
 * MasterConfig decide whether the playoff countdown, playoff leaders header, draft tile or summer
 * league tile replace the usual games list and leaders sections.
 */
package com.quasatec.gametimebig.homescreen;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.dashcontrols.LeaderTilesControl;
import com.quasatec.gametimebig.playoffs.PlayoffsActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.videos.VideoOnDemandAccessor;
import com.quasatec.gametimebig.widget.HomepageViewPager;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.constants.IPlayoffCountdownExpiryNotification;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.dashcontrols.HomescreenLatestTwitterControl;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.playoffs.PlayoffsCountdownClockFormatter;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.PlayStoreAppUtilities;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class represents the main screen for this application.
 */

public class HomeScreen extends BaseNavigationDrawerActivity

        implements InternetConnectivityReceiver.OnNetworkConnectedListener, IHomeScreen,
        CustomIntentFilterReceiver, IPlayoffCountdownExpiryNotification {

    public static final String TEAMS = "Teams";

    private static final String LOAD_TEAM_INFO = "loadTeamInfo";

    private static final String LATEST_VERSION_DIALOGUE = "showLatestVersionDialogAfterRotation";

    public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";

    /**
     * Bundle key for the game tile position, so the tiles control can be rebuilt at the same place
     * after recreation.
     */
    private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";

    /**
     * Refresh period for the timer: 60 * 1000 = 60000 ms, used both as the first delay and as the
     * repeat interval.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 60 * 1000;

    /**
     * Compared without regard to case against the device_screen_size string resource, which
     * differs by resource qualifier.
     */
    private static final String SCREEN_SIZE_XLARGE = "xlarge";

    /**
     * Read by getHomeScreenMode and by onSaveInstanceState, which stores whether it equals
     * TEAM_DASHBOARD.
     */
    private HomeScreenMode homeScreenMode;

    private String targetItemForVODs;

    @SuppressWarnings("FieldCanBeLocal")
    private HomeScreenGameTilesControl gameTilesControl;

    /**
     * Ordered list of every dashboard control; the list order is the order in which refresh,
     * destroy, receiver, focus and activity-result calls reach them.
     */
    private List<DashViewControl> homeScreenControls;

    /**
     * Fetches and parses the league home-screen XML; its URL is set again before each fetch, not
     * when it is built.
     */
    private FeedAccessor<HomeScreenXmlContent> nbaUrlAccessor;

    private VideoOnDemandAccessor vodAccessor;

    private View spinner, moreVideosSpinner, moreVideosText;

    private boolean showLatestVersionDialogAfterRotation;

    private Timer timer;

    /**
     * True between onResume and onPause; eventNotify checks it so an unlock refreshes the screen
     * only while the activity is in front.
     */
    private boolean isActivityResumed;

    /**
     * -1 means no saved position; otherwise the tile position restored from the saved state and
     * handed to the game tiles control.
     */
    private int gameTilesControlPosition = -1;

    /**
     * The four date fields are parsed once per activity instance, when the instance is built, from
     * MasterConfig strings in the pattern "yyyyMMdd HH:mm:ss Z". A config fetched later does not
     * change them until a new instance is built.
     */
    private Calendar startPlayoffsStandingDate = CalendarUtilities
            .getCalendarWithFormat(MasterConfig.getInstance()
                    .getPlayoffsEventStartDate(),
                    "yyyyMMdd HH:mm:ss Z");

    private Calendar endPlayoffsStandingDate = CalendarUtilities
            .getCalendarWithFormat(MasterConfig.getInstance()
                            .getPlayoffsEventEndDate(),
                    "yyyyMMdd HH:mm:ss Z");

    private Calendar startCountdownDate = CalendarUtilities.getCalendarWithFormat(MasterConfig
                    .getInstance().getDashboardCountdownClockStartDate(),
            "yyyyMMdd HH:mm:ss Z");

    private Calendar endCountdownDate = CalendarUtilities.getCalendarWithFormat(MasterConfig
                    .getInstance().getCountdownClockZeroDate(),
            "yyyyMMdd HH:mm:ss Z");

    private boolean resizedHomeContainers = false;

    private PlayoffsCountdownClockFormatter clockFormatter;

    private AdConfigAccessor adConfigAccessor;

    private HomescreenViewPagerControl homescreenViewPagerControl;

    private int savedHeroPosition = -1;

    @Override @SuppressLint("SimpleDateFormat")
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with this activity as its argument; no reference to it is kept.
        AudioConflictManager audioConflictManager = new AudioConflictManager(this);
        this.vodAccessor = new VideoOnDemandAccessor(this, onVODReceived);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The layout must be set before initializeSpinnerReferences and every findViewById call
        // below, or they would find no views.
        setContentView(R.layout.home_screen);
        initializeSpinnerReferences();


        // Landscape layouts split the width between the left and right containers in code instead
        // of through the layout file.
        if (!resizedHomeContainers && getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            resizeLandscapeContainers();
        }

        LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
        if (savedInstanceState != null) {
            // Restores the tile position before initializeHomeScreenControls, which passes it to
            // the game tiles control's constructor.
            gameTilesControlPosition = savedInstanceState.getInt(
                    KEY_GAME_TILE_POSITION, -1);
        }
        initializeHomeScreenControls();
        // Must follow initializeHomeScreenControls, which creates both accessors this registers.
        registerBannerControlAndNbaUrlAccessors();
        new ReconnectedManager(this, this);

        // Paired with removeListener in onDestroy; while registered, eventNotify receives
        // broadcast actions.
        CustomIntentReceiver.getInstance().addListener(this);

        setUpViewPlayoffsButtonIfXLarge();
        updateLeaderStatusIfApplicable();
        showPlayoffCountdownIfApplicable();

        // The draft tile takes precedence, so the summer league tile is only considered when the
        // draft window is closed.
        if (shouldShowDraftTile()) {
            showDraftTileIfApplicable();
        } else if (shouldShowSummerLeagueTile()) {
            showSummerLeagueTileIfApplicable();
        }
    }

    private void setUpViewPlayoffsButtonIfXLarge() {
        // The bracket button is shown only on xlarge layouts, and setSpecialTileVisibility applies
        // the same rule when it restores the button.
        if (isScreenXLarge()) {
            TextView viewPlayoffsBracket = (TextView) findViewById(R.id.view_playoffs_bracket);
            viewPlayoffsBracket.setVisibility(View.VISIBLE);
            viewPlayoffsBracket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through this class's startActivity override, which adds SINGLE_TOP and
                    // handles a missing activity.
                    Intent intent = new Intent(HomeScreen.this, PlayoffsActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    private boolean isScreenXLarge() {
        return SCREEN_SIZE_XLARGE.equalsIgnoreCase(getString(R.string.device_screen_size));
    }

    private void showPlayoffCountdownIfApplicable() {
        // Both comparisons are strict, so the clock shows only after the start date and before the
        // zero date. This activity is passed as the expiry listener, and clockExpired swaps the
        // games list back.
        if (CalendarUtilities.getCurrentDate().after(startCountdownDate) &&
                CalendarUtilities.getCurrentDate().before(endCountdownDate)) {
            RelativeLayout countdown = (RelativeLayout) findViewById(R.id.countDownClockContainer);
            // The container may be absent from some layouts, in which case nothing is shown and no
            // formatter is created.
            if (countdown != null) {
                setCountdownVisible(true);
                clockFormatter = new PlayoffsCountdownClockFormatter(this, countdown,
                        true, this);
                clockFormatter.setupAndStartCountdownClock();
            }
        }
    }

    private void showDraftTileIfApplicable() {
        // Checked again here so the method also hides the tile when the draft window has closed.
        if (shouldShowDraftTile()) {
            ImageView draftEventTileImage = (ImageView) findViewById(R.id.draft_tile_image);
            if (draftEventTileImage != null) {
                // The image URL from MasterConfig is first passed through a helper that appends a
                // quality suffix for this device.
                String draftCustomTileImage = UrlUtilities
                        .getFileNameAppendedWithQuality(
                                this, MasterConfig.getInstance().getDraftCustomTileUrl());
                loadImage(draftEventTileImage, draftCustomTileImage);
                setDraftTileOnClick(draftEventTileImage);
                setDraftTileVisible(true);
            }
        } else {
            setDraftTileVisible(false);
        }
    }

    private boolean shouldShowDraftTile() {
        return CalendarUtilities.isDuringDraftTileEventDate();
    }

    private void setDraftTileOnClick(ImageView draftEventTileImage) {
        draftEventTileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(HomeScreen.this, WebViewScreen.class);
                String currentYear = CalendarUtilities.getCurrentYear();
                // A four-character year keeps only its last two characters, giving a two-digit
                // title suffix; a year of any other length is used unchanged.
                if (currentYear.length() == 4) {
                    currentYear = CalendarUtilities.getCurrentYear().substring(2);
                }

                String draftTitle = "DRAFT " + currentYear;
                intent.putExtra("title", draftTitle);
                intent.putExtra("url", MasterConfig.getInstance().getDraftboardUrl());
                startActivity(intent);
            }
        });
    }

    private void updateLeaderStatusIfApplicable() {
        TextView txtLeaders = (TextView) findViewById(R.id.league_leaders_header);
        // Inside the playoff window the header switches to the playoff leaders text; outside it
        // the text from the layout is left as it is.
        if (CalendarUtilities.getCurrentDate().after(startPlayoffsStandingDate) &&
                CalendarUtilities.getCurrentDate().before(endPlayoffsStandingDate)) {
            txtLeaders.setText(getResources().getString(R.string.dashboard_playoff_leaders));
        }
    }

    @Override
    public void clockExpired() {
        // Called by the countdown formatter when it reaches zero; it puts the games list back in
        // place of the clock.
        setCountdownVisible(false);
    }

    private void setCountdownVisible(boolean isCountdown) {
        // The countdown and the horizontal games list share the same space, so showing one always
        // hides the other.
        if (isCountdown) {
            findViewById(R.id.countDownClockContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.countDownClockContainer).setVisibility(View.GONE);
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.VISIBLE);
        }
    }

    private void setDraftTileVisible (boolean isDraftTileVisible) {
        RelativeLayout draftContainer = (RelativeLayout) findViewById(R.id.draft_container);
        setSpecialTileVisibility(draftContainer, isDraftTileVisible);
    }

    /**
     * Gives the left container 4/7 of the usable width and the right container the rest. Example:
     * 1280 px wide at factor 1 gives left 5120 / 7 = 731 and right 549. At factor 0.94 the width
     * is 1203, left is 687 and right is 516.
     */
    public void resizeLandscapeContainers() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float layoutContainerWidthPercentage = getLayoutContainerWidthPercentageForLandscape(
                metrics);
        int displayWidth = (int) (layoutContainerWidthPercentage
                * getResources().getDisplayMetrics().widthPixels);
        // Integer division rounds the left side down, and the right side takes whatever remains,
        // so the two widths always add up to displayWidth.
        int leftSideContainerWidth = (int) ((displayWidth * 4) / 7);
        int rightSideContainerWidth = displayWidth - leftSideContainerWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.home_left_side_container)
                .getLayoutParams();
        layoutParams.width = leftSideContainerWidth;
        findViewById(R.id.home_left_side_container).setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.page_content)
                .getLayoutParams();
        layoutParams.width = rightSideContainerWidth;
        findViewById(R.id.page_content).setLayoutParams(layoutParams);

        // Records that the split has been applied, which the check in onCreate reads.
        resizedHomeContainers = true;
    }

    /**
     * Only a Kindle in landscape gets a factor below 1: 0.9525 for extra-high density on an xlarge
     * screen, 0.94 for every other density and size. Every other device and orientation returns 1,
     * meaning the full width.
     */
    private float getLayoutContainerWidthPercentageForLandscape(final DisplayMetrics metrics) {
        float layoutContainerWidthPercentage;
        if (Library.isKindle()
                && getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            if (metrics.densityDpi != DisplayMetrics.DENSITY_MEDIUM || !isLargeDevice()) {
                if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH && isXLargeDevice()) {
                    layoutContainerWidthPercentage = 0.9525f;
                } else {
                    layoutContainerWidthPercentage = 0.94f;
                }
            } else {
                layoutContainerWidthPercentage = 0.94f;
            }
        } else {
            layoutContainerWidthPercentage = 1;
        }
        return layoutContainerWidthPercentage;
    }

    /**
     * Masks out the screen size bits of screenLayout and compares them with LARGE. Unlike
     * isScreenXLarge, this reads the configuration, not a string resource.
     */
    private boolean isLargeDevice() {
        return (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean isXLargeDevice() {
        return (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Formats the current day as full weekday name, full month name and unpadded day of month, in
     * the app's display time zone and the default locale, for the action bar title.
     */
    @SuppressLint("SimpleDateFormat") private String getTitleBarDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM d");

        TimeZone timeZone = CalendarUtilities.getDisplayTimeZone();
        formatter.setTimeZone(timeZone);
        return formatter.format(new Date());
    }

    @Override
    protected void sendPageViewAnalytics() {
        // With a favorite team the page is reported as "Home (Team Selected)" and the team name
        // eVar is set; without one it is plain "Home". Both cases then send.
        if (OmnitureTrackingHelper.getAnalyticsFavoriteTeam() != null) {
            PageViewAnalytics.setAnalytics("home",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Home (Team Selected)", "home", "home",
                    OmnitureTrackingHelper.getOrientation(this),
                    "false");
            PageViewAnalytics
                    .setEvar(OmnitureTrackingHelper.eVar.TEAM_NAME,
                            OmnitureTrackingHelper.getAnalyticsFavoriteTeam());
        } else {
            PageViewAnalytics.setAnalytics("home",
                    OmnitureTrackingHelper.Section.HOME.toString(),
                    "Home", "home", "home",
                    OmnitureTrackingHelper.getOrientation(this),
                    "false");
        }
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
        isActivityResumed = true;

        LandingPageUtility.clearAndSetLandingPageToHome(this);

        // Looked up again because releaseHeroViewPager nulls this field in onPause.
        moreVideosText = findViewById(R.id.hero_more);
        setLoadingMoreVideosSpinnerVisible(false);

        // Receivers are registered before updateControls, so the fetches it starts report to
        // registered listeners.
        registerReceivers();

        updateControls();

        PushNotificationSubscriber.ensurePushIOManagerRegistration(this);

        // Both fetches run only once their stored expiry time has passed, so most resumes start
        // neither.
        fetchMasterConfig();
        fetchTeamsJson();

        // startTimer first cancels any existing timer, so repeated resumes or reconnects keep at
        // most one running.
        startTimer();

        String titleBarDate = getTitleBarDate();
        setActionBarTitle(titleBarDate);

        // Reset the video player launch flag after a short delay
        if (moreVideosText != null) {
            // The reset runs on the view's message queue about one second after resume, and only
            // when the hero "more" view exists.
            moreVideosText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerActivity.launchedVideoPlayer = false;
                }
            }, 1000L);
        }
    }

    /**
     * Asks the hero pager control to load its videos again; it does nothing when no pager control
     * was built.
     */
    private void instantiateHeroViewPager() {
        if (homescreenViewPagerControl != null) {
            homescreenViewPagerControl.loadVideosOnResume();
        }
    }

    private void releaseHeroViewPager() {
        if (homescreenViewPagerControl != null) {
            // Clears the pager's views while paused and drops the "more" view reference, which
            // onResume looks up again.
            homescreenViewPagerControl.removeAllViewsOnPause();
            moreVideosText = null;
        }
    }

    /**
     * Swaps the "more videos" text and its spinner, so exactly one of the two shows. The spinner
     * view may be absent, but the text view is used without a null check.
     */
    public void setLoadingMoreVideosSpinnerVisible(boolean isVisible) {
        if (isVisible) {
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
        // The order matters: receivers and the timer stop before the hero pager is released, and
        // the pager position is read after release but before super.onPause.
        isActivityResumed = false;
        unregisterReceivers();
        releaseTimer();

        releaseHeroViewPager();

        saveHeroPosition(true);

        super.onPause();
    }

    private void saveHeroPosition(boolean leavingHome) {
        // Saves where in the hero pager the user currently is.
        if (leavingHome) {
            // Reads the pager's current page and, when a pager control exists, passes it on so the
            // page can be restored later.
            HomepageViewPager pager = (HomepageViewPager) findViewById(R.id.hero_pager);
            if (pager != null) {
                savedHeroPosition = pager.getCurrentItem();
                if (homescreenViewPagerControl != null) {
                    homescreenViewPagerControl.saveHeroPosition(savedHeroPosition);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing callbacks here keeps a refresh that a timer tick has already posted from
        // running on a destroyed activity.
        destroyControls();
        releaseTimer();
        updateControlsHandler.removeCallbacks(updateRunnable);

        CustomIntentReceiver.getInstance().removeListener(this);
        if (clockFormatter != null) {
            // The formatter exists only when the countdown was started in onCreate.
            clockFormatter.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * Each control gets onDestroy in list order.
     */
    private void destroyControls() {
        for (DashViewControl control : homeScreenControls) {
            control.onDestroy();
        }
    }

    private void registerControlReceivers() {
        for (DashViewControl control : homeScreenControls) {
            control.registerReceiver();
        }
    }

    private void unregisterControlReceivers() {
        for (DashViewControl control : homeScreenControls) {
            control.unregisterReceiver();
        }
    }

    /**
     * Refreshes all home screen controls.
     */
    protected void resetScreen() {
        updateControls();
    }

    private void initializeHomeScreenControls() {
        // One AdConfigAccessor is shared by the pencil ad control and the hero pager control, and
        // it is fetched again on every updateControls.
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig
                .getInstance().getAdConfigUrl());
        PencilAdControl pencilAdControl = new PencilAdControl(this, adConfigAccessor, false);
        gameTilesControl = new HomeScreenGameTilesControl(this,
                gameTilesControlPosition);
        homescreenViewPagerControl = new HomescreenViewPagerControl(this, adConfigAccessor);
        // Built with an empty URL; fetchHomeScreenXmlContent sets the real URL from MasterConfig
        // before each fetch. Results arrive in nbaUrlCallback.
        nbaUrlAccessor = new FeedAccessor<HomeScreenXmlContent>(this, "", HomeScreenXmlParser.class);
        nbaUrlAccessor.addListener(nbaUrlCallback);
        nbaUrlAccessor.setRefreshIntervalInSeconds(30);


        homeScreenControls = new ArrayList<>();

        Logger.d("No Page Links on tablet");
        homeScreenControls.add(new TitleBarControl(this, getBaseContext()));
        homeScreenControls.add(homescreenViewPagerControl);
        homeScreenControls.add(new HomeScreenLatestNewsControl(this));
        homeScreenControls.add(new HomescreenLatestTwitterControl(this));
        homeScreenControls.add(gameTilesControl);
        // While the draft is running the leader tiles control is left out of the list, so it is
        // never refreshed or notified.
        if (!CalendarUtilities.isDuringDraft()) {
            homeScreenControls.add(new LeaderTilesControl(this, null));
        }

        homeScreenControls.add(pencilAdControl);
        homeScreenControls.add(new HomeScreenBreakingNewsControl(this));

    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A notification intent either merges its extras into the current intent or, when there is
        // none, becomes the current intent. Other new intents leave getIntent unchanged.
        if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
            final Intent prevIntent = getIntent();
            if (prevIntent != null) {
                prevIntent.putExtras(intent);
            } else {
                setIntent(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the mode is TEAM_DASHBOARD, plus the version dialog flag and the game tile
        // position.
        outState.putBoolean(LOAD_TEAM_INFO, homeScreenMode == HomeScreenMode.TEAM_DASHBOARD);
        outState.putBoolean(LATEST_VERSION_DIALOGUE, showLatestVersionDialogAfterRotation);
        saveGameTimePositionState(outState);
    }

    private void saveGameTimePositionState(Bundle outState) {
        if (gameTilesControl != null) {
            int gameTilePosition = gameTilesControl.getGameTilePosition();
            // A negative position from the control means it has none. The value restored in
            // onCreate is saved instead: for example, restored 3 and control -1 saves 3. With
            // nothing restored, -1 is saved.
            if (gameTilePosition < 0) {
                outState.putInt(KEY_GAME_TILE_POSITION, gameTilesControlPosition);
            } else {
                outState.putInt(KEY_GAME_TILE_POSITION, gameTilePosition);
            }
        }
    }

    @Override
    public HomeScreenMode getHomeScreenMode() {
        return homeScreenMode;
    }

    private void fetchHomeScreenXmlContent(final boolean skipCache) {
        MasterConfig masterConfig = MasterConfig.getInstance();
        // The URL is read on every fetch, so a MasterConfig fetched again is picked up at the next
        // refresh.
        String nbaUrl = masterConfig.getHomeScreenLeagueContentUrl();
        nbaUrlAccessor.setUrl(nbaUrl);
        nbaUrlAccessor.fetch();

        // The spinner stays visible until nbaUrlCallback hides it when content arrives.
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the feed fetch, asks each control to refresh, then fetches the ad configuration.
     * Called on resume, from the timer, on reconnection and on unlock.
     */
    private void updateControls() {
        fetchHomeScreenXmlContent(true);
        for (DashViewControl control : homeScreenControls) {
            control.refreshView(true, null);
        }
        adConfigAccessor.fetch();
    }

    private void fetchMasterConfig() {
        // If the MasterConfig is expired, fetch it!
        Date now = new Date();
        long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getMasterConfigExpiryTime();
        // Epoch milliseconds are compared with the stored expiry; a fetch starts only when the
        // current time is strictly later.
        if (currentTime > expiryTime) {
            MasterConfig.fetchMasterConfig();
        }
    }

    private void fetchTeamsJson() {
        // If the teams JSON is expired, fetch it!
        Date now = new Date();
        long currentTime = now.getTime();
        long expiryTime = SharedPreferencesManager.getTeamsJsonExpiryTime();
        if (currentTime > expiryTime) {
            TeamsParser.fetchTeams();
        }
    }

    private void notifyHomeScreenFeedControls(final HomeScreenXmlContent content) {
        for (DashViewControl control : homeScreenControls) {
            // Only controls that implement DashViewFeedControl receive the parsed feed. The others
            // refresh from their own sources.
            if (control instanceof DashViewFeedControl) {
                ((DashViewFeedControl) control).onDashViewContentAvailable(content);
            }
        }
    }

    /**
     * The task runs on the Timer's background thread, so it posts to the main-thread Handler
     * instead of touching views. Removing the pending runnable first keeps at most one refresh
     * queued.
     */
    protected TimerTask getTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                updateControlsHandler.removeCallbacks(updateRunnable);
                updateControlsHandler.post(updateRunnable);
            }
        };
    }

    private void startTimer() {
        releaseTimer();
        // Not a daemon timer. The first run comes one full period after start, since the resume
        // itself already refreshed.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(this.getTimerTask(), UPDATE_PERIOD_IN_MILLISECONDS,
                UPDATE_PERIOD_IN_MILLISECONDS);
    }

    private void releaseTimer() {
        if (timer != null) {
            // Cancel stops further runs, purge drops cancelled tasks from the queue, and nulling
            // the field lets startTimer and releaseTimer be called repeatedly.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNetworkConnected(final boolean hasInternetBeenConnected) {
        // Only a connection gained after being lost triggers a refresh. The network popup
        // identifier is cleared and the timer restarts from a full period.
        if (hasInternetBeenConnected) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
            startTimer();
        }
    }

    /**
     * Register receivers that need to monitor data over the network.
     */
    private void registerReceivers() {
        // Called from onResume; it also registers every control's receivers, which
        // unregisterReceivers undoes in onPause.
        nbaUrlAccessor.registerReceiver();
        adConfigAccessor.registerReceiver();
        registerControlReceivers();
    }

    /**
     * Called once from onCreate, registering the two accessors before the first onResume registers
     * them again.
     */
    private void registerBannerControlAndNbaUrlAccessors() {
        adConfigAccessor.registerReceiver();
        nbaUrlAccessor.registerReceiver();
    }

    private void unregisterReceivers() {
        nbaUrlAccessor.unregisterReceiver();
        unregisterControlReceivers();
        adConfigAccessor.unregisterReceiver();
    }

    private void showSummerLeagueTileIfApplicable() {
        if (shouldShowSummerLeagueTile()) {
            ImageView summerLeagueEventTileImage = (ImageView) findViewById(
                    R.id.summer_league_tile_image);
            if (summerLeagueEventTileImage != null) {
                String summerLeagueTileImage = UrlUtilities
                        .getFileNameAppendedWithQuality(
                                this, MasterConfig.getInstance().getSummerLeagueImageUrl());
                loadImage(summerLeagueEventTileImage, summerLeagueTileImage);
                setSummerLeagueTileOnClick(summerLeagueEventTileImage);
                setSummerLeagueTileVisible(true);
            }
        } else {
            setSummerLeagueTileVisible(false);
        }
    }

    private boolean shouldShowSummerLeagueTile() {
        // Shown only inside the summer league tile window, and never in the summer league app
        // itself.
        return CalendarUtilities.isDuringSummerLeagueTileEventDate() &&
                !Library.isForSummerLeagueApp();
    }

    private void setSummerLeagueTileVisible(boolean isDraftTileVisible) {
        RelativeLayout summerLeagueContainer = (RelativeLayout)
                findViewById(R.id.summer_league_container);
        setSpecialTileVisibility(summerLeagueContainer, isDraftTileVisible);
    }

    private void setSummerLeagueTileOnClick(ImageView summerLeagueEventTileImage) {
        summerLeagueEventTileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String summerLeaguePackageName = MasterConfig.getInstance()
                        .getSummerLeagueMarketUrl();
                // The helper may return null, and then the tap does nothing.
                Intent intent = PlayStoreAppUtilities.getIntentForAppOnMarket(HomeScreen.this,
                        summerLeaguePackageName);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Showing a special tile hides the leaders section, the playoff bracket button and the games
     * list. Hiding it brings back the leaders and games list, and the bracket button only on
     * xlarge screens. Missing containers are skipped, but the games list container is expected to
     * exist.
     */
    private void setSpecialTileVisibility(RelativeLayout tileContainer, boolean isVisible) {
        RelativeLayout leadersContainer = (RelativeLayout) findViewById(R.id.league_leaders_container);
        TextView playoffBracketButton = (TextView) findViewById(R.id.view_playoffs_bracket);

        if (isVisible) {
            if (tileContainer != null) {
                tileContainer.setVisibility(View.VISIBLE);
            }
            if (leadersContainer != null) {
                leadersContainer.setVisibility(View.GONE);
            }
            if (playoffBracketButton != null) {
                playoffBracketButton.setVisibility(View.GONE);
            }
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.GONE);
        } else {
            if (tileContainer != null) {
                tileContainer.setVisibility(View.GONE);
            }
            if (leadersContainer != null) {
                leadersContainer.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.horizontalGamesListContainer).setVisibility(View.VISIBLE);
            if (isScreenXLarge() && playoffBracketButton != null) {
                playoffBracketButton.setVisibility(View.VISIBLE);
            }
        }
    }


    private final FeedAccessor.OnRetrieved<HomeScreenXmlContent>  nbaUrlCallback =
            new FeedAccessor.OnRetrieved<HomeScreenXmlContent>() {

                @Override
                public void onRetrieved(HomeScreenXmlContent content) {
                    // Hands the parsed feed to the feed controls before hiding the loading spinner
                    // shown by fetchHomeScreenXmlContent.
                    notifyHomeScreenFeedControls(content);
                    spinner.setVisibility(View.GONE);
                }
            };

    /**
     * Created with the activity instance, so it is bound to the main looper; timer ticks post
     * refreshes through it.
     */
    private final Handler updateControlsHandler = new Handler();

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateControls();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each control is told about focus changes, but not whether focus was gained or lost.
        for (DashViewControl control : homeScreenControls) {
            control.onWindowFocusChanged();
        }
    }

    @Override
    public void startActivity(final Intent intent) {
        if (intent != null) {
            // Every intent started through this activity, including those from the tile and button
            // listeners, gets SINGLE_TOP. A missing target shows a toast instead of crashing, and
            // a null intent is ignored.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                super.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(this, "Unavailable, please try again later.", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * On the home screen the home item is always hidden.
     * @return True if the home item should be hidden
     */
    @Override
    public boolean shouldHideHomeItem() {
        return true;
    }

    @Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.HOME;
    }

    private VideoOnDemandAccessor.OnRetrieveVideoOnDemand onVODReceived = new VideoOnDemandAccessor.OnRetrieveVideoOnDemand() {

        @Override
        public void onRetrieveVideoOnDemand() {
            VideoListItemInfo vodItem = null;
            // With no target item set, the root video list is opened; otherwise the item with that
            // target is looked up. When no item is found, nothing starts and the receiver stays
            // registered.
            if (targetItemForVODs == null) {
                vodItem = VideoListItemInfo.getRootVideoListItem();
            } else {
                vodItem = VideoListItemInfo.getVideoListItemInfo(targetItemForVODs);
            }
            if (vodItem != null) {
                vodItem.startNextActivity(HomeScreen.this);
                // Unregistering after the first successful launch keeps later VOD broadcasts from
                // opening the screen again.
                vodAccessor.unregisterReceiver();
            }
        }
    };

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each control receives the result in list order, after the base class has handled it.
        for (DashViewControl control : homeScreenControls) {
            control.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void eventNotify(final String action) {
        // Device unlock while resumed triggers a full refresh and restarts the timer. action must
        // be non-null because equals is called on it.
        if (isActivityResumed && action.equals(Intent.ACTION_USER_PRESENT)) {
            // Same path as a network reconnect: a full refresh, then the timer starts over from a
            // full period.
            resetScreen();
            startTimer();
        }
    }
}
