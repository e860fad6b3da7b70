/*
 * Turns the master config JSON into a MasterConfig in two parts. The app section is mapped by Gson
 * into MasterConfig.App and, on tablet or project-N builds, overlaid with appTablet or
 * appProjectN. The modes section becomes nested HashMaps in layers: defaults first, then the
 * build-specific defaults, then the section named by the config's mode, each merged over the last
 * by applyOverrides. Every {{key}} label from the substitutions section is then replaced in the
 * endpoints strings, so substitutions are collected before modes are read.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.util.UrlUtilities;
import com.xtremelabs.utilities.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Master config parsing logic
 *
 */
public class MasterConfigParser {

  /**
   * Each substitutions key is wrapped in these, so a key host becomes the label {{host}} searched
   * for in endpoint strings.
   */
  private static final String CURLY_LEFT = "{{";
  private static final String CURLY_RIGHT = "}}";

  private static final String APP = "app";
  private static final String APP_PROJECT_N = "appProjectN";
  private static final String APP_TABLET = "appTablet";

  private static final String MODES = "modes";
  private static final String DEFAULTS = "defaults";
  private static final String DEFAULTS_PROJECT_N = "defaultsProjectN";
  private static final String DEFAULTS_TABLET = "defaultsTablet";

  private static final String SUBSTITUTIONS = "substitutions";
  private static final String ENDPOINTS = "endpoints";

  private static final String ENABLED = "enabled";
  private static final String COUNTDOWN_CLOCK_ZERO_DATE = "countdownClockZeroDate";
  private static final String END_OF_REGULAR_SEASON_DATE = "endOfRegularSeasonDate";
  private static final String START_DATE = "startDate";
  private static final String END_DATE = "endDate";
  private static final String FEATURES = "features";

  /**
   * Parses the master config.
   *
   * @param jsonString the string json
   *
   * @return the parsed master config in memory
   *
   * @throws JSONException the jSON exception
   */
  public static MasterConfig parse(String jsonString) throws JSONException {
    final HashMap<String, String> parsedSubstitutionValues = new HashMap<>();
    final MasterConfig parsedConfig = new MasterConfig();
    final JSONObject jo = new JSONObject(jsonString);

    // Determine if this is tablet or project-N or phone build
    final boolean isTabletBuild = Library.isTabletBuild();
    final boolean isProjectNBuild = Library.isProjectNBuild();

    // Determine if app section exists
    if (jo.has(APP)) {
      final Gson gson = new Gson();

      // Add app data to MasterConfig
      MasterConfig.App app = gson.fromJson(jo.getString(APP), MasterConfig.App.class);

      // Add app_tablet to MasterConfig, if this is a tablet build
      if (isTabletBuild && jo.has(APP_TABLET)) {
        MasterConfig.App tabletConfig = gson.fromJson(jo.getString(APP_TABLET),
                                                           MasterConfig.App.class);
        // A tablet build with no appTablet section can still take appProjectN below if it is also
        // a project-N build.
        app.override(tabletConfig);
      }
      // Add app_projectN to MasterConfig, if this is a project-N build
      else if (isProjectNBuild && jo.has(APP_PROJECT_N)) {
        MasterConfig.App projectNConfig = gson.fromJson(jo.getString(APP_PROJECT_N),
                                                             MasterConfig.App.class);
        app.override(projectNConfig);
      }

      parsedConfig.setApp(app);
    }

    // Determine if substitutions section exists
    if (jo.has(SUBSTITUTIONS)) {
      JSONObject substitutions = jo.getJSONObject(SUBSTITUTIONS);
      // A key whose value getString rejects is logged and skipped, and the other substitutions are
      // kept.
      for (Iterator i = substitutions.keys(); i.hasNext();) {
        String key = (String) i.next();
        try {
          parsedSubstitutionValues.put(CURLY_LEFT + key + CURLY_RIGHT,
                                       substitutions.getString(key));
        }
        catch (JSONException e) {
          Logger.ex(e);
        }
      }
    }

    if (jo.has(MODES)) {
      final JSONObject modesObject = jo.getJSONObject(MODES);
      HashMap<String, Object> finalHashMap;

      if (modesObject.has(DEFAULTS)) {
        // Start with the given defaults
        finalHashMap = populateHashMap(modesObject.getJSONObject(DEFAULTS));
      }
      // Auto instantiate defaults as missing defaults to avoid checking for null everywhere
      // below.
      else {
        finalHashMap = new HashMap<>();
      }

      // Apply default_tablet configs, if this is a tablet build
      if (isTabletBuild) {
        // Unlike the app section, a tablet build here never falls back to defaultsProjectN, even
        // when defaultsTablet is missing.
        applyOverrides(modesObject, finalHashMap, DEFAULTS_TABLET);
      }
      // Apply default_projectN configs, if this is a project-N build
      else if (isProjectNBuild) {
        applyOverrides(modesObject, finalHashMap, DEFAULTS_PROJECT_N);
      }

      // The mode is read after setApp and applied as the last layer, so its values win over both
      // kinds of defaults.
      final String mode = parsedConfig.getMode();
      applyOverrides(modesObject, finalHashMap, mode);
      applySubstitutions(finalHashMap, parsedSubstitutionValues);
      parsedConfig.setHashMap(finalHashMap);
    }

    return parsedConfig;
  }

