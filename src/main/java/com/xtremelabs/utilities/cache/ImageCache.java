/*
 * Keeps downloaded images in three layers: an in-memory table of bitmaps keyed by url and then by
 * sample size, a size-limited persistent cache reached through a lazily created statistics
 * wrapper, and optional timestamped PNG copies in the app's internal files. A bitmap request first
 * checks memory, and when the internal-file flag is set it also checks the internal copies. On a
 * miss the request is registered in a per-url, per-sample-size listener table and handed to a
 * shared thread pool, which reads the persistent cache or downloads the image. Later requests for
 * a url already in that table only join it, so one fetch serves every waiter. Results flow back
 * through returnSuccess and returnFailure, which empty the table entry and call the waiting
 * listeners. A recency queue decides which bitmaps leave memory when the url limit is reached.
 */
package com.xtremelabs.utilities.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.NetworkException;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.InputStreamApiRequestHandler;
import com.xtremelabs.utilities.network.requesthandlers.TimeStampApiRequestHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * The ImageCache performs the following functions.
 * <ul>
 * <li>Downloads images and properly caches them.
 * <li>Persists image to local file system.
 * <li>Detects if cached images are out of date.
 * <li>Deletes out of date images from file system.
 * <li>Stores LRU as pairs in a list. "url, sampleSize"
 * </ul>
 * so that calling classes do not need to involve themselves with image
 * caching.
 * </p>
 * <p>
 * All URL references the key in the cache and must ALWAYS be unique. Simple
 * transformations to URLs can cause problems.
 * </p>
 */
public final class ImageCache {

    /**
     * When false, an internal-file hit also starts a remote timestamp check that can replace an
     * out-of-date copy; setInitialized(true) turns that check off.
     */
    private static boolean                                            initialized                  = false;

    // 100KB.
    private static final long                                         IMAGE_DEVICE_CACHE_SIZE      = 102400L;

    /**
     * Byte budget for the persistent cache, passed to executeLRU after writes and when it is
     * changed; it defaults to the 100KB constant above.
     */
    private static long                                               imageCacheSize               = IMAGE_DEVICE_CACHE_SIZE;
    /**
     * Maximum number of distinct urls in the memory cache; it counts urls, not bitmaps, so one url
     * held at several sample sizes takes one slot.
     */
    private static int                                                cacheSize                    = 4;

    /**
     * Folder name joined under the external or internal cache dir when the wrapper is first built;
     * setCacheSubdirectory refuses to change it afterwards.
     */
    private static String                                             cacheSubdirectory            = "img";
    /**
     * url to (sample size to decoded bitmap). A url key is removed once its last sample size is
     * evicted, so an empty inner table is never left behind here.
     */
    private static Hashtable<String, Hashtable<Integer, Bitmap>>      cache                        = new Hashtable<String, Hashtable<Integer, Bitmap>>();
    /**
     * url to (sample size to listeners waiting on it). A url key means a fetch for that url is in
     * flight, and new requests join it instead of starting another; PRECACHE_SAMPLESIZE marks
     * listeners that want only the url string.
     */
    private static Hashtable<String, Hashtable<Integer, HashSet<ImageCacheResultListener>>> mCacheResultListeners = new Hashtable<String, Hashtable<Integer, HashSet<ImageCacheResultListener>>>();

    /*
     * Most recently hit (url, sampleSize) pairs; the oldest ones are evicted
     * from the memory cache first.
     */
    private static final int                                          EVICTION_QUEUE_SIZE          = 8;
    /**
     * The head is the oldest entry: addImageToLocalCache pops from the head, and hit moves a key
     * to the tail.
     */
    private static LinkedList<EvictionQueueContainer>                 evictionQueue                = new LinkedList<EvictionQueueContainer>();

    /**
     * Key used for precache waiters in the listener table; no bitmap is ever stored in memory
     * under it.
     */
    private static final int                                          PRECACHE_SAMPLESIZE          = -1;
    /**
     * Gates all output of debug(); no code in this class sets it to true.
     */
    private static boolean                                            isDebuggable                 = false;

    /**
     * Null until getCacheWrapper first runs; methods that read this field directly, rather than
     * through getCacheWrapper, depend on that call having happened.
     */
    private static ImageCacheStatisticsWrapper                        cacheWrapper;

