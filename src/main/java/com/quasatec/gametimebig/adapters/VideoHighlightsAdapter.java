/*
 * Backs a list of video tiles built from RSS items. Each tile shows a best-fit thumbnail from the
 * hosting activity's image loader, a "date: title" caption, and a click listener that starts
 * VideoPlayerActivity with analytics details. Listeners are cached per position in weak references
 * and dropped by cancelListeners or clear. addData appends items, preloads their images and
 * refreshes the list. The activity passed in must also be a BaseImageLoadingActivity, because
 * image loading casts to it.
 */
package com.quasatec.gametimebig.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasatec.gametimebig.BaseImageLoadingActivity;
import com.quasatec.gametimebig.BaseSherlockActivity;
import com.quasatec.gametimebig.R;
import com.quasatec.gametimebig.videoplayer.VideoPlayerActivity;
import com.quasatec.gametimelibrary.analytics.AnalyticsUtilities;
import com.quasatec.gametimelibrary.analytics.AnalyticsVideoInfo;
import com.quasatec.gametimelibrary.analytics.OmnitureTrackingHelper;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.StringUtil;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

public class VideoHighlightsAdapter extends BaseAdapter {

    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String VIDEO_DATE = "videoDate";
    private static final String VIDEO_TITLE = "videoTitle";
	private static final String NO_DATE = "No date";
    private static final String NO_TITLE_AVAILABLE = "No title available";
    /**
     * Stored as an Activity but cast to BaseImageLoadingActivity for image loading and used to
     * start the player.
     */
    private final Activity context;
    private final Vector<RssItem> feed;
    /**
     * Weak references let a listener be collected once no tile holds it; getClickListener then
     * builds a new one.
     */
    private final SparseArray<WeakReference<OnClickListener>> clickListeners = new SparseArray<WeakReference<OnClickListener>>();
    public boolean isPremiumForHighlightVids = false;
    public boolean isPremiumForRecapVids = false;
    public boolean isAllStar = false;
    /**
     * Appended after a colon to the all-star channel name when not empty.
     */
    private String channelName = "";

    public VideoHighlightsAdapter(BaseSherlockActivity ctx, Vector<RssItem> feed, boolean isAllStar, String channelName) {
        this.context = ctx;
        this.feed = feed;
        this.isAllStar = isAllStar;
        this.channelName = channelName;
    }

    /**
     * Preloads the feed images through the hosting BaseImageLoadingActivity
     *
     * @param feed a Vector of RssItems for which the images will be loaded
     */
    private void preloadFeedImages(Vector<RssItem> feed) {
        BaseImageLoadingActivity ctx = (BaseImageLoadingActivity) this.context;
        TreeMap<Integer, String> images = null;
        // Uses the dimen-based width, since no view has a measured size during preloading.
        int maxWidth = getBestWidth(context);
        for (RssItem rss : feed) {
            images = rss.getImages();
            // Items with no usable image URL are skipped.
            String url = UrlUtilities.getBestFitImageURLFromTreeMap(images, maxWidth);
            if (!StringUtil.isEmpty(url)) {
                ctx.preloadImage(url, false);
            }
        }
    }

    public int getBestWidth(Context context) {
        // Parses the thumbnail width from the dimen string, falling back to 190
        String size = context.getResources().getString(R.dimen.video_highlights_thumb_width);
        int sizePx = 190;

        if (StringUtilities.nonEmptyString(size)) {
            size = size.substring(0, Math.min(size.indexOf("."), size.indexOf("dip")));
        }

        try {
            sizePx = Integer.parseInt(size);
        } catch (NumberFormatException e) {
        }

        return sizePx;
    }

    @Override
    public int getCount() {
        return feed.size();
    }

    @Override
    public Object getItem(int position) {
        return feed.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The old listener is removed before rebinding; a new or cached one is set near the end of
        // getView.
        if (convertView != null) {
            convertView.setOnClickListener(null);
        } else {
            convertView = View.inflate(context, R.layout.video_tile, null);
        }

        final RssItem item = feed.get(position);
        ImageView thumbView = (ImageView) convertView.findViewById(R.id.video_thumb);

        // Clears the recycled tile's previous thumbnail so it does not show while the new image
        // loads.
        thumbView.setImageBitmap(null);

        TreeMap<Integer, String> images = item.getImages();
        // getWidth is 0 before layout, so tiles bound on the first pass ask for a best fit against
        // zero width.
        int maxWidth = thumbView.getWidth();
        final String videoUrl = item.getString("link");
        String url = UrlUtilities.getBestFitImageURLFromTreeMap(images, maxWidth);
        final Hashtable<String, String> intentParameters = new Hashtable<String, String>();

        // With no image URL the tile falls back to the default video drawable.
        if (url != null) {
            ((BaseImageLoadingActivity) context).loadImage(thumbView, url);
        } else {
            thumbView.setImageResource(R.drawable.default_video);
        }

        String date, title;

        // A missing date or title raises NullPointerException and is replaced by a placeholder.
        try {
            date = item.getDateString();
        } catch (NullPointerException e) {
            date = NO_DATE;
        }

        try {
            title = item.get(TITLE).toString();
        } catch (NullPointerException e) {
            title = NO_TITLE_AVAILABLE;
        }

        if (videoUrl != null) {
            intentParameters.put("url", videoUrl);
        }
        intentParameters.put(VIDEO_TITLE, title);
        if (date != null) {
            intentParameters.put(VIDEO_DATE, date);
        }

        // With both missing the caption reads "No date: No title available".
        String catted = date + ": " + title;

        TextView dateAndTitle = (TextView) convertView.findViewById(R.id.video_date_and_title);
        dateAndTitle.setText(catted);

        convertView.setOnClickListener(getClickListener(position, intentParameters));

        return convertView;
    }

