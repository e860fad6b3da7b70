package com.quasatec.gametimelibrary.parsers;

import com.quasatec.gametimelibrary.feedmanager.CachableModel;
import com.quasatec.gametimelibrary.feedmanager.CachableModelParser;
import com.quasatec.gametimelibrary.models.AllStarVideoListItemInfo;
import com.quasatec.gametimelibrary.util.VideoUrlGenerator;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON Video On Demand file, which adds the template url string to the instances of {@link AllStarVideoListItemInfo}.
 */
public class AllStarVideoOnDemandJSONParser extends CachableModelParser {

    /**
     * The constant Url.
     */
    private static final String URL = "url";
    /**
     * The constant Name.
     */
    private static final String NAME = "name";
    /**
     * The constant Paid.
     */
    private static final String PAID = "paid";
    /**
     * The constant SubChannels.
     */
    private static final String SUBCHANNELS = "subchannels";
    /**
     * The constant Type.
     */
    private static final String TYPE = "type";
    /**
     * The constant ForDevices.
     */
    private static final String FOR_DEVICES = "forDevices";
    /**
     * channel's intent.extra['SHOWDATE']
     */
    private static final String SHOW_DATE = "showDate";
    /**
     * channel's intent.extra['HIDEDATE']. Used to hide the channel programmatically inside the application.
     */
    private static final String HIDE_DATE = "hideDate";
    /**
     * constant for detecting a team.
     */
    private static final String TEAM = "team";
    /**
     * constant for detecting a league.
     */
    private static final String LEAGUE = "league";
    private static final String COLON_SPACE = ": ";
    /**
     * The constant Origin.
     */
    private static final String LEAGUE_VIDEO = "League Video";
    /**
     * constant describing league pass videos
     */
    private static final String LEAGUE_PASS = "leaguepass";

    /**
     * These are static and shared by every parse. setVideoScreenClasses must run first, because
     * parse always reaches videoScreenClass.toString() and would throw a NullPointerException
     * while it is unset.
     */
    private static Class videoScreenClass;
    private static Class videoRssScreenClass;
    private static Class lpVideoListClass;
    private static Class teamVideoScreenClass;

    /**
     * Sets the screen classes used by the parsed items.
     *
     * @param videoScreenClass    the video screen class
     * @param videoRssScreenClass the video RSS screen class to receive the parsed file.
     * @param teamVideoScreenClass a team video list screen
     * @param lpVideoListClass the league pass video list class
     */
    public static void setVideoScreenClasses(final Class videoScreenClass,
                                             final Class videoRssScreenClass, final Class teamVideoScreenClass,
                                             final Class lpVideoListClass) {
        AllStarVideoOnDemandJSONParser.videoScreenClass = videoScreenClass;
        AllStarVideoOnDemandJSONParser.videoRssScreenClass = videoRssScreenClass;
        AllStarVideoOnDemandJSONParser.teamVideoScreenClass = teamVideoScreenClass;
        AllStarVideoOnDemandJSONParser.lpVideoListClass = lpVideoListClass;
    }

    /**
     * Convert from JSON object to a {@link AllStarVideoListItemInfo}.
     *
     * @param jsonObject of {@link AllStarVideoListItemInfo} .  Setting type
     * @return the AllStarVideoListItemInfo
     * @throws JSONException the jSON exception
     */
    private static AllStarVideoListItemInfo parseJSONObject(final JSONObject jsonObject)
            throws JSONException {
        return parseJSONObject(jsonObject, false, false);
    }

