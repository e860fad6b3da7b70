/*
 * A process-wide singleton that serves feed data from an in-memory cache or the network and
 * reports results by broadcast. requestData checks the cached model for a package's URL. When that
 * model is missing, has no data or has expired, it queues a fetch; otherwise it broadcasts the URL
 * right away. Fetch results arrive on a pool thread through fetcherCallback, which stores the
 * model under the stripped URL, clears the in-flight entry and broadcasts the URL, adding an error
 * code on failure. Listeners then read the data through getModel. Shared state is changed while
 * holding the instance's lock.
 */
package com.quasatec.gametimelibrary.feedmanager;

import android.content.Context;
import android.content.Intent;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.models.NextUrlApiModel;
import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.cache.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;

public class FeedManager {
    private static FeedManager      sInstance        = null;
    /**
     * Codes sent in the error extra of failure broadcasts. NO_ERROR is the fetcher's starting
     * value and is never broadcast by the fetcher path.
     */
    public static int               NO_ERROR         = -1;
    public static int               ERROR_NO_DATA    = 0;
    public static int               ERROR_NO_CONNECTION        = 1;
    public static int               ERROR_PARSER_ERROR = 2;

    private CacheSystem             cacheSystem      = new CacheSystem();
    private CachableModelFetcher    fetcher;
    private Context                 context;

    /**
     * Requests already handed to the fetcher. Because FeedPackage equality is by URL, a second
     * request for the same URL is dropped while one is in flight.
     */
    private ArrayList<FeedPackage> currentFeedRequests = new ArrayList<FeedPackage>();

    private FeedManager() {
        context = LibraryUtilities.getApplicationContext();
        // At most three feeds are fetched at the same time.
        fetcher = new CachableModelFetcher(3, fetcherCallback);
    }

    /**
     * Synchronized so that threads calling at the same moment still share a single instance.
     */
    public static synchronized FeedManager getInstance() {
        if (sInstance == null) {
            sInstance = new FeedManager();
        }
        return sInstance;
    }

    public void requestData(FeedPackage feedPackage, int expiryInSeconds) {
        // One lock guards the cache lookup, the refresh decision and the in-flight list. The
        // nested synchronized block in refreshModelData reenters the same lock.
        synchronized (this) {
            String url = feedPackage.getUrl();
            CachableModel model = getModel(url);
            if (modelNeedsRefreshing(expiryInSeconds, model, feedPackage)) {
                if (Logger.isDebuggable()) {
                    Logger.d("Going to network to request url %s, expiryInSeconds %s, model exists %s, data exists %s, timestamp %s, now %s", url, expiryInSeconds, model != null, model != null ? (model.getCachedData() != null) : false, model != null ? new Date(model.getTimesStamp()) : "null", new Date());
                    Logger.d("CACHETEST Going to network to request url %s, expiryInSeconds %s, model exists %s, data exists %s, timestamp %s, now %s", url, expiryInSeconds, model != null, model != null ? (model.getCachedData() != null) : false, model != null ? new Date(model.getTimesStamp()) : "null", new Date());
                }
                refreshModelData(feedPackage);
            }
            else {
                Logger.d("Using cached data instead of requesting url %s", url);
                Logger.d("CACHETEST using cached data!!! for feedaccessor " + 
                            "expiryinSeconds is: " + expiryInSeconds + "feedpackage url is: " + 
                            feedPackage.getUrl());
                // A cached answer is broadcast from the caller's thread before this method
                // returns, so the receiver has to be registered before the request is made.
                sendBroadcast(url);
            }
        }
    }

    private void sendBroadcast(String url) {
        Intent feedManagerReturnIntent = new Intent(Constants.getFeedManagerBroadcastIntent());
        // Carries the URL as requested, not the stripped cache key, so receivers can match it
        // against their own request.
        feedManagerReturnIntent.putExtra("url", url);
        context.sendBroadcast(feedManagerReturnIntent);
    }

    private void sendBroadcast(String url, int error) {
        Intent feedManagerReturnIntent = new Intent(Constants.getFeedManagerBroadcastIntent());
        feedManagerReturnIntent.putExtra("url", url);
        // The error extra is present only in failure broadcasts.
        feedManagerReturnIntent.putExtra("error", error);
        context.sendBroadcast(feedManagerReturnIntent);
    }

    private void refreshModelData(FeedPackage feedPackage) {
        synchronized (this) {
            if (!currentFeedRequests.contains(feedPackage)) {
                currentFeedRequests.add(feedPackage);
                fetcher.makeNetworkRequest(feedPackage);
            }
        }
    }

