/*
 * Reads the whole stream into a string, deserializes it as JSON into a SamsungDeviceList with
 * Gson, and returns it wrapped in a CachableModel.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.SamsungDeviceList;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

public class SamsungDeviceListParser extends CachableModelParser {

    @Override
    public CachableModel<SamsungDeviceList> parse(InputStream stream) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures SamsungDeviceList as written, so Gson
        // deserializes into exactly that declared type.
        Type listType = new TypeToken<SamsungDeviceList>() {
        }.getType();
        SamsungDeviceList samsungDeviceListModel = gson
                .fromJson(StringUtil.convertToString(stream), listType);

        CachableModel<SamsungDeviceList> samsungDeviceListCachableModel =
                new CachableModel<>(samsungDeviceListModel);

        return samsungDeviceListCachableModel;
    }
}