  /**
   * Looks up the section named by mode and merges it into finalHashMap; a missing section becomes
   * a null override, which the merge treats as nothing to apply.
   */
  private static void applyOverrides(final JSONObject modesObject,
                                     final HashMap<String, Object> finalHashMap,
                                     final String mode) throws JSONException {
    final HashMap<String, Object> overrideHashMap;
    if (modesObject.has(mode)) {
      overrideHashMap = populateHashMap(modesObject.getJSONObject(mode));
    }
    else {
      overrideHashMap = null;
    }

    applyOverrides(finalHashMap, overrideHashMap);
  }

  /**
   * Applies the overrides.
   *
   * @param finalHashMap the final hash map
   */
  private static void applyOverrides(final HashMap<String, Object> finalHashMap,
                                     final HashMap<String, Object> overrideHashMap) {
    if (overrideHashMap != null) {
      Object rawValue;

      // Merges recursively: nested maps are merged key by key, and any other value replaces the
      // existing one. For example defaults {endpoints:{a:x, b:y}} with override {endpoints:{b:z}}
      // gives {endpoints:{a:x, b:z}}.
      for (final String key : overrideHashMap.keySet()) {
        rawValue = overrideHashMap.get(key);
        if (rawValue instanceof HashMap) {
          // A missing or non-map value is replaced by an empty map so the nested override has
          // somewhere to merge.
          if (!(finalHashMap.get(key) instanceof HashMap)) {
            finalHashMap.put(key, new HashMap<String, Object>());
          }
          applyOverrides((HashMap<String, Object>) finalHashMap.get(key),
                         (HashMap<String, Object>) rawValue);
        }
        else {
          finalHashMap.put(key, rawValue);
        }
      }
    }
  }

  /**
   * Populate hash map.
   *
   * @param populateJsonObject the populate json object
   *
   * @return the hash map
   */
  public static HashMap<String, Object> populateHashMap(final JSONObject populateJsonObject) {
    Object value;
    String key;
    if (populateJsonObject == null) {
      return null;
    }
    final HashMap<String, Object> returnValue = new HashMap<String, Object>();
    try {
      for (final Iterator i = populateJsonObject.keys(); i.hasNext();) {
        key = (String) i.next();
        value = populateJsonObject.get(key);
        if (value instanceof JSONObject) {
          final JSONObject jsonObject = (JSONObject) value;
          returnValue.put(key, populateHashMap(jsonObject));
        }
        else if (value instanceof JSONArray) {
          // Array values are dropped, so an array in the config never reaches the merged map.
          continue;
        }
        else {
          returnValue.put(key, value);
        }
      }
    }
    catch (JSONException e) {
      // A failure at this level discards the whole map and returns null; a failure inside a nested
      // call leaves null only under that nested key.
      Logger.ex(e);
      return null;
    }
    return returnValue;
  }

  /**
   * Applies the substitutions.
   *
   * @param finalHashMap the final hash map
   * @param parsedSubtitutionValues
   */
  private static void applySubstitutions(final HashMap<String, Object> finalHashMap,
                                         final HashMap<String, String> parsedSubtitutionValues) {
    String mainKey;
    Object mainValue;
    String rawUrl;

    // Only the endpoints entry is rewritten; every other part of the merged map keeps its labels
    // as written.
    final HashMap<String, Object> endpoints = (HashMap<String, Object>) finalHashMap.get(ENDPOINTS);
    if (endpoints != null) {
      for (final Iterator<String> i = endpoints.keySet().iterator(); i.hasNext();) {
        mainKey = i.next();
        mainValue = endpoints.get(mainKey);
        if (mainValue instanceof String) {
          rawUrl = (String) mainValue;
          // Each label is replaced in turn through UrlUtilities.replaceLabelInUrl; with the label
          // {{host}} built from key host, a value {{host}}/feed gets the host substitution in
          // place of the label.
          for(String sub : parsedSubtitutionValues.keySet()) {
            rawUrl = UrlUtilities.replaceLabelInUrl(rawUrl, sub, parsedSubtitutionValues.get(sub));
          }

          endpoints.put(mainKey, rawUrl);
        }
        else if (mainValue instanceof HashMap) {
          // The nested call looks up an endpoints key inside this nested map, so its strings are
          // rewritten only under its own endpoints entry.
          applySubstitutions((HashMap<String, Object>) mainValue, parsedSubtitutionValues);
        }
      }
    }
  }
}
