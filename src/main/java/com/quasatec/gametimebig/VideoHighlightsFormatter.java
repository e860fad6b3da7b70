/*
 * Shows a paged grid of video highlights inside a host activity and keeps it in step with the
 * action bar and the activity lifecycle. onCreateWithView reads the intent extras and any saved
 * state, then builds the two feed accessors, the dropdown (home screen only) and the grid. On the
 * home screen onResume first fetches the channel list, whose listener picks a channel URL. Outside
 * it, onResume fetches videos for the intent's channel. Each page fetch is recorded in
 * sentFetchRequests and a result is only used if it matches the oldest entry. Scrolling near the
 * end asks for the next page, up to MAX_PAGES.
 */
package com.quasatec.gametimebig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.quasatec.gametimebig.adapters.VideoHighlightsAdapter;
import com.quasatec.gametimebig.allstars.AllStarEventDetailsActivity;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.accessors.VodItemTabletAccessor;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VODItemsTablet;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VODListItemParser;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Must get onCreateWithView before onResume, onPause or onNetworkConnected, because those use the
 * accessors and grid that onCreateWithView creates.
 */
public class VideoHighlightsFormatter implements InternetConnectivityReceiver.OnNetworkConnectedListener {

    /**
     * Bundle keys shared by onSaveInstanceState and readSavedInstanceState, so each value is read
     * back under the key it was written with.
     */
    private final String SELECTED_CHANNEL_POSITION = "selected_channel_position";
    private final String CHANNELS_LIST = "channels_list";
    private final String SELECTED_CHANNEL_URL = "selected_channel_url";
    private final String IS_SCREEN_FIRST_LOAD = "screen_first_load";
    private final String VIDEO_QUALITY_STRING = "video_quality_string";
    /**
     * onScroll fetches the next page once the last visible item is within this many items of the
     * end, e.g. first 10 + visible 8 + 6 = 24 reaches a total of 24 and triggers a fetch.
     */
    private static final int CLOSE_TO_BOTTOM = 6;
    /**
     * fetchVODVideos never requests a page above this, and incrementPageNumber turns off scroll
     * loading once the page number passes it.
     */
    private static int MAX_PAGES = 5;
    private TextView videoHighlightErrorTextView;

    private boolean isAllStar = false;
    /**
     * Worked out at construction from the stored quality setting. readSavedInstanceState replaces
     * it when the bundle holds a value.
     */
    private String videoQualityString = getVideoQualityString(VideoQualityUtil.getVideoQuality(LibraryUtilities.getApplicationContext()));
    /**
     * Fully qualified class name from the intent, which onPause launches by reflection when an
     * all-star screen finishes.
     */
    private String activityToReturnTo = "";


    private boolean isHomeScreenVideoHighlights;

    private BaseSherlockActivity activity;

    private ArrayAdapter dropDownAdapter;

    public String channelName;
    /**
     * Indices line up with the dropdown entries, so a selected position can be used directly to
     * look up a channel's URL.
     */
    private List<VODListItem> channels = new ArrayList<>();
    private int currentSpinnerSelectedPosition = 0;
    /**
     * URL template whose {{articleIndex}} and {{quality}} placeholders fetchUrlIndexReplacement
     * fills in for each page request.
     */
    private String currentChannelUrl;

    private VideoHighlightsAdapter videoHighlightsAdapter;
    private GridView grid;

    private FeedAccessor<VODListItem> vodChannelsAccessor;

    /**
     * Starts at 1 and only advances when a result is accepted or a later page comes back empty, so
     * a discarded page is asked for again on the next fetch.
     */
    private int currentVODPageNumber = 1;
    private boolean canLoadMorePages = true;
    /**
     * In-flight page requests in send order, with the oldest at index 0. shouldDiscardResults uses
     * this order to drop results that arrive out of order.
     */
    private ArrayList<OutstandingFetchRequest> sentFetchRequests = new ArrayList<>();

    public VideoHighlightsFormatter(BaseSherlockActivity activity, boolean isHomeScreenVideoHighlights) {
        this.activity = activity;
        this.isHomeScreenVideoHighlights = isHomeScreenVideoHighlights;
    }