    /**
     * Stores the new budget at once and trims the persistent cache to it on a background
     * AsyncTask, so the caller never waits for the file deletions.
     */
    public static synchronized void setImageCacheSize(long size, final Context context) {
        imageCacheSize = size;
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                try {
                    // This local shadows the static field; getCacheWrapper creates the shared
                    // wrapper if it does not exist yet.
                    CacheStatisticsWrapper cacheWrapper = getCacheWrapper(context.getApplicationContext());
                    cacheWrapper.executeLRU(size);
                } catch (IOException e) {
                    // A failure only skips the trim; the new budget is still stored and applies to
                    // the next write.
                    Logger.ex(e);
                }
                return null;
            }
        }.execute(0);
    }

    public static void setCacheSize(int size) {
        cacheSize = size;
    }

    /**
     * Memory-only lookup at sample size 1, the base size.
     */
    public static synchronized Bitmap getBitmapDirectlyFromCache(String url) {
        return getBitmapDirectlyFromCache(url, 1);
    }

    /**
     * Passes a null context and no file-system flag, so only the memory table is consulted and
     * this never throws.
     */
    public static synchronized Bitmap getBitmapDirectlyFromCache(String url, int sampleSize) {
        return getBitmapDirectlyFromCache(null, url, sampleSize, false);
    }

    public static synchronized Bitmap getBitmapDirectlyFromCache(Context context, String url, int sampleSize, boolean cachedOnFileSystem) {
        return getBitmapDirectlyFromCache(context, url, sampleSize, cachedOnFileSystem, null);
    }

    /**
     * A url present in memory but missing this sample size returns null without checking the
     * internal files, because the file branch is only reached when the url has no memory entry at
     * all.
     */
    private static synchronized Bitmap getBitmapDirectlyFromCache(Context context, String url, int sampleSize, boolean cachedOnFileSystem, ApiListener<Bitmap> bitmapListener) {
        if(cache.containsKey(url)) {
            final Hashtable<Integer, Bitmap> sampleSizes = cache.get(url);
            if(sampleSizes.containsKey(sampleSize)) {
                return sampleSizes.get(sampleSize);
            }
        }
        else if(cachedOnFileSystem) {
            // The context is needed only for the internal-file lookup, so the null check is made
            // in this branch and not earlier.
            if(context == null) {
                throw new IllegalArgumentException("ImageCache - context cannot be null");
            }
            // Reads the internal PNG copy; the bitmap is stored under the requested sample size
            // even though it was decoded at full size.
            final Bitmap bmp = loadImageFromFile(context, url);
            if(bmp != null) {                
                addImageToLocalCache(url, bmp, sampleSize);
                // The bitmap is returned at once, and the timestamp check runs alongside it; if
                // the server reports a newer image, the listener later gets a fresh download
                // through enqueueRequest.
                if(!initialized && bitmapListener != null) {
                    long timestampOnFileSystem  = getTimeStamp(context, url);
                    final ApiListener<Long> apiListener = new TimeStampApiListener(context, url, sampleSize, timestampOnFileSystem, bitmapListener);
                    final TimeStampApiRequestHandler requestHandler = new TimeStampApiRequestHandler(url);
                    requestHandler.executeRequest(context, apiListener);
                }

                return bmp;
            }
        }

        return null;
    }

    /**
     * Tries to return bitmap at base size.
     */
    public static synchronized Bitmap getBitmap(final Context applicationContext, final String url,
            final ApiListener<Bitmap> bitmapListener) {
        return getBitmap(applicationContext, url, 1, bitmapListener);
    }

    /**
     * Returns the bitmap at once on a hit; on a miss it returns null, and bitmapListener is later
     * called from a pool thread with the result.
     */
    public static synchronized Bitmap getBitmap(final Context context, final String url, int sampleSize, ApiListener<Bitmap> bitmapListener) {
        debug(url, "getBitmap");
        try {
            // Logging stats also forces the cache wrapper to exist early; an IOException here is
            // ignored because the fetch path reports it again.
            Logger.v(getCacheWrapper(context).getStats());
        } catch (IOException e) {
        }

        // Recency is updated before the lookup, so the queue records misses as well as hits.
        hit(url, sampleSize);
        Bitmap bmp = getBitmapDirectlyFromCache(context, url, sampleSize, bitmapListener.isCachedOnFileSystem(), bitmapListener);
        if(bmp != null) {
            return bmp;
        }
        else {
            return enqueueRequest(context, url, sampleSize, bitmapListener);
        }
    }

    /**
     * Not synchronized itself; it is reached from getBitmap and from the timestamp listener's
     * block on ImageCache.class, both of which hold the class lock.
     */
    private static Bitmap enqueueRequest(final Context context, final String url, int sampleSize, ApiListener<Bitmap> bitmapListener) {
        Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes;
        if(mCacheResultListeners.containsKey(url)) {
            Logger.v("found existing listener for url %s", url);
            ImageCacheResultListener cacheResultListener = ImageCacheResultListener.getBitmapListener(bitmapListener, url);
            sampleSizes = mCacheResultListeners.get(url);

            // A url key with an empty inner table is a leftover, so it is removed and a fresh
            // fetch starts below.
            if(!sampleSizes.isEmpty()) {
                if(sampleSizes.containsKey(sampleSize)) {
                    HashSet<ImageCacheResultListener> cacheResultListeners = sampleSizes.get(sampleSize);
                    cacheResultListeners.add(cacheResultListener);
                } else {
                    HashSet<ImageCacheResultListener> cacheResultListeners = new HashSet<ImageCacheResultListener>();
                    cacheResultListeners.add(cacheResultListener);
                    sampleSizes.put(sampleSize, cacheResultListeners);
                }

                // Joining an in-flight fetch starts no new work; the caller receives its bitmap
                // through the listener it supplied.
                return null;
            } else {
                mCacheResultListeners.remove(url);
            }
        }

        // This bridge listener routes the fetch result back into the table through returnSuccess
        // or returnFailure, not to bitmapListener directly.
        ApiListener<Bitmap> listener = getListener(context, url, sampleSize, bitmapListener.isCachedOnFileSystem());
        HashSet<ImageCacheResultListener> cacheResultListeners = new HashSet<ImageCacheResultListener>();
        sampleSizes = new Hashtable<Integer, HashSet<ImageCacheResultListener>>();
        cacheResultListeners.add(ImageCacheResultListener.getBitmapListener(bitmapListener, url));
        sampleSizes.put(sampleSize, cacheResultListeners);
        mCacheResultListeners.put(url, sampleSizes);

        // The listener table is filled before the fetch is queued, so a quick result on a pool
        // thread always finds its waiters.
        getImageFromCache(context, url, sampleSize, listener);
        return null;
    }

    /**
     * Informs the cache that the key has been hit and needs to be pushed up in
     * priority.
     * 
     * Drops queue entries whose bitmaps are no longer in the memory cache.
     */
    private static synchronized void hit(String url, int sampleSize) {
        // The iterator starts at the oldest entry, so stale keys near the head are pruned first.
        final Iterator<EvictionQueueContainer> iterator = evictionQueue.iterator();
        // Check the queue for items that should be evicted.
        while(evictionQueue.size() >= EVICTION_QUEUE_SIZE && iterator.hasNext()) {
            // Pruning runs only while the queue holds 8 or more entries; entries whose bitmap is
            // still in memory are kept, so the queue can grow past 8 when all of them are live.
            final EvictionQueueContainer evictionQueueContainer = iterator.next();
            final String toPopUrl = evictionQueueContainer.getUrl();
            final int toPopSampleSize = evictionQueueContainer.getSampleSize();
            if(cache.containsKey(toPopUrl)) {
                Hashtable<Integer, Bitmap> sampleSizes = cache.get(toPopUrl);
                if(!sampleSizes.containsKey(toPopSampleSize)) {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }

        final EvictionQueueContainer evictionQueueContainer = new EvictionQueueContainer(url, sampleSize);
        // The contains and remove calls depend on EvictionQueueContainer's equals matching on url
        // and sample size; a repeated key moves to the tail instead of being added twice.
        if(evictionQueue.contains(evictionQueueContainer)) {
            evictionQueue.remove(evictionQueueContainer);
            evictionQueue.add(evictionQueueContainer);
        } else {
            evictionQueue.add(evictionQueueContainer);
        }
    }

    /**
     * Clears the memory cache and the persistent cache.
     * 
     * @throws IOException
     */
    public static synchronized void invalidateAllBitmaps(Context applicationContext) throws IOException {
        // Listeners already waiting in mCacheResultListeners and the internal-file copies are left
        // as they are.
        evictionQueue.clear();
        cache.clear();
        getCacheWrapper(applicationContext).removeAll();
    }

    /**
     * Downloads the image into the persistent cache and notifies the listener
     * with the url when it is available.
     * 
     * @param url
     * @param outsideListener
     */
    public static synchronized void precacheBitmapAndNotifyWhenComplete(final Context applicationContext, final String url, final ApiListener<String> outsideListener) {
        Logger.v("precacheBitmapAndNotifyWhenComplete " + url);

        debug(url, "precacheBitmap");
        // Records a (url, -1) key; since no bitmap is stored under -1, hit prunes it once the
        // queue is full.
        hit(url, PRECACHE_SAMPLESIZE);

        // If this is already in the cache, we don't need to load it at all.
        if(cache.containsKey(url)) {
            // Any memory hit at any sample size counts as cached; the callback runs on the pool so
            // it never runs on the caller's thread while the class lock is held.
            ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                public void run() {
                    outsideListener.onSuccess(url);
                }
            });
        } else {
            try {
                // A copy already on disk needs no download, so the caller is told at once, again
                // from the pool.
                boolean existsInPersistentCache = getCacheWrapper(applicationContext).exists(url);
                if(existsInPersistentCache) {
                    ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                        public void run() {
                            outsideListener.onSuccess(url);
                        }
                    });
                    return;
                }
            } catch (final IOException e) {
                // Without a cache wrapper there is nowhere to store the download, so the request
                // fails as a whole.
                Logger.ex(e);
                ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                    public void run() {
                        outsideListener.onFailure(new ApiException("Caching unavailable", e.getMessage()));
                    }
                });
                return;
            }

            // Check to see if the listener exists, if so add and return.
            if(mCacheResultListeners.containsKey(url)) {
                // A fetch is already running for this url; the caller joins under the precache key
                // and is called when the download is written.
                ImageCacheResultListener cacheResultListener = ImageCacheResultListener.getStringListener(outsideListener, url);
                Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = mCacheResultListeners.get(url);
                if(sampleSizes.containsKey(PRECACHE_SAMPLESIZE)) {
                    HashSet<ImageCacheResultListener> imageCacheResultListeners = sampleSizes.get(PRECACHE_SAMPLESIZE);
                    imageCacheResultListeners.add(cacheResultListener);
                } else {
                    HashSet<ImageCacheResultListener> imageCacheResultListeners = new HashSet<ImageCacheResultListener>();
                    imageCacheResultListeners.add(cacheResultListener);
                    sampleSizes.put(PRECACHE_SAMPLESIZE, imageCacheResultListeners);
                }

                return;
            } else {
                // If it doesn't exist, we are free to load the request.
                final ApiListener<String> listener = new ApiListener<String>() {
                    // Reached after the download is written and the cache trimmed; precacheSuccess
                    // notifies precache waiters and schedules disk decodes for bitmap waiters.
                    public void onSuccess(String string) {
                        Logger.v("precacheBitmapAndNotifyWhenComplete onSuccess url " + url);
                        precacheSuccess(applicationContext, url);
                    }

                    public void onFailure(RequestException requestException) {
                        precacheFailure(applicationContext, url, requestException);
                    }

                    public void onFailure(ApiException apiException) {
                        precacheFailure(applicationContext, url, apiException);
                    }

                    // The download counts as cancelled only when every listener waiting on the url
                    // is cancelled.
                    @Override public boolean isCancelled() {
                        return checkIsCancelled(url);
                    }

                    @Override public boolean isCachedOnFileSystem() {
                        return false;
                    }
                };
                
                // Registration happens before the request runs, so a fast response still finds the
                // outside listener in the table.
                HashSet<ImageCacheResultListener> hashSet = new HashSet<ImageCacheResultListener>();
                Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = new Hashtable<Integer, HashSet<ImageCacheResultListener>>();
                hashSet.add(ImageCacheResultListener.getStringListener(outsideListener, url));
                sampleSizes.put(PRECACHE_SAMPLESIZE, hashSet);
                mCacheResultListeners.put(url, sampleSizes);
                
                // Download image method.
                ApiListener<InputStream> apiListener = new ApiListener<InputStream>() {

                    public void onSuccess(InputStream inputStream) {
                        
                        // The stream goes straight to disk without decoding, so no bitmap is
                        // created for a precache.
                        try {
                            CacheStatisticsWrapper cacheWrapper = getCacheWrapper(applicationContext);
                            cacheWrapper.writeInputStream(url, inputStream);
                            // The trim runs after the write here, so the budget is enforced with
                            // the new file already counted.
                            cacheWrapper.executeLRU(imageCacheSize);
                            listener.onSuccess(url);
                        } catch (IOException e) {
                            RequestException requestException = new RequestException("Unable to save to device", e.getMessage());
                            listener.onFailure(requestException);
                        } finally {
                            if(inputStream != null) {
                                try {
                                    // The stream is closed in every case, including after a failed
                                    // write.
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    
                    public void onFailure(ApiException apiException) {
                        listener.onFailure(apiException);
                    }

                    public void onFailure(RequestException requestException) {
                        listener.onFailure(requestException);
                    }

                    @Override public boolean isCancelled() {
                        return listener.isCancelled();
                    }

                    @Override public boolean isCachedOnFileSystem() {
                        return false;
                    }
                };

                final InputStreamApiRequestHandler requestHandler = new InputStreamApiRequestHandler(url);
                requestHandler.executeRequest(applicationContext, apiListener);
            }
        }
    }

    /**
     * Fire-and-forget form: results are ignored, and only the cancel check is passed through to
     * the pending-request table.
     */
    public static synchronized void precacheBitmap(Context context, final String url, final PrecacheCancelListener precacheCancelListener) {
        ApiListener<String> listener = new ApiListener<String>() {
            public void onSuccess(String string) {}
            public void onFailure(RequestException requestException) {}
            public void onFailure(ApiException apiException) {}
            @Override public boolean isCancelled() { return precacheCancelListener.isCancelled(); }
            @Override public boolean isCachedOnFileSystem() { return false; }
        };
        precacheBitmapAndNotifyWhenComplete(context, url, listener);
    }
    
    /**
     * Checks the persistent cache only, not memory; false also when the cache directory cannot be
     * set up.
     */
    public static boolean isCached(Context applicationContext, String url) {
        CacheStatisticsWrapper cacheWrapper;
        try {
            cacheWrapper = getCacheWrapper(applicationContext);
        } catch (IOException e) {
            return false;
        }
        return cacheWrapper.exists(url);
    }
    
    /**
     * Returns false as soon as some other listener on the url, compared by identity against the
     * given one, is not cancelled; otherwise removes the whole url entry so no callbacks remain.
     */
    public static synchronized boolean precacheIsCancelled(ApiListener<String> listener, String url) {
        for (HashSet<ImageCacheResultListener> sampleSizes : mCacheResultListeners.get(url).values()) {
            for (ImageCacheResultListener cacheResultListener : sampleSizes) {
                if((cacheResultListener.stringListener != listener) && cacheResultListener.isCancelled() == false) {
                    return false;
                }
            }
        }
        
        if(mCacheResultListeners.containsKey(url)) {
            mCacheResultListeners.remove(url);
        }
        return true;
    }
    
    /**
     * Failure reaches every listener waiting on the url at any sample size, not just the precache
     * ones.
     */
    private static void precacheFailure(Context context, String url, NetworkException networkException) {
        returnFailure(context, url, networkException);
        debug(url, "precacheSuccess");
    }

    /**
     * Called both when a precache finishes and when a bitmap fetch has written its download to
     * disk, so bitmap waiters are served by decoding the fresh disk copy.
     */
    private static synchronized void precacheSuccess(Context context, final String url) {
        final Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = mCacheResultListeners.get(url);

        if(sampleSizes.containsKey(PRECACHE_SAMPLESIZE)) {
            // The precache set is taken out before the callbacks are queued, so a later request
            // cannot be told about this download twice.
            final HashSet<ImageCacheResultListener> stringListeners = sampleSizes.remove(PRECACHE_SAMPLESIZE);
            if(!stringListeners.isEmpty()) {
                ThreadPool.getInstance().getThreadPool().execute(new Runnable() {
                    public void run() {
                        for (ImageCacheResultListener imageCacheResultListener : stringListeners) {
                            imageCacheResultListener.onSuccess(url);
                        }
                    }
                });
            }
        }

        // When precache waiters were the only ones, the url leaves the table here and the loop
        // below does nothing.
        if(sampleSizes.isEmpty()) {
            mCacheResultListeners.remove(url);
        }

        // Now handle sampleSizes.
        for (Integer sampleSize : sampleSizes.keySet()) {
            // Each remaining sample size gets its own pool task that reads the disk copy; the url
            // stays in the table until those tasks return, so new requests keep joining.
            getImageFromCache(context, url, sampleSize, getListener(context, url, sampleSize, false));
        }
        debug(url, "precacheSuccess");
    }

    /**
     * The cachedOnFileSystem flag is fixed at creation and tells getImageFromCacheHelper whether
     * to also write an internal PNG copy after a disk read.
     */
    private static ApiListener<Bitmap> getListener(final Context context, final String url, final int sampleSize, final boolean cachedOnFileSystem) {
        return new ApiListener<Bitmap>() {
            public void onSuccess(Bitmap bitmap) { returnSuccess(url, bitmap, sampleSize); }
            public void onFailure(RequestException requestException) { returnFailure(context, url, requestException); }
            public void onFailure(ApiException apiException) { returnFailure(context, url, apiException); }
            @Override public boolean isCancelled() { return checkIsCancelled(url); }
            @Override public boolean isCachedOnFileSystem() { return cachedOnFileSystem;}
        };
    }

    /**
     * Takes out only the listeners for this sample size; waiters on other sample sizes for the
     * same url stay registered.
     */
    private static void returnSuccess(String url, Bitmap bitmap, int sampleSize) {
        Logger.v("returnSuccess with bitmap:%s", url);
        returnSuccess(url, bitmap, removeFromCacheResultListeners(url, sampleSize));
    }

    /**
     * Runs listeners on the calling thread, which is a pool thread for fetched results.
     */
    private static void returnSuccess(String url, Bitmap bitmap, HashSet<ImageCacheResultListener> cacheResultListeners) {
        Logger.v("returnSuccess with bitmap:%s", url);

        if(cacheResultListeners.isEmpty()) {
            // With nobody waiting, a bitmap that the memory cache does not hold is recycled to
            // free its pixels; one still in the cache is kept for later hits.
            if(bitmap != null && !isHeldInMemory(url, bitmap)) {
                bitmap.recycle();
            }
            return;
        }
 
        // Bitmap listeners receive the decoded image, while precache listeners receive the url
        // string.
        for (ImageCacheResultListener cacheResultListener : cacheResultListeners)  {
            if(cacheResultListener.isBitmapListener()) {
                Logger.v("found a bitmaplistener (%s) waiting for url ", cacheResultListener, url);
                cacheResultListener.onSuccess(bitmap);
            } else {
                Logger.v("found a stringlistener (%s) waiting for url ", cacheResultListener, url);
                cacheResultListener.onSuccess(url);
            }
        }

        debug(url, "returnSuccess");
    }
    
    /**
     * Uses containsValue, so it matches the exact bitmap stored for any sample size of the url.
     */
    private static synchronized boolean isHeldInMemory(String url, Bitmap bitmap) {
        final Hashtable<Integer, Bitmap> sampleSizes = cache.get(url);
        return sampleSizes != null && sampleSizes.containsValue(bitmap);
    }

    /**
     * Returns true when no one is waiting, and also when every waiter is cancelled; in both cases
     * the url entry is removed. Example: two waiters, one cancelled, returns false and keeps the
     * entry.
     */
    private static synchronized boolean checkIsCancelled(String url) {
        for (HashSet<ImageCacheResultListener> cacheResultListeners : getListeners(url).values()) {
            for (ImageCacheResultListener cacheResultListener : cacheResultListeners) {
                if(cacheResultListener.isCancelled() == false) {
                    return false;
                }
            }
        }
        
        if(mCacheResultListeners.containsKey(url)) {
            mCacheResultListeners.remove(url);
        }
        return true;
    }

    /**
     * Removes the url entry first so callbacks that request the url again start a new fetch.
     */
    private static void returnFailure(Context context, String url, NetworkException networkException) {
        Hashtable<Integer, HashSet<ImageCacheResultListener>> removeUrl = removeUrl(context, url);
        for (HashSet<ImageCacheResultListener> cacheResultListeners : removeUrl.values()) {
            for (ImageCacheResultListener cacheResultListener : cacheResultListeners) {
                // Any exception that is not a RequestException is cast to ApiException, so these
                // are the two kinds expected here.
                if(networkException instanceof RequestException) {
                    cacheResultListener.onFailure((RequestException) networkException);
                } else {
                    cacheResultListener.onFailure((ApiException) networkException);
                }
            }
        }
        debug(url, "returnFailure");
    }

    /**
     * The listener count is the total over all sample sizes, and the cache count is the number of
     * bitmaps, not of urls.
     */
    private static synchronized void debug(String currentUrl, String status) {
        if(isDebuggable) {
            Logger.debug("\n\n");
            Logger.debug("***************START DEBUG*******************");
            Logger.debug("\n");
    
            Logger.debug("***************START LISTENERS*******************");
            if(currentUrl != null) {
                Logger.debug("currentUrl: " + currentUrl);
            }
            if(status != null) {
                Logger.debug("status: " + status);
            }
    
            int size = 0;
            for (String url : mCacheResultListeners.keySet()) {
                Logger.debug("url: " + url);
                final Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = mCacheResultListeners.get(url);
                for (Integer sampleSize : sampleSizes.keySet()) {
                    Logger.debug("\tsampleSize: " + sampleSize);
                    for (ImageCacheResultListener imageCacheResultListeners : sampleSizes.get(sampleSize)) {
                        Logger.debug("\timageCacheResultListeners: " + imageCacheResultListeners);
                        size++;
                    }
                }
            }
            Logger.debug("size: " + size);
            Logger.debug("***************END LISTENERS*******************");
            Logger.debug("\n");
    
            Logger.debug("***************START CACHE*******************");
            size = 0;
            for (String url : cache.keySet()) {
                final Hashtable<Integer, Bitmap> sampleSizes = cache.get(url);
                for (Integer sampleSize : sampleSizes.keySet()) {
                    Logger.debug("\tsampleSize: " + sampleSize);
                    Bitmap bitmap = sampleSizes.get(sampleSize);
                    Logger.debug("\tbitmap: " + bitmap);
                    size++;
                }
            }
            Logger.debug("size: " + size);
            Logger.debug("***************END CACHE*******************");
            Logger.debug("\n");
            Logger.debug("\n");
            Logger.debug("***************START EVICTION QUEUE*******************");
            for (EvictionQueueContainer evictionQueueContainer : evictionQueue) {
                Logger.debug("evictionQueueContainer - url: " + evictionQueueContainer.getUrl() + " sampleSize: " + evictionQueueContainer.getSampleSize());
            }
            Logger.debug("size: " + evictionQueue.size());
            Logger.debug("***************END EVICTION QUEUE*******************");
            Logger.debug("\n");
    
            Logger.debug("***************END DEBUG*******************");
        }
    }
    
    /**
     * The empty table returned on a miss is not stored, so callers can loop over it without
     * affecting the real table.
     */
    private static synchronized Hashtable<Integer, HashSet<ImageCacheResultListener>> getListeners(String url) {
        return mCacheResultListeners.containsKey(url) ? mCacheResultListeners.get(url) : new Hashtable<Integer, HashSet<ImageCacheResultListener>>();
    }

    /**
     * Example: a url waiting at sizes 1 and 2; taking out size 2 returns that set and keeps the
     * url, and then taking out size 1 also removes the url.
     */
    private static synchronized HashSet<ImageCacheResultListener> removeFromCacheResultListeners(String url, int sampleSize) {
        HashSet<ImageCacheResultListener> cacheResultListeners;

        if(mCacheResultListeners.containsKey(url)) {
            final Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = mCacheResultListeners.get(url);
            if(sampleSizes.containsKey(sampleSize)) {
                cacheResultListeners = sampleSizes.remove(sampleSize);
                if(sampleSizes.isEmpty()) {
                    mCacheResultListeners.remove(url);
                }
            }
            else {
                cacheResultListeners = new HashSet<ImageCacheResultListener>();
            }
        }
        else {
            cacheResultListeners = new HashSet<ImageCacheResultListener>();
        }

        return cacheResultListeners;
    }

    /**
     * Adds one bitmap and evicts from the queue head until fewer than cacheSize urls remain or the
     * queue is empty. Example: cacheSize 4 with four urls held pops entries until one url's last
     * bitmap goes, then inserts.
     */
    private static synchronized void addImageToLocalCache(String url, Bitmap bitmap, int sampleSize) {
        // A popped entry whose bitmap is already gone frees nothing, so the loop keeps popping;
        // evicted bitmaps are only dropped from the table, not recycled.
        while( (cache.size() > cacheSize - 1) && !evictionQueue.isEmpty()) {
            final EvictionQueueContainer toPop = evictionQueue.remove();
            final String toPopUrl = toPop.getUrl();
            if(cache.containsKey(toPopUrl)) {
                final Hashtable<Integer, Bitmap> sampleSizes = cache.get(toPopUrl);
                final int toPopSampleSize = toPop.getSampleSize();
                if(sampleSizes.containsKey(toPopSampleSize)) {
                    sampleSizes.remove(toPopSampleSize);

                    if(sampleSizes.isEmpty()) {
                        cache.remove(toPopUrl);
                    }
                }
            }
        }

        // A second sample size for the same url shares the url's slot and does not count against
        // cacheSize.
        if(cache.containsKey(url)) {
            final Hashtable<Integer, Bitmap> sampleSizes = cache.get(url);
            sampleSizes.put(sampleSize, bitmap);
        } else {
            final Hashtable<Integer, Bitmap> sampleSizes = new Hashtable<Integer, Bitmap>();
            sampleSizes.put(sampleSize, bitmap);
            cache.put(url, sampleSizes);
        }

        // Marks the new bitmap as most recent so it is not the next one evicted.
        hit(url, sampleSize);
    }

    private static void getImageFromCache(final Context context, final String url, final int sampleSize, final ApiListener<Bitmap> bitmapListener) {
        final Runnable fetchImageRunnable = new Runnable() {
            public void run() {
                getImageFromCacheHelper(context, url, sampleSize, bitmapListener);
            }
        };

        // All disk reads and downloads run on the shared pool; the caller's thread only queues the
        // task.
        ThreadPool.getInstance().getThreadPool().execute(fetchImageRunnable);
    }

    private static void getImageFromCacheHelper(final Context context, final String url, final int sampleSize, final ApiListener<Bitmap> bitmapListener) {
        // Checked before any disk or network work; a cancelled fetch returns without calling
        // anyone, and the url entry was already removed by checkIsCancelled.
        if(bitmapListener.isCancelled()) {
            Logger.debug("Cancelled: " + url);
            return;
        }

        Logger.v("getImageFromCacheHelper: url:%s", url);
        final ImageCacheStatisticsWrapper cacheWrapper;
        // The wrapper failure goes to bitmapListener, which for requests made through getListener
        // means returnFailure for all waiters.
        try {
            cacheWrapper = getCacheWrapper(context);
        } catch (IOException e1) {
            bitmapListener.onFailure(new ApiException(e1.getMessage(), "Cache error"));
            return;
        }

        ImageHolder imageHolder = null;

        boolean exists = cacheWrapper.exists(url);
        if(exists) {
            // Decodes at the requested sample size; null means the file could not be read, and the
            // download branch below runs instead.
            imageHolder = cacheWrapper.readInputStream(url, sampleSize);
            if(imageHolder == null) {
                Logger.w("File existed but was unreadable. Will redownload! %s", url);
            }
        }

        if(imageHolder == null) {
            ApiListener<InputStream> apiListener = new ApiListener<InputStream>() {

                // The network result is written to disk when possible; otherwise it is decoded in
                // memory only.
                public void onSuccess(InputStream inputStream) {
                    boolean writeStarted = false;
                    try {
                        // Checked again because the download may have taken long enough for every
                        // waiter to cancel; the finally block still closes the stream.
                        if(bitmapListener.isCancelled()) {
                            Logger.debug("Cancelled: " + url);
                            return;
                        }
                        
                        // After any out-of-space error, later downloads skip the disk entirely.
                        if(FileManager.wasOutOfSpaceExceptionDetected() == false) {
                            CacheStatisticsWrapper cacheWrapper = getCacheWrapper(context);
                            // Trimming comes before the write to free room for the new file; an
                            // IOException from the trim, before writeStarted is set, still leaves
                            // the stream whole for in-memory decoding.
                            cacheWrapper.executeLRU(imageCacheSize);
                            // Set just before the write, so the catch block can tell whether the
                            // stream was consumed.
                            writeStarted = true;
                            cacheWrapper.writeInputStream(url, inputStream);
                            Logger.v("Successfully downloaded and wrote image to persistent cache" + url);
                            // Notifies precache waiters and schedules a disk decode for each
                            // bitmap sample size still waiting.
                            precacheSuccess(context, url);
                        } else {
                            // Decodes from memory and serves every waiter without writing a file.
                            returnLocalCachingSuccess(url, inputStream);      
                        }
                    } catch (IOException e) {
                        //We had an issue writing to disk (more than likely out of space)
                        Logger.d( "Exeption");
                        Logger.ex(e);
                        // Failures before the write began still have a whole stream, so they fall
                        // back to in-memory decoding below.
                        if(writeStarted) {
                            // The stream was partly consumed by the write and cannot be decoded.
                            returnFailure(context, url, new RequestException("Unable to save to device", e.getMessage()));
                            return;
                        }
                        try {
                            returnLocalCachingSuccess(url, inputStream);
                        } catch (OutOfMemoryError e1) {
                            // Code 1 marks a failure from running out of memory during decoding,
                            // which sets it apart from a read failure.
                            RequestException requestException = new RequestException();
                            requestException.setCode(1);
                            Logger.v("returnFailure " + url);
                            returnFailure(context, url, requestException);
                        } catch (IOException e1) {
                            RequestException requestException = new RequestException();
                            Logger.v("returnFailure " + url);
                            returnFailure(context, url, requestException);
                        }
                    } finally {
                        if(inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Reads the whole stream into bytes once so that each waiting sample size can
                // decode its own bitmap from the same data.
                private void returnLocalCachingSuccess(final String url, InputStream inputStream) throws IOException {
                    byte[] byteArray = CacheStatisticsWrapper.getByteArray(inputStream);
                    
                    debug(url, "returnLoclCachingSuccess");
                    
                    // All waiters are taken out together; if none are registered, removeUrl
                    // deletes the url's internal-file copies instead.
                    final Hashtable<Integer, HashSet<ImageCacheResultListener>> sampleSizes = removeUrl(context, url);
                    Logger.debug("sampleSizes.size(): " + sampleSizes.size());
                    Logger.debug("url: " + url);
                    for (Integer sampleSize : sampleSizes.keySet()) {
                        Logger.debug("sampleSize: " + sampleSize);

                        // Bitmap waiters get a decoded bitmap that is also put in memory; precache
                        // waiters get only the url with a null bitmap.
                        if(sampleSize != PRECACHE_SAMPLESIZE) {
                            // Local caching is available.
                            Bitmap bitmap = cacheInputStreamLocally(byteArray, url, sampleSize);
                            Logger.v("Out of space detected at some point in the cache. Returning image " + url);
                            returnSuccess(url, bitmap, sampleSizes.get(sampleSize));
                        } else {
                            returnSuccess(url, null, sampleSizes.get(sampleSize));
                        }
                    }
                }

                // bitmapListener is the getListener bridge here, so a download failure reaches
                // every waiter on the url.
                public void onFailure(ApiException apiException) {
                    Logger.v("onFailure " + url);
                    bitmapListener.onFailure(apiException);
                }

                public void onFailure(RequestException requestException) {
                    Logger.v("onFailure " + url);
                    bitmapListener.onFailure(requestException);
                }

                @Override public boolean isCancelled() {
                    return bitmapListener.isCancelled();
                }

                @Override public boolean isCachedOnFileSystem() {
                    return false;
                }
            };
            final InputStreamApiRequestHandler requestHandler = new InputStreamApiRequestHandler(url);
            requestHandler.executeRequest(context, apiListener);
        }
        else {
            // The persistent copy was found, so no network request is made.
            try {
                // Give the image a 100ms buffer.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            final Bitmap bitmap = imageHolder.getBitmap();
            if(bitmap == null) {
                // An undecodable file is removed from disk and memory, and any listeners waiting
                // on the url are dropped without being called.
                removeInvalidFileFromCache(url);
            } else {
                Logger.v("Loading image from persistent cache " + url);
                // Stored in memory before the callback, so a listener that calls getBitmap again
                // gets a hit.
                addImageToLocalCache(url, bitmap, sampleSize);

                // The internal PNG copy is written only for requests that asked for file-system
                // caching; writing it replaces earlier copies and records a new timestamp.
                if(bitmapListener.isCachedOnFileSystem()) {
                    writeImageToFileSystem(context, bitmap, url);
                }

                bitmapListener.onSuccess(bitmap);
            }
        }
    }

    /**
     * Removes the url from the cacheResultListeners so other threads can
     * re-enqueue the request. If no listeners are registered for the url, its
     * image is removed from the file system instead.
     * 
     * @param context
     * 
     * @param url
     * @return the removed listeners, keyed by sample size
     */
    private static synchronized Hashtable<Integer, HashSet<ImageCacheResultListener>> removeUrl(Context context, final String url) {
        // The returned table is detached from the shared map, so callers can loop over it without
        // holding the lock.
        Hashtable<Integer, HashSet<ImageCacheResultListener>> hashtable;

        if(mCacheResultListeners.containsKey(url)) {
            hashtable = mCacheResultListeners.remove(url);
        } else {
            removeImageFromFileSystem(context, url);
            hashtable = new Hashtable<Integer, HashSet<ImageCacheResultListener>>();
        }

        return hashtable;
    }

    /**
     * Returns a copy of the keys, so callers can change the table while looping; the url must be
     * registered, since get returns null otherwise.
     */
    private static synchronized List<Integer> getSampleSizes(String url) {
        return new ArrayList<Integer>(mCacheResultListeners.get(url).keySet());
    }

    /**
     * Reads the cacheWrapper field directly, so it relies on getCacheWrapper having already run,
     * as it has on the only path that calls this.
     */
    private static synchronized void removeInvalidFileFromCache(String url) {
        if(cacheWrapper.getImageCacher().exists(url)) {
            if(cache.containsKey(url)) {
                cache.remove(url);
            }
            if(mCacheResultListeners.containsKey(url)) {
                mCacheResultListeners.remove(url);
            }
            cacheWrapper.getImageCacher().remove(url);
        }
    }
    
    /**
     * The sample size goes to BitmapManager for decoding; the bitmap goes into memory only when
     * decoding succeeds, and a null result is still returned to the caller.
     */
    private static Bitmap cacheInputStreamLocally(byte[] bytes, String url, int sampleSize) throws IOException, OutOfMemoryError {
        Bitmap bitmap;
        bitmap = BitmapManager.getImage(bytes, sampleSize);

        if(bitmap != null) {
            addImageToLocalCache(url, bitmap, sampleSize);
        }
        
        return bitmap;
    }
    
    /**
     * Built once and then reused; the storage location is chosen only on the first call, so a card
     * mounted later is not picked up.
     */
    private static synchronized ImageCacheStatisticsWrapper getCacheWrapper(Context context) throws IOException {
        if(cacheWrapper == null) {

            // See if our partition is mounted
            String sdState = Environment.getExternalStorageState();
            // External cache storage is used only when the media is mounted and the platform
            // returns a cache directory for it.
            if(Environment.MEDIA_MOUNTED.equals(sdState) && (context.getExternalCacheDir() != null)) {
                final File cacheDir = FileManager.join(context.getExternalCacheDir(), cacheSubdirectory);
                FileManager.setCacheResults(true);
                HardDriveImageCacher cacher = new HardDriveImageCacher(cacheDir, "SD CARD IMAGE CACHE");
                cacheWrapper = new ImageCacheStatisticsWrapper(cacher);
            }
            else {
                // Falls back to the app's internal cache directory when external storage is
                // unavailable.
                final File cacheDir = FileManager.join(context.getCacheDir(), cacheSubdirectory);
                HardDriveImageCacher cacher = new HardDriveImageCacher(cacheDir, "DEVICE IMAGE CACHE");
                cacheWrapper = new ImageCacheStatisticsWrapper(cacher);
            }
        }
        return cacheWrapper;
    }

    /**
     * Reads the field directly, so getCacheWrapper must have run at least once before this is
     * called.
     */
    public static String getStatistics() {
        return cacheWrapper.getStats();
    }

    /**
     * Returns null when no internal copy exists or it cannot be decoded; a missing file counts as
     * a cache miss, not an error.
     */
    private static Bitmap loadImageFromFile(Context context, String url) {
        Bitmap bitmap = null;

        try {
            String filename = getFilename(context, url);
            // getFilename returns an empty string when nothing matches, so the file is opened only
            // when a copy exists.
            if(filename.length() > 0) {
                FileInputStream fis = context.openFileInput(filename);
                try {
                    bitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Logger.ex(e);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Logger.i("ImageCache - File %s not found: %s", url, e.getLocalizedMessage());
            // Ignore; treat as a cache miss.
        }
        return bitmap;
    }

    /**
     * Returns true only when the PNG was written and closed; any exception is logged and gives
     * false.
     */
    private static synchronized boolean writeImageToFileSystem(Context context, Bitmap bitmap, String url) {
        boolean result = false;

        // Deleting first leaves at most one copy per url, so getFilename and getTimeStamp find the
        // new file.
        removeImageFromFileSystem(context, url); // Remove all existing
                                                    // images from the cache.
        String filename = constructNewFilename(url);
        // The new name carries the current time in milliseconds, which getTimeStamp later reads
        // back as the local version.
        final FileOutputStream fos;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            // PNG is lossless, so the quality value of 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.close();
            File file = new File(context.getFilesDir(), filename);
            Logger.i("ImageCache wrote file; filename = " + file.getAbsolutePath());
            if(file.exists()) {
                // Sets the file time to match the write, alongside the timestamp kept in the name.
                file.setLastModified(System.currentTimeMillis());
            }
            result = true;
        } catch (FileNotFoundException e) {
            Logger.i("ImageCache file write exception: " + e.getLocalizedMessage());
        } catch (IOException e) {
            Logger.i("ImageCache file close exception: " + e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.i("ImageCache Unknown exception " + e.getLocalizedMessage());
        }

        return result;
    }

    // Remove all files of this url from the internal file system; the file
    // names start with the url-based raw filename.
    private static void removeImageFromFileSystem(Context context, String url) {
        // Only names of the form raw + "." + suffix are deleted; for raw name "abc", "abc.12345"
        // goes but "abcd.1" stays.
        String rawFilename = getRawFilename(url);
        String filename;
        String fileList[] = context.fileList();

        Logger.i("Removing out-of-date cache file %s", rawFilename);
        for (int i = 0; i < fileList.length; i++) {
            filename = fileList[i];
            if(filename.startsWith(rawFilename + ".")) {
                File oldFile = new File(context.getFilesDir(), filename);
                if(oldFile.exists() == true) {
                    if(oldFile.delete() == false) {
                        Logger.i("Could not delete out-of-date cache file %s", filename);
                    }
                }
            }
        }
    }

    /**
     * Logs every name in the app's internal files directory and handles a null list from fileList.
     */
    private static void listInternalDirectory(Context context) {
        String fileList[] = context.fileList();

        if(fileList != null) {
            Logger.i("ImageCache.listInternalDirectory() - File list is of length %d", fileList.length);
            for (int i = 0; i < fileList.length; i++) {
                Logger.i("Listing file = " + fileList[i]);
            }
        } else {
            Logger.i("ImageCache.listInternalDirectory() - File list is null");
        }
    }

    /**
     * Example: raw name "abc" at 12345 ms gives "abc.12345".
     */
    private static String constructNewFilename(String url) {
        StringBuilder sb = new StringBuilder(getRawFilename(url));
        sb.append('.');
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * URL encoding turns slashes and colons into % escapes, so the url becomes one flat file name;
     * UTF-8 is a charset every Java platform must support.
     */
    private static String getRawFilename(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first internal file whose name starts with the raw name and a dot, or an empty
     * string when none match.
     */
    private static final String getFilename(Context context, String url) {
        String baseFileName = getRawFilename(url) + ".";
        String fileList[] = context.fileList();

        if(fileList != null) {
            for (String s : fileList) {
                if(s.startsWith(baseFileName)) {
                    Logger.i("ImageCache - found for %s filename %s", url, s);
                    return s;
                }
            }
        }
        return "";
    }

    /**
     * Returns 0 when no internal copy exists. Example: file "abc.12345" gives 12345; lastIndexOf
     * picks the final dot, so dots kept by URL encoding inside the raw name do not matter.
     */
    public static long getTimeStamp(Context context, String url) {
        String filename = getFilename(context, url);
        long timeStamp = 0;
        if(filename.length() > 0) {
            // Long.parseLong throws if the text after the last dot is not a number.
            String sTimeStamp = filename.substring(filename.lastIndexOf('.') + 1);
            timeStamp = Long.parseLong(sTimeStamp);
        }
        return timeStamp;
    }
    
    /**
     * Compares the server's timestamp with the local copy's and, if the server's is newer,
     * replaces the copy by fetching the url again. The two values are compared as plain longs, so
     * the check only works if both use milliseconds.
     */
    private static class TimeStampApiListener implements ApiListener<Long> {
        private long timestampOnFileSystem;
        private String url;
        private int sampleSize; 
        private ApiListener<Bitmap> bitmapListener;
        private Context context;
        
        public TimeStampApiListener(Context context, String url, int sampleSize, long timestampOnFileSystem, final ApiListener<Bitmap> bitmapListener) {
            this.timestampOnFileSystem = timestampOnFileSystem;
            this.url = url;
            this.sampleSize = sampleSize;
            this.bitmapListener = bitmapListener;
            this.context = context;
        }
        
        @Override
        public boolean isCachedOnFileSystem() {
            return false;
        }
        
        @Override
        public void onSuccess(Long result) {
            // Equal or older remote values keep the local copy; the bitmap already returned from
            // the file stays in use.
            if(result > timestampOnFileSystem) {
                // Locks on the class, the same lock the static synchronized methods use, so the
                // clear and the new request happen together as one step.
                synchronized (ImageCache.class) {
                    // Clears any waiters first, so enqueueRequest sees no entry and starts a fresh
                    // fetch that delivers to the original listener.
                    ImageCache.removeUrl(context, url);
                    ImageCache.enqueueRequest(context, url, sampleSize, bitmapListener);
                }
                Logger.i("TimeStampApiListener.onSuccess() - %s on file system is out of date!  Updating image.", url);
            }
        }
        
        @Override
        public void onFailure(RequestException requestException) {
            // A failed timestamp check is only logged; the local copy stays in use.
            Logger.e("ImageCache - TimeStampApiListener: RequestException = %s", requestException.getLocalizedMessage());
        }
        
        @Override
        public void onFailure(ApiException apiException) {
            Logger.e("ImageCache - TimeStampApiListener: RequestException = %s", apiException.getLocalizedMessage());
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("TimeStampApiListener[");
            sb.append(url).append(']');
            return sb.toString();
        }
    }
    
    /**
     * Passing true stops the timestamp check on later internal-file hits.
     */
    public static void setInitialized(boolean initialized) {
        ImageCache.initialized = initialized;
    }
    
    public static String getCacheSubdirectory() {
        return cacheSubdirectory;
    }

    /**
     * Empty names are rejected, and any change after the wrapper is built is rejected because the
     * cache directory is already fixed; setting the same name again is allowed.
     */
    public static void setCacheSubdirectory(String cacheSubdirectory) {
        if (StringUtil.isEmpty(cacheSubdirectory)) { 
            throw new IllegalStateException("cacheSubdirectory cannot be empty, otherwise the size of cache dir will be skewed.");
        } 
        if (cacheWrapper != null && !cacheSubdirectory.equals(ImageCache.cacheSubdirectory)) {
            throw new IllegalStateException("Changing cacheSubdirectory " + cacheSubdirectory + " > " + ImageCache.cacheSubdirectory + " has no effect once cacheWrapper has been created, " + cacheWrapper);
        }
        ImageCache.cacheSubdirectory = cacheSubdirectory;
    }
}
