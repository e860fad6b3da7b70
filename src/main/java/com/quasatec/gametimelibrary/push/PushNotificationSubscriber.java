package com.quasatec.gametimelibrary.push;

import android.content.Context;
import android.content.Intent;

import com.quasatec.gametimelibrary.constants.BuildConstants;
import com.quasatec.gametimelibrary.leaguepass.LeaguePassSharedPreferencesManager;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.gametimelibrary.util.GameTimePlusServerCache;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A set of methods for accessing and sending notifications to the queue, {@link
 * PushNotificationSubscriberQueue}.
 */
public class PushNotificationSubscriber {

  public static final String NBA = "NBA";
  public static final String GAME = "Game";
  public static final String SERIES = "Series";
  public static final String PLAYER_PREFIX = "pl_";
  public static final String LP_MARKET_CODE_PREFIX = "LPMarketCode_";
  private static final String SPRINT_NEWS = "Sprint";

  /**
   * Parallel to MinutesAndPoints by position. close_m2_pts4 maps to "2MIN/4PTS" and
   * close_m10_pts10 to "10MIN/10PTS". Both lists hold nine entries and must change together.
   */
  public static final String[] enumStrings =
      {"2MIN/4PTS", "2MIN/8PTS", "2MIN/10PTS", "5MIN/4PTS", "5MIN/8PTS", "5MIN/10PTS",
          "10MIN/4PTS", "10MIN/8PTS", "10MIN/10PTS"};
  /**
   * Parallel to NotificationType by position: typeStrings[i] is the suffix for
   * NotificationType.values()[i]. Both hold 32 entries. Adding, removing or reordering a constant
   * without the same change here silently yields the wrong suffix. A constant with no matching
   * entry indexes past the end of this array.
   */
  private static final String[]
      typeStrings =
      {"_AllStar", "_BreakingNews", "_LiveVideo", "_LPSubscriber", "_LPFreeTrial", "_GameStart",
          "_GameEnd", "_HalfTime", "_QuarterEnd", "_Excitement", "_VideoGameRecap",
          "_CondensedGames", "_CloseGame", "_pts40", "_pts50", "_dd", "_td", "dd", "td", "f5", "f6",
          "EndOfGame", "pts30", "pts40", "pts50", "rbs10", "rbs15", "rbs20", "Draft_AllPicks",
          "Draft_FirstRoundOnly", "Draft_SecondRoundOnly", "Draft_"};

  // Timeout for engagement session.
  private static final long engagementSessionTTL = 5000L;
  // Timestamp of the last received engagement.
  private static long engagementTTLTimestamp = 0;

  public static void setEngagementTTLTimestamp() {
    engagementTTLTimestamp = System.currentTimeMillis();
  }

  public static void checkEngagementTTLTimestamp(Context context) {
    long currentTimestamp = System.currentTimeMillis();
    // A timestamp of 0 (never set, or already reset) makes the difference the full clock value,
    // which always reaches 5000 ms. The engagement id is then reset on every call until
    // setEngagementTTLTimestamp runs again. If it was set at t, a check at t+3000 keeps the id and
    // a check at t+5000 resets it.
    if (currentTimestamp - engagementTTLTimestamp >= engagementSessionTTL) {
      engagementTTLTimestamp = 0;
      resetEngagementId(context);
    }
  }

  /**
   * Returns the string mapped to type
   */
  private static String getTypeString(NotificationType type) {
    if (type != null) {
      NotificationType[] types = NotificationType.values();

      // Maps by ordinal position, not by name. If the array is shorter than the enum, a later
      // constant fails here with ArrayIndexOutOfBoundsException rather than reaching the
      // IllegalStateException below.
      for (int i = 0; i < types.length; i++) {
        if (types[i] == type) {
          return typeStrings[i];
        }
      }
      throw new IllegalStateException("Please make sure the enum NotificationType and "
          + "the associated strings match in count and order.");
    }
    // A null type adds no suffix. getSubscriptionString then returns only prefix plus id.
    return "";
  }

