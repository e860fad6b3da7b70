/*
 * Shows one All Star event that arrives through the launching Intent. onCreate reads the event and
 * the venue list from the Intent extras, keeps only the venues whose event types include this
 * event's type, and builds a formatter. When event data is present, each resume has that formatter
 * refill the header, tabs, sub-events, content, media, VOD section and Saturday night scores, and
 * rebuilds the venue map through the shared MapFactory singleton. An ad config accessor and a home
 * screen feed accessor drive a pencil ad control. Their receivers are registered in onResume and
 * removed in onPause, and updateControls refetches both on resume, on unlock and on network
 * reconnect.
 */
package com.quasatec.gametimebig.allstars;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quasatec.gametimebig.AudioScreen;
import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.LeaguePassSettingsScreen;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.WebViewScreen;
import com.quasatec.gametimebig.homescreen.PencilAdControl;
import com.quasatec.gametimebig.more.notifications.NotificationScreen;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.accessors.AdConfigAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.allstar.AllStarEventDetailsFormatter;
import com.quasatec.gametimelibrary.allstar.MapFactory;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.analytics.PageViewAnalytics;
import com.quasatec.gametimelibrary.dashcontrols.DashViewControl;
import com.quasatec.gametimelibrary.dashcontrols.DashViewFeedControl;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.models.HomeScreenXmlContent;
import com.quasatec.gametimelibrary.parsers.HomeScreenXmlParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.quasatec.gametimelibrary.util.CustomIntentFilterReceiver;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Detail screen for a single All Star event.
 */

