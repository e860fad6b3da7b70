/*
 * Runs the All-Star event dashboard: it builds a list of dashboard controls, feeds them from
 * several network accessors and refreshes them once a minute while the screen is visible. onCreate
 * locks the orientation to the current rotation and releases the lock once the drawer layout has
 * been drawn. When Amazon maps are used, the screen is only built if the launching intent carries
 * the maps flag. Otherwise onResume relaunches through FakeAmazonMapsActivity and finishes.
 * onResume registers receivers, fetches feeds and starts a Timer whose ticks post updateRunnable
 * to a main-thread Handler; onPause undoes this. Feed callbacks send dashboard content to feed
 * controls, maps to the formatter and event tiles, and the first VOD subchannel into static
 * fields.
 */
package com.quasatec.gametimebig.allstars;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.BaseNavigationDrawerActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.ReconnectedManager;
import com.quasatec.gametimebig.homescreen.HomeScreenBreakingNewsControl;
import com.quasatec.gametimebig.homescreen.PencilAdControl;
import com.quasatec.gametimebig.homescreen.TitleBarControl;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimebig.videos.VideoOnDemandAccessor;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.allstar.AllStarDashEventTilesControl;
import com.quasatec.gametimelibrary.allstar.AllStarDashLatestTwitterControl;
import com.quasatec.gametimelibrary.allstar.AllStarDashMapFormatter;
import com.quasatec.gametimelibrary.allstar.MapFactory;
import com.quasatec.gametimelibrary.analytics.InteractionAnalytics;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.baseactivity.AudioConflictManager;
import com.quasatec.gametimelibrary.constants.HomeScreenMode;
import com.quasatec.gametimelibrary.constants.IHomeScreen;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.AllStarEventWeek;
import com.quasatec.gametimelibrary.models.AllStarMaps;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.models.NavigationDrawerItem;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AllStarMapsParser;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.TeamsParser;
import com.quasatec.gametimelibrary.parsers.VODListItemParser;
import com.quasatec.gametimelibrary.push.PushNotificationSubscriber;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.CustomIntentReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LandingPageUtility;
import com.quasatec.gametimelibrary.util.LoadingSpinnerUtility;
import com.quasatec.gametimelibrary.util.SharedPreferencesManager;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the network listener, the home-screen mode interface and the custom broadcast
 * listener, so ReconnectedManager and CustomIntentReceiver can call back into it.
 */
