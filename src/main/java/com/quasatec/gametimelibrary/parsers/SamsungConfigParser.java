/*
 * Reads the whole stream into a string, deserializes it as JSON into a SamsungConfig with Gson,
 * and wraps that object in a CachableModel for the caller.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;

public class SamsungConfigParser extends CachableModelParser {

    @Override
    public CachableModel<SamsungConfig> parse(InputStream stream) {
        Gson gson = new Gson();
        SamsungConfig samsungConfig = gson
                .fromJson(StringUtil.convertToString(stream), SamsungConfig.class);
        return new CachableModel<>(samsungConfig);
    }
}