    /**
     * Intent data is read before saved state so a restored channel URL overrides the intent's.
     * Both accessors exist before initDropdown, whose navigation listener calls fetchVODVideos.
     */
    public void onCreateWithView(Bundle savedInstanceState, int viewResId) {
        if (activity != null) {
            activity.setContentView(viewResId);
            videoHighlightErrorTextView =
                    (TextView) activity.findViewById(R.id.video_highlights_error);
        }
        readAllStarIntentData();

        readSavedInstanceState(savedInstanceState);

        initVODChannelsAccessor();

        initVideoItemsAccessor();

        if (isHomeScreenVideoHighlights) {
            initDropdown();
        }

        initVideoGrid();

        new ReconnectedManager(activity, this);
    }

    private void initDropdown() {
        activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The adapter starts empty and is filled from channels, which may already hold a list
        // restored from saved state.
        dropDownAdapter = new ArrayAdapter<String>(activity, R.layout.dropdown_text_view, new ArrayList<String>());
        setDashVideoHighlightsChannelsInSpinner(channels);

        ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // A position outside either the dropdown or the channel list is ignored, but the
                // event is still reported as handled.
                if ((dropDownAdapter != null) && itemPosition < dropDownAdapter.getCount() && channels != null && itemPosition < channels.size()) {

                    updateSelectedChannel(itemPosition);

                    // Clearing the outstanding requests means any late result for the old channel
                    // finds no match and is discarded. The page count goes back to 1 for the new
                    // channel.
                    resetVideosForNewChannelLoad();

                    fetchVODVideos();
                }
                return true;
            }

            private void updateSelectedChannel(int itemPosition) {
                currentSpinnerSelectedPosition = itemPosition;
                channelName = dropDownAdapter.getItem(itemPosition).toString();
                currentChannelUrl = channels.get(itemPosition).getUrl();
                if (!isHomeScreenVideoHighlights) {
                    activity.setActionBarTitle(channelName.toUpperCase());
                }
            }

