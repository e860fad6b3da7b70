/*
 * List adapter for an all-star event's videos: one row per media item plus a trailing "MORE
 * VIDEOS" row. Video rows show a thumbnail, title and relative publish time and, when they have a
 * video address, open the video player on tap. The more row opens the full video screen for
 * latestFeedUrl. When isPaid is set and no stored authorization or free preview exists, both taps
 * go to the login screen first, carrying the target intent. On tablet builds the current
 * activity's class name and event extras are forwarded and the activity finishes.
 */
package com.quasatec.gametimelibrary.allstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.R;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.baseactivity.CommonApplication;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.util.CalendarUtilities;
import com.xtremelabs.imageutils.ImageLoader;
import com.xtremelabs.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AllStarMediaListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<AllStarMediaItem> mediaList;
    protected static final String TITLE = "title";
    protected static final String VIDEO_DATE = "videoDate";
    private ImageLoader imageLoader;
    private String latestFeedUrl;
    private String eventDataName;
    /**
     * While false, taps go straight to the player or video screen without the login step;
     * setIsPaid changes this.
     */
    private boolean isPaid = false;

    /**
     * The image loader is built only for a non-null activity; without one, thumbnails are not
     * loaded and the more row comes back null.
     */
    public AllStarMediaListAdapter(Activity activity, ArrayList<AllStarMediaItem> mediaList,
                                   String latestFeedUrl, String displayName) {
        this.activity = activity;
        this.mediaList = mediaList;
        this.latestFeedUrl = latestFeedUrl;
        this.eventDataName = displayName;

        if (activity != null) {
            imageLoader = ImageLoader.buildImageLoaderForActivity(activity);
        }
    }

    /**
     * The more-row click listener reads this field at tap time, so a new value applies to the next
     * tap without rebuilding the row.
     */
    public void setLatestFeedUrl(String latestFeedUrl) {
        this.latestFeedUrl = latestFeedUrl;
    }

    @Override
    public int getCount() {
        // Adds one slot for the more row, but a null or empty list gives 0 so no lone more row
        // appears. Example: 3 items give 4 rows, positions 0 to 2 are videos and 3 is the more
        // row.
        return mediaList != null && !mediaList.isEmpty() ? mediaList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The more-row position (equal to the list size) has no item and returns null.
        return mediaList != null && position != mediaList.size() ? mediaList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * The adapter is not notified here; callers must trigger the list refresh themselves.
     */
    public void setMediaList(ArrayList<AllStarMediaItem> mediaList) {
        this.mediaList = mediaList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches by position; the more row is inflated fresh each time and ignores
        // convertView.
        return mediaList == null ? null : position == mediaList.size() ? setUpMoreButton(parent)
                                                                : createVideoItemView(position, convertView, parent);
    }

    public View createVideoItemView(int position, View convertView, ViewGroup parent) {

        if (convertView == null || convertView.findViewById(R.id.more_row) != null) { // a recycled "more" row can't be reused as a video row

            LayoutInflater inflater;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.allstar_event_details_media_list_view_row, parent, false);

        }

        final AllStarMediaItem item = (AllStarMediaItem) getItem(position);

        if (item != null) {

            ImageView image = (ImageView) convertView.findViewById(R.id.allstar_event_details_media_item_image);

            if (imageLoader != null) {
                imageLoader.loadImage(image, item.imageUrl);
            }

            TextView mediaTitleTextView = (TextView) convertView.findViewById(R.id.allstar_event_details_media_title);

            mediaTitleTextView.setText(item.title);

            TextView mediaDateTextView = (TextView) convertView.findViewById(R.id.allstar_event_details_media_time_ago);

            Date currentDate = Calendar.getInstance().getTime();
            // Relative time is computed against the clock at bind time; publishDate must be set on
            // every item.
            String timeago = CalendarUtilities.getTimeAgo(currentDate, item.publishDate.getTime());

            mediaDateTextView.setText(timeago);

            // Rows without a video address get their listener cleared, so a recycled view does not
            // keep the previous item's click.
            if (!StringUtil.isEmpty(item.videoUrl)) {
                convertView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The shared settings flag is set before launching, and taps are ignored
                        // while it stays true, which blocks double launches.
                        if (!CommonApplication.getApp().getSettings().isVideoPlayerLaunched()) {
                            CommonApplication.getApp().getSettings().setVideoPlayerLaunched(true);

                            Intent intent;

                            // The login screen receives the player intent as "next_intent".
                            if (!authorizedToViewChannel() && isPaid) {
                                intent = getVideoPlayerItemIntent(item);
                                if (Library.isTabletBuild() && activity != null) {
                                    intent.putExtra("return_intent_class", activity.getClass().getName());
                                    intent.putExtra("allStarEventData", (Parcelable) activity.getIntent().getParcelableExtra("allStarEventData"));
                                    intent.putExtra("allStarEventMapsVenuesData",
                                        activity.getIntent().getSerializableExtra("allStarEventMapsVenuesData"));
                                    // On tablets the activity finishes before the next screen
                                    // starts; return_intent_class and the two event extras carry
                                    // what is needed to come back to it.
                                    activity.finish();
                                }

                                Intent loginIntent = new Intent(activity, CommonApplication.getApp().getSettings().getLoginScreenClass());
                                loginIntent.putExtra("isAllStarVideo", true);
                                loginIntent.putExtra("next_intent", intent);
                                activity.startActivity(loginIntent);
                            } else {
                                intent = getVideoPlayerItemIntent(item);

                                if (Library.isTabletBuild() && activity != null) {
                                    intent.putExtra("return_intent_class", activity.getClass().getName());
                                    intent.putExtra("allStarEventData", (Parcelable) activity.getIntent().getParcelableExtra("allStarEventData"));
                                    intent.putExtra("allStarEventMapsVenuesData",
                                    activity.getIntent().getSerializableExtra("allStarEventMapsVenuesData"));
                                    activity.finish();
                                }

                                activity.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }
        }
        return convertView;
    }

    /**
     * Builds the player intent: analytics info, the video address, title, date string and a
     * closed-caption flag set to false. The title also serves as the analytics game id. The
     * analytics video title joins a fixed prefix, the title and the date with '|'.
     */
    private Intent getVideoPlayerItemIntent(AllStarMediaItem item) {

        Intent intent = new Intent(activity, Library.getVideoPlayerActivityClass());
        String title = item.title;
        // The date string is the calendar's toString output; it is used both for analytics and for
        // the videoDate extra.
        String videoDate = item.publishDate.toString();

        if (videoDate == null) {
            videoDate = "";
        }

        /** @formatter:off */
        AnalyticsVideoInfo analyticsObject = AnalyticsUtilities.getGameHighlightsVideoAnalyticsInfo(
        activity,
        title,
        videoDate,
        "",
        "",
        videoDate,
        false);
        /** @formatter:on */

        analyticsObject.setAllStarChannelName("allstar2014");
        analyticsObject.setGameId(title);

        analyticsObject.setSubsection("all star 2014:eventvideo");
        analyticsObject.setVideoTitle("allstar2014:" + title + "|" + videoDate);
        analyticsObject.setAllStarChannelName("allstar2014");

        intent.putExtra("video_analytics_info", analyticsObject);

        intent.putExtra("url", item.videoUrl);

        intent.putExtra("title", title);
        intent.putExtra("videoDate", videoDate);
        intent.putExtra("cc_available", false);

        return intent;

    }

    /**
     * Inflates the app-supplied more-row layout, which must contain the more_row view, because
     * createVideoItemView uses that id to spot a recycled more row. Returns null when the activity
     * is null.
     */
    protected View setUpMoreButton(ViewGroup parent) {
        View row = null;

        if (activity != null) {
            LayoutInflater inflater;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(CommonApplication.getApp().getLayoutIds().getLayoutHomeScreenTwitterMoreRow(), parent, false);

            TextView moreTextView = (TextView) row.findViewById(R.id.more_row);

            moreTextView.setText("MORE VIDEOS");

            moreTextView.setBackgroundResource(CommonApplication.getApp().getLayoutIds().getDrawableHomeScreenOnClick());

            moreTextView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    // Uses the same login routing as a video row, with the video screen intent as
                    // the next step.
                    if (!authorizedToViewChannel() && isPaid) {
                        Intent intent = new Intent(activity, CommonApplication.getApp().getSettings().getAllStarVideoScreenClass());
                        intent.putExtra("channel", latestFeedUrl);
                        intent.putExtra("name", eventDataName);
                        intent.putExtra("isAllStarVideo", true);

                        if (Library.isTabletBuild() && activity != null) {
                            intent.putExtra("return_intent_class", activity.getClass().getName());
                            intent.putExtra("allStarEventData", (Parcelable) activity.getIntent().getParcelableExtra("allStarEventData"));
                            intent.putExtra("allStarEventMapsVenuesData",
                                    activity.getIntent().getSerializableExtra("allStarEventMapsVenuesData"));
                            activity.finish();
                        }

                        Intent loginIntent = new Intent(activity, CommonApplication.getApp().getSettings().getLoginScreenClass());
                        loginIntent.putExtra("isAllStarVideo", true);
                        loginIntent.putExtra("next_intent", intent);
                        activity.startActivity(loginIntent);
                    } else {
                        Intent intent = new Intent(activity, CommonApplication.getApp().getSettings().getAllStarVideoScreenClass());

                        if (intent != null) {

                            intent.putExtra("channel", latestFeedUrl);
                            intent.putExtra("name", eventDataName);
                            intent.putExtra("isAllStarVideo", true);

                            if (Library.isTabletBuild() && activity != null) {
                                intent.putExtra("return_intent_class", activity.getClass().getName());
                                intent.putExtra("allStarEventData", (Parcelable) activity.getIntent().getParcelableExtra("allStarEventData"));
                                intent.putExtra("allStarEventMapsVenuesData",
                                    activity.getIntent().getSerializableExtra("allStarEventMapsVenuesData"));
                                activity.finish();
                            }

                            activity.startActivity(intent);
                        }
                    }

                }
            });
        }
        return row;
    }

    /**
     * True when any authorization is stored or free preview is on; together with isPaid, login is
     * required only for paid content without either.
     */
    private boolean authorizedToViewChannel() {
        LeaguePassAuthorization leaguePassAuthorization = LeaguePassSharedPreferencesManager.getLeaguePassAuthorization();
        return  ((leaguePassAuthorization != null) || (Library.isFreePreviewEnabled()));
    }

    /**
     * Releases the image loader this adapter built itself; later binds load no thumbnails.
     */
    public void onDestroy() {
        this.activity = null;
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        this.imageLoader = null;
    }

    /**
     * Click listeners read the flag at tap time, so a change applies to existing rows on their
     * next tap.
     */
    public void setIsPaid (boolean isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isPaid () {
        return this.isPaid;
    }
}
