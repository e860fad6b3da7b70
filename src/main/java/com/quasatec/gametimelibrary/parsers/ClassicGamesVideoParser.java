/*
 * Maps a JSON stream onto one ClassicGames model with a default Gson instance and wraps it in a
 * CachableModel for the feed cache. No custom adapters are registered, and malformed JSON reaches
 * the caller as an exception.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.ClassicGames;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parser to populate all Classic Games model info.
 */
public class ClassicGamesVideoParser extends CachableModelParser {
    /**
     * Parse instance to populate within ClassicGames model object
     *
     * @param is InputStream
     *
     * @return CachableModel<ClassicGames>
     */
    @Override
    public CachableModel<ClassicGames> parse(final InputStream is) {
        final Gson gson = new Gson();
        // The anonymous subclass captures ClassicGames as a runtime Type that can be passed to
        // fromJson.
        final Type listType = new TypeToken<ClassicGames>() {
        }.getType();
        final ClassicGames classicGamesModel = gson
                .fromJson(StringUtil.convertToString(is), listType);
        final CachableModel<ClassicGames> classicGamesCachableModel = new
                CachableModel<ClassicGames>(
                classicGamesModel);
        // Whatever fromJson produced is wrapped as is, with no null or content checks.
        return classicGamesCachableModel;
    }

}