  /**
   * Returns the matching enum string for the MinutesAndPoints enum
   */
  public static String convertNameToString(String name) {
    if (name != null) {
      MinutesAndPoints[] types = MinutesAndPoints.values();

      // Compares against the constant's name, so "close_m5_pts8" returns "5MIN/8PTS". An unknown
      // non-null name throws, and a null name returns null.
      for (int i = 0; i < types.length; i++) {
        String str = types[i].toString();
        if (name.equals(str)) {
          return enumStrings[i];
        }
      }
      throw new IllegalStateException("Please make sure that the "
          + "type and count of the MinutesAndPoints enumerations matches"
          + " the associated strings.");
    }

    return null;
  }

  /**
   * Initializes the lone PushIOManager through the queue.
   *
   * @param context app Context
   */
  public static void initializePushIOManager(Context context) {
    // The returned queue is discarded. The call is made only for getInstance's effect on the
    // shared queue.
    PushNotificationSubscriberQueue.getInstance(context);
  }

  /**
   * Call this method to ensure that the PushIOManager is valid and registered.
   *
   * @param context app Context
   */
  public static void ensurePushIOManagerRegistration(Context context) {
    // verify that the push manager is up and registered
    PushNotificationSubscriberQueue.getInstance(context).ensureRegistration();
  }

  /**
   * @return true if the Category ID string contains "LPMarketCode_"
   */
  public static boolean hasMarketCodePrefix(String category) {
    // Uses contains, so the prefix matches anywhere in the string, not only at the start. A null
    // category throws NullPointerException.
    return category.contains(LP_MARKET_CODE_PREFIX);
  }

  /**
   * Returns the list of all currently registered categories for the user, or <code>null</code>.
   *
   * @param context app Context
   *
   * @return the list of all currently registered categories for the user.
   */
  private static List<String> getRegisteredCategories(Context context) {
    return PushNotificationSubscriberQueue.getInstance(context).getRegisteredCategories();
  }

  /**
   * Returns the Steelhouse string containing the prefix, suffix and categoryType.
   *
   * @param prefix prefix associated with categoryId (NBA, Game, Series, etc..)
   * @param categoryId ID for the subscription
   * @param category NotificationType denoting which subscription to add/remove
   *
   * @return Category ID for push service
   */
  private static String getSubscriptionString(String prefix, String categoryId,
      NotificationType category) {
    // Concatenates prefix, id and suffix with no separator. For example, ("Game", "123",
    // CATEGORY_SUFFIX_GAME_START) gives "Game123_GameStart", and ("NBA", "",
    // CATEGORY_SUFFIX_BREAKING_NEWS) gives "NBA_BreakingNews".
    StringBuffer temp = new StringBuffer(prefix);
    temp.append(categoryId).append(getTypeString(category));
    return temp.toString();
  }

