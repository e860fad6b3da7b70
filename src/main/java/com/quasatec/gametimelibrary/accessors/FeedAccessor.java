package com.quasatec.gametimelibrary.accessors;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.feedmanager.FeedManager;
import com.quasatec.gametimelibrary.feedmanager.FeedPackage;
import com.quasatec.gametimelibrary.util.GameTimeNetworkPopupWindow;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Requests a URL through the FeedManager. When the FeedManager broadcasts completion for that URL,
 * it hands the cached model to listeners. The activity and listeners are held weakly, so the
 * accessor does not keep them alive.
 */
public class FeedAccessor<T> {
    /**
     * Generics listener recipient type.
     */
    public static interface OnRetrieved<T> {
        public void onRetrieved(T model);
    }

    private final WeakReference<Activity> activityRef;
    /**
     * A listener referenced only from this list can be garbage collected and is then skipped.
     */
    private final List<WeakReference<OnRetrieved<T>>> listeners = new ArrayList<WeakReference<OnRetrieved<T>>>();
    private String url;
    private final Class<? extends CachableModelParser> parserClass;
    private int refreshIntervalInSeconds = 60 * 60; // An hour
    private boolean registered;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast filter matches every feed, so this URL check limits handling to this
            // accessor's current URL. After setUrl, replies for the old URL are ignored.
            String url = intent.getStringExtra("url");
            // If the intent does not have the same URL as me,
            // Then ignore this intent.  I'm not concerned with this data.
            if (!UrlUtilities.isURLEquivalent(FeedAccessor.this.url, url)) { return; }

            receiverAction(intent);
        }
    };

    public FeedAccessor(Activity activity, String url,
            Class<? extends CachableModelParser> parserClass) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.setUrl(url);
        this.parserClass = parserClass;
    }

    /**
     * Tells the FeedAccessor how long to retain data since it was
     * downloaded before it is requested again.
     *
     * @param refreshIntervalInSeconds  Number of seconds to retain the data.
     */
    public final void setRefreshIntervalInSeconds(int refreshIntervalInSeconds) {
        Logger.d("CACHETEST refresh interval being set to: " + refreshIntervalInSeconds);
        this.refreshIntervalInSeconds = refreshIntervalInSeconds;
    }

    /**
     * Number of seconds this accessor retains data before it is requested again.
     *
     * @return  Number of seconds this accessor considers data acceptable before refreshing.
     */
    public final int getRefreshIntervalInSeconds() {
        return refreshIntervalInSeconds;
    }

    /**
     * A URL for some data this accessor will try to retrieve.
     *
     * @return  A URL String.
     */
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    protected Class<? extends CachableModelParser> getParserClass() {
        return parserClass;
    }

    /**
     * Sends off a data Fetch request to the feedManager.  Ensure to add your listeners and
     * register the receiver before calling this method.
     */
    public void fetch() {
        // An unregistered fetch still sends the request, but the reply broadcast is not received.
        if (!registered) {
            Logger.e("You are attempting to fetch without registering the reciever! Fetching %s",
                    getUrl());
            Logger.d("CACHETEST you are attempting to fetch without registering the receiver. Fetching %s", getUrl());
        }

        FeedManager feedManager = FeedManager.getInstance();
        Logger.d("Requesting URL %s", getUrl());
        // The interval tells the FeedManager how old cached data may be before it downloads again.
        feedManager.requestData(new FeedPackage(getUrl(), getParserClass()),
                this.refreshIntervalInSeconds);
    }

    /**
     * Adds a listener to the accessor that will receive data from this accessor when a fetch completes.
     *
     * @param onRetrieved  A listener that will receive an immutable model object after a successful fetch.
     */
    public final void addListener(OnRetrieved<T> onRetrieved) {
        synchronized (listeners) {
            this.listeners.add(new WeakReference<OnRetrieved<T>>(onRetrieved));
        }
    }

    /**
     * Calling this twice has no effect. Without a live activity, registered stays false, so a
     * later call can try again.
     */
    public synchronized void registerReceiver() {
        if (registered) { return; }

        final Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(
                    receiver, new IntentFilter(Constants.getFeedManagerBroadcastIntent()));
            registered = true;
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /**
     * If the activity has already been collected, registered stays true and the receiver is not
     * unregistered here.
     */
    public synchronized void unregisterReceiver() {
        if (!registered) { return; }

        final Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(this.receiver);
            registered = false;
        }
    }

    /**
     * Hook: a subclass returns false to drop a model without notifying listeners.
     */
    protected boolean isAllCopacetic(T model) { return true; }

    public void receiverAction(Intent intent) {
        final Activity activity = getActivity();
        // Once the activity is gone, broadcasts cause no popup and no listener calls.
        if (activity == null) { return; }

        int errorType = intent.getIntExtra("error", FeedManager.NO_ERROR);
        Logger.d("receiverAction intent extras %s,  %s", intent.getExtras(), intent);
        if (errorType != FeedManager.NO_ERROR) {
            GameTimeNetworkPopupWindow.displayNetworkErrorAlertBox(activity);
        } else {
            CachableModel<T> data = FeedManager.getInstance().getModel(url);
            T model = data.getCachedData();
            if (isAllCopacetic(model)) {
                notifyReceivers(model);
            }

        }
    }

    /**
     * Sends an item to the app layer.
     */
    protected void notifyReceivers(T model) {
        // Cleared references are skipped but stay in the list.
        for (WeakReference<OnRetrieved<T>> listenerRef : listeners) {
            OnRetrieved<T> listener = listenerRef.get();
            if (listener != null){
                listener.onRetrieved(model);
            }
        }
    }

    /**
     * forceFetch will force the feed to be retrieved from the server by first setting the refresh interval to 0
     */
    public void forceFetch() {
        // The zero interval stays in effect for every later fetch until it is set again.
        setRefreshIntervalInSeconds(0);
        fetch();
    }
}
