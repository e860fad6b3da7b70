/*
 * Parses a JSON array of VODListItem with Gson and hangs the whole list under one synthetic root
 * item. Callers therefore receive a single tree rather than a list.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.VODListItem;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

public class VODListItemParser extends CachableModelParser {

    @Override
    public CachableModel<VODListItem> parse(InputStream is) {
        Gson g = new Gson();
        // The TypeToken carries the generic element type into Gson.
        Type listType = new TypeToken<List<VODListItem>>() {}.getType();
        List<VODListItem> array = g.fromJson(StringUtil.convertToString(is), listType);
        // Wrap the list in a root VODListItem
        VODListItem item = new VODListItem();
        // The root's name is a fixed string and does not come from the feed.
        item.setName("NBA");
        item.setSubchannels(array);

        CachableModel<VODListItem> vodListItemCachableModel = new CachableModel<VODListItem>(item);

        return vodListItemCachableModel;
    }
}
