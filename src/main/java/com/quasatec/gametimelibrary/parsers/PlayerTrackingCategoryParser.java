/*
 * Deserializes a player tracking JSON feed into a PlayerTrackingTopCategory with Gson, then fills
 * in its category. When the first data row has a PLAYER_ID, it is used to build a PlayerDetail
 * that is attached as the leader. The column titles, format and percentage come from a JSON string
 * looked up in PlayerTrackingUtils.playerTrackingColumnTitleJSONMap by the top category type.
 */
package com.quasatec.gametimelibrary.parsers;

import com.google.xlgson.Gson;
import com.google.xlgson.reflect.TypeToken;
import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.PlayerDetail;
import com.quasatec.gametimelibrary.models.PlayerTrackingCategory;
import com.quasatec.gametimelibrary.models.PlayerTrackingColumnFormat;
import com.quasatec.gametimelibrary.models.PlayerTrackingTopCategory;
import com.quasatec.gametimelibrary.util.PlayerTrackingUtils;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

public class PlayerTrackingCategoryParser  extends CachableModelParser{

    public PlayerTrackingCategoryParser() {
        super();
    }

    @Override
    public CachableModel parse(InputStream input) {

        // Nothing in this method catches exceptions, so any thrown while reading or parsing
        // reaches the caller.
        Gson gson = new Gson();
        Type type = new TypeToken<PlayerTrackingTopCategory>(){}.getType();
        // get responseString from the input stream
        String responseString = StringUtil.convertToString(input);

        // get the Top Category data
        PlayerTrackingTopCategory topCategory = gson.fromJson(responseString, type);
        if (topCategory != null) {
            // Get the Category Data
            PlayerTrackingCategory category = topCategory.getPlayerTrackingCategory();
            if (category!=null) {
                // get the leader's PLAYER_ID from the first category data entry
                String playerId = PlayerTrackingUtils.getValueDataFromHeaderKey(category,
                        category.getCategoryData(0), "PLAYER_ID");

                // Without a PLAYER_ID no leader detail is set, but the column titles below are
                // still applied.
                if (playerId!=null) {
                    PlayerDetail leaderPlayerDetail = new PlayerDetail();
                    leaderPlayerDetail.getPlayerDetail(playerId);

                    category.setLeaderPlayerDetail(leaderPlayerDetail);
                }

                // set the category column titles
                String jsonData = PlayerTrackingUtils.playerTrackingColumnTitleJSONMap.get(topCategory.getTopCategoryType());
                // A top category type with no entry in the map, or an empty entry, leaves the
                // category's titles, format and percentage unset.
                if (!StringUtil.isEmpty(jsonData)) {
                    Gson innerGson = new Gson();
                    PlayerTrackingColumnFormat columnData = innerGson.fromJson(jsonData, PlayerTrackingColumnFormat.class);
                    if (columnData != null) {
                        category.setCategoryTitles(columnData.getTitles());
                        category.setFormat(columnData.getFormat());
                        category.setPercentage(columnData.getPercent());
                    }
                }

            }

        }

        // When topCategory is null, the enrichment is skipped and the wrapper holds null.
        CachableModel<PlayerTrackingTopCategory> model = new CachableModel<PlayerTrackingTopCategory>(topCategory);
        return model;
    }

}
