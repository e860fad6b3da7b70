/*
 * Caches objects in three tiers: an in-memory table bounded by least-recently-used eviction, JSON
 * files on disk checked against a time to live, and network requests built by subclass hooks. A
 * get answers from memory directly; otherwise its listener joins a per-key set in
 * liveOutsideListeners, so concurrent requests for one key share a single lookup that runs on a
 * thread pool, reads a valid disk file or falls back to the network, and answers the whole set.
 * Precaching registers its own listener in that set, letting getList issue one batch request that
 * later per-key gets join. Invalidation moves waiting sets to staleOutsideListeners so pending
 * lookups report cancelled.
 */
package com.xtremelabs.utilities.cache;

import android.content.Context;
import android.os.Environment;

import com.google.xlgson.stream.JsonReader;
import com.xtremelabs.utilities.Cacheable;
import com.xtremelabs.utilities.DebugUtil;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.NetworkException;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.requesthandlers.GenericApiRequestHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * For generic objects that are loaded by this cache, their type is T, which
 * must extend Cacheable<K>.<br/>
 *
 * K is the class of the key. For example if your object is uniquely identified by a string ID,
 * then K would be a String. If your object is uniquely identified by a combination of
 * a zipcode and a distance, then K would be some class comprised of a zipcode and
 * a distance.
 *
 *
 */
public abstract class GenericObjectCache<T extends Cacheable<K>, K, P> {
    /**
     * Subdirectory name that getCacher appends to the app's external or internal cache directory
     * to hold object files.
     */
    private static final String CACHE_DIR = "obj";

    /**
     * Disk store created lazily by getCacher and reused afterwards; always reach it through
     * getCacher, since this field stays null until the first call.
     */
    private HardDriveJsonReaderCacher<T, K> cacher;

    private Hashtable<K, T> cache; // The actual cache

    // Listeners who are currently listening for an object to return, wether or not it is in the cache.
    private Hashtable<K, HashSet<ApiListener<T>>> liveOutsideListeners;

    // Listeners who are currently listening for objects that were invalidated
    private Hashtable<K, HashSet<ApiListener<T>>> staleOutsideListeners;
    /**
     * Recency order for the memory table: hit() moves a key to the tail, so the head is the least
     * recently used key and is evicted first. It can hold keys that are not in the table, because
     * returnSuccess calls hit() even when the object was never added to memory.
     */
    private LinkedList<K> evictionQueue;
    /**
     * Simple name of the concrete subclass, used as the prefix of every log line this class
     * writes.
     */
    private final String CLASS_NAME = getClass().getSimpleName();


    protected GenericObjectCache() {
        cache = new Hashtable<K, T>();
        liveOutsideListeners = new Hashtable<K, HashSet<ApiListener<T>>>();
        staleOutsideListeners = new Hashtable<K, HashSet<ApiListener<T>>>();
        evictionQueue = new LinkedList<K>();
    }

    /**
     * YES skips both the memory and disk copies and goes to the network; if that request fails,
     * the lookup still falls back to a disk copy that has not expired.
     */
    public static enum ForceNetwork {
        YES,
        NO
    }

    /**
     * Controls only whether fetched or disk-read objects are put in the memory table; with NO,
     * network results are still written to disk.
     */
    public static enum AddToLocalCache {
        YES,
        NO
    }

    /**
     * Delivers the object for key to outsideListener. A memory hit answers synchronously on the
     * calling thread; otherwise the listener is queued behind a lookup already in flight for the
     * key, or a new lookup is started on the thread pool and the listener is answered from there.
     */
    public synchronized void get(final Context applicationContext, final K key, final P params, final ApiListener<T> outsideListener, final ForceNetwork forceNetwork,
                                 final AddToLocalCache addToLocalCache) {
        debug();
        Logger.v("%s get:%s", CLASS_NAME, key);

        // ForceNetwork.YES bypasses the memory table but still joins an in-flight lookup for the
        // key, so a forced get can receive the result of a non-forced lookup or precache already
        // running.
        if (forceNetwork == ForceNetwork.NO && cache.containsKey(key)) {
            Logger.v("%s get:%s found in local cache", CLASS_NAME, key);
            hit(key);
            T obj = cache.get(key);
            outsideListener.onSuccess(obj);
        } else if (liveOutsideListeners.containsKey(key)) {
            Logger.v("%s get:%s found active listener", CLASS_NAME, key);
            liveOutsideListeners.get(key).add(outsideListener);
        } else {
            // The set is registered before the lookup starts so gets arriving meanwhile find it
            // and join. The inner listener captures this same set object, which checkIsCancelled
            // later compares by identity against the stale table to detect an invalidation.
            final HashSet<ApiListener<T>> setOfListeners = new HashSet<ApiListener<T>>();
            final ApiListener<T> listeners = getListener(key, setOfListeners);

            setOfListeners.add(outsideListener);
            liveOutsideListeners.put(key, setOfListeners);

            getObjectFromCache(applicationContext, key, params, listeners, forceNetwork, addToLocalCache);

        }
    }