    public void addData(Vector<RssItem> item) {
        // Only the newly added items are preloaded.
        feed.addAll(item);
        preloadFeedImages(item);
        notifyDataSetChanged();
    }

    public Vector<RssItem> getData() {
        return feed;
    }

    private OnClickListener getClickListener(final int position, final Hashtable<String, String> intentParams) {
        // A cached listener keeps the parameters captured when it was made; clear() empties the
        // cache so new data gets new listeners.
        final WeakReference<OnClickListener> listenerRef = clickListeners.get(position);
        OnClickListener listener;
        if (listenerRef != null) {
            listener = listenerRef.get();
            if (listener != null) {
                return listener;
            }
        }
        listener = new OnClickListener() {
            public void onClick(View v) {

                // The static flag is set before starting so further taps do nothing while it stays
                // true.
                if (!VideoPlayerActivity.launchedVideoPlayer) {
                    VideoPlayerActivity.launchedVideoPlayer = true;
                    Intent intent = new Intent(context, VideoPlayerActivity.class);
                    String videoTite = intentParams.get(VIDEO_TITLE);
                    String videoDate = intentParams.get(VIDEO_DATE);

                    // Analytics and the intent get an empty string instead of a null date.
                    if (videoDate == null) {
                        videoDate = "";
                    }

                    AnalyticsVideoInfo mYvideo;

                    // All-star videos get a channel name from the ALL_STAR section plus the
                    // optional channel, and "title | date" as game id; other videos pass "title |
                    // date" into the analytics call instead.
                    if (isAllStar) {

                        mYvideo = AnalyticsUtilities.getGameHighlightsVideoAnalyticsInfo(context,
                                videoTite, videoDate,  "",
                                "", videoDate, isPremiumForHighlightVids);
                        mYvideo.setAllStarChannelName(OmnitureTrackingHelper.Section.ALL_STAR.toString() + (!StringUtil.isEmpty(channelName) ? ":" + channelName : ""));
                        mYvideo.setGameId(videoTite + " | " + videoDate);
                        mYvideo.setSubsection("all star 2014");
                        mYvideo.setVideoTitle(OmnitureTrackingHelper.Section.ALL_STAR.toString() + ":" + videoTite + "|" + videoDate);

                    } else {

                        mYvideo = AnalyticsUtilities.getGameHighlightsVideoAnalyticsInfo(context,
                                videoTite, videoDate,  "",
                                videoTite + " | " + videoDate, videoDate, isPremiumForHighlightVids);

                    }

                    intent.putExtra("video_analytics_info", mYvideo);
                    intent.putExtra("url", intentParams.get("url"));
                    intent.putExtra("title", videoTite);
                    intent.putExtra("videoDate", videoDate);
                    intent.putExtra("cc_available", false);
                    context.startActivity(intent);
                }
            }
        };

        clickListeners.put(position, new WeakReference<OnClickListener>(listener));
        return listener;
    }

    public void cancelListeners() {
        clickListeners.clear();
    }

    /**
     * Checks if the given vector is considered to be contained or equal to this this objects feed object.  The check is done by comparing the id's (the links' as strings) for
     * equality. The limit currently is 15%
     *
     * @param check The items to check for.
     * @return true if the percentage threshold is met, false otherwise
     */
    public boolean contains(Vector<RssItem> check) {
        // Every matching pair of links counts, so duplicates in either list add more than once.
        int count = 0;
        for (RssItem rssCheck : check) {
            for (RssItem item : feed) {
                String linkCheck = rssCheck.getString(("link"));
                String linkExisting = item.getString(("link"));
                if (linkCheck.equals(linkExisting)) {
                    count++;
                }
            }
        }

        // For 20 items the threshold is 3.0, so at least 4 matches are needed; an empty vector
        // always gives false.
        return (count > (0.15f * check.size()) ? true : false);
    }

    /**
     * Also drops cached listeners so none keeps parameters from the removed items.
     */
    public void clear() {
        feed.clear();
        cancelListeners();
        notifyDataSetChanged();
    }
}