    /**
     * Convert from JSON object to a {@link AllStarVideoListItemInfo}.
     *
     * @param jsonObject a jsonObject
     * @param isTeam     the is team
     * @param isleague   the isleague
     * @return the AllStarVideoListItemInfo
     * @throws JSONException the jSON exception
     */
    private static AllStarVideoListItemInfo parseJSONObject(final JSONObject jsonObject,
                                                            final boolean isTeam, final boolean isleague)
            throws JSONException {
        // Returns null for a null object or one without a name; the caller skips such entries, so
        // unnamed subchannels drop out without notice.
        final AllStarVideoListItemInfo result;
        if (jsonObject == null) {
            result = null;
        } else if (jsonObject.has(NAME)) {
            final String name = jsonObject.getString(NAME);
            result = new AllStarVideoListItemInfo(name, videoScreenClass);
            result.putIntentExtra("subSection", name);
            if (jsonObject.has(PAID)) {
                result.putIntentExtra("isPremium",
                        jsonObject.getBoolean(PAID));
            }
            if (jsonObject.has(FOR_DEVICES)) {
                result.setForDevice(jsonObject.getString(FOR_DEVICES));
            }
            String type = null;
            if (jsonObject.has(TYPE)) {
                type = jsonObject.getString(TYPE);
                result.putIntentExtra("type", type);
                // League pass items are pointed at lpVideoListClass here. The subchannels branch
                // below overrides that with videoScreenClass, and the url branch with
                // videoRssScreenClass.
                if (type.equalsIgnoreCase(LEAGUE_PASS)) {
                    result.setNewActivityClass(lpVideoListClass);
                }
            }
            if (jsonObject.has(SHOW_DATE)) {
                final String showDate = jsonObject.getString(SHOW_DATE);
                result.putIntentExtra("showDate", showDate);
            }
            if (jsonObject.has(HIDE_DATE)) {
                final String hideDate = jsonObject.getString(HIDE_DATE);
                result.putIntentExtra("hideDate", hideDate);
            }
            // isleague is true only for children of an item whose type equals "league" exactly
            // (case-sensitive, unlike the leaguepass check). Such items get an event detail like
            // "League Video: Highlights".
            if (isleague) {
                result.putIntentExtra("origin", LEAGUE_VIDEO);
                result.setEventDetail(LEAGUE_VIDEO + COLON_SPACE + name);
            }
            // An item with subchannels is treated as a container and any url it carries is
            // ignored; url is read only when subchannels is absent.
            if (jsonObject.has(SUBCHANNELS)) {

                final boolean teamVideo = TEAM.equals(type);
                result.setNewActivityClass(videoScreenClass);
                Logger.d("QATEST AS Parser class=%s", videoScreenClass.toString());

                final JSONArray arrayItems = jsonObject.getJSONArray(SUBCHANNELS);
                final ArrayList<String> teamList = new ArrayList<String>();
                final ArrayList<String> teamPaidList = new ArrayList<String>();
                if (arrayItems != null) {
                    final int ii = arrayItems.length();
                    // Recurses into each child with flags taken from this item's type, so nesting
                    // depth follows the JSON.
                    for (int i = 0; i < ii; i++) {
                        final JSONObject jo = arrayItems.getJSONObject(i);
                        final AllStarVideoListItemInfo item = parseJSONObject(jo, teamVideo,
                                LEAGUE.equals(type));
                        if (item != null) {
                            result.addSubsection(item);
                            teamList.add(item.getTeamAbbreviation());
                            teamPaidList.add(item.getIsPremium());
                        }
                    }
                }

                //keep a list of all teams with videos on this channel.
                if (teamList.size() > 0) {
                    // The two arrays are parallel: index i in both refers to the same child, so
                    // two children give two abbreviations and two premium values in matching
                    // order.
                    result.putIntentExtra("EXTRATEAMABR", teamList
                            .toArray(new String[0]));
                    result.putIntentExtra("EXTRAATEAMPREMIUM",
                            teamPaidList.toArray(new String[0]));
                }


            } else if (jsonObject.has(URL)) {
                final String url = jsonObject.getString(URL);
                result.setUrlGeneratorString(url);
                result.setNewActivityClass(videoRssScreenClass);
                // For team leaves the type string doubles as team abbreviation and key, and the
                // url is registered with VideoUrlGenerator under it.
                if (isTeam && type != null) {
                    result.setTeamAbbreviation(type);
                    result.setKey(type);
                    VideoUrlGenerator.setTeamURL(type, url);
                }
            }
        } else {
            result = null;

        }
        return result;
    }

    @Override
    public CachableModel<AllStarVideoListItemInfo> parse(final InputStream inputStream) {
        CachableModel<AllStarVideoListItemInfo> result;
        try {
            // The feed is a bare JSON array. It is wrapped in a root named "NBA Video" so that the
            // recursive parser treats the top-level entries as subchannels.
            final String jsonString = StringUtil.convertToString(inputStream);
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(NAME, "NBA Video");
            final JSONArray subchannels = new JSONArray(jsonString);
            jsonObject.put(SUBCHANNELS, subchannels);

            // Runs only after the input has been accepted as a JSON array; invalid JSON throws at
            // the JSONArray constructor before this point.
            AllStarVideoListItemInfo.clear();
            final AllStarVideoListItemInfo model = parseJSONObject(jsonObject);
            result = new CachableModel<AllStarVideoListItemInfo>(model);
        } catch (final JSONException ex) {
            Logger.ex(ex);
            result = null;
        }
        return result;
    }

}