    /**
     * Fetches several keys and reports them once as a list ordered like keys. precacheList runs
     * first so keys that need the network go out in one batch request; the per-key get calls that
     * follow find the listener sets precacheList registered and join them, so they are answered
     * when the batch returns instead of each issuing its own request.
     */
    public synchronized void getList(final Context applicationContext, final List<K> keys, final P params, final ApiListener<List<T>> outsideListener, final ForceNetwork forceNetwork,
                                     final AddToLocalCache addToLocalCache) {
        debug();
        Logger.v("%s getList:%s", CLASS_NAME, StringUtil.join(keys, ","));

        // An empty key list succeeds at once with an empty list and starts no lookup.
        if (keys.size() <= 0) {
            outsideListener.onSuccess(new LinkedList<T>());
            return;
        }

        // The batch precache counts as cancelled exactly when the caller's listener is.
        final PrecacheCancelListener precacheCancelListener = new PrecacheCancelListener() {

            @Override
            public boolean isCancelled() {
                return outsideListener.isCancelled();
            }
        };

        // An IOException from the precache step fails the whole call with an ApiException before
        // any get is started; network failures of the batch arrive later through each key's
        // listener instead.
        try {
            precacheList(applicationContext, keys, params, precacheCancelListener, forceNetwork, addToLocalCache);
        } catch (final IOException exception) {
            Logger.ex(CLASS_NAME, exception);
            outsideListener.onFailure(new ApiException("Cache Error!", exception.getMessage()));
            return;
        }

        final List<T> results = new LinkedList<T>();
        // Duplicates are dropped while first-seen order is kept, so each distinct key is requested
        // once; for example keys [a, b, a] issue two gets and the list completes after two
        // callbacks.
        final Set<K> uniqueKeys = new LinkedHashSet<K>(keys);

        // Collects the result of every single get and reports once all keys have answered.
        final ApiListener<T> insideListener = new ApiListener<T>() {
            // The counters live in the anonymous listener because this one instance is passed to
            // the get for every key of the call.
            int numSuccesses = 0;
            int numFailures = 0;

            @Override
            public void onSuccess(final T object) {
                results.add(object);
                numSuccesses++;
                handle();
            }

            @Override
            public void onFailure(final RequestException exception) {
                numFailures++;
                handle();
            }

            @Override
            public void onFailure(final ApiException exception) {
                numFailures++;
                handle();
            }

            @Override
            public boolean isCancelled() {
                return outsideListener.isCancelled();
            }

            private void handle() {
                Logger.v("%s getList:%s handle: n:%d numSuccesses:%d numFailures:%d ", CLASS_NAME, StringUtil.join(keys, ","), keys.size(), numSuccesses, numFailures);

                // Completion waits for one callback per distinct key. A partial result is still
                // reported as success with only the objects that arrived, and only when every key
                // fails is a RequestException reported.
                if ((numSuccesses + numFailures) >= uniqueKeys.size()) {
                    if (numSuccesses > 0) {
                        // Sorts by each object's position in keys, so the list follows request
                        // order, not arrival order: with keys [b, a] and arrivals a then b,
                        // indexes 1 and 0 give [b, a]. A null object sorts before the others, and
                        // an object whose key is absent from keys gets index -1 and also sorts
                        // first.
                        Collections.sort(results, new Comparator<T>() {
                            public int compare(T lhs, T rhs) {

                                int diff;

                                if (lhs == null) {
                                    diff = -1;
                                } else if (rhs == null) {
                                    diff = 1;
                                } else {
                                    final Integer posId1 = keys.indexOf(lhs.getKey());
                                    final Integer posId2 = keys.indexOf(rhs.getKey());
                                    diff = posId1.compareTo(posId2);
                                }
                                return diff;
                            }

                        });

                        outsideListener.onSuccess(results);
                    } else {
                        outsideListener.onFailure(new RequestException("All requests failed", "All requests failed"));
                    }
                }
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        };

        // These calls run while this method still holds the instance lock, and memory hits answer
        // insideListener synchronously, so when every key is in memory the list completes before
        // getList returns.
        for (final K key : uniqueKeys) {
            get(applicationContext, key, params, insideListener, forceNetwork, addToLocalCache);
        }
    }

    /**
     * Allows an outside entity to put an object into this cache.
     */
    public synchronized void put(Context applicationContext, K key, T object, boolean addToLocalCache) {
        // Stores an object supplied by the caller. The disk write happens only when no unexpired
        // file exists for the key, so a valid copy is not rewritten and its modification time,
        // which drives expiry, is not reset.
        try {
            // Don't rewrite this object back to disk!
            if (isFileExpiredOrDoesNotExist(applicationContext, key)) {
                Logger.v("%s putting object into cache: %s", CLASS_NAME, key);
                writeToPersistentCache(applicationContext, key, object);
            }

            // Memory insertion happens even when the disk write was skipped, but an IOException
            // from the write is only logged and also skips this step.
            if (addToLocalCache) {
                addObjectToLocalCache(key, object);
            }
        } catch (final IOException exception) {
            Logger.ex(CLASS_NAME, exception);
        }
    }

    /**
     * Warms the caches for one key with no caller waiting. Nothing is fetched when the key is in
     * memory or has an unexpired disk file (both ignored when forced), or when a lookup for the
     * key is already in flight. Otherwise a precache listener is registered for the key and the
     * single-key request is issued, with the response written to disk before that listener is
     * told.
     */
    public synchronized void precache(final Context applicationContext, final K key, final P params, final PrecacheCancelListener precacheCancelListener, final ForceNetwork forceNetwork)
            throws IOException {
        debug();
        Logger.v("%s precache:%s", CLASS_NAME, key);

        // A memory hit only refreshes the key's recency.
        if (forceNetwork == ForceNetwork.NO && cache.containsKey(key)) {
            hit(key);
        } else if ((forceNetwork != ForceNetwork.NO || isFileExpiredOrDoesNotExist(applicationContext, key)) && !liveOutsideListeners.containsKey(key)) {
            // Registering here makes later gets for the key join this request instead of starting
            // their own.
            final ApiListener<T> listener = getPrecacheListener(applicationContext, key, params, precacheCancelListener);

            final ApiListener<T> apiListener = new ApiListener<T>() {
                @Override
                public void onSuccess(T object) {
                    try {
                        // The disk write comes first; if it or the precache listener throws, the
                        // precache listener is sent an ApiException, so gets that joined are
                        // failed even though the object arrived.
                        writeToPersistentCache(applicationContext, key, object);
                        listener.onSuccess(object);
                    } catch (Exception e) {
                        Logger.ex(CLASS_NAME, e);
                        onFailure(new ApiException("Unable to write object to cache", "Unable to write object to cache"));
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    listener.onFailure(exception);
                }

                @Override
                public void onFailure(RequestException exception) {
                    listener.onFailure(exception);
                }

                @Override
                public boolean isCancelled() {
                    // Reports cancelled only when the caller cancels and no other listener waiting
                    // on the key is still active.
                    return precacheIsCancelled(listener, key, precacheCancelListener);
                }

                @Override
                public boolean isCachedOnFileSystem() {
                    return false;
                }
            };
            GenericApiRequestHandler<InputStream, T> requestHandler = getRequestHandlerForKey(key, params);
            requestHandler.executeRequest(applicationContext, apiListener);
        }
    }

    /**
     * Warms the caches for many keys with one batch request. Unless forced, memory hits are
     * dropped (refreshing their recency) and then keys with an unexpired disk file; in every case
     * keys with a lookup in flight are dropped. Each remaining key gets its own registered
     * precache listener, and the batch response is dispatched to them by object key.
     */
    public synchronized void precacheList(final Context applicationContext, final List<K> keys, final P params, final PrecacheCancelListener precacheCancelListener, final ForceNetwork forceNetwork,
                                          final AddToLocalCache addToLocalCache) throws IOException {
        debug();
        Logger.v("%s precacheList:%s", CLASS_NAME, StringUtil.join(keys, ","));
        List<K> keysToBeCached;

        // Forcing keeps every key, including ones already in memory, and does not touch their
        // recency.
        if (forceNetwork == ForceNetwork.YES) {
            keysToBeCached = keys;
        } else {
            List<K> uncachedKeys = new LinkedList<K>();

            for (final K key : keys) {
                if (!cache.containsKey(key)) {
                    uncachedKeys.add(key);
                } else {
                    hit(key);
                }
            }

            // Returning here and at the next check means no request is made when memory or disk
            // already covers every key.
            if (uncachedKeys.size() == 0) {
                return;
            }


            keysToBeCached = new LinkedList<K>();
            for (final K key : uncachedKeys) {
                if (isFileExpiredOrDoesNotExist(applicationContext, key)) {
                    keysToBeCached.add(key);
                }
            }

            if (keysToBeCached.size() == 0) {
                return;
            }
        }

        final List<K> keysToBeFetched = new LinkedList<K>();
        for (final K key : keysToBeCached) {
            if (!liveOutsideListeners.containsKey(key)) {
                keysToBeFetched.add(key);
            }
        }

        if (keysToBeFetched.size() != 0) {

            // Maps each fetched key to its precache listener. Entries are removed as objects
            // arrive or keys are cancelled, so whatever remains at the end is the set of keys
            // still owed an answer.
            final Hashtable<K, ApiListener<T>> prefetchListeners = new Hashtable<K, ApiListener<T>>();

            for (final K key : keysToBeFetched) {
                final ApiListener<T> listener = getPrecacheListener(applicationContext, key, params, precacheCancelListener);
                prefetchListeners.put(key, listener);
            }

            final ApiListener<List<T>> apiListener = new ApiListener<List<T>>() {
                @Override
                public void onSuccess(List<T> objects) {
                    // Objects are matched to keys through getKey(); an object whose key was not
                    // requested is still cached and written but notifies nobody.
                    Logger.v("%s looping through all returned precached objects: %s", CLASS_NAME, StringUtil.join(keys, ","));

                    // Listeners are told before any disk write, so waiting gets are not held up by
                    // file I/O. An exception while handling one object calls the onFailure below,
                    // which fails every key still in the map, including keys whose objects come
                    // later in the list.
                    for (final T object : objects) {
                        try {
                            if (addToLocalCache == AddToLocalCache.YES) {
                                addObjectToLocalCache(object.getKey(), object);
                            }
                            ApiListener<T> listener = prefetchListeners.get(object.getKey());

                            if (listener != null) {
                                listener.onSuccess(object);
                                prefetchListeners.remove(object.getKey());
                            }
                        } catch (final Exception exception) {
                            Logger.ex(CLASS_NAME, exception);
                            onFailure(new ApiException("Unable to write object to cache", "Unable to write object to cache"));
                        }
                    }

                    // Disk writes run only after all notifications; a failed write is only logged.
                    for (final T object : objects) {
                        try {
                            writeToPersistentCache(applicationContext, object.getKey(), object);
                        } catch (final Exception exception) {
                            Logger.ex(CLASS_NAME, exception);
                        }
                    }

                    // Anyone failed to respond yet?
                    final Enumeration<K> unreturnedObjectKeys = prefetchListeners.keys();
                    // Keys still in the map got no object in the response, and each one is sent a
                    // RequestException naming the key.
                    while (unreturnedObjectKeys.hasMoreElements()) {
                        final K key = unreturnedObjectKeys.nextElement();
                        final ApiListener<T> listener = prefetchListeners.get(key);
                        listener.onFailure(new RequestException("Did not receive requested obj with key " + key, "Did not receive requested obj"));
                    }
                }

                @Override
                public void onFailure(ApiException exception) {

                    // A whole-batch failure is passed to every key still waiting; keys already
                    // dropped as cancelled receive nothing.
                    final Enumeration<K> unreturnedKeys = prefetchListeners.keys();
                    while (unreturnedKeys.hasMoreElements()) {
                        final K key = unreturnedKeys.nextElement();
                        final ApiListener<T> listener = prefetchListeners.get(key);
                        listener.onFailure(exception);
                    }
                }

                @Override
                public void onFailure(RequestException exception) {

                    // If we got here, all the listeners have failed
                    final Enumeration<K> unreturnedKeys = prefetchListeners.keys();
                    while (unreturnedKeys.hasMoreElements()) {
                        final K key = unreturnedKeys.nextElement();
                        final ApiListener<T> listener = prefetchListeners.get(key);
                        listener.onFailure(exception);
                    }
                }

                @Override
                public boolean isCancelled() {
                    // The batch is cancelled once every key's precache is cancelled
                    boolean isCancelled = true;

                    // Keys whose precache is cancelled are dropped from the batch. An empty map
                    // counts as cancelled.
                    for (final K key : new LinkedList<K>(prefetchListeners.keySet())) {
                        final ApiListener<T> keyListener = prefetchListeners.get(key);
                        // precacheIsCancelled also removes the key's live listener set when it
                        // returns true, so a later get for that key starts a fresh lookup.
                        if (precacheIsCancelled(keyListener, key, precacheCancelListener)) {
                            prefetchListeners.remove(key);
                        } else {
                            isCancelled = false;
                        }
                    }
                    return isCancelled;
                }

                @Override
                public boolean isCachedOnFileSystem() {
                    return false;
                }
            };
            // Only keys without a lookup in flight are sent, and their precache listeners are all
            // registered above before the request is issued.
            GenericApiRequestHandler<InputStream, List<T>> requestHandler = getRequestHandlerForListOfKeys(keysToBeFetched, params);
            requestHandler.executeRequest(applicationContext, apiListener);
        }
    }

    /**
     * Removes the key from memory, its disk file and the recency queue. Listeners waiting on an
     * in-flight lookup are moved to the stale table as the same set object; when that lookup's
     * inner listener is next asked isCancelled, checkIsCancelled finds its set there and reports
     * cancelled, and those listeners receive no callback from this cache.
     */
    public synchronized void invalidateObject(Context applicationContext, K key) throws IOException {
        if (cache.containsKey(key)) {
            cache.remove(key);
        }

        HardDriveJsonReaderCacher<T, K> cacher = getCacher(applicationContext);
        // getCacher can throw IOException here, after the memory entry for the key is already
        // gone.
        if (cacher.exists(getFilenameForKey(key)) ) {
            cacher.remove(getFilenameForKey(key));
        }

        // Listeners still waiting for this object are moved to the stale set.
        if (liveOutsideListeners.containsKey(key)) {
            final HashSet<ApiListener<T>> setOfListeners = liveOutsideListeners.remove(key);
            staleOutsideListeners.put(key, setOfListeners);
        }

        // After this, a later get for the key finds no memory entry, no disk file and no live
        // listener set, so it starts a new lookup.
        evictionQueue.remove(key);
    }

    /**
     * Keys are invalidated in list order; an IOException on one key stops the loop and leaves the
     * later keys untouched.
     */
    public synchronized void invalidateObjectList(Context applicationContext, List<K> keys) throws IOException {
        for (K key : keys) {
            invalidateObject(applicationContext, key);
        }
    }

    /**
     * Clears memory and the recency queue, makes every waiting listener set stale so each
     * in-flight lookup reports cancelled when next checked, and deletes every disk file whose name
     * matches getRegexPatternForCachedItems().
     */
    public synchronized void invalidateAllObjects(Context applicationContext) throws IOException {
        cache.clear();
        evictionQueue.clear();

        // Stale all the listeners
        Set<Map.Entry<K, HashSet<ApiListener<T>>>> entries = liveOutsideListeners.entrySet();
        // A stale set already stored under the same key is replaced by the newer live set.
        for (Map.Entry<K, HashSet<ApiListener<T>>> entry : entries) {
            staleOutsideListeners.put(entry.getKey(), entry.getValue());
        }
        liveOutsideListeners.clear();
        getCacher(applicationContext).removeAll(getRegexPatternForCachedItems());
    }

    /**
     * Moves the key to the tail of the recency queue, appending it if absent, so each key appears
     * at most once. Both contains and remove scan the list, so the cost grows with the queue
     * length.
     */
    private synchronized void hit(final K key) {
        if (evictionQueue.contains(key)) {
            evictionQueue.remove(key); // Maintain sorted order
            evictionQueue.add(key);
        } else {
            evictionQueue.add(key);
        }
    }

    /**
     * Builds the listener that stands for a precache of key and registers it as the only member of
     * a fresh live set, replacing any set stored for the key; both callers check beforehand that
     * none exists. Gets that arrive later join this set, which is how isPrecacheOnly tells whether
     * anyone besides the precache is waiting.
     */
    private ApiListener<T> getPrecacheListener(final Context applicationContext, final K key, final P params, final PrecacheCancelListener precacheCancelListener) {
        final ApiListener<T> listener = new ApiListener<T>() {
            @Override
            public void onSuccess(final T obj) {
                // Success and failure go through precacheSuccess and precacheFailure, which pass
                // the result on only when gets have joined the set.
                precacheSuccess(applicationContext, key, params, obj, this);
            }

            @Override
            public void onFailure(final RequestException exception) {
                precacheFailure(key, exception, this);
            }

            @Override
            public void onFailure(final ApiException exception) {
                precacheFailure(key, exception, this);
            }

            @Override
            public boolean isCancelled() {
                return precacheIsCancelled(this, key, precacheCancelListener);
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        };

        HashSet<ApiListener<T>> hashSet = new HashSet<ApiListener<T>>();
        hashSet.add(listener);
        liveOutsideListeners.put(key, hashSet);

        return listener;
    }

    /**
     * Cancelling the precache is refused while any other listener in the key's live set is still
     * active, so a get that joined a precache keeps it alive. When it does cancel, the key's live
     * set is dropped, so a later get starts a new lookup.
     */
    private synchronized boolean precacheIsCancelled(final ApiListener<T> listener, final K key, final PrecacheCancelListener precacheCancelListener) {
        if (precacheCancelListener.isCancelled()) {
            for (final ApiListener<T> outsideListener : getLiveOutsideListeners(key)) {
                if (outsideListener == listener) {
                    continue;
                }

                if (!outsideListener.isCancelled()) { // Allow for any other methods to be cancelled as much as they
                    return false; // want, but as long as one is listening you cannot cancel the precache.
                }
            }

            if (liveOutsideListeners.containsKey(key)) {
                liveOutsideListeners.remove(key);
            }
            return true;
        }

        return false;
    }

    /**
     * Treats a live set of exactly one as holding only the precache listener, removes the entry
     * and returns true. With more members it takes the given listener out and returns false,
     * leaving the joined gets for the caller to answer. A missing entry, as after cancellation or
     * invalidation, also returns true, so the result is dropped.
     */
    private synchronized boolean isPrecacheOnly(K key, ApiListener<T> listener) {

        if (liveOutsideListeners.containsKey(key)) {
            final HashSet<ApiListener<T>> set = liveOutsideListeners.get(key);

            if (set.size() == 1) {
                liveOutsideListeners.remove(key);
                return true;
            } else {
                set.remove(listener);
                return false;
            }
        }
        return true;
    }

    /**
     * Forwards a precache failure to the gets that joined the key's set; with none waiting, the
     * failure goes nowhere.
     */
    private synchronized void precacheFailure(K key, NetworkException exception, ApiListener<T> listener) {
        if (!isPrecacheOnly(key, listener)) {
            returnFailure(key, exception); // Someone wants this data, so return it
        }
    }

    /**
     * With gets waiting, the object goes through a fresh inner listener whose onSuccess calls
     * returnSuccess to answer them all and refresh recency. With nobody waiting nothing more
     * happens here; the disk write in precache, or the memory insertion in precacheList, has
     * already been done by the caller.
     */
    private synchronized void precacheSuccess(Context applicationContext, K key, P params, T obj, ApiListener<T> listener) {

        if (!isPrecacheOnly(key, listener)) { // Someone wants this data, so return it
            Logger.v("%s NOT precache only:%s", CLASS_NAME, key);
            final ApiListener<T> getListener = getListener(key, null);
            getListener.onSuccess(obj);
        } else {
            Logger.v("%s IS precache only:%s", CLASS_NAME, key);
        }
    }

    /**
     * Creates the inner listener a lookup reports to. Its results go to returnSuccess or
     * returnFailure, which answer whatever set is live for the key at that moment rather than a
     * set fixed at creation; requestListeners is used only by isCancelled to detect invalidation.
     */
    private ApiListener<T> getListener(final K key, final HashSet<ApiListener<T>> requestListeners) {
        return new ApiListener<T>() {
            @Override
            public void onSuccess(final T obj) {
                Logger.v("%s getListener.onSuccess:%s", CLASS_NAME, key);
                returnSuccess(key, obj);
            }

            @Override
            public void onFailure(final RequestException exception) {
                returnFailure(key, exception);
            }

            @Override
            public void onFailure(final ApiException exception) {
                returnFailure(key, exception);
            }

            @Override
            public boolean isCancelled() {
                return checkIsCancelled(key, requestListeners);
            }

            @Override
            public boolean isCachedOnFileSystem() {
                return false;
            }
        };
    }

    /**
     * Refreshes the key's recency, removes the key's live set and answers each member, so a later
     * get no longer joins this finished lookup. A listener whose onSuccess throws is sent an
     * ApiException instead, and the remaining listeners are still answered.
     */
    private synchronized void returnSuccess(K key, T obj) {
        Logger.v("%s: returnSuccess:%s", CLASS_NAME, key);

        hit(key);

        final HashSet<ApiListener<T>> listeners = success(key);
        if (!listeners.isEmpty()) {
            for (final ApiListener<T> apiListener : listeners) {

                try {
                    apiListener.onSuccess(obj);
                } catch (final Exception exception) {
                    Logger.ex(CLASS_NAME, exception);
                    apiListener.onFailure(new ApiException("Error in onSuccess", "Error in onSuccess"));
                }
            }
        }
    }

    /**
     * A stale entry holding this request's listeners means the key was invalidated while the
     * request was pending. That request is reported cancelled once and the stale entry is cleared.
     * Otherwise the request is cancelled only when every live listener is cancelled, and also when
     * none are registered.
     */
    private synchronized boolean checkIsCancelled(final K key, final HashSet<ApiListener<T>> requestListeners) {
        // Compared by identity: after invalidation the stale table holds the very set this lookup
        // was created with.
        if (staleOutsideListeners.get(key) != requestListeners) {
            for (final ApiListener<T> listener : getLiveOutsideListeners(key)) {
                if (!listener.isCancelled()) {
                    return false;
                }
            }

            // When every live listener has cancelled, the entry is dropped so the next get for the
            // key starts a new lookup.
            if (liveOutsideListeners.containsKey(key)) {
                liveOutsideListeners.remove(key);
            }

            return true;
        } else {
            removeStaleListener(key);
            return true;
        }
    }

    private synchronized void removeStaleListener(K key) {
        staleOutsideListeners.remove(key);
    }

    /**
     * Removes the key's live set and answers each member with the failure, choosing the onFailure
     * overload by runtime type; any exception that is not a RequestException is cast to
     * ApiException.
     */
    private synchronized void returnFailure(K key, NetworkException exception) {
        Logger.v("%s: returnFailure:%s", CLASS_NAME, key);
        final HashSet<ApiListener<T>> listeners = failure(key);

        for (final ApiListener<T> apiListener : listeners) {
            if (exception instanceof RequestException) {
                apiListener.onFailure((RequestException) exception);
            } else {
                apiListener.onFailure((ApiException) exception);
            }
        }
    }

    /**
     * Logs the sizes of the memory table, recency queue and both listener tables; called at the
     * start of get, getList, precache and precacheList.
     */
    private void debug() {
        Logger.v(CLASS_NAME + ": CacheSize:" + cache.size() + " EvictionQueueSize:" + evictionQueue.size() + " ListenersSize:" + liveOutsideListeners.size() + " StaleListenersSize:"
                + staleOutsideListeners.size());
    }

    /**
     * Returns the live set itself, not a copy, or an unregistered empty set; both callers iterate
     * it while holding the instance lock.
     */
    private synchronized HashSet<ApiListener<T>> getLiveOutsideListeners(K key) {
        return liveOutsideListeners.containsKey(key) ? liveOutsideListeners.get(key) : new HashSet<ApiListener<T>>();
    }

    /**
     * Unlike getLiveOutsideListeners this removes the set, so a given set is answered by at most
     * one result.
     */
    private synchronized HashSet<ApiListener<T>> failure(K key) {
        return liveOutsideListeners.containsKey(key) ? liveOutsideListeners.remove(key) : new HashSet<ApiListener<T>>();
    }

    /**
     * Same as failure(): removes and returns the key's set, or an empty set when none is live.
     */
    private synchronized HashSet<ApiListener<T>> success(K key) {
        return liveOutsideListeners.containsKey(key) ? liveOutsideListeners.remove(key) : new HashSet<ApiListener<T>>();
    }

    /**
     * Evicts least recently used keys until the table holds fewer than getCacheSize() entries,
     * then inserts and marks the key most recent. Example: with a size of 3 and keys [a, b, c]
     * queued oldest first, adding d pops a, leaving b, c, d. Queue keys no longer in the table are
     * popped without freeing space, the loop stops if the queue empties, and replacing a key
     * already present still evicts first.
     */
    private synchronized void addObjectToLocalCache(K key, T object) {
        Logger.v("adding object to local cache:%s", key);
        while ((cache.size() > (getCacheSize() - 1)) && !evictionQueue.isEmpty()) {
            final K toPopKey = evictionQueue.remove();
            if (cache.containsKey(toPopKey)) {
                cache.remove(toPopKey);
            }
        }

        cache.put(key, object);

        hit(key);
    }

    /**
     * Builds the single-key network request used by get lookups and by precache.
     */
    protected abstract GenericApiRequestHandler<InputStream, T> getRequestHandlerForKey(K key, P params);

    /**
     * Builds one request for several keys; its result list is matched back to keys through each
     * object's getKey().
     */
    protected abstract GenericApiRequestHandler<InputStream, List<T>> getRequestHandlerForListOfKeys(List<K> keys, P params);

    /**
     * Get the number of milliseconds that the object is cached for
     *
     * @return Number of milliseconds that the object is cached for
     */
    protected abstract long getTimeToLive();

    /**
     * Get the number of objects that should be stored in the local cache
     *
     * @return Number of objects that should be stored in the local cache
     */
    protected abstract int getCacheSize();

    /**
     * The filename that is persisted for the object specified within the key
     *
     * @param key
     *            - the object key
     * @return Filename for the persisted object
     */
    protected abstract java.lang.String getFilenameForKey(K key);

    /**
     * Parses one object from its stored JSON when getFromCacheIfValid reads a disk file.
     */
    protected abstract T constructObject(K key, JsonReader jsonReader) throws IOException;

    /**
     * Regular expression for the file names that invalidateAllObjects deletes from the disk store.
     */
    protected abstract java.lang.String getRegexPatternForCachedItems();

    // =============================================================================================
    // Hard drive persistent caching
    // =============================================================================================

    private void getObjectFromCache(final Context applicationContext, final K key, final P params, final ApiListener<T> getListener, final ForceNetwork forceNetwork,
                                    final AddToLocalCache addToLocalCache) {
        // The disk read and the request start run on the shared thread pool, so get returns
        // without doing file I/O while it holds the instance lock.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                getObjectFromCacheHelper(applicationContext, key, params, getListener, forceNetwork, addToLocalCache);
            }
        };

        ThreadPool.getInstance().getThreadPool().execute(r);
    }

    /**
     * Returns true when the key's disk file is missing, the disk store cannot be opened, or the
     * file is older than the time to live. A negative time to live never expires, zero always
     * expires, and a positive value counts from the file's last-modified time: with 60000 ms and a
     * file modified at 1000, it is valid through 61000 and expired from 61001.
     */
    private boolean isFileExpiredOrDoesNotExist(final Context applicationContext, final K key) {
        boolean isExpired = true;

        long timeToLive;

        // Debuggable builds replace any positive time to live with 100 minutes (6,000,000 ms);
        // negative and zero keep their meaning.
        if (DebugUtil.getInstance(applicationContext).isDebuggable() && (getTimeToLive() > 0)) {
            timeToLive = 100 * 60 * 1000; // 100 mins
        } else {
            timeToLive = getTimeToLive();
        }

        HardDriveJsonReaderCacher<T, K> cacher;

        try {
            cacher = getCacher(applicationContext);
        } catch (IOException exception) {
            Logger.ex(CLASS_NAME, exception);
            return true;
        }

        final String filename = getFilenameForKey(key);
        final java.io.File file = cacher.getFile(filename);

        // if the file was found in the cache
        if ((file != null) && file.exists()) {
            if (timeToLive < 0) {
                isExpired = false;
            } else if (timeToLive == 0) {
                Logger.i("%s item %s is hard-coded to be considered expired", CLASS_NAME, key);
                isExpired = true;
            } else {
                final long timeLastModified = file.lastModified();

                final long timeExpires = timeLastModified + timeToLive;
                final long currentTime = System.currentTimeMillis();

                isExpired = (timeExpires < currentTime);
                if (isExpired) {
                    Logger.i("%s cached item %s has expired", CLASS_NAME, key);
                }
            }
        }
        return isExpired;
    }

    private void getObjectFromCacheHelper(final Context applicationContext, final K key, final P params, final ApiListener<T> getListener, final ForceNetwork forceNetwork,
                                          final AddToLocalCache addToLocalCache) {
        // Runs on a pool thread. A disk store that cannot be opened fails the lookup at once
        // without trying the network.
        HardDriveJsonReaderCacher<T, K> cacher;
        try {
            cacher = getCacher(applicationContext);
        } catch (IOException e) {
            Logger.ex(CLASS_NAME, e);
            getListener.onFailure(new ApiException(e.getMessage(), "Cache error"));
            return;
        }

        T obj = null;

        // If you're not forcing the network call
        if (forceNetwork == ForceNetwork.NO) {
            // Yields null when the file is missing or expired, which sends the lookup to the
            // network.
            obj = getFromCacheIfValid(applicationContext, key, cacher);
        }

        if (obj == null) {
            Logger.v("%s object not in persistent cache %s", CLASS_NAME, key);

            final ApiListener<T> requestListener = new ApiListener<T>() {
                @Override
                public void onSuccess(final T obj) {
                    try {
                        // Network results get data source 0, while returnCachedObject gives
                        // disk-served objects 1.
                        obj.setDataSource(0);

                        Logger.v("%s object fetched from remote source %s", CLASS_NAME, key);

                        if (addToLocalCache == AddToLocalCache.YES) {
                            addObjectToLocalCache(key, obj);
                        }
                        // Waiting listeners are answered before the disk write, so they are not
                        // held up by file I/O.
                        getListener.onSuccess(obj);

                        Thread.yield();

                        writeToPersistentCache(applicationContext, key, obj);

                    } catch (final IOException exception) {
                        // When the IOException comes from the disk write, the earlier fan-out has
                        // already removed the key's live set, so returnSuccess here reaches only
                        // listeners that joined since. An OutOfMemoryError while caching is
                        // reported as a RequestException with code 1.
                        try {
                            if (addToLocalCache == AddToLocalCache.YES) {
                                cacheObjectLocally(obj, key);
                            }

                            returnSuccess(key, obj);
                        } catch (final OutOfMemoryError error) {
                            final RequestException requestException = new RequestException();
                            requestException.setCode(1);
                            returnFailure(key, requestException);
                        } catch (final IOException innerException) {
                            final RequestException requestException = new RequestException();
                            returnFailure(key, requestException);
                        }
                    }
                }

                @Override
                public void onFailure(final ApiException exception) {
                    // A forced fetch that fails falls back to a disk copy that has not expired and
                    // serves it as a disk result; only when none exists is the failure passed on.
                    if (forceNetwork == ForceNetwork.YES) {
                        // check if item is still valid in cache -- if so, return it
                        // instead
                        try {
                            final HardDriveJsonReaderCacher<T, K> cacher = getCacher(applicationContext);
                            final T obj = getFromCacheIfValid(applicationContext, key, cacher);
                            if (obj != null) {
                                returnCachedObject(key, getListener, obj, addToLocalCache);
                                return;
                            }
                        } catch (final IOException exception1) {
                            Logger.ex(exception1);
                        }
                    }
                    getListener.onFailure(exception);
                }

                @Override
                public void onFailure(final RequestException exception) {
                    if (forceNetwork == ForceNetwork.YES) {
                        // check if item is still valid in cache -- if so, return it
                        // instead
                        try {
                            final HardDriveJsonReaderCacher<T, K> cacher = getCacher(applicationContext);
                            final T obj = getFromCacheIfValid(applicationContext, key, cacher);
                            if (obj != null) {
                                returnCachedObject(key, getListener, obj, addToLocalCache);
                                return;
                            }
                        } catch (final IOException exception2) {
                            Logger.ex(exception2);
                        }
                    }
                    getListener.onFailure(exception);
                }

                @Override
                public boolean isCancelled() {
                    // The network request is cancelled exactly when the inner listener is, tying
                    // it to the waiting set and to invalidation.
                    return getListener.isCancelled();
                }

                @Override
                public boolean isCachedOnFileSystem() {
                    return false;
                }
            };

            GenericApiRequestHandler<InputStream, T> requestHandler = getRequestHandlerForKey(key, params);
            requestHandler.executeRequest(applicationContext, requestListener);

        } else {
            Logger.v("%s found object in persistent cache %s", CLASS_NAME, key);
            returnCachedObject(key, getListener, obj, addToLocalCache);
        }
    }

    /**
     * Passes a 100 MiB limit (104,857,600 bytes) to the store's executeLRU before every write,
     * then writes the object under the key's file name; errors from either call propagate as
     * IOException.
     */
    private void writeToPersistentCache(Context applicationContext, K key, T obj) throws IOException {
        getCacher(applicationContext).executeLRU(100L * 1024 * 1024); // 100 megs in bytes.
        getCacher(applicationContext).write(getFilenameForKey(key), obj);
    }

    /**
     * Marks the object as disk-served, optionally adds it to memory, then answers the lookup's
     * listener; any exception on the way becomes a plain ApiException failure.
     */
    private void returnCachedObject(K key, ApiListener<T> getListener, T obj, AddToLocalCache addToLocalCache) {
        try {
            obj.setDataSource(1);

            if (addToLocalCache == AddToLocalCache.YES) {
                addObjectToLocalCache(key, obj);
            }

            getListener.onSuccess(obj);
        } catch (final Exception exception) {
            Logger.ex(exception);
            getListener.onFailure(new ApiException());
        }
    }

    /**
     * Checks expiry first and reads the file only while it is valid, returning null otherwise.
     * Parsing is delegated to the subclass's constructObject through the store's callback.
     */
    private T getFromCacheIfValid(Context applicationContext, K key, HardDriveJsonReaderCacher<T, K> cacher) throws OutOfMemoryError {
        final boolean isExpired = isFileExpiredOrDoesNotExist(applicationContext, key);
        T object = null;

        if (!isExpired) { // If the cached item has not expired yet, fetch from cache
            object = cacher.read(getFilenameForKey(key), key, new HardDriveJsonReaderCacher.ConstructCacheableObjectCallback<T, K>() {
                @Override
                public T constructObject(K key, JsonReader jsonReader) throws IOException {
                    return GenericObjectCache.this.constructObject(key, jsonReader);
                }
            });
        }
        return object;
    }

    /**
     * Adds to memory and returns the same object; used on the path where the disk write failed.
     */
    private T cacheObjectLocally(final T obj, K key) throws IOException, OutOfMemoryError {
        addObjectToLocalCache(key, obj);
        return obj;
    }

    /**
     * Creates the disk store once, under the external cache directory when external storage is
     * mounted and under the internal cache directory otherwise. The choice is kept for the life of
     * this instance, even if the storage state changes later.
     */
    private synchronized HardDriveJsonReaderCacher<T, K> getCacher(Context applicationContext) throws IOException {
        if (cacher == null) {
            final String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                final java.io.File cacheDir = FileManager.join(applicationContext.getExternalCacheDir(), CACHE_DIR);
                cacher = new HardDriveJsonReaderCacher<T, K>(cacheDir, "SD CARD STRING CACHE");
            } else {
                final java.io.File cacheDir = FileManager.join(applicationContext.getCacheDir(), CACHE_DIR);
                cacher = new HardDriveJsonReaderCacher<T, K>(cacheDir, "DEVICE STRING CACHE");
            }
        }

        return cacher;
    }
}
