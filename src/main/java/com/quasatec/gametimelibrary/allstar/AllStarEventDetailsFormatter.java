/*
 * Fills an All-Star event detail screen from one AllStarEvent: header text and logo, a row of
 * tabs, a sub-event list, a score header and a video section. Score-header and content work goes
 * to three helper formatters built in the constructor and driven through registerReceivers,
 * unregisterReceivers and onDestroy. The video path depends on the build. On a tablet,
 * vodItemAccessorForTablet delivers the channel list to tabletVodItemListener, which picks the
 * channel for this event's type and starts an RSS fetch whose result videoRSSListListener appends
 * to mediaList and its adapter. On a phone, AllStarVideoOnDemandAccessor wakes
 * onVODRecievedForPhone, which reveals the event video tab once a matching channel is found.
 * populateMediaListView must run before a tablet fetch answers, because switchToEmptyMediaView
 * uses the views it stores.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.accessors.AllStarVideoOnDemandAccessor;
import com.quasatec.gametimelibrary.accessors.FeedAccessor;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventTabItem;
import com.quasatec.gametimelibrary.models.AllStarLocation;
import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VODListItemParser;
import com.quasatec.gametimelibrary.parsers.VideoRssFeedParser;
import com.quasatec.gametimelibrary.push.GameDetailsScreenLoader;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.ScreenUtilities;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.quasatec.gametimelibrary.util.VideoQualityUtil;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AllStarEventDetailsFormatter {

    private static final String PHONE_MAP_TAB_TEXT = "MAP/DIRECTIONS";
    private static final String TICKETS_TAB_ITEM_NAME = "TICKETS";
    /**
     * Tab height in dp, turned into pixels per tab; each tab also gets width 0 and weight 1, so
     * the visible tabs split the row evenly.
     */
    private static final int TAB_HEIGHT = 46;
    /**
     * Placeholder in the event logo URL; getAllStarEventImageLogoUrl replaces it with DEVICE_PHONE
     * on both phone and tablet builds.
     */
    private static final String MOBILE_DEVICE_PARAMS = "{{mobileDevice}}";
    private static final String DEVICE_TABLET = "tablet";
    private static final String DEVICE_PHONE = "android";
    public static final String DEFAULT_MEDIA_ITEM_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
    public static final String SUB_EVENT_TITLE_KEY = "subEventTitleKey";
    public static final String SUB_EVENT_LOGO_URL_KEY = "subEventLogoUrlKey";
    public static final String MAIN_EVENT_TITLE_KEY = "mainEventTitleKey";
    /**
     * Suffixes chosen by screen density and passed to UrlUtilities.insertStringBeforeLastDot for
     * the logo URL.
     */
    private static final String HIGH_RES = "_hdpi";
    private static final String XHIGH_RES = "_xhdpi";
    private static final String LOW_RES = "_ldpi";
    private static final String MED_RES = "_mdpi";
    /**
     * Static, so every instance shares it; set once in the static block and reset to "low" by
     * fetchUrlIndexReplacement when null.
     */
    private static String videoQualityString;
    /**
     * Prefix put before web-view tab links that end in ".pdf", so the document opens through this
     * viewer rather than as a raw file.
     */
    private static final String GOOGLE_DOCS_BASE_URL = "http://docs.google.com/gview?embedded=true&url=";

    /**
     * Phone callback. It ignores its argument and reads the static root list from
     * AllStarVideoListItemInfo.getRootVideoListItem(); once onDestroy has cleared eventData it
     * does nothing.
     */
    private final FeedAccessor.OnRetrieved<AllStarVideoListItemInfo> onVODRecievedForPhone = new FeedAccessor.OnRetrieved<AllStarVideoListItemInfo>() {
        @Override
        public void onRetrieved(AllStarVideoListItemInfo result) {
            if (eventData == null) {
                return;
            }
            //workflow foe a phone is:
            //get list of all star VODS
            //check the All Star VOD list to find matching VOD for the eventtype
            //set the event details vod item type video url
            String currentEventType = AllStarEvent.AllStarEventType.getAsString(eventData.getEventType());
            AllStarVideoListItemInfo itemInfo = AllStarVideoListItemInfo.getRootVideoListItem();
            // An event type that maps to an empty string can match no channel, so the search is
            // skipped.
            if (itemInfo != null && !currentEventType.equalsIgnoreCase("")) {
                ArrayList<AllStarVideoListItemInfo> allStarVODList = itemInfo.getSubsectionList();
                if (allStarVODList != null) {
                    for (AllStarVideoListItemInfo allStarVodChannel : allStarVODList) {
                        // Case-insensitive match on the channel type; the first match wins and
                        // later channels are not looked at.
                        if (currentEventType.equalsIgnoreCase(allStarVodChannel.getType())) {
                            allStarVodChannelForEvent = allStarVodChannel;
                            // populateTabsList adds this tab before it requests the video item, so
                            // the tab normally exists here. If it does not, the channel is still
                            // stored for a later click.
                            if (eventVideoTabForPhone != null){
                                eventVideoTabForPhone.setVisibility(View.VISIBLE);
                            }
                            //should only be one correct VOD channel per event type, return when done
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Tablet callback: picks the channel for this event's type, stores its feed URL, hands paid
     * state and URL to the adapter, then starts the RSS fetch that videoRSSListListener answers.
     */
    private final FeedAccessor.OnRetrieved<VODListItem> tabletVodItemListener = new FeedAccessor.OnRetrieved<VODListItem>() {
        @Override
        public void onRetrieved(VODListItem result) {
            //workflow for a tablet
            //fetch list of VODs
            //check the VOD list to find matching VOD for the eventtype
            //get list of available videos for the qualifying VOD
            //set the list view on the given UI
            if (result != null) {
                List<VODListItem> subchannels = result.getSubchannels();
                VODListItem correctChannel = getCorrectChannel(subchannels);
                if (correctChannel != null) {
                    // Stored in the field because fetchUrlIndexReplacement and the adapter both
                    // read latestFeedUrl rather than a parameter.
                    latestFeedUrl = correctChannel.getUrl();
                    if (mediaListAdapter != null) {
                        mediaListAdapter.setIsPaid(correctChannel.isPaid());
                        mediaListAdapter.setLatestFeedUrl(latestFeedUrl);
                    }

                    // The old RSS accessor is unregistered before it is replaced, so an earlier
                    // accessor's receiver stays registered no longer once a new one exists.
                    if (videoRSSListAccessor != null) {
                        videoRSSListAccessor.unregisterReceiver();
                    }
                    // Built with no URL; the URL is set only after the placeholders are filled in.
                    videoRSSListAccessor = new FeedAccessor<Vector<RssItem>>(activity, null, VideoRssFeedParser.class);
                    videoRSSListAccessor.addListener(videoRSSListListener);
                    videoRSSListAccessor.registerReceiver();
                    String fetchUrl = fetchUrlIndexReplacement();
                    // fetchUrlIndexReplacement returns "" when latestFeedUrl is null. In that case
                    // no fetch starts and the media views stay as they were.
                    if (fetchUrl != null && fetchUrl.length() > 0) {
                        videoRSSListAccessor.setUrl(fetchUrl);
                        videoRSSListAccessor.fetch();
                    }
                } else {
                    // A null result or no matching channel shows the empty-media view, which needs
                    // the views stored by populateMediaListView.
                    switchToEmptyMediaView(true);
                }
            } else {
                switchToEmptyMediaView(true);
            }
        }

        // Returns the first subchannel whose type string maps to the same AllStarEventType as
        // eventData, or null for a null or empty list or when nothing matches. The comparison
        // reads eventData, so it depends on onDestroy not having run.
        private VODListItem getCorrectChannel(List<VODListItem> subchannels) {
            if (subchannels != null && subchannels.size() > 0) {
                for (VODListItem item : subchannels) {
                    //set the item if the event type is correct
                    final AllStarEvent.AllStarEventType currentType = AllStarEvent.AllStarEventType.getFromString(item.getType());
                    if (currentType == eventData.getEventType()) {
                        return item;
                    }
                }
            }
            return null;
        }

        // Fills both feed placeholders. For example, a feed URL ending
        // "{{articleIndex}}/{{quality}}" with currentPageNumber 1 and quality "medium" ends
        // "1/medium".
        private String fetchUrlIndexReplacement() {
            String url = "";
            if (latestFeedUrl != null) {
                if (videoQualityString == null) {
                    Logger.e("Video Quality String Null On Tablet! Defauling to low");
                    // Written back to the shared static, so every later fetch from any instance
                    // also uses "low".
                    videoQualityString = "low";
                }
                url = latestFeedUrl.replace("{{articleIndex}}", "" + currentPageNumber)
                        .replace("{{quality}}", videoQualityString);
            }
            return url;
        }
    };

    /**
     * Receives the RSS video list for the tablet path and turns each item into an
     * AllStarMediaItem.
     */
    private final FeedAccessor.OnRetrieved<Vector<RssItem>> videoRSSListListener = new FeedAccessor.OnRetrieved<Vector<RssItem>>() {

        @Override
        public void onRetrieved(final Vector<RssItem> feeds) {
            //the view should finally receive its data here
            if (feeds == null || feeds.size() == 0) {
                setupMediaListView(mediaListView);
                switchToEmptyMediaView(true);
            } else {
                switchToEmptyMediaView(false);
                for (RssItem item : feeds) {
                    AllStarMediaItem mediaItem = new AllStarMediaItem();

                    //Image
                    mediaItem.imageUrl = UrlUtilities.
                            getBestFitImageURLFromTreeMap(item.getImages(), getBestWidth(activity));

                    //Date
                    mediaItem.publishDate = item.getDate();

                    //Title
                    mediaItem.title = (String) item.get("description");

                    //Video URL
                    mediaItem.videoUrl = (String) item.get("link");

                    // Items are appended to the shared mediaList; nothing in this method clears
                    // the list first.
                    mediaList.add(mediaItem);
                }
                // An adapter made here is not attached to any ListView; only setupMediaListView
                // calls setAdapter.
                if (mediaListAdapter == null) {
                    mediaListAdapter = new AllStarMediaListAdapter(activity, mediaList,
                            latestFeedUrl, eventData != null ? eventData.getName() : "");
                } else {
                    mediaListAdapter.setMediaList(mediaList);
                }
                mediaListAdapter.notifyDataSetChanged();
            }
        }
    };
    private AllStarSatScoreHeaderFormatter allStarSatScoreHeaderFormatter;

    private AllStarGamesScoreHeaderFormatter allStarGamesScoreHeaderFormatter;
    private AllStarEventDetailContentFormatter allStarEventDetailContentFormatter;
    /**
     * Only one of these two accessors is built, chosen by Library.isTabletBuild(); the other stays
     * null, and every caller checks for that.
     */
    private FeedAccessor<VODListItem> vodItemAccessorForTablet;
    private AllStarVideoOnDemandAccessor vodAccessorForPhone;
    private FeedAccessor<Vector<RssItem>> videoRSSListAccessor;
    private Activity activity;
    private Bundle savedInstanceState;
    private AllStarEvent eventData;
    private ImageLoader imageLoader;
    /**
     * Final list shared by the adapter and the RSS listener, so adding to it and then calling
     * notifyDataSetChanged refreshes the list on screen.
     */
    private final ArrayList<AllStarMediaItem> mediaList = new ArrayList<>();
    private AllStarMediaListAdapter mediaListAdapter;
    /**
     * Substituted for {{articleIndex}} in the feed URL; 1 unless changed elsewhere.
     */
    private int currentPageNumber = 1;
    private View eventVideoTabForPhone;
    /**
     * Set by the phone callback and read by the event video tab's click listener; null means that
     * click does nothing.
     */
    private AllStarVideoListItemInfo allStarVodChannelForEvent = null;
    /**
     * These three views are stored by populateMediaListView and toggled by switchToEmptyMediaView.
     */
    private View mediaListTitle;
    private View mediaListEmpty;
    private ListView mediaListView;
    private String latestFeedUrl;

    static {
        videoQualityString = getVideoQualityString(VideoQualityUtil
                .getVideoQuality(LibraryUtilities.getApplicationContext()));
    }

    /**
     * A null fetchedEvent is logged but not rejected. The helper formatters then get UNDEFINED and
     * empty strings, and most populate methods turn into no-ops or hide their views. No image
     * loader is built for a null activity. The accessors created here receive nothing until
     * registerReceivers runs.
     */
    public AllStarEventDetailsFormatter(Activity activity, Bundle savedInstanceState,
            AllStarEvent fetchedEvent, String currentSatNightCacheFolder) {
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
        this.eventData = fetchedEvent;
        if (activity != null) {
            this.imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }

        if (fetchedEvent == null) {
            Logger.e("Event Data is null!");
        }
        allStarSatScoreHeaderFormatter = new AllStarSatScoreHeaderFormatter(activity, imageLoader,
                currentSatNightCacheFolder);
        allStarGamesScoreHeaderFormatter =
                new AllStarGamesScoreHeaderFormatter(activity, imageLoader,
                        (fetchedEvent != null ? fetchedEvent.getEventType()
                                : AllStarEvent.AllStarEventType.UNDEFINED),
                        (fetchedEvent != null ? fetchedEvent.getGameDate() : ""));
        allStarEventDetailContentFormatter = new AllStarEventDetailContentFormatter(activity,
                imageLoader, (fetchedEvent != null ? fetchedEvent.getEventUrl() : ""));
        if (Library.isTabletBuild()) {
            vodItemAccessorForTablet = new FeedAccessor<VODListItem>(activity,
                    MasterConfig.getInstance().getAllStarVOD(), VODListItemParser.class);
            vodItemAccessorForTablet.addListener(tabletVodItemListener);
        } else {
            vodAccessorForPhone = new AllStarVideoOnDemandAccessor(activity,
                    onVODRecievedForPhone);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    public void populateEventDetailsHeader(View eventDetailsHeaderContainer) {
        if (eventData != null && eventDetailsHeaderContainer != null) {
            ImageView logoImageView = (ImageView) eventDetailsHeaderContainer.findViewById(
                    R.id.allstar_event_details_title_image);
            if (logoImageView != null && imageLoader != null) {
                imageLoader.loadImage(logoImageView,
                        getAllStarEventImageLogoUrl(eventData.getLogoUrl()));
            }

            TextView allstarEventDetailsMainTitle = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_main_title);
            if (allstarEventDetailsMainTitle != null) {
                allstarEventDetailsMainTitle.setText(eventData.getName());
            }
            TextView allstarEventDetailsDate = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_date);
            if (allstarEventDetailsDate != null) {
                allstarEventDetailsDate.setText(eventData.getTime());
            }

            TextView allstarEventDetailsLocation = (TextView) eventDetailsHeaderContainer
                    .findViewById(R.id.allstar_event_details_location);
            if (allstarEventDetailsLocation != null) {
                allstarEventDetailsLocation.setText(eventData.getLocation());
            }
        }
    }

    /**
     * Builds the device-specific logo URL. For example, on a phone at DENSITY_XXHIGH the
     * placeholder becomes DEVICE_PHONE and the suffix is "_hdpi". On an extra-large tablet at
     * DENSITY_XHIGH the suffix is "_xhdpi". A null logoUrl gives null.
     */
    private String getAllStarEventImageLogoUrl(String logoUrl) {
        String updatedUrl = null;
        if (logoUrl != null) {
            updatedUrl = UrlUtilities.replaceLabelInUrl(logoUrl,
                    MOBILE_DEVICE_PARAMS, DEVICE_PHONE);
            if (Library.isTabletBuild()) {
                // Masks out the screen-size bits of screenLayout; anything other than XLARGE,
                // including LARGE, takes the large-tablet table.
                boolean isXlarge = (activity.getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)
                        == Configuration.SCREENLAYOUT_SIZE_XLARGE;

                if (isXlarge) {
                    updatedUrl = getFileNameAppendedWithQualityForXLargeTablet(activity, updatedUrl);
                } else {
                    updatedUrl = getFileNameAppendedWithQualityForLargeTablet(activity, updatedUrl);
                }
            } else {
                updatedUrl = getFileNameAppendedWithQualityForPhone(activity, updatedUrl);
            }
        }
        return updatedUrl;
    }

    /**
     * Phone table, one step below the density's name: HIGH gives "_mdpi", XHIGH and XXHIGH give
     * "_hdpi", and every other density, including MEDIUM, XXXHIGH and in-between values, gives
     * "_ldpi".
     */
    private String getFileNameAppendedWithQualityForPhone(Activity activity,
            String logoUrl) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        String qualityIdentifier;
        switch (metric.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                qualityIdentifier = MED_RES;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                qualityIdentifier = HIGH_RES;
                break;
            default:
                qualityIdentifier = LOW_RES;
        }
        return UrlUtilities.insertStringBeforeLastDot(logoUrl, qualityIdentifier);
    }

    /**
     * Large-tablet table: XHIGH and XXHIGH give "_hdpi"; any other density gives "_mdpi".
     */
    private String getFileNameAppendedWithQualityForLargeTablet(Activity activity,
            String logoUrl) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        String qualityIdentifier;
        switch (metric.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                qualityIdentifier = HIGH_RES;
                break;
            default:
                qualityIdentifier = MED_RES;
        }
        return UrlUtilities.insertStringBeforeLastDot(logoUrl, qualityIdentifier);
    }

    /**
     * Extra-large-tablet table: XHIGH and XXHIGH give "_xhdpi"; any other density gives "_hdpi".
     */
    private String getFileNameAppendedWithQualityForXLargeTablet(Activity activity,
            String logoUrl) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        String qualityIdentifier;
        switch (metric.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
            case DisplayMetrics.DENSITY_XXHIGH:
                qualityIdentifier = XHIGH_RES;
                break;
            default:
                qualityIdentifier = HIGH_RES;
        }
        return UrlUtilities.insertStringBeforeLastDot(logoUrl, qualityIdentifier);
    }

    public void populateEventDetailContent(View allStarEventContentContainer) {
        allStarEventDetailContentFormatter
                .fetchAndFormatEventDetailContent(allStarEventContentContainer);
    }

    /**
     * Rebuilds the tab row from scratch each call; removeAllViews keeps repeated calls from adding
     * duplicate tabs. The order is the hidden event-video tab (phone), then each named tab item,
     * then the map tab (phone). The video request comes last, so the video tab already exists when
     * its callback can show it.
     */
    public void populateTabsList(LinearLayout tabListContainer, List<AllStarLocation> venuesList,
            Class<?> appWebViewActivityClass) {
        if (eventData != null && eventData.getTabItems() != null
                && eventData.getTabItems().size() > 0 && tabListContainer != null
                && activity != null) {
            tabListContainer.setVisibility(View.VISIBLE);
            tabListContainer.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) activity.getBaseContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            addEventVideoTabForPhone(tabListContainer, inflater);
            for (final AllStarEventTabItem tabItem : eventData.getTabItems()) {
                // Null tab items and items without a name are skipped and get no tab.
                if (tabItem != null && StringUtilities.nonEmptyString(tabItem.getName())) {
                    View tabItemView = inflater.inflate(R.layout.all_star_event_tab_item, null);
                    tabItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                            (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1f));
                    setTabText(tabItem.getName(), tabItemView);
                    setTabViewOnClick(appWebViewActivityClass, tabItem, tabItemView);
                    tabListContainer.addView(tabItemView);
                }
            }
            addMapTabLinkForPhone(tabListContainer, venuesList, inflater);

            // Only phone builds request the video item, and only when the event says video is
            // available; otherwise the video tab stays hidden.
            if (Library.isPhoneBuild() && vodAccessorForPhone != null && eventData
                    .isVodAvailable()) {
                vodAccessorForPhone.requestVideoItem();
            }
        } else if (tabListContainer != null) {
            tabListContainer.setVisibility(View.GONE);
        }
    }

    private void addMapTabLinkForPhone(LinearLayout tabListContainer,
            final List<AllStarLocation> venuesList, LayoutInflater inflater) {
        // Added only on phone builds and only when the event has a location in venuesList.
        if (Library.isPhoneBuild() && venuesList != null && eventData
                .hasAssociatedLocation(venuesList)) {
            View tabItemView = inflater.inflate(R.layout.all_star_event_tab_item, null);
            tabItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
                    (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1f));
            setTabText(PHONE_MAP_TAB_TEXT, tabItemView);

            tabItemView.findViewById(
                    R.id.onTouch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent clickIntent = new Intent(activity, CommonApplication.getApp()
                            .getSettings()
                            .getAllStarMapActivity());

                    //create new list for only the locations that have the same event type as this event
                    //that way all items in that list have the map set properly with the current event type selected
                    ArrayList<AllStarLocation> venueListAllItemsAreGood = new ArrayList<>();
                    // Filtered at click time: only locations whose event-type collection contains
                    // this event's type are sent, so the map opens with every sent location
                    // matching the current event.
                    for (AllStarLocation location : venuesList) {
                        if (location.getEventType().contains(eventData.getEventType())) {
                            venueListAllItemsAreGood.add(location);
                        }
                    }

                    clickIntent.putParcelableArrayListExtra(
                            "allStarEventMapsVenuesData", venueListAllItemsAreGood);
                    if (clickIntent != null) {
                        activity.startActivity(clickIntent);
                    }
                }
            });
            tabListContainer.addView(tabItemView);
        }
    }

    /**
     * Adds the phone-only event video tab. The tab stays hidden until a VOD channel
     * matching this event's type is found; clicking it opens that channel.
     *
     * @param tabListContainer tab view holder
     * @param inflater         inflater for the tab layout
     */
    private void addEventVideoTabForPhone(LinearLayout tabListContainer, LayoutInflater inflater) {
        // Phone only. The tag lets other code find this view, and it starts GONE until
        // onVODRecievedForPhone finds a channel.
        if (Library.isPhoneBuild()) {
            eventVideoTabForPhone = inflater.inflate(R.layout.all_star_event_tab_item, null);
            eventVideoTabForPhone.setLayoutParams(new LinearLayout.LayoutParams(0,
                    (int) ScreenUtilities.getPixelsFromDP(activity, TAB_HEIGHT), 1f));
            eventVideoTabForPhone.setTag("eventVideoPhoneTab");
            eventVideoTabForPhone.setVisibility(View.GONE);
            setTabText("EVENT VIDEO", eventVideoTabForPhone);

            eventVideoTabForPhone.findViewById(
                    R.id.onTouch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a matching channel has been found, a click does nothing.
                    if (allStarVodChannelForEvent != null && activity != null) {
                        allStarVodChannelForEvent.setIsForAllStars(true);
                        allStarVodChannelForEvent.startNextActivity(activity);
                    }
                }
            });
            tabListContainer.addView(eventVideoTabForPhone);
        }
    }

    /**
     * The layout must hold both the text view and the ticket image. The ticket image is shown when
     * the name equals "TICKETS", ignoring case.
     */
    private void setTabText(String name, View tabItemView) {
        TextView tabItemText = (TextView) tabItemView
                .findViewById(R.id.allstar_event_tab_item_text);
        tabItemText.setText(name);

        if (TICKETS_TAB_ITEM_NAME.equalsIgnoreCase(name)) {
            tabItemView.findViewById(R.id.allstar_event_tab_ticket_image).setVisibility(
                    View.VISIBLE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setTabViewOnClick(final Class<?> appWebViewActivityClass,
            final AllStarEventTabItem tabItem, View tabItemView) {
        // The intent is built on each click, so its contents depend on tabItem and eventData at
        // the moment of the click.
        tabItemView.findViewById(R.id.onTouch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent clickIntent = getTabLinkedClickIntent(tabItem,
                        appWebViewActivityClass);
                if (clickIntent != null) {
                    activity.startActivity(clickIntent);
                }
            }
        });
    }

    /**
     * Checks in order. A deep-link or external tab with a URL gets an ACTION_VIEW intent. A
     * web-view tab with a URL opens appWebViewActivityClass with a "url" extra. A game tab opens
     * GameDetailsScreenLoader with the game id and date. Anything else returns null, and the click
     * is ignored.
     */
    @SuppressWarnings("ConstantConditions")
    private Intent getTabLinkedClickIntent(AllStarEventTabItem tabItem,
            Class<?> appWebViewActivityClass) {
        String tabItemLinkUrl = tabItem.getUrl();
        Intent intent = null;
        if ((tabItem.isDeepLinkType() || tabItem.isExternalType())
                && StringUtilities.nonEmptyString(tabItemLinkUrl)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tabItemLinkUrl));
        } else if (tabItem.isWebViewType() && StringUtilities.nonEmptyString(tabItemLinkUrl)) {
            // Case-sensitive check, so a link ending ".PDF" is opened without the viewer prefix.
            if (tabItemLinkUrl.endsWith(".pdf")) {
                tabItemLinkUrl = GOOGLE_DOCS_BASE_URL + tabItemLinkUrl;
            }
            intent = new Intent(activity, appWebViewActivityClass);
            intent.putExtra("url", tabItemLinkUrl);
        } else if (tabItem.isGameType() && eventData != null) {
            intent = new Intent(activity, GameDetailsScreenLoader.class);
            intent.putExtra("gameDetailsDeepLinkKey", true);
            intent.putExtra("g",
                    eventData.getGameId());
            intent.putExtra("date", eventData.getGameDate());
        }
        return intent;
    }

    @SuppressWarnings("ConstantConditions")
    public void populateSubEventsList(AdapterView subEventListContainer,
            Class<?> appWebViewActivityClass) {
        if (eventData != null && eventData.getSubEvents() != null
                && eventData.getSubEvents().size() > 0 && subEventListContainer != null) {
            subEventListContainer.setVisibility(View.VISIBLE);
            subEventListContainer.setAdapter(
                    new AllStarSubEventAdapter(activity, eventData.getSubEvents(),
                            eventData.getName()));
            int subEventSize;
            // Phone builds use one row per sub-event. Tablets use two per row, except that a
            // single sub-event gets one column.
            if (Library.isPhoneBuild()) {
                subEventSize = eventData.getSubEvents().size();
            } else {
                if (eventData.getSubEvents().size() == 1) {
                    GridView subEventGridView = (GridView) subEventListContainer;
                    subEventGridView.setNumColumns(1);
                    subEventSize = 1;
                } else {
                    // For example, 5 sub-events give ceil(2.5) = 3 rows, so the height is 1.1 × 3
                    // × the item-height dimension.
                    subEventSize = (int) Math.ceil(eventData.getSubEvents().size() / 2.0);
                }
            }

            ViewGroup.LayoutParams layoutParams = subEventListContainer.getLayoutParams();

            // The 1.1 factor adds a tenth of spare height. The new height is written into the
            // existing params object.
            layoutParams.height = (int) (1.1 * subEventSize * activity.getResources().getDimension(
                    R.dimen.all_star_sub_event_item_height));
        } else if (subEventListContainer != null) {
            subEventListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the score header that fits the event type and hides the other. Event types with no
     * score hide both.
     */
    public void populateGameScoresHeader(View allStarSatNightContainer, View gamesScoreContainer) {
        if (eventData != null) {
            switch (eventData.getEventType()) {
                case ALL_STAR_SAT_NIGHT:
                    allStarSatScoreHeaderFormatter.fetchAndFormatSatHeader(
                            allStarSatNightContainer);
                    if (gamesScoreContainer != null) {
                        gamesScoreContainer.setVisibility(View.GONE);
                    }

                    break;
                case ALL_STAR_GAME:
                case RISING_STARS:
                    allStarGamesScoreHeaderFormatter
                            .fetchAndFormatAllStarGamesHeader(gamesScoreContainer);
                    if (allStarSatNightContainer != null) {
                        allStarSatNightContainer.setVisibility(View.GONE);
                    }
                    break;
                case ALL_STAR_CONCERT:
                case CELEBRITY_GAME:
                case JAM_SESSION:
                case DLEAGUE_ALLSTAR:
                case UNDEFINED:
                    if (allStarSatNightContainer != null) {
                        allStarSatNightContainer.setVisibility(View.GONE);
                    }
                    if (gamesScoreContainer != null) {
                        gamesScoreContainer.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (allStarSatNightContainer != null && gamesScoreContainer != null) {
            allStarSatNightContainer.setVisibility(View.GONE);
            gamesScoreContainer.setVisibility(View.GONE);
        }

    }

    public String getCurrentSatNightCacheFolder() {
        return allStarSatScoreHeaderFormatter.getCurrentSatNightCacheFolder();
    }

    /**
     * Pairs with unregisterReceivers. The RSS accessor is not registered here because
     * tabletVodItemListener registers it when it creates it.
     */
    public void registerReceivers() {
        allStarSatScoreHeaderFormatter.registerAllStarSatReceiver();
        allStarGamesScoreHeaderFormatter.registerAllStarGamesReceiver();
        allStarEventDetailContentFormatter.registerEventDetailContentReceiver();
        if (vodItemAccessorForTablet != null) {
            vodItemAccessorForTablet.registerReceiver();
        }
        if (vodAccessorForPhone != null) {
            vodAccessorForPhone.registerReceiver();
        }
    }

    public void unregisterReceivers() {
        allStarSatScoreHeaderFormatter.unregisterAllStarSatReceiver();
        allStarGamesScoreHeaderFormatter.unregisterAllStarGamesReceiver();
        allStarEventDetailContentFormatter.unregisterEventDetailContentReceiver();
        if (videoRSSListAccessor != null) {
            videoRSSListAccessor.unregisterReceiver();
        }
        if (vodItemAccessorForTablet != null) {
            vodItemAccessorForTablet.unregisterReceiver();
        }
        if (vodAccessorForPhone != null) {
            vodAccessorForPhone.unregisterReceiver();
        }
    }

    /**
     * Clears references so callbacks arriving later see a null eventData or activity. The
     * accessors are dropped without being unregistered, so unregisterReceivers belongs before this
     * call.
     */
    public void onDestroy() {
        activity = null;
        savedInstanceState = null;
        eventData = null;
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        imageLoader = null;
        allStarSatScoreHeaderFormatter.onDestroy();
        allStarGamesScoreHeaderFormatter.onDestroy();
        allStarEventDetailContentFormatter.onDestroy();
        vodItemAccessorForTablet = null;
        vodAccessorForPhone = null;
        videoRSSListAccessor = null;
        if (mediaListAdapter != null){
            mediaListAdapter.onDestroy();
        }
        mediaListAdapter = null;
    }

    /**
     * Fetches the tablet VOD list when the media list has no items yet.
     * Only the tablet uses this path; the phone gets its videos through its own accessor.
     */
    public void populateAllStarVODSection() {
        // Fetches only while nothing is loaded, so a screen that already has media does not fetch
        // again. On a phone the accessor is null and this does nothing.
        if (vodItemAccessorForTablet != null && (mediaListAdapter == null || mediaListAdapter
                .getCount() == 0)) {
            vodItemAccessorForTablet.fetch();
        }
    }

    /**
     * Needs all three views from populateMediaListView; it reads them without null checks.
     */
    private void switchToEmptyMediaView(boolean emptyViewVisible) {
        if (emptyViewVisible) {
            mediaListTitle.setVisibility(View.GONE);
            mediaListView.setVisibility(View.GONE);
            mediaListEmpty.setVisibility(View.VISIBLE);
        } else {
            mediaListTitle.setVisibility(View.VISIBLE);
            mediaListView.setVisibility(View.VISIBLE);
            mediaListEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the dimension resource as text and parses whatever comes before "dip" as a number,
     * such as "140.0", truncated to an int. A value that does not parse falls back to 140. A value with no
     * "dip" makes indexOf return -1, and substring then throws.
     */
    public int getBestWidth(Context context) {
        String imageWidthString =
                context.getResources().getString(R.dimen.all_star_event_details_media_image_width);
        String imageWidthString2 =
                imageWidthString.substring(0, imageWidthString.indexOf("dip"));
        int widthInt;

        try {
            widthInt = (int) Float.parseFloat(imageWidthString2);
        } catch (NumberFormatException nfe) {
            // Fallback width in the same units as the parsed dimension, used when the text before
            // "dip" is not a number.
            widthInt = 140; // default
        }

        return widthInt;
    }

    /**
     * Stores the views that the tablet callbacks later show or hide. The adapter is attached only
     * when the activity is still set.
     */
    public void populateMediaListView(ListView mediaListView, View mediaListTitle,
            View mediaListEmpty) {
        this.mediaListView = mediaListView;
        this.mediaListTitle = mediaListTitle;
        this.mediaListEmpty = mediaListEmpty;
        if (activity != null) {
            setupMediaListView(mediaListView);
        } else {
            Logger.e("Cannot load All Star Event data because of null activity or data!");
        }
    }

    /**
     * Maps the stored quality level to the feed's {{quality}} value: 1 gives "low", 2 "medium", 3
     * "high", and any other number falls back to "low".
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
        }
        return qualityString;
    }

    /**
     * Creates and attaches the adapter only the first time. If an adapter already exists, this
     * method does not call setAdapter for it.
     */
    private void setupMediaListView(ListView mediaListView) {
        if (mediaListAdapter == null) {
            mediaListAdapter = new AllStarMediaListAdapter(activity, mediaList,
                    latestFeedUrl,
                    eventData != null ? eventData.getName() : "");
            mediaListView.setAdapter(mediaListAdapter);
        }
    }
}
