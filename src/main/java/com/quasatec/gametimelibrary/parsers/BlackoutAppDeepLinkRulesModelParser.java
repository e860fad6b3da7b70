/*
 * Maps a JSON stream onto one BlackoutAppDeeplinkRulesModel with a default Gson instance and wraps
 * it in a CachableModel. No adapters are registered, and JSON errors are not caught here.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.BlackoutAppDeeplinkRulesModel;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Parser for blackout app deeplink rules.
 */
public class BlackoutAppDeepLinkRulesModelParser extends CachableModelParser {

    @Override
    public CachableModel<BlackoutAppDeeplinkRulesModel> parse(InputStream is) {
        final Gson gson = new Gson();
        final Type listType = new TypeToken<BlackoutAppDeeplinkRulesModel>(){}.getType();
        // The TypeToken type tells Gson which concrete class to build from the text.
        BlackoutAppDeeplinkRulesModel blackoutAppDeeplinkRulesModel = gson.fromJson(StringUtil.convertToString(is), listType);
        final CachableModel<BlackoutAppDeeplinkRulesModel> blackoutAppDeeplinkRulesCachableModel = new CachableModel<BlackoutAppDeeplinkRulesModel>(blackoutAppDeeplinkRulesModel);
        return blackoutAppDeeplinkRulesCachableModel;
    }


}
