/*
 * An in-memory map from URL to cached model with no locking of its own; FeedManager uses it under
 * its own lock. get returns null for an unknown URL, and put replaces any earlier model for that
 * key.
 */
package com.quasatec.gametimelibrary.feedmanager;

import java.util.HashMap;

class CacheSystem {

    private HashMap<String, CachableModel> modelMap = new HashMap<String, CachableModel>();

    public void put(String url, CachableModel model) {
        modelMap.put(url, model);
    }

    public CachableModel get(String url) {
        return modelMap.get(url);
    }
}
