/*
 * Fetches the League Pass configuration JSON from Library.getConfigUrl() on a background thread,
 * turns it into a LeaguePassConfig, and passes it to the callback on the main thread. Any network
 * or JSON failure is logged and yields null. The holder treats a null result as "try again on the
 * next request". Most sections are optional, but a present "ping" or "iap" object with missing
 * keys makes the whole result null.
 */
package com.quasatec.gametimelibrary.leaguepass.config;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.xtremelabs.utilities.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class LeaguePassConfigurationDownloader extends AsyncTask<Void, Void, LeaguePassConfig> {

    public interface OnLeaguePassConfigDownloaded {
        void onDownloadCompleted(LeaguePassConfig leaguePassConfig);
    }

    private OnLeaguePassConfigDownloaded callback;

    public LeaguePassConfigurationDownloader(OnLeaguePassConfigDownloaded callback) {
        this.callback = callback;
    }

    @Override
    protected LeaguePassConfig doInBackground(Void... params) {
        // getLeaguePassConfig does blocking network I/O, which is why it runs here rather than on
        // the caller's thread.
        return getLeaguePassConfig();
    }

    @Override
    protected void onPostExecute(LeaguePassConfig result) {
        super.onPostExecute(result);
        // Called even when the result is null, so the holder always learns that the download
        // finished.
        callback.onDownloadCompleted(result);
    }


    public LeaguePassConfig getLeaguePassConfig() {
        LeaguePassConfig config = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(Library.getConfigUrl());
            HttpResponse responseGet = client.execute(get);

            HttpEntity resEntityGet = responseGet.getEntity();
            // A response without a body yields a null config rather than an empty one.
            if (resEntityGet != null) {
                String response = EntityUtils.toString(resEntityGet);
                JSONObject outer = new JSONObject(response);
                config = parseConfiguration(outer);
            }
        } catch (Exception e) {
            // Any exception, including a JSONException thrown from parseConfiguration, discards
            // the partly built config, and null is returned.
            Logger.ex("Failed to parse the League Pass config file", e);
        }
        return config;
    }

    /**
     * Each URL section is an object holding a "url" field. For example, {"stream":{"url":"x"}}
     * sets streamUrl to "x", while a missing "stream" leaves it null. The "ping" section is read
     * twice: once for its url and once for its settings.
     */
    private LeaguePassConfig parseConfiguration(JSONObject outer) throws JSONException {
        LeaguePassConfig configData = new LeaguePassConfig();

        configData.setAuthenticationUrl(getUrlFromJsonObject(outer, "userAuthentication"));
        configData.setAuthorizationUrl(getUrlFromJsonObject(outer, "userAuthorization"));
        configData.setSprintGTPUserAuthorizationUrl(getUrlFromJsonObject(outer, "sprintGTPUserAuthorization"));
        configData.setGeoLocationUrl(getUrlFromJsonObject(outer, "userLocation"));
        configData.setStreamUrl(getUrlFromJsonObject(outer, "stream"));
        configData.setCondensedStreamUrl(getUrlFromJsonObject(outer, "condensedStream"));
        configData.setClassicStreamUrl(getUrlFromJsonObject(outer, "classicStream"));
        configData.setPingUrl(getUrlFromJsonObject(outer, "ping"));
        configData.setFreePreviewUrl(getUrlFromJsonObject(outer, "freePreview"));


        JSONObject pingObj = getJSONObject(outer, "ping");
        if (pingObj != null) {
            // getBoolean and getLong throw if "enabled" or "freqSecs" is missing or of the wrong
            // type, which fails the whole download, not just the ping settings.
            configData.setPingEnabled(pingObj.getBoolean("enabled"));
            configData.setPingFrequencySecs(pingObj.getLong("freqSecs"));
        }

        JSONObject inAppPurchaseObj = getJSONObject(outer, "iap");
        if (inAppPurchaseObj != null) {
            // Like the ping keys, a missing "nonceUrl" or "authUrl" inside a present "iap" object
            // throws and gives a null config.
            configData.setNonceUrl(inAppPurchaseObj.getString("nonceUrl"));
            configData.setInAppPurchaseUrl(inAppPurchaseObj.getString("authUrl"));
        }

        return configData;
    }

    /**
     * Returns null when the key is absent or not an object, so optional sections can be skipped
     * without throwing.
     */
    private JSONObject getJSONObject(JSONObject obj, String key) {
        JSONObject object = null;
        try {
            object = obj.getJSONObject(key);
        } catch (JSONException e) {
            //do nothing
        }
        return object;
    }

    private String getUrlFromJsonObject(JSONObject outer, String name) throws JSONException {
        return getValueFromJsonObject(outer, name, "url");
    }

    private String getValueFromJsonObject(JSONObject outer, String jsonObjectName, String fieldName) throws JSONException {
        String fieldValue = null;
        // optJSONObject returns null for a missing or non-object section, which leaves the URL
        // null. optString returns an empty string when the section exists but has no such field.
        JSONObject value = outer.optJSONObject(jsonObjectName);
        if (value != null) {
            fieldValue = value.optString(fieldName);
        }
        return fieldValue;
    }
}
