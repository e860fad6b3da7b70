/*
 * Builds a tree of video menu items, each holding a title, a target Activity class and typed
 * extras that are copied into an Intent when the item launches its screen. A static registry maps
 * keys to items. The first item constructed since the last clear() becomes the root and is
 * registered, and every other item is registered only when it is passed to addSubsection.
 * startNextActivity builds the Intent, fills it through initIntent and starts the target Activity,
 * extending the given hierarchy string with this item's title on the way.
 */
package com.quasatec.gametimelibrary.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.constants.Constants.Device;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Represents a Video subsection. A subsection can have children VideoListItemInfo
 */
public final class VideoListItemInfo {

    public static final String INTENT_VIDEO_SUB_SECTION_LIST = "VideoSubSectionList";
    public static final String SPECIAL_ALL_STAR_VOD_LIST_KEY = "specialAllStarVodList";
    // region Keys for intent
    public static final String DEVICES = "devices";
    public static final String TYPE = "type";
    public static final String GAME_ID = "gameId";
    public static final String TITLE = "title";
    public static final String SHOW_DATE = "showDate";
    public static final String HIDE_DATE = "hideDate";
    public static final String VIDEO = "NBA Video";
    public static final String SUBSECTION = "subSection";
    public static final String SPECIAL_SERIES_HUB_VOD_LIST_KEY = "specialSeriesHubVodList";
    public static final String IS_PREMIUM = "isPremium";
    public static final String DRAFT_DAY = "Draft Day";
    private static final String SPRINT_STRING = "sprint";
    private static final String VANILLA_STRING = "vanilla";
    private static final String ALL_STRING = "all";
    public static final String URL_GENERATOR = "urlGenerator";
    public static final String TEAM_NAME = "teamName";
    // endregion
    private static final HashMap<String, Device> deviceTypeHashMap = new HashMap<>();
    /**
     * Written only under the itemMap lock; clear() resets it to null so the next constructed item
     * takes its place.
     */
    private static VideoListItemInfo rootVideoItem;

    static {
        deviceTypeHashMap.put(SPRINT_STRING, Device.SPRINT);
        deviceTypeHashMap.put(VANILLA_STRING, Device.VANILLA);
        deviceTypeHashMap.put(ALL_STRING, Device.ALL);
    }

    /**
     * Extras are kept per value type so each loop in initIntent can call the matching putExtra
     * overload; a second put with the same key replaces the first within a map.
     */
    private final HashMap<String, String> stringMap = new HashMap<>();
    private final HashMap<String, Boolean> booleanMap = new HashMap<>();
    private final HashMap<String, Parcelable> parcelableMap = new HashMap<>();
    private final HashMap<String, String[]> stringArrayMap = new HashMap<>();

    /**
     * Stays null until the first addSubsection, so getSubsectionList returns null, not an empty
     * list, for a leaf item.
     */
    private ArrayList<VideoListItemInfo> subsectionList;
    private Class targetClass;

    private String title;

    /**
     * Starts equal to the title and is the registry key; changing it after registration does not
     * move the existing registry entry.
     */
    private String key;

    private String urlGeneratorString = "";
    /**
     * Default when setForDevice is never called or is given an unknown string.
     */
    private Device forDevice = Device.ALL;

    private String abbreviation;

    private String eventDetail;
    /**
     * Null until setHierarchy runs, and only the two-argument startNextActivity calls it.
     */
    private String hierarchy;
    private boolean isForAllStars;
    public VideoListItemInfo(String title, Class activityTargetClass) {
        this(title, activityTargetClass, "Video");
    }

    public VideoListItemInfo(String title, Class activityTargetClass, String origin) {
        this.title = title;
        this.key = title;
        this.eventDetail = title;
        this.targetClass = activityTargetClass;
        // The null check and the assignment share the registry lock, so two items built at once
        // cannot both become root.
        synchronized (itemMap) {
            if (rootVideoItem == null) {
                setRootVideoItem(this);
                registerVideoListItemInfo(this);
            }
        }
        putIntentExtra("gameId", "");
        putIntentExtra("title", title);
        putIntentExtra("origin", origin);
        // Hierarchy is still null here; initIntent later writes the current hierarchy under the
        // same key after the string extras, so the Intent keeps that later value.
        putIntentExtra("HIERARCHY", this.hierarchy);
    }

    private static void registerVideoListItemInfo(VideoListItemInfo listItem) {
        synchronized (itemMap) {
            // A later item with the same key replaces the earlier one; the key is read through
            // getKey at registration time.
            itemMap.put(listItem.getKey(), listItem);
        }
    }

    public static VideoListItemInfo getVideoListItemInfo(String key) {
        synchronized (itemMap) {
            return itemMap.get(key);
        }
    }
    /**
     * Shared by all instances and also used as the monitor for rootVideoItem and for lazy creation
     * of subsection lists.
     */
    private static HashMap<String, VideoListItemInfo> itemMap = new HashMap<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void putIntentExtra(String key, String value) {
        stringMap.put(key, value);
    }

    public void putIntentExtra(String key, boolean value) {
        booleanMap.put(key, value);
    }

    public void putIntentExtra(String key, Parcelable value) {
        parcelableMap.put(key, value);
    }

    public void putIntentExtra(String key, String[] value) {
        stringArrayMap.put(key, value);
    }

    public void setNewActivityClass(Class activityTargetClass) {
        this.targetClass = activityTargetClass;
    }

