/*
 * Reads the whole stream as a JSON array with Gson, maps each element to a TwitterParseModel, and
 * returns the list wrapped in a CachableModel.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class TwitterGamePulseParser extends CachableModelParser {

    @Override
    public CachableModel parse(InputStream is) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<TwitterParseModel> element type, which a
        // plain List.class would lose to erasure.
        Type listType = new TypeToken<List<TwitterParseModel>>() {
        }.getType();

        List<TwitterParseModel> twitterParseModels =
                gson.fromJson(StringUtil.convertToString(is), listType);

        CachableModel<List<TwitterParseModel>> twitterGamePulseFeedsCachableModel =
                new CachableModel<List<TwitterParseModel>>(twitterParseModels);

        return twitterGamePulseFeedsCachableModel;

    }
}
