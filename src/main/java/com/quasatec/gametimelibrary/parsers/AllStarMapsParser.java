/*
 * Reads a JSON stream into an AllStarMapsWrapper with the same event-type deserializer the events
 * parser uses, then returns only the first AllStarMaps it holds. When there is nothing to return,
 * the result is null rather than an empty model.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.GsonBuilder;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarEvent;
import com.quasatec.gametimelibrary.models.AllStarMaps;
import com.quasatec.gametimelibrary.models.AllStarMapsWrapper;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parser to populate All Star Maps.
 */
public class AllStarMapsParser extends CachableModelParser {


    /**
     * Parse instance to populate within AllStarMaps model object {@link AllStarMaps}
     *
     * @param is InputStream
     * @return  CachableModel<AllStarMaps>, or null when there are no maps
     */
    @Override
    public CachableModel<AllStarMaps> parse(InputStream is) {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(AllStarEvent.AllStarEventType.class,
                new AllStarEvent.AllStarEventType.EventTypeDeserializer());
        final Gson gson = builder.create();
        final Type listType = new TypeToken<AllStarMapsWrapper>(){}.getType();

        // JSON errors raised here are not caught and reach the caller.
        AllStarMapsWrapper allStarMapsWrapper = gson.fromJson(StringUtil.convertToString(is), listType);

        // The checks run in order, so a missing wrapper, a missing list and an empty list all lead
        // to the null return below, not to an exception.
        if ( allStarMapsWrapper != null &&
                allStarMapsWrapper.getAllStarMaps() != null &&
                allStarMapsWrapper.getAllStarMaps().size() > 0) {
            // Any maps after index 0 are dropped.
            return new CachableModel<AllStarMaps>(allStarMapsWrapper.getAllStarMaps().get(0));
        }
        return null;
    }
}
