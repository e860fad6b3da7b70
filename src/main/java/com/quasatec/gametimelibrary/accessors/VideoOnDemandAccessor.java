/*
 * Wraps a plain feed accessor for the video-on-demand feed. At construction it fixes the URL from
 * MasterConfig, sets a 900-second refresh interval and registers the given callback. The three
 * public methods only delegate to that accessor.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.MasterConfig;
import com.quasatec.gametimelibrary.parsers.VideoOnDemandJSONParser;

public class VideoOnDemandAccessor {

    private FeedAccessor<VideoListItemInfo> vodAccessor;

    public VideoOnDemandAccessor(Activity activity, FeedAccessor.OnRetrieved<VideoListItemInfo> callback) {
        vodAccessor = new FeedAccessor<VideoListItemInfo>(activity, MasterConfig.getInstance().getVideoOnDemandUrl(), VideoOnDemandJSONParser.class);
        // 900 seconds is fifteen minutes.
        vodAccessor.setRefreshIntervalInSeconds(900);
        vodAccessor.addListener(callback);
    }

    public void requestVideoItem() {
        vodAccessor.fetch();
    }

    public void registerReceiver() {
        vodAccessor.registerReceiver();
    }

    public void unregisterReceiver() {
        vodAccessor.unregisterReceiver();
    }
}
