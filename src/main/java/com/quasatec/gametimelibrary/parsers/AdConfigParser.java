/*
 * Deserializes the ad config stream into an AdConfig with Gson, marks its interstitial attribute
 * so disabled brand entries are kept rather than replaced, and wraps the result in a
 * CachableModel.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

public class AdConfigParser extends CachableModelParser {

    @Override
    public CachableModel<AdConfig> parse(final InputStream stream) {
        final Gson gson = new Gson();
        final AdConfig adConfig = gson
                .fromJson(StringUtil.convertToString(stream), AdConfig.class);
        final AdConfig.Attribute interstitial = adConfig.getInterstitial();
        if (interstitial != null) {
            interstitial.isInterstitial = true;
        }
        return new CachableModel<>(adConfig);
    }

}