public class AllStarEventDetailsActivity extends BaseImageLoadingActivity
        implements InternetConnectivityReceiver.OnNetworkConnectedListener, CustomIntentFilterReceiver{

    /**
     * Holds the map view. onPause hides it and onResume shows it again, and it gets a fallback
     * background when no map view can be created.
     */
    private LinearLayout mapContainer;
    /**
     * Bundle key under which the Saturday night cache folder currently used by the formatter is
     * saved, and read back in initAllStarSatCacheFolder.
     */
    private static final String ALL_STAR_SAT_CURRENT_CACHE_FOLDER = "allStarSatCache";

    /**
     * Stays null when the Intent carries no event, and most methods below check for that case.
     */
    private AllStarEvent allStarEventData;
    private AllStarEventDetailsFormatter eventsFormatter;

    private View mapView;
    private View spinner;
    private List<DashViewControl> screenControls;

    private HomeScreenXmlContent homeScreenContent;
    private AdConfigAccessor adConfigAccessor;
    private FeedAccessor<HomeScreenXmlContent> nbaUrlAccessor;

    /**
     * Kept from onCreate so that onVenueTabClicked can later create the map view with the same
     * saved state.
     */
    private Bundle savedInstanceState;
    /**
     * Chosen once in onCreate and passed to the formatter's constructor.
     */
    private String allStarSatCacheFolder;
    /**
     * Full venue list from the Intent. onDirectionsTabClicked uses its first entry, whichever
     * event that entry belongs to.
     */
    private List<AllStarLocation> venues;
    /**
     * Venues filtered to this event, used for markers and the map bounding box. It stays null when
     * the event data is missing, because initializeVenues then never runs.
     */
    ArrayList<AllStarLocation> myVenue;

    /**
     * Constant copies of the menu ids, used as case labels in onMenuItemSelected.
     */
    private static final int AUDIO_ACTION_BAR_ID = R.id.audio_action_bar;
    private static final int NOTIFICATION_ACTION_BAR_ID = R.id.notification_action_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.allstar_event_detail);
        mapContainer = (LinearLayout) findViewById(R.id.allstar_event_details_map_container);

        setActionBarTitle(getResources().getString(R.string.all_star_2014));

        // Must run before the formatter is built, because the formatter's constructor takes the
        // chosen folder.
        initAllStarSatCacheFolder(savedInstanceState);

        getAllStarEventData();

        // finish() does not stop this method. The accessors and controls below are still created,
        // so onResume and onPause can run on them while eventsFormatter stays null.
        if (allStarEventData != null) {
            initializeVenues();

            eventsFormatter = new AllStarEventDetailsFormatter(this, savedInstanceState, allStarEventData, allStarSatCacheFolder);
        } else {
            // If allStarEventData is null there is no point of staying on this screen. Finish the Activity.
            finish();
        }

        // Must be created before initializeScreenControls, which passes it to the pencil ad
        // control.
        adConfigAccessor = new AdConfigAccessor(this, MasterConfig.getInstance().getAdConfigUrl());

        initializeScreenControls();
        registerBannerControlAndNbaUrlAccessors();
    }

    @SuppressWarnings({"unchecked"})
    private void initializeVenues() {
        // The extra is a serialized list. The unchecked cast relies on the caller putting only
        // AllStarLocation items in it, and a missing extra leaves venues null and myVenue empty.
        venues = (List<AllStarLocation>) getIntent().getSerializableExtra("allStarEventMapsVenuesData");
        myVenue = new ArrayList<AllStarLocation>();

        if (venues != null) {
            for (AllStarLocation location : venues) {
                // A venue is kept when its event types include this event's type, so one venue can
                // appear under several events.
                if (location.getEventType().contains(allStarEventData.getEventType())) {
                    myVenue.add(location);
                }
            }
        }
    }

    private void registerBannerControlAndNbaUrlAccessors() {
        adConfigAccessor.registerReceiver();
        nbaUrlAccessor.registerReceiver();
    }

    private void initializeScreenControls() {
        // Built with an empty URL. fetchHomeScreenXmlContent sets the league content URL from
        // MasterConfig before each fetch.
        nbaUrlAccessor = new FeedAccessor<HomeScreenXmlContent>(this,
                "",
                HomeScreenXmlParser.class);
        nbaUrlAccessor.addListener(nbaUrlCallback);
        nbaUrlAccessor.setRefreshIntervalInSeconds(30);

        PencilAdControl pencilAdControl = new PencilAdControl(this, adConfigAccessor, true);

        // Only the pencil ad control is added, so the loops below act on that single control.
        screenControls = new ArrayList<DashViewControl>();
        screenControls.add(pencilAdControl);
    }

    private void destroyControls() {
        for (DashViewControl control : screenControls) {
            control.onDestroy();
        }
    }

    private void registerControlReceivers() {
        for (DashViewControl control : screenControls) {
            control.registerReceiver();
        }
    }

    private void unregisterControlReceivers() {
        for (DashViewControl control : screenControls) {
            control.unregisterReceiver();
        }
    }

    /**
     * Controls that are not DashViewFeedControl instances are skipped and never receive the feed
     * content.
     */
    private void notifyHomeScreenFeedControls(HomeScreenXmlContent content) {
        for (DashViewControl control : screenControls) {
            if (control instanceof DashViewFeedControl) {
                ((DashViewFeedControl) control).onDashViewContentAvailable(content);
            }
        }
    }

    /**
     * Refetches the home screen feed, redraws each control and refetches the ad config. It is
     * called on resume, on unlock and after a network reconnect.
     */
    private void updateControls() {
        fetchHomeScreenXmlContent(true);

        for (DashViewControl control : screenControls) {
            control.refreshView(true, null);
        }

        adConfigAccessor.fetch();
    }

    /**
     * Keeps the latest feed result in homeScreenContent and forwards it to the feed controls.
     */
    private final FeedAccessor.OnRetrieved<HomeScreenXmlContent>  nbaUrlCallback = new FeedAccessor.OnRetrieved<HomeScreenXmlContent>() {
        @Override
        public void onRetrieved(HomeScreenXmlContent content) {
            homeScreenContent = content;
            notifyHomeScreenFeedControls(content);
        }
    };

    private void fetchHomeScreenXmlContent(boolean isLeagueView) {
        // The URL is read from MasterConfig on every call, so a changed config value takes effect
        // at the next fetch.
        MasterConfig masterConfig = MasterConfig.getInstance();
        String nbaUrl = masterConfig.getHomeScreenLeagueContentUrl();
        nbaUrlAccessor.setUrl(nbaUrl);
        nbaUrlAccessor.fetch();

        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    private void getAllStarEventData() {
        // Callers must put a Parcelable AllStarEvent under the "allStarEventData" key. Without it
        // the error is logged and onCreate finishes the activity.
        allStarEventData = getIntent().getParcelableExtra("allStarEventData");
        if (allStarEventData == null) {
            Logger.e("All Star Event Data is null!");
        }
    }

    private void initAllStarSatCacheFolder(Bundle savedInstanceState) {
        // Order of preference: first the folder saved before recreation, then the initial folder
        // from MasterConfig, then the literal fallback "1m".
        if (savedInstanceState != null && savedInstanceState.getString(ALL_STAR_SAT_CURRENT_CACHE_FOLDER) != null) {
            allStarSatCacheFolder = savedInstanceState.getString(ALL_STAR_SAT_CURRENT_CACHE_FOLDER);
        }
        else if (MasterConfig.getInstance().getAllStarSaturdayInitCacheFolder() != null){
            allStarSatCacheFolder = MasterConfig.getInstance().getAllStarSaturdayInitCacheFolder();
        }
        else {
            allStarSatCacheFolder = "1m";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapContainer !=null){
            mapContainer.setVisibility(View.VISIBLE);
            // One second after the map container is shown, this resets the static
            // VideoPlayerActivity.launchedVideoPlayer flag, so the flag keeps its value during the
            // first second after returning.
            mapContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerActivity.launchedVideoPlayer = false;
                }
            },1000);
        }

        registerAdAndNBAAccessors();

        // The formatter is null when the event data was missing, so its receivers are registered
        // only when it exists.
        if(eventsFormatter!=null) {
            eventsFormatter.registerReceivers();
        }

        // The whole screen, including a fresh venue map, is repopulated on every resume and not
        // only on the first one.
        populateEventDetailsScreenData();

        registerControlReceivers();
        updateControls();
        // MapFactory is a singleton shared by all screens, so this activity forwards the resume
        // and low-memory callbacks to it.
        MapFactory.getInstance().onResume();
    }

    public void populateEventDetailsScreenData() {
        // Does nothing without event data. eventsFormatter is built only when event data exists,
        // so this check also keeps the formatter from being used while null.
        if (allStarEventData != null) {
            // Populate Event Details Header
            eventsFormatter.populateEventDetailsHeader(findViewById(R.id.allstar_event_detail_header_container));

            // Form Tab List using specific event and populate Tab List
            eventsFormatter.populateTabsList((LinearLayout) findViewById(R.id.allstar_event_tabs), null, WebViewScreen.class);

            // Populate related sub-events
            eventsFormatter.populateSubEventsList((AdapterView) findViewById(R.id.allstar_sub_event_list), WebViewScreen.class);

            // Populate Event Details Content
            eventsFormatter.populateEventDetailContent(findViewById(R.id.allstar_event_detail_content_container));

            // Populate Event Details Media
            eventsFormatter.populateMediaListView((ListView) findViewById(R.id.allstar_event_details_media_list), findViewById(R.id.allstar_event_details_media_list_title), findViewById(R.id.allstar_event_details_media_list_empty));

            // Populate All Star VOD section
            eventsFormatter.populateAllStarVODSection();

            // Populate Game Scores for the Saturday Night Scores
            eventsFormatter.populateGameScoresHeader(findViewById(R.id.allstar_sat_night_score_container), findViewById(R.id.all_star_game_scores_header));

            // This part is to set the default map (venues)
            onVenueTabClicked(findViewById(R.id.allstar_event_details_map_venues_button));
        }
    }

    /**
     * Paired with unregisterAdAndNBAAccessors, which onPause calls.
     */
    private void registerAdAndNBAAccessors() {
        if (adConfigAccessor != null) {
            adConfigAccessor.registerReceiver();
        }
        if (nbaUrlAccessor != null) {
            nbaUrlAccessor.registerReceiver();
        }
    }

    private void unregisterAdAndNBAAccessors() {
        if (adConfigAccessor != null) {
            adConfigAccessor.unregisterReceiver();
        }
        if (nbaUrlAccessor != null) {
            nbaUrlAccessor.unregisterReceiver();
        }
    }

    /**
     * Shared refresh path for the unlock and network-reconnect callbacks.
     */
    protected void resetScreen() {
        updateControls();
    }

    @Override
    public void eventNotify(String action) {
        // Only ACTION_USER_PRESENT, sent when the device is unlocked, triggers a refresh. Any
        // other action is ignored.
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
            resetScreen();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the folder the formatter is using now, which may differ from the one chosen in
        // onCreate, so that a recreated activity restores it.
        outState.putString(ALL_STAR_SAT_CURRENT_CACHE_FOLDER, eventsFormatter.getCurrentSatNightCacheFolder());
    }

    @Override
    protected void onPause() {
        // Hides the map while the screen is paused, and onResume makes it visible again.
        if (mapContainer != null) {
            mapContainer.setVisibility(View.INVISIBLE);
        }

        unregisterAdAndNBAAccessors();

        if(eventsFormatter!=null) {
            eventsFormatter.unregisterReceivers();
        }

        unregisterControlReceivers();

        // The base class's onPause runs last, after the accessor, formatter and control receivers
        // have been removed.
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MapFactory.getInstance().onLowMemory();
    }

    @Override
    protected void onDestroy() {

        // The formatter is released and set to null before the controls are destroyed and before
        // the base class's onDestroy runs.
        if(eventsFormatter!=null){
            eventsFormatter.onDestroy();
            eventsFormatter = null;
        }

        destroyControls();
        super.onDestroy();
    }

    @Override
    protected void sendPageViewAnalytics() {
        String tag = "";

        String title;

        String subsectiontwo;

        // Only the game and rising stars cases add a time tag. For example, an all star game that
        // has started but not ended is sent as "allstar2014:all star game:live". Jam session and
        // concert are the only cases whose second subsection label differs from the title.
        switch (allStarEventData.getEventType()) {
            case ALL_STAR_GAME:
                if(isPregame(allStarEventData.getEventStartDate())){
                    tag = ":pregame";
                }else if(isLive(allStarEventData.getEventStartDate(),allStarEventData.getEventEndDate())) {
                    tag = ":live";
                }

                title = "all star game";
                subsectiontwo = title;
                break;
            case ALL_STAR_SAT_NIGHT:
                title = "state farm sat night";
                subsectiontwo = title;
                break;
            case RISING_STARS:
                if(isPregame(allStarEventData.getEventStartDate())){
                    tag = ":pregame";
                }else if(isLive(allStarEventData.getEventStartDate(),allStarEventData.getEventEndDate())) {
                    tag = ":live";
                }

                title = "bbva rising stars";
                subsectiontwo = title;
                break;
            case CELEBRITY_GAME:
                title = "sprint celebrity game";
                subsectiontwo = title;
                break;
            case DLEAGUE_ALLSTAR:
                title = "d league all stars";
                subsectiontwo = title;
                break;
            case JAM_SESSION:
                title = "jam session";
                subsectiontwo = "all star jam session";
                break;
            case ALL_STAR_CONCERT:
                title = "sprint concert";
                subsectiontwo = "sprint pre game";
                break;
            default:
                title = "unknown event type";
                subsectiontwo = title;
                break;
        }

        // The page name is "allstar2014:" plus the title and tag, and the subsection is
        // "allstar2014|" plus subsectiontwo.
        PageViewAnalytics.setAnalytics("allstar2014:" + title + tag, OmnitureTrackingHelper.Section.ALL_STAR.toString(), title, title, "allstar2014|" + subsectiontwo, OmnitureTrackingHelper.getOrientation(this), "false");

        PageViewAnalytics.sendAnalytics();
    }

    /**
     * Returns true only strictly before the start. At exactly the start time both this and isLive
     * return false, so no tag is added.
     */
    private boolean isPregame (Calendar eventStartDate){
        GregorianCalendar currentDate = CalendarUtilities.getCurrentDate();
        return currentDate.before(eventStartDate);
    }

    /**
     * Strict at both ends, so the event counts as live only between start and end. At or after the
     * end no tag is set.
     */
    private boolean isLive (Calendar eventStartDate, Calendar eventEndDate){
        GregorianCalendar currentDate = CalendarUtilities.getCurrentDate();
        return currentDate.after(eventStartDate) && currentDate.before(eventEndDate);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.notification_audio_allstar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so the Google Play services check is repeated
        // every time.
        setNotificationIconForActionBar(menu);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case NOTIFICATION_ACTION_BAR_ID:
                i = new Intent(this, NotificationScreen.class);
                startActivity(i);
                break;
            case AUDIO_ACTION_BAR_ID:
                final LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
                // Audio opens directly when a League Pass authorization is stored or free preview
                // is enabled. Otherwise the settings screen opens with the AudioScreen intent
                // attached as its next step.
                if (leaguePassAuthorization != null || Library.isFreePreviewEnabled()) {
                    i = new Intent(this, AudioScreen.class);
                    startActivity(i);
                } else {
                    i = new Intent(this, LeaguePassSettingsScreen.class);
                    Intent nextIntent = new Intent(this, AudioScreen.class);
                    i.putExtra(LeaguePassSettingsScreen.IntentExtra.NEXT_INTENT.name(), nextIntent);
                    startActivity(i);
                }
                break;
        }
        // Every item, including the two handled above, is also passed on to the base class.
        return super.onMenuItemSelected(featureId, item);
    }

    private void setNotificationIconForActionBar(Menu menu) {
        MenuItem notificationItem = menu.findItem(
                R.id.notification_action_bar);

        MenuItem audioItem = menu.findItem(
                R.id.audio_action_bar);

        // The audio item always stays pinned to the action bar.
        audioItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The notification item shows only when Google Play services report SUCCESS. Otherwise it
        // is hidden, not moved to the overflow menu.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)
                == ConnectionResult.SUCCESS) {
            notificationItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            notificationItem.setVisible(false);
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
    public int getActionBarIconId() {
        return R.drawable.all_star_logo_dark;
    }

    @Override
    protected int getActionBarTextColor() {
        return getResources().getColor(R.color.all_star_gold);
    }

    @Override
    protected boolean isAudioMenuItemEnabled() {
        return false;
    }

    @Override
    protected int getAudioIconId() {
        return R.drawable.action_bar_all_star;
    }

    @Override
    public void onNetworkConnected(boolean hasInternetBeenConnected) {
        // Refreshes only on an actual reconnect. The network popup's activity identifier is
        // cleared before the screen is reset.
        if (hasInternetBeenConnected) {
            GameTimeNetworkPopupWindow.clearActivityIdentifier();
            resetScreen();
        }
    }

    /**
     * Also called by populateEventDetailsScreenData on every resume, so the venues tab is the
     * default selection.
     */
    public void onVenueTabClicked(View v) {
        switchToMapTab((TextView) v);

        // A map view is requested on each call. A null result means no map is available, and the
        // container then shows a fallback background.
        mapView = MapFactory.getInstance().createMapView(this, savedInstanceState);

        if (mapView != null) {
            addMapMarkers();

            if (mapContainer != null) {
                MapFactory.getInstance().onResume();
                // The view is added only when it has no parent, because Android throws an
                // IllegalStateException when a view that already has a parent is added again. It
                // is also added only while the container itself is attached.
                if (mapView.getParent() == null && mapContainer.getParent() != null) {
                    try {
                        int mapContainerChildCount = mapContainer.getChildCount();

                        // With more than two children, the last child, which is the map view added
                        // by an earlier call, is removed first. For example, 3 children become 2
                        // and the add brings them back to 3.
                        if (mapContainerChildCount > 2){
                            mapContainer.removeViewAt(mapContainerChildCount - 1);
                        }

                        mapContainer.addView(mapView);
                        // The map bounds are fitted to this event's venues only after the view is
                        // in place.
                        MapFactory.getInstance().resizeBoundingBox(myVenue);
                    } catch (Exception e) {
                        Log.v("maps", "Could not add " + mapView
                                + " to " + mapContainer + " because of " + e.getMessage());
                    }
                }
                mapContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mapContainer != null) {
                mapContainer.setBackgroundResource(R.drawable.event_novideo_star);
            }
        }
    }

    private void addMapMarkers() {
        // Markers are cleared first because the shared MapFactory may still hold markers from an
        // earlier map.
        MapFactory.getInstance().clearMarkers();

        if (myVenue != null) {
            for (AllStarLocation location : myVenue) {
                // Skips null venues and venues that have no coordinates.
                if (location != null && location.getLocation() != null) {
                    MapFactory.getInstance().addMarker(location.getLocation().getLng(), location.getLocation().getLat(), location.getName(), location.getAddress());
                }
            }
        }
    }

    public void onDirectionsTabClicked(View v) {
        switchToMapTab((TextView) v);
        // Uses the first venue of the full list, not the filtered myVenue. With no venues, the tab
        // only changes its selection state.
        if (venues != null && venues.size() > 0) {
            AllStarLocation location = venues.get(0);
            if (location != null && location.getLocation() != null) {
                MapFactory.getInstance().launchDirectionActivity(location.getLocation().getLat(), location.getLocation().getLng());
            }
        }
    }

    /**
     * Resets both map tabs, then marks the tapped one as selected with white text.
     */
    private void switchToMapTab(TextView on) {
        turnOffMapButtons();
        on.setSelected(true);
        on.setTextColor(getResources().getColor(R.color.white));
    }

    private void turnOffMapButtons() {
        findViewById(R.id.allstar_event_details_map_venues_button).setSelected(false);
        findViewById(R.id.allstar_event_details_map_directions_button).setSelected(false);
        ((TextView) findViewById(R.id.allstar_event_details_map_venues_button)).setTextColor(getResources().getColor(R.color.all_star_links_text_color));
        ((TextView) findViewById(R.id.allstar_event_details_map_directions_button)).setTextColor(getResources().getColor(R.color.all_star_links_text_color));
    }
}
