/*
 * Maps a JSON stream straight onto AllStarSaturdayStats with a default Gson instance and wraps the
 * result in a CachableModel. No custom adapters are registered, so every field uses Gson's
 * standard mapping. The return type is the raw CachableModel, so callers see no generic type.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarSaturdayStats;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parser to populate All Star Saturday info.
 */
public class AllStarSaturdayParser extends CachableModelParser {
    /**
     * Parse instance to populate within AllStarSaturdayStats object
     *
     * @param is InputStream
     * @return  CachableModel<AllStarSaturdayStats>
     */
    @Override
    public CachableModel parse(InputStream is) {
        final Gson gson = new Gson();
        final Type listType = new TypeToken<AllStarSaturdayStats>(){}.getType();
        // Parse errors are not caught here and reach the caller.
        AllStarSaturdayStats allStarSaturdayStats = gson.fromJson(StringUtil.convertToString(is), listType);
        final CachableModel<AllStarSaturdayStats> allStarSaturdayStatsCachableModel = new CachableModel<AllStarSaturdayStats>(allStarSaturdayStats);
        return allStarSaturdayStatsCachableModel;
    }

}
