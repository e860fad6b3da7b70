/*
 * Models one entry in a tree-shaped video menu. Each item keeps a title, a target Activity class
 * and four typed maps of Intent extras, and startNextActivity copies them into an Intent and
 * launches the target. A static registry, locked on itemMap, records the first item constructed as
 * the root, along with every item passed to addSubsection. clear() empties the registry so that
 * the next constructed item becomes the new root. The hierarchy path is rebuilt from the parent's
 * path each time the two-argument startNextActivity runs.
 */
package com.quasatec.gametimelibrary.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.quasatec.gametimelibrary.constants.Constants;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class AllStarVideoListItemInfo {
	public static final String VIDEO = "NBA Video";
	public static final String DRAFT_DAY = "Draft Day";

	public static final String INTENT_VIDEO_SUB_SECTION_LIST = "VideoSubSectionList";

	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String SHOW_DATE = "showDate";
	public static final String HIDE_DATE = "hideDate";
	public static final String GAME_ID = "gameId";
	public static final String TEAM_NAME = "teamName";
	public static final String DEVICES = "devices";
	public static final String URL_GENERATOR= "urlGenerator";
	public static final String SUBSECTION = "subSection";
	public static final String IS_PREMIUM = "isPremium";
	public static final String SPECIAL_ALL_STAR_VOD_LIST_KEY = "specialAllStarVodList";

	private static final String SPRINT_STRING = "sprint";
	private static final String VANILLA_STRING = "vanilla";
	private static final String ALL_STRING = "all";

	/**
	 * Registry of items by the key they had when registered; a later setKey does not move an
	 * entry, and a duplicate key replaces the earlier item. Its monitor also guards rootVideoItem.
	 */
	private static HashMap<String, AllStarVideoListItemInfo> itemMap = new HashMap<>();
	private static AllStarVideoListItemInfo rootVideoItem;
	/**
	 * Case-sensitive lookup used by setForDevice; it is filled once by the static block below.
	 */
	private static final HashMap<String, Constants.Device> deviceTypeHashMap = new HashMap<>();
	/**
	 * Extras are split by value type because Intent.putExtra has a separate overload per type;
	 * initIntent copies all four maps.
	 */
	private final HashMap<String, String> map = new HashMap<>();
	private final HashMap<String, Boolean> booleanMap = new HashMap<>();
	private final HashMap<String, Parcelable> parcelableMap = new HashMap<>();
	private final HashMap<String, String[]> stringArrayMap = new HashMap<>();
	private ArrayList<AllStarVideoListItemInfo> subsectionList;
	private String key;

	private Class targetClass;
	private String title;
	private String eventDetail;
	private String hierarchy;
	/**
	 * Starts as an empty string so initIntent never hands a null to VideoUrlGenerator unless a
	 * caller sets one.
	 */
	private String urlGeneratorString = "";
	private String abbreviation;
	/**
	 * Also the fallback that setForDevice uses for null or unrecognised strings.
	 */
	private Constants.Device forDevice = Constants.Device.ALL;
	private boolean isForAllStars;
	static {
		deviceTypeHashMap.put(SPRINT_STRING, Constants.Device.SPRINT);
		deviceTypeHashMap.put(VANILLA_STRING, Constants.Device.VANILLA);
		deviceTypeHashMap.put(ALL_STRING, Constants.Device.ALL);
	}

	/**
	 * The first item created becomes the root of the list and is registered by its key.
	 * 
	 * @param title The text to be displayed in the list
	 * @param targetClass Class to launch on click
	 */
	public AllStarVideoListItemInfo(String title, Class targetClass)
	{
		this(title, targetClass, "Video");
	}
	
	/**
	 * key and eventDetail start out equal to title. The root check and registration happen under
	 * the lock, so when two items are constructed at once only one becomes root.
	 */
	public AllStarVideoListItemInfo(String title, Class targetClass, String origin)
	{
		this.title = title;
		this.key = title;
		this.eventDetail = title;
		this.targetClass = targetClass;

		synchronized(itemMap)
		{
			if (rootVideoItem == null)
			{
				setRootVideoItem(this);
				registerVideoListItemInfo(this);
			}
		}


		this.putIntentExtra(GAME_ID, "");
		this.putIntentExtra(TITLE, title);
		this.putIntentExtra("origin", origin);
		// The hierarchy field is still unset here. initIntent adds its own HIERARCHY extra after
		// copying this map, so the Intent ends up with the field's current value.
		putIntentExtra("HIERARCHY", hierarchy);
	}

	private static void registerVideoListItemInfo(AllStarVideoListItemInfo videoListItemInfo)
	{
		synchronized(itemMap)
		{
			itemMap.put(videoListItemInfo.getKey(), videoListItemInfo);
		}
	}

	public static AllStarVideoListItemInfo getVideoListItemInfo(String key)
	{
		synchronized(itemMap)
		{
			return itemMap.get(key);
		}
	}
	
	public String getKey()
	{
		return key;
	}
	
	public void setKey(String key)
	{
		this.key = key;
	}

	/**
	 * One putIntentExtra overload per map. If the same key sits in two maps, initIntent writes the
	 * later map's value last and that value wins.
	 */
	public void putIntentExtra(String key, String val)
	{
		map.put(key, val);
	}

	public void putIntentExtra(String key, boolean val)
	{
		booleanMap.put(key, val);
	}

	public void putIntentExtra(String key, Parcelable val)
	{
		parcelableMap.put(key, val);
	}

	public void putIntentExtra(String key, String[] val)
	{
		stringArrayMap.put(key, val);
	}

	public void setNewActivityClass(Class targetClass)
	{
		this.targetClass = targetClass;
	}

    /**
     * Returns the Boolean as "true" or "false" text, and "false" when the flag was never set.
     */
    public String getIsPremium() {
        String result = "false";

        if (booleanMap.containsKey(IS_PREMIUM) && booleanMap.get(IS_PREMIUM) != null) {
            result = booleanMap.get(IS_PREMIUM).toString();
        }

        return result;
    }

	/**
	 * Only the list creation is locked. The subsection is registered under its key at the time of
	 * the call.
	 */
	public void addSubsection(AllStarVideoListItemInfo subsection)
	{
		synchronized(itemMap)
		{
			if (subsectionList == null)
				subsectionList = new ArrayList();
		}
		subsectionList.add(subsection);

		//put the subsection into the map as well
		registerVideoListItemInfo(subsection);
	}

	public ArrayList<AllStarVideoListItemInfo> getSubsectionList()
	{
		return subsectionList;
	}

	/**
	 * Builds the path as parent plus '|' plus title, e.g. parent "Video" and title "Clips" give
	 * "Video|Clips". Because it starts from the value passed in, repeated calls do not keep
	 * growing the path.
	 */
	private void setHierarchy(String hierarchy)
	{
		this.hierarchy = hierarchy + '|' + title;
	}

	/**
	 * Start the next activity associated with the item.
	 * 
	 * @param currentActivity current activity
	 * @param hierarchy hierarchy path of the parent item
	 */
	public final void startNextActivity(Activity currentActivity, String hierarchy)
	{
		// The hierarchy must be set before initIntent so the launched Intent carries the new path.
		Intent intent=new Intent(currentActivity, targetClass);
		setHierarchy(hierarchy);
		initIntent(currentActivity, intent);
		currentActivity.startActivity(intent);
	}

	/**
	 * Start the next activity associated with the item.
	 * 
	 * @param currentActivity current activity
	 */
	public final void startNextActivity(Activity currentActivity)
	{
		// Leaves hierarchy as it was from any earlier two-argument call.
		Intent intent=new Intent(currentActivity, targetClass);
		initIntent(currentActivity, intent);
		currentActivity.startActivity(intent);
	}
	
	/**
	 * The fixed extras added after the four loops override any user extras with the same names. A
	 * new VideoUrlGenerator is built from the current urlGeneratorString on every call.
	 */
	public final void initIntent(Activity activity, Intent intent)
	{
		Iterator<String> keyIterator = map.keySet().iterator();
		while(keyIterator.hasNext())
		{
			String key = keyIterator.next();
			intent.putExtra(key, map.get(key));
		}

		keyIterator = booleanMap.keySet().iterator();
		while(keyIterator.hasNext())
		{
			String key = keyIterator.next();
			intent.putExtra(key, booleanMap.get(key));
		}

		keyIterator = parcelableMap.keySet().iterator();
		while(keyIterator.hasNext())
		{
			String key = keyIterator.next();
			intent.putExtra(key, parcelableMap.get(key));
		}

		keyIterator = stringArrayMap.keySet().iterator();
		while(keyIterator.hasNext())
		{
			String key = keyIterator.next();
			intent.putExtra(key, stringArrayMap.get(key));
		}

		intent.putExtra(URL_GENERATOR, new VideoUrlGenerator(activity, urlGeneratorString));
		intent.putExtra(INTENT_VIDEO_SUB_SECTION_LIST, title);
		intent.putExtra("HIERARCHY", hierarchy);
		intent.putExtra(SPECIAL_ALL_STAR_VOD_LIST_KEY, isForAllStars);
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return map.get(TYPE);
	}

	public String getShowDate()
	{
		return map.get(SHOW_DATE);
	}
	
	public String getHideDate()
	{
		return map.get(HIDE_DATE);
	}

	public String getOrigin()
	{
		// Returns "" only when "origin" is missing; a stored null comes back as null.
		return map.containsKey("origin") ? map.get("origin") : "";
	}

	public void setUrlGeneratorString(String urlGeneratorString)
	{
		this.urlGeneratorString = urlGeneratorString;
	}

	public String getUrlGeneratorString()
	{
		return urlGeneratorString;
	}

	public Constants.Device getForDevice()
	{
		return forDevice;
	}
	
	/**
	 * Only "sprint", "vanilla" and "all" match, case-sensitively, and anything else sets ALL.
	 */
	public void setForDevice(String forDeviceString)
	{
		if (forDeviceString !=null && deviceTypeHashMap.containsKey(forDeviceString)) {
            forDevice = deviceTypeHashMap.get(forDeviceString);
            Logger.i("VideoListItemInfo.setForDevice() - forDeviceString = %s, forDevice = %s", forDeviceString, "" + forDevice);
        } else {
			forDevice = Constants.Device.ALL;
		}
	}
	
	public void setIsForAllStars(boolean isForAllStars)
	{
		this.isForAllStars = isForAllStars;
	}
	
	/**
	 * Items already built keep their subsection lists; only the registry and the root reference
	 * are reset.
	 */
	public static void clear()
	{
		synchronized(itemMap)
		{
			itemMap.clear();
			rootVideoItem = null;
		}
	}

	public void setEventDetail(String eventDetailString)
	{
		this.eventDetail = eventDetailString;
	}
	
	public String getEventDetail()
	{
		return eventDetail;
	}
	
	private static void setRootVideoItem(AllStarVideoListItemInfo rootVideoItem)
	{
		synchronized(itemMap)
		{
			AllStarVideoListItemInfo.rootVideoItem = rootVideoItem;
		}
		
	}

	public static AllStarVideoListItemInfo getRootVideoListItem()
	{
		// Read without taking the itemMap lock.
		return rootVideoItem;
	}

	public void setTeamAbbreviation(String teamAbbreviation)
	{
		this.abbreviation = teamAbbreviation;

	}

	public String getTeamAbbreviation()
	{
		return this.abbreviation;
	}
}
