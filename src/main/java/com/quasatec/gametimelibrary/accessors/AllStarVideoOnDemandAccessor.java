/*
 * Wraps a generic FeedAccessor for the All-Star video-on-demand feed, parsed by
 * AllStarVideoOnDemandJSONParser and kept for 900 seconds (15 minutes). Callers register, request
 * and unregister through this wrapper, and results go to the listener given at construction.
 */
package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;

import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
import com.quasatec.gametimelibrary.parsers.AllStarVideoOnDemandJSONParser;
import com.quasatec.gametimelibrary.parsers.MasterConfig;

public class AllStarVideoOnDemandAccessor {

    private FeedAccessor<AllStarVideoListItemInfo> allStarVodAccessor;

    /**
     * AllStarVideoOnDemand Accessor constructor
     * @param activity
     * @param onRetrievedAllStar
     */
    public AllStarVideoOnDemandAccessor(final Activity activity, final FeedAccessor.OnRetrieved<AllStarVideoListItemInfo> onRetrievedAllStar) {
        allStarVodAccessor = new FeedAccessor<>(activity,
                MasterConfig.getInstance().getAllStarVOD(),
                AllStarVideoOnDemandJSONParser.class);
        allStarVodAccessor.setRefreshIntervalInSeconds(900);
        // FeedAccessor holds listeners through weak references, so the caller must keep its own
        // reference to the listener or callbacks silently stop.
        allStarVodAccessor.addListener(onRetrievedAllStar);
    }

    /**
     * Sends off a data Fetch request to the feedManager.
     */
    public void requestVideoItem() {
        allStarVodAccessor.fetch();
    }

    public void registerReceiver(){
        allStarVodAccessor.registerReceiver();
    }
    public void unregisterReceiver(){
        allStarVodAccessor.unregisterReceiver();
    }
}