    public String getIsPremium() {
        // Gives "true" or "false" from the stored flag, and "false" when the flag was never put.
        return booleanMap.containsKey(IS_PREMIUM) && booleanMap.get(IS_PREMIUM) != null
                ? booleanMap.get(IS_PREMIUM).toString() : "false";
    }

    /**
     * The subsection is registered under its current key, so its final key must be set before it
     * is added for getVideoListItemInfo to find it.
     */
    public void addSubsection(VideoListItemInfo subsection) {
        synchronized (itemMap) {
            if (subsectionList == null) {
                subsectionList = new ArrayList<VideoListItemInfo>();
            }
        }
        subsectionList.add(subsection);
        registerVideoListItemInfo(subsection);
    }

    public ArrayList<VideoListItemInfo> getSubsectionList() {
        return subsectionList;
    }

    private void setHierarchy(String hierarchy) {
        // Example: hierarchy "Video" and title "Highlights" give "Video|Highlights"; a null
        // argument becomes the text "null" through string concatenation.
        this.hierarchy = hierarchy + "|" + this.title;
    }

    public final void startNextActivity(Activity callingActivity, String hierarchy) {
        Intent sectionIntent = new Intent(callingActivity, this.targetClass);
        // Must run before initIntent, which copies the hierarchy field into the Intent.
        setHierarchy(hierarchy);
        initIntent(callingActivity, sectionIntent);

        callingActivity.startActivity(sectionIntent);
    }

    public final void startNextActivity(Activity callingActivity) {
        Intent sectionIntent = new Intent(callingActivity, this.targetClass);
        // Keeps the hierarchy from an earlier two-argument call, or null if there was none.
        initIntent(callingActivity, sectionIntent);
        callingActivity.startActivity(sectionIntent);
    }

    public final void initIntent(Activity callingActivity, Intent intent) {
        // The loops run string, boolean, parcelable, then string-array extras, and the fixed
        // extras below come last, so a value put under one of those keys through putIntentExtra is
        // overwritten by the fixed one.
        Set<String> stringKeys = stringMap.keySet();
        for (String key : stringKeys) {
            intent.putExtra(key, stringMap.get(key));
        }

        Set<String> booleanKeys = booleanMap.keySet();
        for (String key : booleanKeys) {
            intent.putExtra(key, booleanMap.get(key));
        }

        Set<String> parcelableKeys = parcelableMap.keySet();
        for (String key : parcelableKeys) {
            intent.putExtra(key, parcelableMap.get(key));
        }

        Set<String> stringArrayKeys = stringArrayMap.keySet();
        for (String key : stringArrayKeys) {
            intent.putExtra(key, stringArrayMap.get(key));
        }
        // A new generator is built on every call from the current urlGeneratorString, which stays
        // "" unless setUrlGeneratorString was called.
        intent.putExtra(URL_GENERATOR, new VideoUrlGenerator(callingActivity, urlGeneratorString));
        intent.putExtra(INTENT_VIDEO_SUB_SECTION_LIST, title);
        intent.putExtra("HIERARCHY", hierarchy);

        intent.putExtra(SPECIAL_ALL_STAR_VOD_LIST_KEY, isForAllStars);
    }

    public String getTitle() {
        return title;
    }

    public void setUrlGeneratorString(String urlGeneratorString) {
        this.urlGeneratorString = urlGeneratorString;
    }

    public String getUrlGeneratorString() {
        return urlGeneratorString;
    }

    public Device getForDevice() {
        return forDevice;
    }

    public void setForDevice(String forDeviceString) {
        // Null and unrecognized strings both fall through to ALL; only a matched string is logged.
        if (forDeviceString != null && deviceTypeHashMap.containsKey(forDeviceString)) {
            forDevice = deviceTypeHashMap.get(forDeviceString);
            Logger.i("VideoListItemInfo.setForDevice() - forDeviceString = %s, forDevice = %s",
                    forDeviceString, forDevice + "");
        } else {
            //Default view
            forDevice = Device.ALL;
        }
    }

    public static void clear() {
        synchronized (itemMap) {
            // Also drops the root, so the next constructed item becomes the new root and is
            // registered again.
            itemMap.clear();
            rootVideoItem = null;
        }
    }

    private static void setRootVideoItem(VideoListItemInfo rootItem) {
        synchronized (itemMap) {
            rootVideoItem = rootItem;
        }
    }

    public void setTeamAbbreviation(String teamShortname) {
        abbreviation = teamShortname;
    }

    public String getTeamAbbreviation() {
        return this.abbreviation;
    }

    public void setIsForAllStars(boolean isForAllStars) {
        this.isForAllStars = isForAllStars;
    }

    public static VideoListItemInfo getRootVideoListItem() {
        return rootVideoItem;
    }

    public void setEventDetail(String detail) {
        this.eventDetail = detail;
    }

    public String getEventDetail() {
        return this.eventDetail;
    }

    public String getOrigin() {
        // Returns the origin given to the constructor; the two-argument constructor passes
        // "Video".
        return (stringMap.containsKey("origin")) ? stringMap.get("origin") : "";
    }

    public String getType() {
        // Null when the type extra was never put; the date getters below behave the same way.
        return stringMap.get(TYPE);
    }

    public String getShowDate() {
        return stringMap.get(SHOW_DATE);
    }

    public String getHideDate() {
        return stringMap.get(HIDE_DATE);
    }
}
