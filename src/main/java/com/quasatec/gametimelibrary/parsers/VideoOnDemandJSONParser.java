/*
 * Builds a tree of VideoListItemInfo from a JSON array of video channels. parse wraps the array
 * under a synthetic root with a fixed name, then parseJSONObject walks it recursively. Each JSON
 * object becomes a node whose intent extras and target activity class come from its keys. The four
 * activity classes are static and are taken from whatever setVideoScreenClasses last stored, so
 * nodes get null classes if it was never called. Parents pass their type down: "team" makes
 * children team videos, and "league" tags children with the league origin.
 */
package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.VideoListItemInfo;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoOnDemandJSONParser extends CachableModelParser {

    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String SUBCHANNELS = "subchannels";
    private static final String FOR_DEVICES = "forDevices";
    private static final String PAID = "paid";
    private static final String TYPE = "type";
    private static final String LEAGUE_PASS = "leaguepass";
    private static final String SHOW_DATE = "showDate";
    private static final String HIDE_DATE = "hideDate";
    private static final String COLON_SPACE = ": ";
    private static final String LEAGUE = "league";
    private static final String TEAM = "team";
    private static final String LEAGUE_VIDEO = "League Video";
    /**
     * Shared by every parse call and replaced together by setVideoScreenClasses.
     */
    private static Class videoScreenClass;
    private static Class videoRssScreenClass;
    private static Class teamVideoScreenClass;
    private static Class lpVideoListClass;

    public static void setVideoScreenClasses(Class videoscreenclass,
            Class videoRssScreenClass,
            Class teamVideoScreenClass,
            Class lpVideoListClass) {
        videoScreenClass = videoscreenclass;
        VideoOnDemandJSONParser.videoRssScreenClass = videoRssScreenClass;
        VideoOnDemandJSONParser.teamVideoScreenClass = teamVideoScreenClass;
        VideoOnDemandJSONParser.lpVideoListClass = lpVideoListClass;
    }

    @Override
    public CachableModel<VideoListItemInfo> parse(InputStream is) {
        try {
            // The array is wrapped in a root object so that the recursive walk starts from one
            // object with subchannels; a two-element array becomes a root with two children.
            String videoOnDemandJSON = StringUtil.convertToString(is);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(NAME, "NBA Video");
            jsonObj.put(SUBCHANNELS, new JSONArray(videoOnDemandJSON));

            // Called before the tree is rebuilt, once per parse.
            VideoListItemInfo.clear();
            VideoListItemInfo item = parseJSONObject(jsonObj);
            CachableModel<VideoListItemInfo> itemCachableModel =
                    new CachableModel<VideoListItemInfo>(item);

            return itemCachableModel;

        } catch (JSONException e) {
            // Malformed JSON is logged and yields null instead of a CachableModel, so callers must
            // handle a null result.
            Logger.ex(e);
            return null;
        }

    }

    private static VideoListItemInfo parseJSONObject(JSONObject item) throws JSONException{
        return parseJSONObject(item, false, false);
    }

    /**
     * Returns null for a null object or one without "name", and the parent then skips it.
     * isTeamVideo is true when the parent's type is exactly "team", and isParentVideoNBA when it
     * is exactly "league".
     */
    private static VideoListItemInfo parseJSONObject(JSONObject item, boolean isTeamVideo,
            boolean isParentVideoNBA)
            throws JSONException {
        if (item == null) {
            return null;
        }

        if (!item.has(NAME)) {
            return null;
        }

        String name = item.getString(NAME);

        VideoListItemInfo vliInfo = new VideoListItemInfo(name, videoScreenClass);
        // Every node carries its own name as the "subSection" extra.
        vliInfo.putIntentExtra("subSection", name);

        if (item.has(PAID)) {
            vliInfo.putIntentExtra("isPremium", item.getBoolean(PAID));
        }

        if (item.has(FOR_DEVICES)) {
            vliInfo.setForDevice(item.getString(FOR_DEVICES));
        }

        String type = null;
        if (item.has(TYPE)) {
            type = item.getString(TYPE);
            vliInfo.putIntentExtra(TYPE, type);
            // This class is kept only when neither branch below applies, since a node with
            // subchannels or a url has its class overwritten. For example, {name:"LP",
            // type:"LEAGUEPASS", url:"u"} matches here case-insensitively but ends with
            // videoRssScreenClass.
            if (type.equalsIgnoreCase(LEAGUE_PASS)) {
                vliInfo.setNewActivityClass(lpVideoListClass);
            }
        }

        if (item.has(SHOW_DATE)) {
            String showDate = item.getString(SHOW_DATE);
            vliInfo.putIntentExtra(SHOW_DATE, showDate);
        }
        if (item.has(HIDE_DATE)) {
            String hideDate = item.getString(HIDE_DATE);
            vliInfo.putIntentExtra(HIDE_DATE, hideDate);
        }

        if (isParentVideoNBA) {
            vliInfo.putIntentExtra("origin", LEAGUE_VIDEO);
            vliInfo.setEventDetail(LEAGUE_VIDEO + COLON_SPACE + name);
        }

        if (item.has(SUBCHANNELS)) {
            // Unlike the league pass test, this comparison is case-sensitive, so only the exact
            // string "team" marks children as team videos.
            boolean isTeamAbbreviation = TEAM.equals(type);
            vliInfo.setNewActivityClass(isTeamAbbreviation ? teamVideoScreenClass
                                                           : videoScreenClass);
            JSONArray arrayItems = item.getJSONArray(SUBCHANNELS);

            // Parallel lists: each accepted child adds one entry to both, so index i refers to the
            // same child in each.
            ArrayList<String> teamAbrs = new ArrayList<String>();
            ArrayList<String> teamIsPremiums = new ArrayList<String>();

            if (arrayItems != null) {
                int count = arrayItems.length();
                for (int i = 0; i < count; i++){
                    VideoListItemInfo itemSub =
                            parseJSONObject(arrayItems.getJSONObject(i),
                                    isTeamAbbreviation,
                                    LEAGUE.equals(type));
                    if (itemSub != null) {
                        vliInfo.addSubsection(itemSub);
                        teamAbrs.add(itemSub.getTeamAbbreviation());
                        teamIsPremiums.add(itemSub.getIsPremium());
                    }
                }
            }

            // The arrays are attached only when at least one child parsed, so a node whose
            // children all lack names gets neither extra.
            if (teamAbrs.size() > 0) {
                vliInfo.putIntentExtra("EXTRATEAMABR",
                        teamAbrs.toArray(new String[0]));
                vliInfo.putIntentExtra("EXTRAATEAMPREMIUM",
                        teamIsPremiums.toArray(new String[0]));
            }
        } else if (item.has(URL)) {
            // Reached only when there are no subchannels, so a node with both keys ignores its
            // url.
            String urlValue = item.getString(URL);
            vliInfo.setUrlGeneratorString(urlValue);
            vliInfo.setNewActivityClass(videoRssScreenClass);

            // Under a team parent, the leaf's type string serves as the team abbreviation and key,
            // and is registered with VideoUrlGenerator. For example, a parent of type "team" with
            // a child {name:"Team", type:"BOS", url:"u"} stores "BOS" and maps it to "u".
            if (isTeamVideo && type != null) {
                vliInfo.setTeamAbbreviation(type);
                vliInfo.setKey(type);
                VideoUrlGenerator.setTeamURL(type, urlValue);
            }
        }

        return vliInfo;
    }
}
