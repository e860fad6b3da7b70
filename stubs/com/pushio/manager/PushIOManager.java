// Stands in for the PushIO push SDK (com.pushio.manager.PushIOManager): a small working replacement that
// keeps the device's registration, categories and publisher trackers in SharedPreferences and records
// engagements there; it talks to no server. A push reaches the app as the broadcast PushIOReceiver handles.
package com.pushio.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pushio.manager.trackers.PushIOPublisher;
import com.pushio.manager.trackers.PushIOTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushIOManager {
    public static final int PUSHIO_ENGAGEMENT_METRIC_LAUNCH = 0;
    public static final int PUSHIO_ENGAGEMENT_METRIC_PREMIUM_CONTENT = 3;
    public static final int PUSHIO_ENGAGEMENT_METRIC_SOCIAL = 4;
    public static final String PUSH_STATUS = "PUSH_STATUS";
    public static final int PUSH_HANDLED_NOTIFICATION = 1;

    private static final String PREFS = "pushio_manager";
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_PUBLISHER = "publisher_";
    private static final String KEY_ENGAGEMENT = "engagement_";
    private static PushIOManager instance;

    private final SharedPreferences prefs;
    private final Map<String, PushIOPublisher> publishers = new HashMap<String, PushIOPublisher>();
    private boolean engaged;

    private PushIOManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushIOManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushIOManager(context.getApplicationContext());
        }
        return instance;
    }

    public void overwriteApiKey(String apiKey) {
        prefs.edit().putString("api_key", apiKey).commit();
    }

    public void ensureRegistration() {
        // Only a flag is stored and no device token is obtained, unlike the PushIO SDK, which
        // registers the device with its push service here.
        prefs.edit().putBoolean("registered", true).commit();
    }

    public synchronized List<String> getRegisteredCategories() {
        try {
            return toList(new JSONArray(prefs.getString(KEY_CATEGORIES, "[]")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void registerCategories(List<String> categories, boolean clearExisting) {
        List<String> registered = clearExisting ? new ArrayList<String>() : getRegisteredCategories();
        for (String category : categories) {
            if (!registered.contains(category)) {
                registered.add(category);
            }
        }
        saveCategories(registered);
    }

    public synchronized void unregisterCategories(List<String> categories) {
        List<String> registered = getRegisteredCategories();
        registered.removeAll(categories);
        saveCategories(registered);
    }

    public synchronized PushIOPublisher getPublisher(String name) {
        PushIOPublisher publisher = publishers.get(name);
        if (publisher == null) {
            publisher = new PushIOPublisher();
            try {
                JSONArray trackers = new JSONArray(prefs.getString(KEY_PUBLISHER + name, "[]"));
                for (int i = 0; i < trackers.length(); i++) {
                    PushIOTracker tracker = publisher.addTracker();
                    for (String interest : toList(trackers.getJSONObject(i).getJSONArray("interests"))) {
                        tracker.addInterest(interest);
                    }
                    for (String value : toList(trackers.getJSONObject(i).getJSONArray("values"))) {
                        tracker.addValue(value);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            publishers.put(name, publisher);
        }
        return publisher;
    }

    public synchronized void registerPublisher(PushIOPublisher publisher) {
        for (Map.Entry<String, PushIOPublisher> entry : publishers.entrySet()) {
            if (entry.getValue() == publisher) {
                JSONArray trackers = new JSONArray();
                try {
                    for (PushIOTracker tracker : publisher.getTrackerList()) {
                        trackers.put(new JSONObject().put("interests", new JSONArray(tracker.getInterestList()))
                                .put("values", new JSONArray(tracker.getValueList())));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                prefs.edit().putString(KEY_PUBLISHER + entry.getKey(), trackers.toString()).commit();
            }
        }
    }

    /** Called with the intent built from a push: the session it opens counts as an engagement. */
    public synchronized void setEngagementId(Intent intent) {
        // Any non-null intent marks an engagement here, whatever extras it carries, whereas the
        // PushIO SDK reads an engagement id from the push intent.
        engaged = intent != null;
    }

    public synchronized void resetEID() {
        engaged = false;
    }

    public synchronized boolean isCurrentSessionAnEngagement() {
        return engaged;
    }

    public void trackEngagement(int metric) {
        record(KEY_ENGAGEMENT + metric);
    }

    public void trackCustomEngagement(String value) {
        record(KEY_ENGAGEMENT + value);
    }

    private synchronized void record(String key) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
    }

    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    private void saveCategories(List<String> categories) {
        prefs.edit().putString(KEY_CATEGORIES, new JSONArray(categories).toString()).commit();
    }
}