            private void resetVideosForNewChannelLoad() {
                currentVODPageNumber = 1;
                sentFetchRequests.clear();
                if (videoHighlightsAdapter != null) {
                    videoHighlightsAdapter.clear();
                }
                canLoadMorePages = true;
            }
        };

        activity.getSupportActionBar().setListNavigationCallbacks(dropDownAdapter, navigationListener);
        // Restores the saved selection, or position 0 on a fresh start.
        activity.getSupportActionBar().setSelectedNavigationItem(currentSpinnerSelectedPosition);
    }

    private void initVideoItemsAccessor() {
        vodItemsAccessor = new VodItemTabletAccessor(activity);
        vodItemsAccessor.addListener(vodItemsListener);
    }

    /**
     * Receivers registered here are unregistered in onPause, so these two calls must stay paired.
     */
    public void onResume() {
        vodItemsAccessor.registerReceiver();

        vodChannelsAccessor.registerReceiver();

        resetVideoPlayerStartedFlag();

        if (isHomeScreenVideoHighlights) {
            fetchVideoChannels();
        } else {
            fetchVODVideos();
        }
    }


    private void fetchVideoChannels() {
        // Channels are fetched only while the grid is empty and no channel URL is known. A channel
        // URL from the intent or saved state skips this fetch.
        if (shouldStartVideoFetchingProcess() && noValidChannels()) {
            vodChannelsAccessor.fetch();
        }
    }

    private boolean noValidChannels() {
        return StringUtil.isEmpty(currentChannelUrl);
    }

    private boolean shouldStartVideoFetchingProcess() {
        // True when no page has been shown yet, whether because no adapter exists or because it
        // holds nothing.
        return videoHighlightsAdapter == null || videoHighlightsAdapter.getCount() == 0;
    }

    // Reset flag in case it is still set
    private void resetVideoPlayerStartedFlag() {
        // Runs 1000 ms after resume and only once initVideoGrid has found the grid.
        if (grid != null) {
            grid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoPlayerActivity.launchedVideoPlayer = false;
                }
            }, 1000);
        }
    }

    /**
     * Reads the extras "channel", "name", "isAllStarVideo" and "return_intent_class". Outside the
     * home screen a name of "Dunk Contest" gives the title "DUNK CONTEST VIDEO HIGHLIGHTS", and an
     * empty name gives "VIDEO HIGHLIGHTS".
     */
    private void readAllStarIntentData() {
        currentChannelUrl = activity.getIntent().getStringExtra("channel");
        channelName = activity.getIntent().getStringExtra("name");
        isAllStar = activity.getIntent().getBooleanExtra("isAllStarVideo", false);
        activityToReturnTo = activity.getIntent().getStringExtra("return_intent_class");
        if (!isHomeScreenVideoHighlights) {
            String title = (!StringUtil.isEmpty(channelName) ? (channelName + " ") : "");
            title += "Video Highlights";
            activity.setActionBarTitle(title.toUpperCase());
        }
    }

    /**
     * Runs after readAllStarIntentData, so restored values win. Video quality is replaced only
     * when the bundle holds that key.
     */
    private void readSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSpinnerSelectedPosition = savedInstanceState.getInt(SELECTED_CHANNEL_POSITION, 0);
            currentChannelUrl = savedInstanceState.getString(SELECTED_CHANNEL_URL);
            channels = savedInstanceState.getParcelableArrayList(CHANNELS_LIST);
            if (savedInstanceState.containsKey(VIDEO_QUALITY_STRING)) {
                videoQualityString = savedInstanceState.getString(VIDEO_QUALITY_STRING);
            }
        }
    }

    /**
     * Sets up endless paging: the grid asks for the next page as the user scrolls toward its end.
     */
    private void initVideoGrid() {
        grid = (GridView) activity.findViewById(R.id.videos_grid);
        if (grid != null) {
            grid.setSmoothScrollbarEnabled(true);
            grid.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With a total of zero nothing is fetched from scrolling. canLoadMorePages
                    // goes false after the page cap or the no-video state.
                    if (canLoadMorePages && totalItemCount != 0) {
                        int mostRecentlyLoaded = firstVisibleItem + visibleItemCount + CLOSE_TO_BOTTOM;
                        if (mostRecentlyLoaded >= totalItemCount) {
                            // Repeated scroll events can call this several times for the same
                            // page. Duplicates are not queued twice, and once the first result
                            // removes its queue entry a second result for that page finds no match
                            // and is dropped.
                            fetchVODVideos();
                        }
                    }
                }
            });
        }
    }

    private void initVODChannelsAccessor() {
        // The channel list comes from the video-on-demand URL in MasterConfig and is parsed by
        // VODListItemParser.
        vodChannelsAccessor = new FeedAccessor(activity, MasterConfig
                .getInstance().getVideoOnDemandUrl(), VODListItemParser.class);
        vodChannelsAccessor.addListener(vodChannelsListener);
    }

    /**
     * A null result is ignored entirely. A non-empty subchannel list fills the dropdown (home
     * screen only), selects the first subchannel and fetches its first page. An empty list hides
     * the dropdown and shows the no-video state.
     */
    private final FeedAccessor.OnRetrieved<VODListItem> vodChannelsListener = new FeedAccessor.OnRetrieved<VODListItem>() {
        @Override
        public void onRetrieved(VODListItem result) {
            if (result != null) {
                List<VODListItem> subchannels = result.getSubchannels();
                if (subchannels != null && subchannels.size() > 0) {
                    showValidVideoState();

                    if (isHomeScreenVideoHighlights) {
                        setDashVideoHighlightsChannelsInSpinner(subchannels);
                    }

                    // Always takes index 0, whatever position the dropdown currently shows.
                    currentChannelUrl = subchannels.get(0).getUrl();
                    fetchVODVideos();
                } else {
                    // showNoVideoState also sets canLoadMorePages to false, so scrolling won't
                    // fetch anything for this empty channel list.
                    hideDropDown();
                    setProgressBar(View.GONE);
                    showNoVideoState();
                }
            }
        }

    };

    /**
     * Handles one page of videos. It drops stale results, trims the list, appends it to the grid
     * and advances the page count.
     */
    private final FeedAccessor.OnRetrieved<VODItemsTablet> vodItemsListener = new FeedAccessor.OnRetrieved<VODItemsTablet>() {
		@Override
        public void onRetrieved(VODItemsTablet vodItemsTablet) {
		    if (shouldDiscardResults(vodItemsTablet)) {
                return;
            }

            setProgressBar(View.GONE);
            Vector<RssItem> vodItems = vodItemsTablet.getVodItems();
            // Work on a copy so redundant items can be trimmed before they reach the adapter
            Vector<RssItem> vodItemsCloned = (Vector<RssItem>) vodItems.clone();

            boolean hasValidVideos = !noVideosRetrieved(vodItemsCloned);
            if (hasValidVideos) {
                // Remove any error message which may have been shown
                showValidVideoState();
                // Trim items beyond the current page range so duplicates aren't added to the adapter
                if (currentVODPageNumber > 1 && vodItemsCloned.size() > 0 && isLoadingPageTwoOfVideos(vodItemsCloned)) {
                    try {
                        // subList end index is exclusive
                        vodItemsCloned = new Vector<>(vodItemsCloned.subList(0, ((currentVODPageNumber - 2) * 20) + 20));
                    } catch (Exception e) {
                        Logger.e("Couldn't trim video highlights list. It will be too long based on current page, and user experience might be inconsistent.");
                    }
                }
                updateVideoAdapter(vodItemsCloned);

                incrementPageNumber();
            } else if (!hasValidVideos && currentVODPageNumber == 1) {
                showNoVideoState();
                currentVODPageNumber = MAX_PAGES + 1;
            } else {
                // no videos on a later page, show no error state, and continue
                incrementPageNumber();
            }
        }

        // Finds the first queued request with the same channel URL and page. At the head it is
        // removed and the result is used. Further back it is removed and the result dropped, e.g.
        // in queue [A, B], B arriving first is dropped and A stays at the head. With no match the
        // result is dropped.
        private boolean shouldDiscardResults(VODItemsTablet vodItemsTablet) {
            if (sentFetchRequests != null && sentFetchRequests.size() > 0) {
                for (int i = 0; i < sentFetchRequests.size(); i++) {
                    OutstandingFetchRequest request = sentFetchRequests.get(i);
                    if (resultEqualsRequest(request, vodItemsTablet)) {
                        if (i != 0) {
                            // We received the callback out of order, this is not the expected request
                            sentFetchRequests.remove(i);
                            return true;
                        } else {
                            sentFetchRequests.remove(i);
                            return false;
                        }
                    }
                }
            }
            // no matching outstanding request, discard the data
            return true;
        }

        private boolean resultEqualsRequest(OutstandingFetchRequest request, VODItemsTablet vodItemsTablet) {
            // A request with an empty channel URL never matches. URLs are compared without regard
            // to case, and page numbers must be equal.
            return (request != null && vodItemsTablet != null) && (!StringUtil.isEmpty(request.channelUrl) && request.channelUrl.equalsIgnoreCase(vodItemsTablet.getChannelUrl()) && request.pageNumber == vodItemsTablet.getPageNumber());
        }

        private boolean noVideosRetrieved(Vector<RssItem> vodItemsCloned) {
            return vodItemsCloned == null || vodItemsCloned.size() == 0;
        }

        // The first accepted page creates the adapter and binds it to the grid found by
        // initVideoGrid. Later pages are appended.
        private void updateVideoAdapter(Vector<RssItem> vodItemsCloned) {
            if (videoHighlightsAdapter == null) {
                videoHighlightsAdapter = new VideoHighlightsAdapter(activity, vodItemsCloned, isAllStar, channelName);
                grid.setAdapter(videoHighlightsAdapter);
            } else {
                addNewDataToAdapter(vodItemsCloned);
            }
        }

        private boolean isLoadingPageTwoOfVideos(Vector<RssItem> vodItems) {
            // True when the list has more than (page - 2) * 20 + 19 items, e.g. at least 20 items
            // at page 2.
            return ((currentVODPageNumber - 2) * 20) + 19 < vodItems.size();
        }

        private void addNewDataToAdapter(Vector<RssItem> vodItems) {
            // The batch is added only when the adapter's contains check returns false for it.
            if (!videoHighlightsAdapter.contains(vodItems)) {
                videoHighlightsAdapter.addData(vodItems);
            }
        }
    };

    /**
     * Assigned in initVideoItemsAccessor. The listener above it only reads it indirectly, through
     * this instance's methods.
     */
    private VodItemTabletAccessor vodItemsAccessor;

    /**
     * The channel list is copied into an ArrayList because Bundle.putParcelableArrayList accepts
     * only that type.
     */
    public void onSaveInstanceState(Bundle outState) {
        // save the selection so it can be restored with the state
        outState.putInt(SELECTED_CHANNEL_POSITION, currentSpinnerSelectedPosition);
        outState.putString(SELECTED_CHANNEL_URL, currentChannelUrl);
        outState.putParcelableArrayList(CHANNELS_LIST, new ArrayList(channels));
        outState.putString(VIDEO_QUALITY_STRING, videoQualityString);
    }

    /**
     * Maps setting 1, 2 and 3 to "low", "medium" and "high". Any other value falls back to "low".
     */
    private static String getVideoQualityString(int videoQuality) {
        String qualityString;
        switch (videoQuality) {
            case 1:
                qualityString = "low";
                break;
            case 2:
                qualityString = "medium";
                break;
            case 3:
                qualityString = "high";
                break;
            default:
                qualityString = "low";
                break;
        }
        return qualityString;
    }

    /**
     * A null or empty list leaves both the channels and the dropdown untouched. Otherwise it
     * replaces channels so indices keep matching dropdown entries. It uses dropDownAdapter, which
     * initDropdown creates.
     */
    public void setDashVideoHighlightsChannelsInSpinner(List<VODListItem> channels) {
        if (channels != null && channels.size() > 0) {
            this.channels = channels;
            dropDownAdapter.clear();
            for (VODListItem channel : channels) {
                dropDownAdapter.add(channel.getName());
            }
            dropDownAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Switches the action bar out of list navigation and sets a fixed title.
     */
    private void hideDropDown() {
        activity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        activity.setActionBarTitle("VIDEO HIGHLIGHTS");
    }

    @Override
    public void onNetworkConnected(boolean isNetworkConnected) {
        if (isNetworkConnected && vodChannelsAccessor != null && grid != null) {
            grid.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (channelsIsNull()) {
                        vodChannelsAccessor.fetch();
                    } else {
                        if (shouldStartVideoFetchingProcess()) {
                            fetchVODVideos();
                        }
                    }
                }

                private boolean channelsIsNull() {
                    return channels == null || channels.size() == 0;
                }
            }, 3000);
        }
    }

    /**
     * When a finishing all-star screen has a return class name, that class is loaded by name and
     * started. For AllStarEventDetailsActivity the two event extras from the incoming intent are
     * passed on. An unknown class name only prints a stack trace and starts nothing.
     */
    public void onPause() {
        vodChannelsAccessor.unregisterReceiver();
        vodItemsAccessor.unregisterReceiver();
        if(activity.isFinishing()){
            if (isAllStar) {
                if (!StringUtil.isEmpty(activityToReturnTo)) {
                    try {
                        Intent myIntent = activity.getIntent();
                        Intent returnIntent;

                        Class classToLoad = Class.forName(activityToReturnTo);
                        returnIntent = new Intent(activity, classToLoad);
                        if(myIntent!=null && activityToReturnTo.equalsIgnoreCase(AllStarEventDetailsActivity.class.getName())){
                            returnIntent.putExtra("allStarEventData", (Parcelable) myIntent.getParcelableExtra("allStarEventData"));
                            returnIntent.putExtra("allStarEventMapsVenuesData", myIntent.getSerializableExtra("allStarEventMapsVenuesData"));
                        }

                        activity.startActivity(returnIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Lets the adapter drop its listeners, if a page was ever shown.
     */
    public synchronized void onDestroy() {
        if (videoHighlightsAdapter != null) {
            videoHighlightsAdapter.cancelListeners();
        }
    }

    /**
     * Does nothing past MAX_PAGES or when no URL can be built, e.g. with no channel URL. The
     * request is queued before fetch() starts, so its entry is already there whenever the result
     * is delivered.
     */
    public void fetchVODVideos() {
        if (currentVODPageNumber <= MAX_PAGES) {
            String fetchUrl = fetchUrlIndexReplacement();
            if (fetchUrl != null && fetchUrl.length() > 0) {
                setupVODItemsAccessorForFetch(fetchUrl);
                recordOutstandingFetchRequest(fetchUrl);

                // Load NOW!
                vodItemsAccessor.fetch();
            }
        }
    }

    /**
     * The channel URL and page set here are the values resultEqualsRequest later compares against
     * the result's getChannelUrl and getPageNumber.
     */
    private void setupVODItemsAccessorForFetch(String fetchUrl) {
        vodItemsAccessor.setUrl(fetchUrl);
        vodItemsAccessor.setChannelUrl(currentChannelUrl);
        vodItemsAccessor.setPageNumber(currentVODPageNumber);
    }

    private void recordOutstandingFetchRequest(String fetchUrl) {
        OutstandingFetchRequest fetchRequest = new OutstandingFetchRequest();
        fetchRequest.pageNumber = currentVODPageNumber;
        fetchRequest.channelUrl = currentChannelUrl;
        addRequestToOutstandingRequestQueue(fetchRequest);
    }

    private boolean outstandingRequestsMatch(OutstandingFetchRequest newFetch, OutstandingFetchRequest existingFetch) {
        // Same matching rule as resultEqualsRequest: a non-empty URL equal apart from case, and
        // the same page number.
        return newFetch != null && existingFetch != null && !StringUtil.isEmpty(newFetch.channelUrl) && newFetch.channelUrl.equalsIgnoreCase(existingFetch.channelUrl) && newFetch.pageNumber == existingFetch.pageNumber;
    }

    /**
     * Keeps at most one entry per channel URL and page, so a repeated fetch does not add a second
     * entry that would later be matched out of order.
     */
    private void addRequestToOutstandingRequestQueue(OutstandingFetchRequest fetchRequest) {
        // add to queue, but not if there's a matching entry
        if (sentFetchRequests != null && sentFetchRequests.size() > 0) {
            for (OutstandingFetchRequest item : sentFetchRequests) {
                if (outstandingRequestsMatch(fetchRequest, item)) {
                    // This is a redundant request, don't queue it
                    return;
                }
            }
            // It was not found, save the new one
            sentFetchRequests.add(fetchRequest);
        } else if (sentFetchRequests.size() == 0) {
            sentFetchRequests.add(fetchRequest);
        }
    }

    /**
     * Going from page 5 to 6 turns off scroll loading. fetchVODVideos also refuses page 6.
     */
    private void incrementPageNumber() {
        ++currentVODPageNumber;
        if (currentVODPageNumber > MAX_PAGES) {
            canLoadMorePages = false;
        }
    }

    /**
     * With page 2 and quality "medium", the template "feed_{{articleIndex}}_{{quality}}" becomes
     * "feed_2_medium". A null channel URL yields the empty string.
     */
    private String fetchUrlIndexReplacement() {
        String url = "";
        if (currentChannelUrl != null) {
            if (videoQualityString == null) {
                Logger.e("Video Quality String Null On Tablet! Defauling to low");
                videoQualityString = "low";
            }
            url = currentChannelUrl.replace("{{articleIndex}}", currentVODPageNumber + "").replace("{{quality}}", videoQualityString);
        }
        return url;
    }

    private void setProgressBar(int visibility) {
        activity.findViewById(R.id.general_progress_bar).setVisibility(visibility);
    }

    /**
     * The message and the hidden grid appear only for the first page and only if the error view is
     * currently hidden. Scroll loading is switched off every time.
     */
    private void showNoVideoState() {
        if (currentVODPageNumber == 1 && videoHighlightErrorTextView != null && (videoHighlightErrorTextView.getVisibility() == View.GONE)) {
            videoHighlightErrorTextView.setVisibility(View.VISIBLE);
            videoHighlightErrorTextView.setText("No videos currently available");
            grid.setVisibility(View.GONE);
        }
        canLoadMorePages = false;
    }

    /**
     * Changes views only when the error text is showing, bringing the grid back in its place.
     */
    private void showValidVideoState() {
        if (videoHighlightErrorTextView != null && videoHighlightErrorTextView.getVisibility() == View.VISIBLE) {
            videoHighlightErrorTextView.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One queued page fetch. It is matched by channel URL (ignoring case) and page number, both in
     * the queue and against results.
     */
    private class OutstandingFetchRequest {
        public String channelUrl;
        public int pageNumber;
    }
}