    /**
     * Returns true for a missing model or one with null data, whatever the network state. Network
     * status matters only on tablet builds. There, a null status starts a fetch at once and skips
     * the expiry check, and false skips the expiry check so expired data is still served. For
     * example, a tablet that is offline with data stamped 2 minutes ago and a 60 s expiry gets
     * false, and the cached data is broadcast.
     */
    private boolean modelNeedsRefreshing(int expiryInSeconds, CachableModel model, FeedPackage feedPackage) {
        boolean needsUpdate = true;
        boolean checkCache = true;
        Boolean isNetworkAvailable = NetworkUtil.getInstance(context).isNetworkAvailable(true);
        if (Library.isTabletBuild()) {
	        if (isNetworkAvailable == null) {
	        	// With no cached data, requestData then asks for the same refresh again, and the
	        	// in-flight list turns that second request away.
	        	refreshModelData(feedPackage);
	            checkCache = false;
	        }
	        else if (!isNetworkAvailable) {
	            checkCache = false;
	        }
        }

        // Without a network, cached data is used even if it has expired
        if (model != null) {
        	if (model.getCachedData() != null) {
	            if (checkCache && model.isExpired(expiryInSeconds)) {
	                needsUpdate = true;
	            } else {
	                needsUpdate = false;
	            }
        	}
        }
        return needsUpdate;
    }

    private CachableModelFetcher.FetcherCallback fetcherCallback = new CachableModelFetcher.FetcherCallback() {

        @Override
        public void onModelRetrieved(FeedPackage feedPackage, CachableModel model) {
            // Stamped before taking the lock, so the new model's age counts from when the download
            // finished.
            model.setTimeStamp();
            synchronized (FeedManager.this) {
                // The cache key is the stripped URL, matching getModel, so URLs that strip to the
                // same value share one entry.
                String strippedURL = UrlUtilities.stripURL(feedPackage.getUrl());
                CachableModel oldModel = cacheSystem.get(strippedURL);

                // When the new data is not kept, the old model stays and only its timestamp moves
                // forward, so it counts as fresh again.
                if (shouldCache(oldModel, model)) {
                    cacheSystem.put(strippedURL, model);
                    Logger.d("CACHETEST should cache data + feedpackageUrl : " + feedPackage.getUrl());
                } else {
                    Logger.d("CACHETEST data has not changed just update timestamp + feedpackageUrl : " + feedPackage.getUrl());
                    //The data or schedule has not changed, only update the timestamp
                    oldModel.setTimeStamp();
                }
                sendBroadcast(feedPackage.getUrl());
                // Removed after broadcasting, so a later request for this URL can start a new
                // fetch.
                currentFeedRequests.remove(feedPackage);
            }
        }
        // Replaces the entry unless both the old and the new data are NextUrlApiModel. In that
        // case the new model is kept only if its mid is larger: old 7 and new 8 replaces, while
        // old 8 and new 8 keeps the old entry.
        private boolean shouldCache(CachableModel oldModel, CachableModel newModel) {
            final boolean defaultValue = true;
            boolean doCaching = defaultValue;
            if (null != oldModel &&
                    oldModel.getCachedData() instanceof NextUrlApiModel &&
                    newModel.getCachedData() instanceof NextUrlApiModel) {
                doCaching = false;
            }

            // Reached only when both models hold NextUrlApiModel, so both casts succeed.
            if (!doCaching) {
                long oldMid = ((NextUrlApiModel) oldModel.getCachedData()).getMid();
                long newMid = ((NextUrlApiModel) newModel.getCachedData()).getMid();
                if (oldMid < newMid) {
                    doCaching = true;
                } else {
                    doCaching = false;
                }
            }
            return doCaching;
        }

        @Override
        public void onError(FeedPackage feedPackage, int errorType) {
            synchronized (FeedManager.this) {
                // Clearing the in-flight entry lets the next requestData try again. Any existing
                // cache entry is left unchanged.
                currentFeedRequests.remove(feedPackage);
                sendBroadcast(feedPackage.getUrl(), errorType);
            }
        }
    };

    /**
     * Returns null for a null URL or an uncached one. Lookups strip the URL the same way stores
     * do.
     */
    public CachableModel getModel(String url) {
        return url == null ? null : cacheSystem.get(UrlUtilities.stripURL(url));
    }

}
