/*
 * Turns HTTP responses from the service into model objects. Each parse method reads the whole
 * response body as a string. Authentication and authorization bodies go straight into Gson;
 * geo-location, ping and stream bodies first have a named field pulled out with org.json, and that
 * field's text is parsed by Gson. Any exception is logged and turns into a null result, so callers
 * must check for null. parseUserMarkets does no HTTP work and passes the location's sg to
 * StringUtilities.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.google.xlgson.Gson;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassGeoLocation;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.xtremelabs.utilities.Logger;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaguePassParser {
    /**
     * A single Gson instance is created per parser and reused by every parse method.
     */
    private Gson gson;

    public LeaguePassParser() {
        gson = new Gson();
    }

    public LeaguePassAuthentication parseAuthenticationData(HttpResponse responseObj) {
        LeaguePassAuthentication authentication = null;
        // Catching Exception covers I/O, JSON and Gson errors alike, and each one leads to a null
        // return.
        try {
            String response = getResponseString(responseObj, "Authentication");
            authentication = gson.fromJson(response, LeaguePassAuthentication.class);
        } catch (Exception e) {
            Logger.ex("Unexpected exception in parsing league pass authentication", e);
        }
        return authentication;
    }

    public LeaguePassAuthorization parseAuthorizationData(HttpResponse responseObj) {
        LeaguePassAuthorization authorization = null;
        try {
            String response = getResponseString(responseObj, "Authorization");
            authorization = gson.fromJson(response, LeaguePassAuthorization.class);
        } catch (Exception e) {
            Logger.ex("Unexpected exception in parsing league pass authorization", e);
        }
        return authorization;
    }

    public LeaguePassGeoLocation parseGeoLocationData(HttpResponse responseObj) {
        LeaguePassGeoLocation geolocation = null;
        try {
            String response = getResponseString(responseObj, "GeoLocation");
            // The body must be a JSON object with a "location" field. That field is read as a
            // string and parsed again by Gson, so its text must itself be JSON matching
            // LeaguePassGeoLocation.
            JSONObject json = new JSONObject(response);
            String locationStr = json.getString("location");
            geolocation = gson.fromJson(locationStr, LeaguePassGeoLocation.class);
        } catch (Exception e) {
            Logger.ex("Unexpected exception in parsing league pass geoLocation", e);
        }
        return geolocation;
    }

    public LeaguePassPing parsePingData(HttpResponse responseObj) {
        LeaguePassPing ping = null;
        try {
            String response = getResponseString(responseObj, "Ping");
            // Works like the geo-location parse, but with the "ping" field.
            JSONObject json = new JSONObject(response);
            String pingStr = json.getString("ping");
            ping = gson.fromJson(pingStr, LeaguePassPing.class);
        } catch (Exception e) {
            Logger.ex("Unexpected exception in parsing league pass ping", e);
        }
        return ping;
    }

    /**
     * A body without a "streams" object makes getJSONObject throw, so the result is null. The
     * nested stream entry is optional.
     */
    public LeaguePassStream parseStreamData(HttpResponse responseObj) {
        LeaguePassStream streamData = null;
        try {
            String response = getResponseString(responseObj, "Stream url");
            JSONObject json = new JSONObject(response);
            JSONObject streams = json.getJSONObject("streams");
            // optJSONObject returns null both when the entry is missing and when it is not an
            // object, so either case takes the error branch.
            JSONObject akamai = streams.optJSONObject("akamai");
            if (null != akamai) {
                String streamJsonStr = akamai.getString("stream");
                streamData = gson.fromJson(streamJsonStr, LeaguePassStream.class);
            } else {
                // No akamai stream; keep the error type, if any, so it can be handled
                streamData = new LeaguePassStream();
                // For example, {"streams":{"error":{"type":"x"}}} sets the error type to "x",
                // while {"streams":{}} sets it to null.
                streamData.setErrorType(getValueFromJsonObject(streams, "error", "type"));
            }
        } catch (Exception e) {
            Logger.ex("Unexpected exception in parsing league pass stream data", e);
        }
        return streamData;
    }

    public List<String> parseUserMarkets(LeaguePassGeoLocation geoLocation) {
        // The market list is built from sg alone.
        String sg = geoLocation.getSg();
        return StringUtilities.parseBlackedOutTeamsFromLocation(sg);
    }

    /**
     * EntityUtils.toString reads and consumes the entity, so each response can be parsed only
     * once.
     */
    private String getResponseString(HttpResponse responseObj, String logPrefix) throws IOException {
        HttpEntity entity = responseObj.getEntity();
        String response = EntityUtils.toString(entity);
        return response;
    }

    /**
     * Returns null when the named object is missing, and "" when the object exists but lacks the
     * field, because optString defaults to an empty string.
     */
    private String getValueFromJsonObject(JSONObject outer, String jsonObjectName, String fieldName) throws JSONException {
        String fieldValue = null;
        JSONObject value = outer.optJSONObject(jsonObjectName);
        if (null != value) {
            fieldValue = value.optString(fieldName);
        }
        return fieldValue;
    }
}
