/*
 * Loads a video RSS feed and delivers it wrapped in a VODItemsTablet, together with the request
 * URL and the channel URL and page number stored on this accessor. It starts without a URL. The
 * channel URL and page number are only copied into each result and are not used to build the
 * request here, so a result reports whatever values are set when its broadcast arrives. Error
 * broadcasts show the network error popup, and broadcasts that arrive after the activity is gone
 * are ignored.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.Intent;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.models.RssItem;
import com.quasatec.gametimelibrary.models.VODItemsTablet;
import com.quasatec.gametimelibrary.parsers.VideoRssFeedParser;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;

import java.util.Vector;

public class VodItemTabletAccessor extends FeedAccessor<VODItemsTablet> {

    private String channelUrl;
    /**
     * Stays 0 until set.
     */
    private int pageNumber;

    /**
     * Constructor
     *
     * @param activity Activity invoking this class
     */
    public VodItemTabletAccessor(Activity activity) {
        super(activity, null, VideoRssFeedParser.class);
    }

    @Override
    public void receiverAction(final Intent intent) {
        final Activity activity = getActivity();
        if (activity != null) {
            int errortype = intent.getIntExtra("error", FeedManager.NO_ERROR);
            if (errortype != FeedManager.NO_ERROR) {
                GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(activity);
            } else {
                // A new wrapper is built for each successful broadcast, so earlier results are not
                // changed.
                VODItemsTablet vodItemsTablet = new VODItemsTablet();

                CachableModel<Vector<RssItem>> data = FeedManager.getInstance().getModel(getUrl());

                setupVODTabletItem(vodItemsTablet, data);

                notifyReceivers(vodItemsTablet);
            }
        }
    }

    /**
     * Helper method to set up the Video On Demand item for the Tablet
     *
     * @param vodItemsTablet Video on Demand (VOD) item
     * @param data           Parsed results
     */
    private void setupVODTabletItem(VODItemsTablet vodItemsTablet, CachableModel<Vector<RssItem>> data) {
        // The items are the parse cached by the feed manager under the current URL.
        vodItemsTablet.setVodItems(data.getCachedData());
        vodItemsTablet.setUrl(getUrl());
        vodItemsTablet.setChannelUrl(channelUrl);
        vodItemsTablet.setPageNumber(pageNumber);
    }

    /*
     * Getters and setters
     */
    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
