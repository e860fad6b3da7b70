/*
 * Wraps one PushIOManager for the app: it sets a carrier-specific API key, registers the device,
 * and gets a publisher whose trackers hold interest and value pairs. Category subscribe and
 * unsubscribe calls are built as PushRequest objects and passed through sendRequest, which sends
 * each request type to the matching manager call. The manager and publisher fields are shared
 * state, and a RuntimeException during key setup or registration nulls the manager, which turns
 * every manager-backed method into a no-op or an empty or false result. Tracker edits change the
 * publisher object, and the code then sends a REGISTER_PUBLISHER request so that
 * manager.registerPublisher receives the whole publisher.
 */
package com.quasatec.gametimelibrary.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.quasatec.gametimelibrary.error.ErrorStrategyFactory;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.InternetConnectivityReceiver;
import com.pushio.manager.PushIOManager;
import com.pushio.manager.tasks.PushIOListener;
import com.pushio.manager.trackers.PushIOPublisher;
import com.pushio.manager.trackers.PushIOTracker;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Package-private, so only this package can reach it, and only through getInstance.
 */
class PushNotificationSubscriberQueue
        implements InternetConnectivityReceiver.OnNetworkConnectedListener,
        PushIOListener {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PushNotificationSubscriberQueue instance;

    private static final String PUSHIO_CONFIG_VIRGIN_API_KEY = "PUSHIO_VIRGIN_API_KEY_PLACEHOLDER";
    private static final String PUSHIO_CONFIG_BOOST_API_KEY = "PUSHIO_BOOST_API_KEY_PLACEHOLDER";
    private static final String PUSHIO_CONFIG_SPRINT_API_KEY = "PUSHIO_SPRINT_API_KEY_PLACEHOLDER";

    private PushIOManager manager;
    private PushIOPublisher publisher;

    private final Context context;

    private final InternetConnectivityReceiver connectivityReceiver;

    /**
     * The order matters: the key is set before registration, and registration runs before the
     * publisher is fetched, so a failure in either step leaves both manager and publisher null.
     */
    private PushNotificationSubscriberQueue(Context context) {
        this.connectivityReceiver = new InternetConnectivityReceiver(this);
        this.context = context;
        // The receiver is registered against the context passed in, while the manager below is
        // built from the application context.
        context.registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        manager = PushIOManager.getInstance(context.getApplicationContext());

        try {
            // There is no default branch, so a carrier outside these three keeps whatever key the
            // manager already has.
            switch (CarrierUtility.getCarrier()) {
                case SPRINT:
                    manager.overwriteApiKey(PUSHIO_CONFIG_SPRINT_API_KEY);
                    break;
                case BOOST:
                    manager.overwriteApiKey(PUSHIO_CONFIG_BOOST_API_KEY);
                    break;
                case VIRGIN:
                    manager.overwriteApiKey(PUSHIO_CONFIG_VIRGIN_API_KEY);
                    break;
            }
        } catch (RuntimeException ex) {
            Logger.ex("Cannot overwriteApiKey, is the device logged into play store?", ex);
            // Once manager is null, ensureRegistration below skips its call and no publisher is
            // created.
            manager = null;
        }
        ensureRegistration();


        // The publisher exists only if the manager survived key setup and registration, and
        // publisher-based methods check it on their own.
        if (manager != null) {
            publisher = manager.getPublisher("nba");
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; only the first caller's
     * context is used, and contexts passed later are ignored.
     */
    public static synchronized PushNotificationSubscriberQueue getInstance(Context context) {
        if (instance == null) {
            instance = new PushNotificationSubscriberQueue(context);
        }
        return instance;
    }

    /**
     * Can be called again after construction. A failure is handed to the main error strategy to be
     * suppressed and nulls manager, and nothing in this class sets manager again afterwards.
     */
    public void ensureRegistration() {
        if (manager != null) {
            try {
                manager.ensureRegistration();
                Logger.d("Device registered with PushIO successfully");
            } catch (RuntimeException ex) {
                ErrorStrategyFactory.getMainErrorStrategy().suppressError(ex);
                manager = null;
            }
        }
    }

    /**
     * Maps the flag to a request type, so subscribe=false yields UNREGISTER_CATEGORY. Unlike
     * registerCategories, it has no null or empty check.
     */
    public void setSubscriptionToNews(String[] newsTypes, boolean subscribe) {
        PushRequest request = new PushRequest(subscribe ? PushRequest.RequestType.REGISTER_CATEGORY : PushRequest.RequestType.UNREGISTER_CATEGORY, newsTypes);
        sendRequest(request);
    }


    /**
     * There are three outcomes: an empty list when manager is null, null when the manager reports
     * no categories, and otherwise the manager's own list. Callers must handle both the empty and
     * the null case.
     */
    public List<String> getRegisteredCategories() {
        if (manager == null) {
            return new ArrayList<String>();
        }

        List<String> list = manager.getRegisteredCategories();
        if (list.size() == 0) {
            return null;
        }
        return list;
    }


    /**
     * A null or empty array returns before any request is built, so nothing reaches the manager.
     */
    public void registerCategories(String[] categories) {
        if (categories == null || categories.length == 0) {
            return;
        }

        for (String k : categories) {
            Logger.d("PUSHIO registerCategories=%s", k);
        }

        PushRequest request = new PushRequest(PushRequest.RequestType.REGISTER_CATEGORY,
                categories);
        sendRequest(request);
    }

    public void unregisterCategories(String[] categories) {
        if (categories == null || categories.length == 0) {
            return;
        }

        for (String k : categories) {
            Logger.d("PUSHIO UNregisterCategories=%s", k);
        }

        PushRequest request = new PushRequest(PushRequest.RequestType.UNREGISTER_CATEGORY,
                categories);
        sendRequest(request);
    }

    /**
     * Requests are dropped, not kept for later, when manager is null. REGISTER_PUBLISHER sends the
     * current publisher object as a whole, with all trackers added or removed so far.
     */
    private void sendRequest(PushRequest request) {
        if (manager != null) {
            switch (request.getType()) {
                case REGISTER_CATEGORY:
                    // Arrays.asList gives a fixed-size list view over the request's array.
                    List<String> params = Arrays.asList(request.getCategories());
                    manager.registerCategories(params, false);
                    break;

                case UNREGISTER_CATEGORY:
                    List<String> params2 = Arrays.asList(request.getCategories());
                    manager.unregisterCategories(params2);
                    break;

                case REGISTER_PUBLISHER:
                    manager.registerPublisher(publisher);
                    break;
            }
        }
    }

    public void setTrackEngagementId(Intent intent) {
        if (manager != null) {
            manager.setEngagementId(intent);
        }
    }

    public void resetEngagementId() {
        if (manager != null) {
            manager.resetEID();
        }
    }

    /**
     * The engagement is recorded only when the manager says the current session is an engagement;
     * otherwise the call does nothing.
     */
    public void trackEngagement(int engagementType) {
        if (manager != null) {
            if (manager.isCurrentSessionAnEngagement()) {
                manager.trackEngagement(engagementType);
            }
        }
    }

    public void trackCustomEngagement(String engagementValue) {
        if (manager != null) {
            if (manager.isCurrentSessionAnEngagement()) {
                manager.trackCustomEngagement(engagementValue);
            }
        }
    }

    /**
     * Reports false when no manager is available.
     */
    public boolean isCurrentSessionAnEngagement() {
        return manager == null ? false : manager.isCurrentSessionAnEngagement();
    }

    @Override
    public void onNetworkConnected(boolean firstConnection) {
    }

    @Override
    public synchronized void onPushIOError(String failureMessage) {

    }

    @Override
    public synchronized void onPushIOSuccess() {

    }

    /**
     * Returns an empty list when publisher is null, null when the interest has no trackers, and
     * otherwise the first value of each tracker. For example, two trackers for interest "g" with
     * values ["a"] and ["b","c"] give ["a","b"].
     */
    public List<String> getTrackedValues(String interest) {
        if (publisher == null) {
            return new ArrayList<String>();
        }

        List<String> interests = new ArrayList<String>();
        interests.add(interest);
        List<PushIOTracker> trackers = publisher.getTrackersForInterests(interests);


        if (trackers.size() == 0) {
            return null;
        }

        List<String> values = new ArrayList<String>();
        for (PushIOTracker k : trackers) {
            values.add(k.getValueList().get(0));
        }

        return values;
    }

    public void registerValueForInterest(String interest, String value) {
        if (publisher != null) {
            // The chained builder adds a new tracker to the publisher. The request that follows
            // passes the updated publisher to the manager.
            publisher.addTracker().addInterest(interest).addValue(value);
            Logger.d("PUSHIO registering value '" + value + "' for interest '" + interest + "'");
            //need to set up a publisher
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }

    public void unregisterValueForInterest(String interest, String value) {
        if (publisher != null) {
            publisher.removeTracker(interest, value);
            Logger.d("PUSHIO unregistering value '" + value + "' for interest '" + interest + "'");
            //need to set up a publisher
            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }


    /**
     * Removes only the first value that starts with "close_" and then returns. For example, values
     * ["close_1","x","close_2"] lose only "close_1". No request is sent here, so callers must send
     * REGISTER_PUBLISHER themselves.
     */
    public void removeValueForCloseGameInterest(String interest) {
        if (publisher != null) {

            //remove the first tracked value starting with "close_"
            List<String> values = getTrackedValues(interest);
            // Since publisher is non-null here, values is either null (no trackers) or a non-empty
            // list.
            if (values != null) {
                for (String k : values) {
                    if (k.startsWith("close_")) {
                        publisher.removeTracker(interest, k);
                        return;
                    }
                }
            }

        }
    }

    /**
     * The old close value is removed before the new one is added, and the publisher request comes
     * from registerValueForInterest.
     */
    public void registerValueForCloseGameInterest(String interest, String value) {
        removeValueForCloseGameInterest(interest);
        registerValueForInterest(interest, value);
    }

    /**
     * Removes the close value and then sends the publisher request that
     * removeValueForCloseGameInterest leaves out.
     */
    public void unregisterValueForCloseGameInterest(String interest) {
        removeValueForCloseGameInterest(interest);
        sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
    }

    /**
     * Uses an exact equals match on the first values of the interest's trackers, and returns false
     * when there are none or the publisher is null.
     */
    public boolean isRegisteredForCloseGameInterest(String interest, String value) {
        boolean result = false;
        List<String> values = getTrackedValues(interest);
        if (values != null) {
            for (String val : values) {
                if (val.equals(value)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public boolean isCategoryRegistered(String category) {
        // Reads the manager's list directly, so it does not go through the empty-or-null mapping
        // of getRegisteredCategories.
        return manager == null ? false : manager.getRegisteredCategories().contains(category);
    }

    /**
     * Collects the first interest of each tracker into a set, so duplicates collapse. Returns an
     * empty set when publisher is null and null when there are no trackers.
     */
    public Set<String> getAllInterests() {
        if (publisher == null) {
            return new HashSet<String>();
        }

        Set<String> interests = new HashSet<String>();

        for (PushIOTracker k : publisher.getTrackerList()) {
            interests.add(k.getInterestList().get(0));
        }

        if (interests.size() == 0) {
            return null;
        }

        return interests;
    }

    public void unregisterAllValuesForInterest(String interest) {
        if (publisher != null && interest != null) {
            List<String> listWithId = new ArrayList<String>();
            listWithId.add(interest);
            List<PushIOTracker> trackersForInterest = publisher.getTrackersForInterests(listWithId);

            for (PushIOTracker tracker : trackersForInterest) {
                // Removes by the tracker's full interest and value lists, not by single strings,
                // and the log shows only the first element of each.
                publisher.removeTracker(tracker.getInterestList(), tracker.getValueList());
                Log.d("PUSHIO", "unregistering all values: " + tracker.getValueList().get(0) + " for interest: " + tracker.getInterestList().get(0));
            }

            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }
    }

    /**
     * Does nothing when the publisher is missing or the id list is null or empty, and sends a
     * single publisher request after all removals.
     */
    public void unregisterAllValuesForInterests(List<String> allIdsToDelete) {
        if (publisher != null && allIdsToDelete != null && allIdsToDelete.size() != 0) {

            //Grab the trackers one interest at a time and unregister them all
            List<PushIOTracker> trackersForInterests = new ArrayList<PushIOTracker>();
            List<String> temp = new ArrayList<String>();
            // Reuses one single-element list for each lookup. For example, ["a","b"] queries ["a"]
            // and then ["b"], and the results are appended in that order.
            for (String id : allIdsToDelete) {
                temp.add(id);
                trackersForInterests.addAll(publisher.getTrackersForInterests(temp));
                temp.clear();
            }

            for (PushIOTracker tracker : trackersForInterests) {
                publisher.removeTracker(tracker.getInterestList(), tracker.getValueList());
                Log.d("PUSHIO", "unregistering all values: " + tracker.getValueList().get(0) + " for interest: " + tracker.getInterestList().get(0));
            }

            sendRequest(new PushRequest(PushRequest.RequestType.REGISTER_PUBLISHER));
        }

    }

}