  /**
   * @return The Steelhouse strings for all categories for the given prefix and id
   */
  private static String[] getAllLeagueSubscriptionCategories(String prefix, String id) {
    // Nine league-wide categories. This set does not overlap the seven game categories below, so
    // unregistering one set leaves the other registered.
    String[]
        temp =
        {getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_LIVE_VIDEO),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_CLOSE_GAME),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_PTS40),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_PTS50),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_DD),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_TD)};
    return temp;
  }

  /**
   * @return The Steelhouse strings for all game categories for the given prefix and id
   */
  private static String[] getAllSubscriptionCategories(String prefix, String id) {
    // The seven per-game categories. Condensed game is last, and registerAllNotifications may
    // strip it.
    String[]
        temp =
        {getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_GAME_START),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_QUARTER_END),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_HALFTIME),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_GAME_END),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_EXCITEMENT),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_VIDEO_GAME_RECAP),
            getSubscriptionString(prefix, id, NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME)};

    return temp;
  }

  private static boolean isSubscribed(Context context, String[] testCategories) {
    boolean isSubscribed = false;
    List<String> allSubscribedCategories = getRegisteredCategories(context);
    // A null category list counts as not subscribed. One match among the test categories is enough
    // to return true.
    if (allSubscribedCategories != null) {
      for (String testCategory : testCategories) {
        if (allSubscribedCategories.contains(testCategory)) {
          isSubscribed = true;
          break;
        }
      }
    }
    return isSubscribed;
  }

  /**
   * @return true if user is subscribed to any game notifications.
   */
  public static boolean isSubscribedToGame(Context context, String prefix, String id) {
    String[] testCategories = getAllSubscriptionCategories(prefix, id);
    return isSubscribed(context, testCategories);
  }

  /**
   * Checks if the user is subscribed to whatever category id you pass it, good for 40 points and
   * close games.
   *
   * @return true if user is subscribed, false if not or offline
   */
  public static boolean isSubscribedToEvent(Context context, String categoryId) {
    List<String> allSubscribedCategories = getRegisteredCategories(context);

    if (allSubscribedCategories != null) {
      return allSubscribedCategories.contains(categoryId);
    }

    return false;
  }

  /**
   * @return true if user is subscribed to specific notifications.
   */
  public static boolean isSubscribedToEvent(Context context, String category, String id,
      NotificationType type) {
    // Uses the prefix-id-suffix order. Team draft categories need isSubscribedToTeamDraftEvent
    // instead.
    String categoryId = getSubscriptionString(category, id, type);
    List<String> allSubscribedCategories = getRegisteredCategories(context);

    if (allSubscribedCategories != null) {
      return allSubscribedCategories.contains(categoryId);
    }

    return false;
  }

  /**
   * @return true if user is subscribed to breaking news notifications.
   */
  public static boolean isSubscribedToNews(Context context, String category) {
    // An empty id gives prefix + "_BreakingNews", the same string setSubscriptionToNews registers.
    String categoryId = getSubscriptionString(category, "", NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS);
    List<String> allSubscribedCategories = getRegisteredCategories(context);

    if (allSubscribedCategories != null) {
      return allSubscribedCategories.contains(categoryId);
    }

    return false;
  }

  public static void setLPSubscription(Context context, boolean enable) {
    // Enabling registers LP subscriber first and then drops the free-trial category, so the user
    // is never left with neither.
    if (enable) {
      /* Unregister LP Free Trial from push if it is subscribed. */
      registerNotification(context, NBA, "",
          NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
      unregisterNotification(context, NBA, "",
          NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
    } else {
      unregisterNotification(context, NBA, "",
          NotificationType.CATEGORY_SUFFIX_LP_SUBSCRIBER);
      // Free trial is re-registered only when the GameTime Plus state came from the free preview.
      if (LeaguePassSharedPreferencesManager.isGameTimePlusStateFromFreePreview()) {
        /* Register LP Free Trial for push if the state comes from the free preview. */
        registerNotification(context, NBA, "",
            NotificationType.CATEGORY_SUFFIX_LP_FREE_TRIAL);
      }
      // Disabling drops every registered condensed-game category across all games, not only those
      // tied to one prefix or id.
      unregisterCurrentRegisteredCondensedGameCategories(context);
    }
  }

  /**
   * This method will get all categories from push service registration and only unregister ones
   * that are condensed game notifications.
   */
  public static void unregisterCurrentRegisteredCondensedGameCategories(Context context) {
    List<String>
        registeredCategories =
        PushNotificationSubscriberQueue.getInstance(context).getRegisteredCategories();
    Logger.d("PUSHIO Logged out of LP Unsubscribe from Condense Registrations: Start check");
    if (registeredCategories != null) {
      ArrayList<String> condenseGameCategories = new ArrayList<String>();
      for (String category : registeredCategories) {
        // Matches by substring, so any category containing "_CondensedGames" anywhere is removed.
        if (category.contains(getTypeString(NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME))) {
          Logger.d("PUSHIO Logged out of LP Unsubscribe from Condense Registrations: "
              + "Matched condensed game notification: %s", category);

          condenseGameCategories.add(category);
        }
      }
      // The service is called only when at least one category matched.
      if (!condenseGameCategories.isEmpty()) {
        final String[]
            condensedGameCategories =
            condenseGameCategories.toArray(new String[condenseGameCategories.size()]);
        //Now that we have the list, make a call to unregister.
        Logger.d("PUSHIO Logged out of LP Unsubscribe from Condense Registrations: About to "
            + "unregister!");
        PushNotificationSubscriberQueue.getInstance(context)
            .unregisterCategories(condensedGameCategories);
      }
    }
  }

  public static void setSubscriptionToNews(Context context, String category,
      boolean shouldSubscribe) {
    String[] registeredNews;
    // Sprint-family devices on the NBA category also get the separate "Sprint" news category.
    // Other categories get only the breaking-news string. A null category throws
    // NullPointerException here.
    if (category.equals(NBA) && CarrierUtility.isSprintFamily()) {
      registeredNews = new String[]{SPRINT_NEWS,
          getSubscriptionString(category, "", NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS)};
    } else {
      registeredNews = new String[]{
          getSubscriptionString(category, "", NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS)};
    }

    PushNotificationSubscriberQueue.getInstance(context).setSubscriptionToNews(registeredNews,
        shouldSubscribe);
  }

  public static boolean isRegisteredToNews(Context context) {
    // "NBA" here is the same value as the NBA constant, so this checks the string
    // setSubscriptionToNews registers for NBA.
    String registeredForBreakingNews = getSubscriptionString("NBA", "", NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS);
    boolean isRegistered = PushNotificationSubscriberQueue.getInstance(context).isCategoryRegistered(registeredForBreakingNews);
    // On Sprint-family devices, both the NBA breaking-news category and "Sprint" must be
    // registered to report true.
    if(CarrierUtility.isSprintFamily()) {
      boolean
          isSprintRegisteredForBreakingNews =
          PushNotificationSubscriberQueue.getInstance(context).isCategoryRegistered(SPRINT_NEWS);
      isRegistered = isRegistered && isSprintRegisteredForBreakingNews;
    }
    return isRegistered;
  }

  /**
   * Register a notification by category name.
   *
   * @param context app Context
   * @param registerCategory name of the category to be registered
   */
  public static void registerNotification(Context context, String registerCategory) {
    PushNotificationSubscriberQueue.getInstance(context)
        .registerCategories(new String[]{registerCategory});
  }

  /**
   * Unregister a notification by category name.
   *
   * @param context app Context
   * @param unregisterCategory name of the category to unregister
   */
  public static void unregisterNotification(Context context, String unregisterCategory) {
    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterCategories(new String[]{unregisterCategory});
  }

  /**
   * Subscribes you to a specific notifications.
   *
   * @param prefix prefix associated with categoryId (NBA, Game, Series, etc..)
   * @param categoryId ID for the subscription
   * @param category NotificationType denoting which subscription to add/remove
   */
  public static void registerNotification(Context context, String prefix, String categoryId,
      NotificationType category) {
    String categoryString = getSubscriptionString(prefix, categoryId, category);
    registerNotification(context, categoryString);
  }

  /**
   * Unsubscribes you to a specific notification.
   *
   * @param prefix prefix associated with categoryId (NBA, Game, Series, etc..)
   * @param categoryId ID for the subscription
   * @param category NotificationType denoting which subscription to add/remove
   */
  public static void unregisterNotification(Context context, String prefix, String categoryId,
      NotificationType category) {
    String categoryString = getSubscriptionString(prefix, categoryId, category);
    unregisterNotification(context, categoryString);
  }

  /**
   * Registers for all notifications of the given inputs.
   *
   * @param prefix prefix associated with categoryId (NBA, Game, Series, etc..)
   * @param categoryId ID for the subscriptions
   */
  public static void registerAllNotifications(Context context, String prefix, String categoryId) {
    String[] allSubscriptionCategories = getAllSubscriptionCategories(prefix, categoryId);
    // Without condensed-game auth, six categories are registered instead of seven.
    if (!hasAuthForCondensedGameNotifications()) {
      //removes condensed game because user is not authenticated for it
      allSubscriptionCategories = StringUtilities.removeItemFromStringArray(
          getSubscriptionString(prefix, categoryId, NotificationType.CATEGORY_SUFFIX_CONDENSED_GAME),
          allSubscriptionCategories);
    }
    PushNotificationSubscriberQueue.getInstance(context)
        .registerCategories(allSubscriptionCategories);
  }

  /**
   * Checks to see if the device has Auth for LP condensed games (make sure they have LP auth from
   * either LP or GTP server).
   *
   * @return true if device has auth, false if not
   */
  public static boolean hasAuthForCondensedGameNotifications() {
    // Short-circuits left to right. Sprint-family devices, or builds with
    // ENFORCE_GAME_TIME_PLUS_CHECK off, pass without consulting the League Pass or GameTime Plus
    // caches.
    return
        CarrierUtility.isSprintFamily() ||
            !BuildConstants.ENFORCE_GAME_TIME_PLUS_CHECK ||
            LeaguePassSharedPreferencesManager.isLeaguePassAuthenticated() ||
            GameTimePlusCache.getInstance().isAuthenticated() ||
            GameTimePlusServerCache.isGTPInAppPurchaseServerAuthenticated();
  }

  /**
   * All unregister registered notifications
   */
  public static void unregisterAllLeagueNotification(Context context, String prefix,
      String categoryId) {
    String[] allSubscriptionCategories = getAllLeagueSubscriptionCategories(prefix, categoryId);

    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterCategories(allSubscriptionCategories);
  }

  /**
   * All unregister registered notifications
   */
  public static void unregisterAllNotification(Context context, String prefix, String categoryId) {
    String[] allSubscriptionCategories = getAllSubscriptionCategories(prefix, categoryId);

    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterCategories(allSubscriptionCategories);
  }

  /**
   * Unregister all notifications for a list of id'
   *
   * @param context app
   * @param category sector for the ids
   * @param categoryIds list of ids to unsubscribe
   */
  public static void unregisterAllNotificationsForIds(Context context, String category,
      List<String> categoryIds) {
    List<String> categoriesToDelete = new ArrayList<String>();

    // Each id contributes eight categories: the seven game categories plus
    // prefix+id+"_BreakingNews". An empty list still calls unregisterCategories with an empty
    // array. A null list throws NullPointerException.
    for (String id : categoryIds) {
      // First add the specific subscription categories
      // make sure that all are added.
      categoriesToDelete.addAll(Arrays.asList(getAllSubscriptionCategories(category, id)));
      categoriesToDelete.add(category + id + getTypeString(NotificationType.CATEGORY_SUFFIX_BREAKING_NEWS));
    }

    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterCategories(categoriesToDelete.toArray(new String[0]));
  }

  /**
   * Unregister all Market Code Categories.
   */
  public static void unregisterAllMarketCodeCategories(Context context) {
    List<String>
        categoryList =
        PushNotificationSubscriberQueue.getInstance(context).getRegisteredCategories();
    List<String> categoriesToUnregister = new ArrayList<String>();

    // When the list is non-null, unregisterCategories is called even if nothing matched, in which
    // case it receives an empty array.
    if (categoryList != null) {
      // find all subscribed categories that have a market code.
      for (String category : categoryList) {
        if (hasMarketCodePrefix(category)) {
          categoriesToUnregister.add(category);
        }
      }
      PushNotificationSubscriberQueue.getInstance(context)
          .unregisterCategories(categoriesToUnregister.toArray(new String[0]));
    }
  }

  /**
   * Register a list of market codes for the categories are in queue to register for push
   *
   * @param market List of market codes. ex: 'LAL'
   */
  public static void registerMarketCodeCategories(Context context, List<String> market) {
    // Entries are registered exactly as given. No prefix is added here.
    PushNotificationSubscriberQueue.getInstance(context)
        .registerCategories(market.toArray(new String[0]));
  }

  /**
   * Checks if the user is subscribed to whatever category id you pass it with checked for
   * NotificationType.
   *
   * @return true if user is subscribed, false if not or offline
   */
  public static boolean isNotificationTracked(Context context, String categoryName,
      NotificationType type) {
    List<String> trackedValueList = getTrackedValues(context, categoryName);
    if (trackedValueList != null) {
      // Looks for the bare suffix string among the category's tracked values. For example,
      // TRACKER_PTS40 looks for "pts40". A null list counts as not tracked.
      return trackedValueList.contains(getTypeString(type));
    }

    return false;
  }

  /**
   * Returns the list of tracked values for the given category.
   *
   * @param context app context
   * @param category valid name of the category
   *
   * @return list of tracked values for a valid category or null
   */
  public static List<String> getTrackedValues(Context context, String category) {
    return PushNotificationSubscriberQueue.getInstance(context).getTrackedValues(category);
  }

  /**
   * Get all Categories registerd.
   *
   * @param context app
   *
   * @return list of categories or tags for push notification
   */
  public static Set<String> getAllInterests(Context context) {
    return PushNotificationSubscriberQueue.getInstance(context).getAllInterests();
  }

  /**
   * Unregisters all values for the given category.
   */
  public static void unregisterAllValuesForInterest(Context context, String category) {
    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterAllValuesForInterest(category);
  }

  /**
   * Unregisters all values for the given categories.
   */
  public static void unregisterAllValuesForInterests(Context context, List<String> categoryList) {
    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterAllValuesForInterests(categoryList);
  }

  /**
   * Register for notification with category name and category type
   */
  public static void registerValueForInterest(Context context, String category,
      NotificationType type) {
    PushNotificationSubscriberQueue.getInstance(context)
        .registerValueForInterest(category, getTypeString(type));
  }

  /**
   * Unregister from a notification with a specific category name and category type
   */
  public static void unregisterValueForInterest(Context context, String category,
      NotificationType type) {
    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterValueForInterest(category, getTypeString(type));
  }

  /**
   * Asks the manager whether the given MinutesAndPoints close game interest is registered
   */
  public static void isRegisteredForCloseGameInterest(Context context, String category,
      MinutesAndPoints enumType) {
    PushNotificationSubscriberQueue.getInstance(context)
        .isRegisteredForCloseGameInterest(category, enumType.toString());
  }

  /**
   * Register specific MinutesAndPoints subscription with the manager
   *
   * @param type Types defined by the MinutesAndPoints enum
   */
  public static void registerValueForCloseGameInterest(Context context, String category,
      MinutesAndPoints type) {

    // Sends the constant's name, such as "close_m2_pts4", not its enumStrings form.
    PushNotificationSubscriberQueue.getInstance(context)
        .registerValueForCloseGameInterest(category, type.toString());
  }

  /**
   * Unregister from a close game notification
   */
  public static void unregisterValueForCloseGameInterest(Context context, String category) {
    PushNotificationSubscriberQueue.getInstance(context)
        .unregisterValueForCloseGameInterest(category);
  }

  /**
   * Returns the list of all currently registered categories for the user, or <code>null</code>.
   */
  public static List<String> getAllRegisteredCategories(Context context) {
    return PushNotificationSubscriberQueue.getInstance(context).getRegisteredCategories();
  }

  /**
   * Returns the first value that starts with the given key, or null if there is none.
   */
  public static String getValueWithPrefix(List<String> sdkCategories, String gtmId) {
    if (sdkCategories != null) {
      for (String key : sdkCategories) {
        // Returns the first match in list order. A null list returns null.
        if (key.startsWith(gtmId)) {
          return key;
        }
      }
    }
    return null;
  }

  /**
   * Sets the engagement id from the given intent.
   */
  public static void setTrackEngagementId(Context context, Intent intent) {
    PushNotificationSubscriberQueue.getInstance(context).setTrackEngagementId(intent);
  }

  /**
   * Resets the engagement ID.
   */
  public static void resetEngagementId(Context context) {
    PushNotificationSubscriberQueue.getInstance(context).resetEngagementId();
  }

  /**
   * Method that tracks push notification engagement
   */
  public static void trackEngagement(Context context, int cannedResponse) {
    PushNotificationSubscriberQueue.getInstance(context).trackEngagement(cannedResponse);
  }

  /**
   * Method that tracks custom push notification engagement
   */
  public static void trackCustomEngagement(Context context, String customResponse) {
    PushNotificationSubscriberQueue.getInstance(context).trackCustomEngagement(customResponse);
  }

  /**
   * Method that checks if current engagement belongs to a push event
   */
  public static boolean isCurrentSessionAnEngagement(Context context) {
    return PushNotificationSubscriberQueue.getInstance(context).isCurrentSessionAnEngagement();
  }

  /**
   * @return true if user is subscribed to specific Team Draft Event notifications.
   */
  public static boolean isSubscribedToTeamDraftEvent(Context context, String category, String id,
      NotificationType type) {
    String categoryId = getSubscriptionStringForTeamDraft(category, id, type);
    List<String> allSubscribedCategories = getRegisteredCategories(context);

    return allSubscribedCategories != null && allSubscribedCategories.contains(categoryId);
  }

  /**
   * Register a team draft notification.
   *
   * @param context app Context
   */
  public static void registerNotificationForTeamDraft(Context context, String category, String id,
      NotificationType type) {
    String categoryString = getSubscriptionStringForTeamDraft(category, id, type);
    registerNotification(context, categoryString);
  }

  /**
   * Unregister a team draft notification.
   *
   * @param context app Context
   */
  public static void unregisterNotificationForTeamDraft(Context context, String category, String id,
      NotificationType type) {
    String categoryString = getSubscriptionStringForTeamDraft(category, id, type);

    unregisterNotification(context, categoryString);
  }

  /**
   * Builds the Steelhouse category string for team draft notifications.
   *
   * Format is- category,suffix,teamId
   */
  private static String getSubscriptionStringForTeamDraft(String category, String id,
      NotificationType type) {
    // The suffix comes before the id here, the reverse of getSubscriptionString, and there is no
    // separator. For example, ("", "LAL", DRAFT_TEAM) gives "Draft_LAL".
    StringBuffer temp = new StringBuffer(category);
    temp.append(getTypeString(type)).append(id);

    return temp.toString();
  }

  /**
   *
   * Unregisters all subscribed Draft notifications with STeelhouse service.
   */
  public static void unregisterAllDraftNotifications(Context context, List<String> registeredTeamKeysForDraftNotification) {
    // Empty prefix and id send the bare suffixes, such as "Draft_AllPicks".
    unregisterNotification(context, "", "", NotificationType.DRAFT_ALL_PICKS);
    unregisterNotification(context, "", "", NotificationType.DRAFT_FIRST_ROUND_ONLY);
    unregisterNotification(context, "", "", NotificationType.DRAFT_SECOND_ROUND_ONLY);

    if(registeredTeamKeysForDraftNotification != null) {
      for(String teamKey : registeredTeamKeysForDraftNotification) {
        // Null team keys are skipped. Each remaining key unregisters "Draft_" followed by the key.
        if(teamKey != null) {
          unregisterNotificationForTeamDraft(context, "", teamKey, NotificationType.DRAFT_TEAM);
        }
      }
    }
  }

  /**
   * There are multiple times that a time (Notification) need to be stored as both an ID encoding and
   * a Readable String (see X). The easiest way to prevent a missed converstion error is to have an
   * enum at hand for all the types of notifications.
   *
   * X
   * CATEGORY_SUFFIX_ALL_STAR = "_AllStar";
   * CATEGORY_SUFFIX_BREAKING_NEWS = "_BreakingNews";
   * CATEGORY_SUFFIX_LIVE_VIDEO = "_LiveVideo";
   * CATEGORY_SUFFIX_LP_SUBSCRIBER = "_LPSubscriber";
   * CATEGORY_SUFFIX_LP_FREE_TRIAL = "_LPFreeTrial";
   * CATEGORY_SUFFIX_GAME_START = "_GameStart";
   * CATEGORY_SUFFIX_GAME_END = "_GameEnd";
   * CATEGORY_SUFFIX_HALFTIME = "_HalfTime";
   * CATEGORY_SUFFIX_QUARTER_END = "_QuarterEnd";
   * CATEGORY_SUFFIX_EXCITEMENT = "_Excitement";
   * CATEGORY_SUFFIX_VIDEO_GAME_RECAP = "_VideoGameRecap";
   * CATEGORY_SUFFIX_CONDENSED_GAME = "_CondensedGames";
   * CATEGORY_SUFFIX_CLOSE_GAME = "_CloseGame";
   * CATEGORY_SUFFIX_PTS40 = "_pts40";
   * CATEGORY_SUFFIX_PTS50 = "_pts50";
   * CATEGORY_SUFFIX_DD = "_dd";
   * CATEGORY_SUFFIX_TD = "_td";
   * TRACKER_DD = "dd";
   * TRACKER_TD = "td";
   * TRACKER_F5 = "f5";
   * TRACKER_F6 = "f6";
   * TRACKER_SUM = "EndOfGame";
   * TRACKER_PTS30 = "pts30";
   * TRACKER_PTS40 = "pts40";
   * TRACKER_PTS50 = "pts50";
   * TRACKER_RBS10 = "rbs10";
   * TRACKER_RBS15 = "rbs15";
   * TRACKER_RBS20 = "rbs20";
   * DRAFT_ALL_PICKS = "Draft_AllPicks";
   * DRAFT_FIRST_ROUND_ONLY = "Draft_FirstRoundOnly";
   * DRAFT_SECOND_ROUND_ONLY = "Draft_SecondRoundOnly";
   * DRAFT_TEAM = "Draft_";
   */
  public enum NotificationType {
    /**
     * Declaration order is the key into typeStrings, so this order decides the category strings
     * sent to the push service. Reordering constants changes those strings.
     */
    CATEOGRY_SUFFIX_ALL_STAR,
    CATEGORY_SUFFIX_BREAKING_NEWS,
    CATEGORY_SUFFIX_LIVE_VIDEO,
    CATEGORY_SUFFIX_LP_SUBSCRIBER,
    CATEGORY_SUFFIX_LP_FREE_TRIAL,
    CATEGORY_SUFFIX_GAME_START,
    CATEGORY_SUFFIX_GAME_END,
    CATEGORY_SUFFIX_HALFTIME,
    CATEGORY_SUFFIX_QUARTER_END,
    CATEGORY_SUFFIX_EXCITEMENT,
    CATEGORY_SUFFIX_VIDEO_GAME_RECAP,
    CATEGORY_SUFFIX_CONDENSED_GAME,
    CATEGORY_SUFFIX_CLOSE_GAME,
    CATEGORY_SUFFIX_PTS40,
    CATEGORY_SUFFIX_PTS50,
    CATEGORY_SUFFIX_DD,
    CATEGORY_SUFFIX_TD,
    TRACKER_DD,
    TRACKER_TD,
    TRACKER_F5,
    TRACKER_F6,
    TRACKER_SUM,
    TRACKER_PTS30,
    TRACKER_PTS40,
    TRACKER_PTS50,
    TRACKER_RBS10,
    TRACKER_RBS15,
    TRACKER_RBS20,
    DRAFT_ALL_PICKS,
    DRAFT_FIRST_ROUND_ONLY,
    DRAFT_SECOND_ROUND_ONLY,
    DRAFT_TEAM
  }

  //Close game types, mapped by position to enumStrings
  public enum MinutesAndPoints {
    /**
     * Constant names are passed to the service as values, and their positions index enumStrings.
     * Renaming a constant changes the value sent, and reordering one changes its label.
     */
    close_m2_pts4,
    close_m2_pts8,
    close_m2_pts10,
    close_m5_pts4,
    close_m5_pts8,
    close_m5_pts10,
    close_m10_pts4,
    close_m10_pts8,
    close_m10_pts10
  }
}