public class AllStarEventsActivity extends BaseNavigationDrawerActivity implements
		InternetConnectivityReceiver.OnNetworkConnectedListener, IHomeScreen, CustomIntentFilterReceiver {
	/**
	 * The URL template holds {{quality}} and {{articleIndex}} placeholders. Because it is static
	 * and mutable, vodItemListener overwrites it with the first subchannel's URL, and the new
	 * value persists for every later instance in the process.
	 */
	protected static String ALL_STAR_2014_VIDEO_CHANNEL_URL = "http://feeds.example/feeds/mobile/android/v2.0/video/league/news/{{quality}}/asc_{{articleIndex}}.xml";
	protected static String ALL_STAR_2014_VIDEO_CHANNEL_NAME = "All-Star 2014";
	private static final int AUDIO_ACTION_BAR_ID = R.id.audio_action_bar;
    private static final String LOAD_TEAM_INFO = "loadTeamInfo";
    private static final String KEY_GAME_TILE_POSITION = "KEY_GAME_TILE_POSITION";
    /**
     * 1000 * 60 = 60000 ms, used both as the first delay and as the period of the refresh timer.
     */
    private static final long UPDATE_PERIOD_IN_MILLISECONDS = 1000 * 60;
    public static final String ALL_STAR_SAT_CURRENT_CACHE_FOLDER = "cacheFolder";
    public static final String KEY_DEV_RESTART_ACTIVITY = "DEV_RESTART_ACTIVITY";
	public static final String TEAMS = "Teams";
	/**
	 * Boolean intent extra read by checkIfShouldFinishAndRelaunchAmazonMapsActivity; it is reset
	 * to false right after being read, so a later read of the same intent finds false.
	 */
	public static final String INTENT_COMING_FROM_AMAZON_MAPS_ACTIVITY = "coming_from_amazon_maps";
	private static final String LATEST_VERSION_DIALOGUE = "showLatestVersionDialogAfterRotation";
	private static final int NOTIFICATION_ACTION_BAR_ID = R.id.notification_action_bar;

	/**
	 * When null, onVODReceived opens the root video list item; otherwise it looks up the item by
	 * this value.
	 */
	private String targetItemForVODs;
	/**
	 * Stays false until checkIfShouldFinishAndRelaunchAmazonMapsActivity runs; onCreate, onResume,
	 * onPause and onDestroy do their work only when it is true.
	 */
	private boolean continueActivityCreation = false;
	private FeedAccessor<AllStarMaps> mapsAccessor;
	private AllStarDashMapFormatter mapsFormatter;

	/**
	 * Periodically refreshes the controls while the screen is shown
	 */
	private Timer timer;
	/**
	 * Restored from the saved state under ALL_STAR_SAT_CURRENT_CACHE_FOLDER when the activity is
	 * recreated.
	 */
	private String allStarSatInitCacheFolder;
	private View spinner;
	private View moreVideosSpinner;
	private View moreVideosText;
	/**
	 * Cleared by the first onResume, so only later resumes also fetch map locations.
	 */
	private boolean firstLoad = true;
	/**
	 * A handler on the main thread to run repetitive tasks.
	 */
	private final Handler updateControlsHandler = new Handler();

	private AdConfigAccessor adConfigAccessor;

	// Other widgets
	private AllStarHomescreenViewPagerControl homescreenViewPagerControl;

	/**
	 * Runnable that refreshes the controls without fetching map locations.
	 */
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			updateControls(false);
		}
	};
    /**
     * Created with an empty URL; fetchHomeScreenXmlContent sets the real URL from MasterConfig
     * before each fetch.
     */
    private FeedAccessor<HomeScreenXmlContent> nbaUrlAccessor;
	private HomeScreenMode homeScreenMode;
	private VideoOnDemandAccessor vodAccessor;

    private List<DashViewControl> homeScreenControls;

	/**
	 * Also kept as a field so the maps callback can pass venue data to it.
	 */
	private AllStarDashEventTilesControl eventTilesControl;
	/** Receives and parses the rss vod channel */
	private FeedAccessor<VODListItem> vodItemAccessor;
	

	/**
	 * Order matters here: setContentView must come before delayDrawerForAmazonMap and
	 * initializeSpinnerReferences, which look up views. initializeHomeScreenControls must come
	 * before registerBannerControlAndNbaUrlAccessors, which uses the accessors it creates.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lockOrientation();
		checkIfShouldFinishAndRelaunchAmazonMapsActivity();
		if (continueActivityCreation){
			@SuppressWarnings("unused")
			AudioConflictManager audioConflict = new AudioConflictManager(this);
			// onVODReceived opens a video list once video-on-demand data arrives.
			vodAccessor = new VideoOnDemandAccessor(this,onVODReceived );

			getWindow().setFormat(PixelFormat.RGBA_8888);
			
			setContentView(R.layout.all_star_home_screen);
			
			// Needs the content view set so drawer_layout can be found; if it is missing, the
			// orientation lock from lockOrientation is never released.
			delayDrawerForAmazonMap();
			
			initializeSpinnerReferences();
			LoadingSpinnerUtility.setLoadingSpinnerVisibility(this, View.GONE);
			// savedInstanceState is null on a fresh start, so the cache folder stays null.
			if (savedInstanceState != null) {
				allStarSatInitCacheFolder = savedInstanceState
						.getString(ALL_STAR_SAT_CURRENT_CACHE_FOLDER);
			}
			initializeHomeScreenControls();
			// Registers only these two accessors this early; onResume later registers all
			// accessors and controls through registerReceivers.
			registerBannerControlAndNbaUrlAccessors();
			// Setting reconnect manager
			new ReconnectedManager(this, this);
	
			// custom broadcast receiver
			CustomIntentReceiver.getInstance().addListener(this);
			// Created last with the saved state; onResume, onPause, onDestroy, onLowMemory and
			// onSaveInstanceState forward to it.
			mapsFormatter = new AllStarDashMapFormatter(this, savedInstanceState);
			mapsFormatter.onCreate();
		}
	}
	
	/**
	 * Releases the orientation lock once the layout has been drawn, or after a
	 * longer delay when no view tree observer is available.
	 */
	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	public void delayDrawerForAmazonMap() {
		// If an observer exists, the first global layout posts a 2000 ms delayed switch to
		// SCREEN_ORIENTATION_UNSPECIFIED and removes the listener so this happens once. Without an
		// observer, the lock is released to SCREEN_ORIENTATION_SENSOR after 4000 ms instead.
		final DrawerLayout layout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
		if (null != layout) {
			ViewTreeObserver vto = layout.getViewTreeObserver();
			if (null != vto) {
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						layout.postDelayed(new Runnable() {
							 
							 @Override
							 public void run() {
								 AllStarEventsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							 }
						}, 2000);
						// removeOnGlobalLayoutListener exists only from API 16; older versions use
						// the older removeGlobalOnLayoutListener name.
						if (Build.VERSION.SDK_INT >= 16) {
							layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			} else {
				layout.postDelayed(new Runnable() {
		 
		 @Override
		 public void run() {
			 AllStarEventsActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		 }
	}, 4000);
			}
			
		}
	}

	/**
     * Locks orientation to the current display rotation
     */
    private void lockOrientation() {
		// The stored opposite rotation is a guess at which of ROTATION_90 or ROTATION_270 counts
		// as natural for the current orientation. If the display reports a different rotation
		// right after locking, the guess was wrong, so the other value is applied and saved for
		// next time.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int naturalOppositeRotation = SharedPreferencesManager.getNaturalOppositeRotation();
        lockOrientation(rotation, naturalOppositeRotation);
        if (getWindowManager().getDefaultDisplay().getRotation() != rotation) {
        	// the lock changed the rotation, so retry with the other opposite rotation and remember it
            naturalOppositeRotation = (naturalOppositeRotation == Surface.ROTATION_90) ? Surface.ROTATION_270 : Surface.ROTATION_90;
            lockOrientation(rotation, naturalOppositeRotation);
        	SharedPreferencesManager.saveNaturalOppositeRotation(naturalOppositeRotation);
        }
    }

    /**
     * ROTATION_0 or the given opposite rotation counts as the natural direction of the current
     * orientation; any other rotation is locked as the reverse direction. For example, landscape
     * at ROTATION_270 with opposite 90 gives reverse landscape.
     */
    private void lockOrientation(int rotation, int naturalOppositeRotation) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // orientation is portrait
            if (rotation == Surface.ROTATION_0 || rotation == naturalOppositeRotation) { // the natural portrait direction
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else { // the reverse portrait direction 
                setReversePortrait();
            }
        } else { // orientation is landscape
            if (rotation == Surface.ROTATION_0 || rotation == naturalOppositeRotation) { // the natural landscape direction
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else { // the reverse landscape direction
                setReverseLandscape();
            }
        }
	}

    @SuppressLint("InlinedApi")
    private void setReversePortrait() {
        // API 9 and up can use SCREEN_ORIENTATION_REVERSE_PORTRAIT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint("InlinedApi")
    private void setReverseLandscape() {
        // API 9 and up can use SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * On the Amazon maps path, the activity continues only when the intent has extras and the flag
     * is true; a missing intent or missing extras leave the field false. On the Google maps path,
     * it always continues.
     */
    private void checkIfShouldFinishAndRelaunchAmazonMapsActivity() {		
    	Intent previousIntent;
    	previousIntent = getIntent();
		if (MapFactory.canUseAmazonMaps()) {
			if ((previousIntent != null) && (previousIntent.getExtras() != null)) {
				continueActivityCreation = previousIntent.getBooleanExtra(AllStarEventsActivity.INTENT_COMING_FROM_AMAZON_MAPS_ACTIVITY, false);
				if (continueActivityCreation) {
					previousIntent.putExtra(AllStarEventsActivity.INTENT_COMING_FROM_AMAZON_MAPS_ACTIVITY, false);
				}
			}
		} else {
			//google maps so you're good to go
			continueActivityCreation = true;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getTitleBarDate() {
		// Full weekday name, full month name and day of month without a leading zero, formatted in
		// the display time zone from CalendarUtilities instead of the device zone.
		SimpleDateFormat outputDate = new SimpleDateFormat("EEEE, MMMM d");
		TimeZone tZone = CalendarUtilities.getDisplayTimeZone();
		outputDate.setTimeZone(tZone);
		return outputDate.format(new Date());
	}

	@Override
	protected void sendPageViewAnalytics() {
		PageViewAnalytics.setAnalytics("allstar2014:main",
				OmnitureTrackingHelper.Section.ALL_STAR.toString(),
				"allstar2014",
				"all star 2014 main",
				"allstar2014|main",
				OmnitureTrackingHelper.getOrientation(this), "false");
		PageViewAnalytics.sendAnalytics();
	}

	/**
	 * Save references to the spinner and more videos views
	 */
    private void initializeSpinnerReferences() {
        // Any of these may be null if the layout lacks the id; setLoadingMoreVideosSpinnerVisible
        // checks for null before use.
        spinner = (View) findViewById(R.id.feed_spinner);
        moreVideosSpinner = (View) findViewById(R.id.more_videos_spinner);
        moreVideosText = (View) findViewById(R.id.hero_more);
    }

	@Override
	protected void onResume() {
		super.onResume();
		if (continueActivityCreation){
			 // Looked up again because releaseHeroViewPager sets it to null in onPause.
			 moreVideosText = findViewById(R.id.hero_more);
			if (null != moreVideosText) {
	        // One second after resuming, clears the static flag in VideoPlayerActivity.
	        moreVideosText.postDelayed(new Runnable() {
	                    @Override
	                    public void run() {
	                      VideoPlayerActivity.launchedVideoPlayer = false;
	                    }
	                }, 1000);
			}
			setLoadingMoreVideosSpinnerVisible(false);
			LandingPageUtility.popLandingPageIfMatch(this);
			registerReceivers();
			// Map locations are only fetched after the first load
			if (!firstLoad) {
				// This refreshes the controls and fetches maps; firstLoad is cleared only on the
				// else branch.
				updateControls(true);
			} else {
				updateControls(false);
				firstLoad = false;
			}

			PushNotificationSubscriber.ensurePushIOManagerRegistration(this);
			// fetchMasterConfig and fetchTeamsJson fetch only when their stored expiry time has
			// passed.
			fetchMasterConfig();
			fetchTeamsJson();
			// Passing null works because the handler ignores its view. Every resume therefore
			// selects the Twitter tab and sends its interaction analytics.
			onTwitterTabClicked(null);
			
			// Starts after the immediate refresh above, so the first timer tick comes 60000 ms
			// later.
			startTimer();
			mapsFormatter.onResume();
		} else {
			// relaunch through the amazon maps activity
			Intent newIntent = new Intent (this, FakeAmazonMapsActivity.class);
			startActivity(newIntent);
			finish();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapsFormatter.onLowMemory();
	}
	
	/**
	 * Display the loading more videos spinner
	 *
	 * @param shouldBeVisible visibility status to set
	 */
	public void setLoadingMoreVideosSpinnerVisible(boolean shouldBeVisible) {
        // The loading spinner and the "more" text are shown in turn: showing one hides the other.
        if (shouldBeVisible) {
            if (moreVideosSpinner != null) moreVideosSpinner.setVisibility(View.VISIBLE);
            if (moreVideosText != null) moreVideosText.setVisibility(View.GONE);
        } else {
        	if (moreVideosSpinner != null) moreVideosSpinner.setVisibility(View.GONE);
            if (moreVideosText != null) moreVideosText.setVisibility(View.VISIBLE);
        }
    }

	@Override
	protected void onPause() {
		if (continueActivityCreation){
			// Runs before unregistering receivers; it also sets moreVideosText to null, which
			// onResume looks up again.
			releaseHeroViewPager();
			unregisterReceivers();
			releaseTimer();
			mapsFormatter.onPause();
		}
		super.onPause();
	}

	/**
	 * Removes all hero views from the viewpager
	 */
    private void releaseHeroViewPager() {
        if (homescreenViewPagerControl != null) {
            homescreenViewPagerControl.removeAllViewsOnPause();
            moreVideosText = null; // null moreVideos view since removeAll removes
            // this view
        }
    }

	@Override
	protected void onDestroy() {
		if (continueActivityCreation){
			destroyControls();
			releaseTimer();
			// Removes any updateRunnable that the last timer tick already posted, so no refresh
			// runs after teardown.
			updateControlsHandler.removeCallbacks(updateRunnable);
			// custom broadcast receiver
			CustomIntentReceiver.getInstance().removeListener(this);
			mapsFormatter.onDestroy();
			if (MapFactory.canUseAmazonMaps())
			{
				// Set again during teardown so FakeAmazonMapsActivity may inflate its map the next
				// time.
				FakeAmazonMapsActivity.canInflateMap = true;
			}
			spinner = null;
			moreVideosSpinner = null;
			moreVideosText = null;
		}
		super.onDestroy();
	}

	private void destroyControls() {
		// homeScreenControls is created only in onCreate's gated branch; this loop is called only
		// from the gated onDestroy path.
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

	///////////////////////////////
	//ON TAB CLICK CODE

	public void onHeadlinesTabClicked(View v) {
		// Shows news_feed and hides twitter_feed; the view argument is not read.
		final TextView meClicked = (TextView)findViewById(R.id.headlines_button);
		switchToTab(meClicked);
		findViewById(R.id.news_feed).setVisibility(View.VISIBLE);
		findViewById(R.id.twitter_feed).setVisibility(View.GONE);
		
		InteractionAnalytics.setAnalytics("allstar2014:main",
				OmnitureTrackingHelper.Section.ALL_STAR.toString(),
				"allstar2014",
				OmnitureTrackingHelper.getOrientation(this), "false",
				"main:allstar2014:headlines");
		InteractionAnalytics.sendAnalytics();
	}

	public void onTwitterTabClicked(View v) {
		final TextView meClicked = (TextView)findViewById(R.id.twitter_button);
		switchToTab(meClicked);
		findViewById(R.id.news_feed).setVisibility(View.GONE);
		findViewById(R.id.twitter_feed).setVisibility(View.VISIBLE);
		
		InteractionAnalytics.setAnalytics("allstar2014:twitter",
				OmnitureTrackingHelper.Section.ALL_STAR.toString(),
				"allstar2014",
				OmnitureTrackingHelper.getOrientation(this), "false",
				"social:allstar2014:twitter tab");
		InteractionAnalytics.sendAnalytics();
	}
	
	private void switchToTab(TextView meClicked) {
			// Both tab buttons are reset first, so only the clicked one ends up selected and
			// white.
			turnOffButtons();
			meClicked.setSelected(true);
			meClicked.setTextColor(getResources().getColor(R.color.white));
	}

	private void turnOffButtons() {
		findViewById(R.id.headlines_button).setSelected(false);
		findViewById(R.id.twitter_button).setSelected(false);
		((TextView)findViewById(R.id.headlines_button)).setTextColor(getResources().getColor(R.color.all_star_links_text_color));
		((TextView)findViewById(R.id.twitter_button)).setTextColor(getResources().getColor(R.color.all_star_links_text_color));
	}
	
	
	/**
	 * Called on reconnect with true and on screen unlock with false.
	 */
	protected void resetScreen(boolean getMapsInformation) {
		updateControls(getMapsInformation);
	}

	/**
	 * Function will create and initialize all the controls that will be
	 * displayed on the home screen
	 */
	private void initializeHomeScreenControls() {
		// The single adConfigAccessor is shared by the pencil ad control and the view pager, and
		// updateControls fetches it for both.
		adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());
		final PencilAdControl pencilAdControl = new PencilAdControl(this, adConfigAccessor,true);
		// The same horizontal list view is passed for both of the first two view arguments.
		eventTilesControl =
				new AllStarDashEventTilesControl(this,
						findViewById(R.id.games_horizontal_list_view),findViewById(R.id.games_horizontal_list_view),
						findViewById(R.id.games_spinner)
						);
		eventTilesControl.addCallbackListener(allStarEventTitleCallback);
		
		homescreenViewPagerControl = new AllStarHomescreenViewPagerControl(
				this, adConfigAccessor);
		
        nbaUrlAccessor = new FeedAccessor<HomeScreenXmlContent>(this,"", HomeScreenXmlParser.class);
        nbaUrlAccessor.addListener(nbaUrlCallback);
        // The dashboard feed refreshes every 30 seconds, while the maps feed refreshes every 15
        // minutes.
        nbaUrlAccessor.setRefreshIntervalInSeconds(30);
        
        mapsAccessor = new FeedAccessor<AllStarMaps>(this, "", AllStarMapsParser.class);
        mapsAccessor.addListener(mapsCallback);
        // only the first subchannel of this feed is used
        vodItemAccessor = new FeedAccessor<VODListItem>(this, MasterConfig.getInstance().getAllStarVOD(), VODListItemParser.class);
        vodItemAccessor.addListener(vodItemListener);
        
        // List order sets the order in which controls are refreshed, notified with feed content,
        // given results and destroyed.
        homeScreenControls = new ArrayList<DashViewControl>();

		Logger.d("No Page Links on tablet");
		homeScreenControls.add(new TitleBarControl(this, getBaseContext()));

		homeScreenControls.add(homescreenViewPagerControl);
		homeScreenControls.add(new AllStarDashLatestNewsControl(this));
		homeScreenControls.add(new AllStarDashLatestTwitterControl(this));
		homeScreenControls.add(eventTilesControl);
		homeScreenControls.add(pencilAdControl);
		
        homeScreenControls.add(new HomeScreenBreakingNewsControl(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only intents flagged isFromNotification are kept. Their extras are merged into the
		// current intent so later getIntent calls see them; without a current intent, the new one
		// replaces it.
		if (intent != null && intent.getBooleanExtra("isFromNotification", false)) {
			Intent originalIntent = getIntent();
			if (originalIntent != null) {
				originalIntent.putExtras(intent);
			} else {
				setIntent(intent);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores whether the mode is TEAM_DASHBOARD; a null mode stores false.
		outState.putBoolean(LOAD_TEAM_INFO, homeScreenMode == HomeScreenMode.TEAM_DASHBOARD);
		if (mapsFormatter != null) {
			mapsFormatter.onSaveInstanceState(outState);
		}
	}

	@Override
	public HomeScreenMode getHomeScreenMode() {
		return homeScreenMode;
	}

	/**
	 * Download the dashboard feed content and, when requested, the maps feed
	 *  @param isMapLocationNeeded - if map locations should be fetched as well
	 */
	private void fetchHomeScreenXmlContent(boolean isMapLocationNeeded) {
		// URLs are read from MasterConfig on every call, so a newly fetched config takes effect on
		// the next refresh. The spinner stays visible until nbaUrlCallback hides it.
		MasterConfig masterConfig = MasterConfig.getInstance();
		String url = masterConfig.getAllStarDashboardUrl();
	    nbaUrlAccessor.setUrl(url);
        nbaUrlAccessor.fetch();
		if (spinner != null) {
			spinner.setVisibility(View.VISIBLE);
		}

		url = masterConfig.getAllStarMapsUrl();
		mapsAccessor.setUrl(url);
		// The 900-second maps refresh interval is set on every call, even when the maps feed is
		// not fetched.
		mapsAccessor.setRefreshIntervalInSeconds(15 * 60);
		// only fetch maps information when needed
		if (isMapLocationNeeded) {
			mapsAccessor.fetch();
		}
		if (vodItemAccessor!= null) {
			vodItemAccessor.fetch();
		}
	}

	/**
	 * Update controls when (1) screen is resumed or (2) the network or the
	 * user comes back or (3) the timer fires off
	 *  @param isMapLocationNeeded - if map locations should be fetched as well
	 */
	private void updateControls(boolean isMapLocationNeeded) {
		// Feeds are requested first, then every control is refreshed with (true, null), then the
		// ad config is fetched. Callers are onResume, reconnection, screen unlock and each timer
		// tick, and the timer tick passes false.
		fetchHomeScreenXmlContent(isMapLocationNeeded);

		for (DashViewControl control : homeScreenControls) {
			control.refreshView(true, null);
		}

		adConfigAccessor.fetch();
	}

	/**
	 * Check if master config file needs to be updated.
	 */
	private void fetchMasterConfig() {
		final Date now = new Date();
		final long nowMs = now.getTime();
		final long expiryMs = SharedPreferencesManager.getMasterConfigExpiryTime();
		// Uses a strict comparison, so when the time equals the expiry exactly, nothing is fetched
		// yet.
		if (nowMs > expiryMs) {
			// fetch the config
			MasterConfig.fetchMasterConfig();
		}
	}

	/**
	 * Check if teams.json file needs to be updated.
	 */
	private void fetchTeamsJson() {
		final Date now = new Date();
		final long nowMs = now.getTime();
		final long expiryMs = SharedPreferencesManager.getTeamsJsonExpiryTime();
		if (nowMs > expiryMs) {
			// fetch the teams
			TeamsParser.fetchTeams();
		}
	}

	/**
	 * Passes the xml content to all controls that conform to the
	 * DashViewFeedControl interface
	 *
	 * @param homeScreenXmlContent content of xml sources
	 */
	private void notifyHomeScreenFeedControls(HomeScreenXmlContent homeScreenXmlContent) {
		for (DashViewControl control : homeScreenControls) {
			// Controls that do not implement DashViewFeedControl are skipped; the others receive
			// the content in list order.
			if (control instanceof DashViewFeedControl) {
				((DashViewFeedControl) control).onDashViewContentAvailable(homeScreenXmlContent);
			}
		}
	}

	/**
	 * Getter for TimerTask for this class
	 *
	 * @return {@link TimerTask} for this class
	 */
	protected TimerTask getTimerTask() {
		// The task runs on the Timer's background thread. It drops any still-pending
		// updateRunnable before posting a new one, so at most one is queued. The Handler was
		// created on the main thread, so updateRunnable runs on the UI thread.
		return new TimerTask() {

			@Override
			public void run() {
				updateControlsHandler.removeCallbacks(updateRunnable);
				updateControlsHandler.post(updateRunnable);
			}
		};
	}

	private void startTimer() {
		// Remove old timer
		releaseTimer();

		// false makes the timer's thread non-daemon.
		timer = new Timer(false);

		// Start a schedule to update the controls every minute
		timer.scheduleAtFixedRate(getTimerTask(), UPDATE_PERIOD_IN_MILLISECONDS, UPDATE_PERIOD_IN_MILLISECONDS);
	}

	private void releaseTimer() {
		// Does nothing when no timer exists, so onPause and onDestroy can both call it.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	@Override
	public void onNetworkConnected(boolean active) {
		// An inactive network is ignored; on reconnect, the network popup identifier is cleared,
		// the screen refreshes with maps, and the timer restarts.
		if (active) {
			GameTimeNetworkPopupWindow.clearActivityIdentifier();
			resetScreen(true);
			startTimer();
		}
	}

	private void registerReceivers() {

        // Mirrors unregisterReceivers: the same five accessors plus every control's receiver.
        nbaUrlAccessor.registerReceiver();
		adConfigAccessor.registerReceiver();
		mapsAccessor.registerReceiver();
		vodItemAccessor.registerReceiver();
		vodAccessor.registerReceiver();
		registerControlReceivers();
	}

	private void registerBannerControlAndNbaUrlAccessors() {
		adConfigAccessor.registerReceiver();
        nbaUrlAccessor.registerReceiver();
	}

	private void unregisterReceivers() {
        nbaUrlAccessor.unregisterReceiver();
		unregisterControlReceivers();
		adConfigAccessor.unregisterReceiver();
		mapsAccessor.unregisterReceiver();
		vodItemAccessor.unregisterReceiver();
		vodAccessor.unregisterReceiver();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		for (DashViewControl control : homeScreenControls) {
			control.onWindowFocusChanged();
		}
	}

	/**
	 * Starts activities as single top and shows a message when no activity
	 * can handle the intent
	 */
	@Override
	public void startActivity(Intent getIntent) {
		// Every intent launched through this activity, including the relaunch and menu intents,
		// gets FLAG_ACTIVITY_SINGLE_TOP. A null intent is ignored, and a missing target shows a
		// toast instead of throwing.
		if (getIntent != null) {
			getIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			try {
				super.startActivity(getIntent);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "Action not supported on tablet yet.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected int getActionBarBackground() {
		return R.drawable.action_bar_all_star;
	}

	@Override
	protected int getScreenTheme() {
		return R.style.Theme_Sherlock;
	}

   @Override
    protected int getAudioIconId() {
    	return R.drawable.action_bar_all_star;
    }

    /*
	 * Notification and audio buttons setup
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.notification_audio_allstar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before each menu display, so the notification button follows the current Play
		// Services status.
		setNotificationIconForActionBar(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem customMenuItemSelected) {
		// Both handled ids start an activity and then fall through to the superclass call, which
		// runs for every item.
		switch (customMenuItemSelected.getItemId()) {
		case NOTIFICATION_ACTION_BAR_ID:
			// Display notification settings screen
			Intent notificationScreenIntent = new Intent(this, NotificationScreen.class);
			startActivity(notificationScreenIntent);
			break;
		case AUDIO_ACTION_BAR_ID:
			Intent allStarAudio;
			
			LeaguePassAuthorization authorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
			
			// Without a League Pass authorization and with free preview off, the user goes to the
			// settings screen first, with an AudioScreen intent passed as NEXT_INTENT.
			if (authorization == null  && !Library.isFreePreviewEnabled()) {
            	allStarAudio = new Intent(this, LeaguePassSettingsScreen.class);

            	//setup next intent
    			Intent nextIntent = new Intent(this, AudioScreen.class);
    			allStarAudio.putExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name(), nextIntent);
            } else {
            	allStarAudio = new Intent(this, AudioScreen.class);
            }
			
			startActivity(allStarAudio);
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, customMenuItemSelected);
	}

	private void setNotificationIconForActionBar(Menu menu) {
		MenuItem notificationButton = menu.findItem(NOTIFICATION_ACTION_BAR_ID);
		MenuItem freePreviewButton = menu.findItem(AUDIO_ACTION_BAR_ID);
		// The audio button is always shown as an action.
		freePreviewButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// 0 is ConnectionResult.SUCCESS; the notification button is shown only when Google Play
		// services are available, and is hidden otherwise.
		if (status == 0) {
			notificationButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			notificationButton.setVisible(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result is forwarded to every control in list order.
		for (DashViewControl control : homeScreenControls) {
			control.onActivityResult(requestCode, resultCode, data);
		}
	}

    private final FeedAccessor.OnRetrieved<HomeScreenXmlContent> nbaUrlCallback = new FeedAccessor.OnRetrieved<HomeScreenXmlContent>() {

        @Override
        public void onRetrieved(HomeScreenXmlContent content) {
            // The content is forwarded as received, even when null, and then the spinner shown by
            // fetchHomeScreenXmlContent is hidden.
            notifyHomeScreenFeedControls(content);

            spinner.setVisibility(View.GONE);
        }
    };
    
    private final FeedAccessor.OnRetrieved<AllStarMaps> mapsCallback = new FeedAccessor.OnRetrieved<AllStarMaps>() {

        @Override
        public void onRetrieved(AllStarMaps content) {
        	// Null map content is ignored; otherwise the formatter gets the content and the event
        	// tiles get its venues, if the tiles exist.
        	if (content != null) {
        		mapsFormatter.setContent(content);
        		if (eventTilesControl != null) {
	        		eventTilesControl.setVenueMaps(content.getVenues());
        		} 
        	} 
        }
    };
    
	private final FeedAccessor.OnRetrieved<VODListItem> vodItemListener = new FeedAccessor.OnRetrieved<VODListItem>() {
		
		@Override
		public void onRetrieved(VODListItem result) {
			if (result != null) {
				List<VODListItem> mainChannelsList = result.getSubchannels();
				// A null result or an empty subchannel list leaves the previous channel URL and
				// name unchanged.
				if (null != mainChannelsList && mainChannelsList.size() > 0) {
					VODListItem channel = mainChannelsList.get(0);
					ALL_STAR_2014_VIDEO_CHANNEL_URL = channel.getUrl();
					ALL_STAR_2014_VIDEO_CHANNEL_NAME = channel.getName();
				}
			}
		}
	};
	
	@Override
	public void eventNotify(String action) {
		// When the user unlocks the screen, it is refreshed without map locations and the timer
		// restarts if it is running.
		if (action.equals("android.intent.action.USER_PRESENT")) {
			resetScreen(false);
			if (timer != null) {
				startTimer();
			}
		}
	}

	@Override
	protected int getActionBarTextColor() {
		return getResources().getColor(R.color.all_star_gold);
	}

	private FeedAccessor.OnRetrieved<AllStarEventWeek> allStarEventTitleCallback =
            new FeedAccessor.OnRetrieved<AllStarEventWeek>() {

        @Override
        public void onRetrieved(AllStarEventWeek eventData) {
        	// The title is set only while the action bar title is empty, so the first event week
        	// received sets it and later ones do not replace it.
        	if (eventData != null) {
        		if (!StringUtilities.nonEmptyString((String) actionBar.getTitle())) {
		        	setActionBarTitle(eventData.getAllStarDatesString());
			        }
        		}
		}
    };
    @Override
	public int getActionBarIconId() {
		return R.drawable.all_star_logo_dark;
	}

	/**
	 * The venue, parking and retail tab handlers each pass straight to mapsFormatter.
	 */
	public void onVenuesTabClicked(View v) {
		mapsFormatter.onVenuesTabClicked(v);

	}

	public void onParkingTabClicked(View v) {
		mapsFormatter.onParkingTabClicked(v);
	}

	public void onRetailTabClicked(View v) {
		mapsFormatter.onRetailTabClicked(v);
	}
	private VideoOnDemandAccessor.OnRetrieveVideoOnDemand onVODReceived = new VideoOnDemandAccessor.OnRetrieveVideoOnDemand() {
		
		@Override
		public void onRetrieveVideoOnDemand() {
			VideoListItemInfo itemToGo;
			// Opens the root video list when no target item is set; if the lookup gives null,
			// nothing happens and the receiver stays registered.
			if (targetItemForVODs == null) {
				itemToGo = VideoListItemInfo.getRootVideoListItem();
			} else {
				itemToGo = VideoListItemInfo.getVideoListItemInfo(targetItemForVODs);
			}
			if (itemToGo != null) {
				itemToGo.startNextActivity(AllStarEventsActivity.this);
				// Unregistered after navigating so later video-on-demand results do not open the
				// list again.
				vodAccessor.unregisterReceiver();
			}
		}
	};
	/**
	 * Disables the base audio menu item, hides the home drawer item and selects the All-Star
	 * drawer navigation.
	 */
	@Override
	protected boolean isAudioMenuItemEnabled() {
		return false;
	}
	@Override
	public boolean shouldHideHomeItem() {
		return true;
	}

	@Override
    protected NavigationDrawerItem.DrawerNavigationType getDrawerNavigationType() {
        return NavigationDrawerItem.DrawerNavigationType.ALL_STAR;
    }
}
