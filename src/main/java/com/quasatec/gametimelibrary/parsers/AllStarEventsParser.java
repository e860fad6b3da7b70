/*
 * Reads the whole stream as a JSON string and maps it with Gson onto one AllStarEventWeek, wrapped
 * in a CachableModel. A custom deserializer handles the event-type values. Nothing here catches
 * JSON errors, so malformed input reaches the caller as an exception.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.GsonBuilder;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarEventWeek;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parser to populate AllStar Events
 */
public class AllStarEventsParser extends CachableModelParser {
    /**
     * Parse instance to populate within AllStarEventWeek model object {@link AllStarEventWeek}
     *
     * @param is InputStream
     * @return  CachableModel<AllStarEventWeek>
     */
    @Override
    public CachableModel<AllStarEventWeek> parse(InputStream is) {
        final GsonBuilder builder = new GsonBuilder();
        // Every AllStarEventType value anywhere inside the week model is read through this
        // deserializer rather than Gson's default enum handling.
        builder.registerTypeAdapter(AllStarEvent.AllStarEventType.class,
                new AllStarEvent.AllStarEventType.EventTypeDeserializer());
        final Gson gson = builder.create();
        // The anonymous TypeToken subclass records the target type for Gson at runtime.
        final Type listType = new TypeToken<AllStarEventWeek>(){}.getType();
        AllStarEventWeek allStarWeekModel = gson.fromJson(StringUtil.convertToString(is), listType);
        final CachableModel<AllStarEventWeek> allStarEventDaysCachableModel = new CachableModel<AllStarEventWeek>(allStarWeekModel);
        return allStarEventDaysCachableModel;
    }
}
