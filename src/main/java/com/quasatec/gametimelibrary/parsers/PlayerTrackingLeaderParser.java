/*
 * Reads the whole input stream into a string and maps it with Gson onto PlayerTrackingLeaders,
 * then returns it wrapped in a CachableModel with no further processing.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerTrackingLeaders;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

public class PlayerTrackingLeaderParser  extends CachableModelParser{

    public PlayerTrackingLeaderParser() {
        super();
    }

    @Override
    public CachableModel parse(InputStream input) {

        Gson gson = new Gson();
        Type type = new TypeToken<PlayerTrackingLeaders>(){}.getType();
        // get responseString from the input stream
        String responseString = StringUtil.convertToString(input);

        // get the StatLeaders data
        PlayerTrackingLeaders statLeaders = gson.fromJson(responseString, type);

        // No exception is caught in this method, and a null parse result is wrapped as it is.
        CachableModel<PlayerTrackingLeaders> model = new CachableModel<PlayerTrackingLeaders>(statLeaders);
        return model;
    }

}
