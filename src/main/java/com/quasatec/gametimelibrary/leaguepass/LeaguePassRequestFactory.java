/*
 * Builds the Apache HttpClient requests for the pass services and returns them unsent. Ping,
 * stream URL and geolocation are GET requests whose name/value pairs StringUtilities joins onto a
 * URL taken from the LeaguePassConfig argument. Authentication and authorization are POST requests
 * with form-encoded bodies. The string constants at the end are the parameter names and fixed
 * values that all methods share.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.TelephonyUtility;
import com.quasatec.gametimelibrary.util.cipher.FailedToDecryptException;
import com.quasatec.gametimelibrary.util.cipher.FailedToEncryptException;
import com.xtremelabs.utilities.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Factory to create all REST call objects
 */
public class LeaguePassRequestFactory {

    /**
     * Sends clientType, tid, an optional cid and view=json. The tid goes as given, with no G
     * prefix, unlike in the stream request.
     */
    public static HttpGet createPingRequest(String authTid, String pingCid, LeaguePassConfig configuration) {
        Logger.d("BILLING_LOGGER createPingRequest pingCid%s", pingCid);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        nameValuePairs.add(new BasicNameValuePair(CLIENT_TYPE, Library.getClientType()));
        nameValuePairs.add(new BasicNameValuePair(TID, authTid));
        // A null cid leaves the parameter out rather than sending it empty.
        if(pingCid != null) {
            nameValuePairs.add(new BasicNameValuePair(CID, pingCid));
        }
        nameValuePairs.add(new BasicNameValuePair(VIEW, VIEW_JSON));

        String pingUrl = configuration.getPingUrl();
        String pingUrlWithParams = StringUtilities.constructHttpRequestUrlWithParams(pingUrl, nameValuePairs);
        HttpGet pingRequest = new HttpGet(pingUrlWithParams);
        return pingRequest;
    }

    /**
     * The source decides both whether cid is sent and which endpoint is used. Example: source
     * "Classic" with a non-null cid gives the classic stream URL and no cid; source "live" gives
     * the main stream URL with cid.
     */
    public static HttpGet createStreamUrlRequest(String gameId, String source, String authTid, String authz, String locationSg, String pingCid, LeaguePassConfig configuration) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);

	    Logger.d("SOURCE_LOGGER LeaguePassRequestFactory source: %s", source);

	    Logger.d("BILLING_LOGGER createStreamUrlRequest gameId=%s source=%s locationSg=%s pingCid=%s", gameId, source, locationSg, pingCid);

	    // A null source becomes an empty string, so the SOURCE pair and the equalsIgnoreCase
	    // checks below still work; it then falls through to the live/archive URL.
	    if (source == null) {
		    source = "";
		    Logger.e("SOURCE_LOGGER LeaguePassRequestFactory no source found!");
	    }

	    nameValuePairs.add(new BasicNameValuePair(SOURCE, source));
        nameValuePairs.add(new BasicNameValuePair(CLIENT_TYPE, Library.getClientType()));
        // The tid gets a G prefix here, so "12345" is sent as "G12345".
        nameValuePairs.add(new BasicNameValuePair(TID, getTidWithPrefixG(authTid)));
        nameValuePairs.add(new BasicNameValuePair(NSFG, authz));
        nameValuePairs.add(new BasicNameValuePair(GAME_ID, gameId));
        nameValuePairs.add(new BasicNameValuePair(SG, locationSg));

        if(pingCid != null) {
		// Condensed and classic requests never carry cid, even when one is known.
		if ("condensed".equalsIgnoreCase(source) || "classic".equalsIgnoreCase(source)) {
			Logger.d("SOURCE_LOGGER LeaguePassRequestFactory pingCid NOT null but CONDENSE/CLASSIC - Shouldn't hit here but not add to params URL");
		}
		else {
			Logger.d("SOURCE_LOGGER LeaguePassRequestFactory pingCid NOT null addig to params - Correct if Logged in for LP Vids");
			nameValuePairs.add(new BasicNameValuePair(CID, pingCid));
		}
        }
	else {
		Logger.d("SOURCE_LOGGER LeaguePassRequestFactory pingCid is null! Valid if IAP or Condense/Classic.  Not adding to params");
	}

        nameValuePairs.add(new BasicNameValuePair(VIEW, VIEW_JSON));

	    String streamUrl;

	    // Matching ignores case, so "CONDENSED" and "condensed" pick the same URL. Any other
	    // value, including an empty one, uses the default stream URL.
	    if ("condensed".equalsIgnoreCase(source)) {
		    Logger.d("SOURCE_LOGGER BILLING_LOGGER Getting Condensed Stream URL Request");
		    streamUrl = configuration.getCondensedStreamUrl();
	    }
	    else if ("classic".equalsIgnoreCase(source)) {
		    Logger.d("SOURCE_LOGGER BILLING_LOGGER Getting Classic Stream URL Request");
		    streamUrl = configuration.getClassicStreamUrl();
	    }
	    else {
		    Logger.d("SOURCE_LOGGER BILLING_LOGGER Getting Live/Archive Stream URL Request");
		    streamUrl = configuration.getStreamUrl();
	    }

        String streamUrlWithParams = StringUtilities.constructHttpRequestUrlWithParams(streamUrl, nameValuePairs);

	    Logger.d("SOURCE_LOGGER BILLING_LOGGER Stream URL: %s", streamUrl);

        HttpGet pingRequest = new HttpGet(streamUrlWithParams);

        return pingRequest;
    }

    /**
     * Adds a leading G only when one is missing: "A1" becomes "GA1" and "G1" stays "G1". A null
     * tid throws NullPointerException at startsWith, so callers must pass a non-null tid.
     */
    private static String getTidWithPrefixG(String tid) {
        if (!tid.startsWith("G")) {
            tid = "G" + tid;
        }
        return tid;
    }

    public static HttpGet createGeoLocationGetRequest(String tid, String authz, String encryptedLocation, LeaguePassConfig configuration) throws FailedToEncryptException, FailedToDecryptException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        nameValuePairs.add(new BasicNameValuePair(CLIENT_TYPE, Library.getClientType()));

        Logger.d("BILLING_LOGGER createGeoLocationGetRequest encryptedLocation=%s", encryptedLocation);
        // The pairs lt=l and e are sent together, and only when an encrypted location is given.
        if (encryptedLocation != null) {
            nameValuePairs.add(new BasicNameValuePair(LT, LT_PARAMETER));
            nameValuePairs.add(new BasicNameValuePair(E, encryptedLocation));
        }
        // If either value is null, both are replaced with the fixed strings below, so a real tid
        // is dropped when only authz is missing.
        if (tid == null || authz == null) {
            Logger.d("BILLING_LOGGER createGeoLocationGetRequest tid or authz is null, faking it to tid='no-auth tid' and authz='100000000|billing.lpm^x'");
            tid = "no-auth tid";
            authz = "100000000|billing.lpm^x";
        }
        nameValuePairs.add(new BasicNameValuePair(TID, tid));
        nameValuePairs.add(new BasicNameValuePair(VIEW, VIEW_JSON));
        nameValuePairs.add(new BasicNameValuePair(NSFG, authz));

        String locationUrl = configuration.getGeoLocationUrl();
        String locationUrlWithParams = StringUtilities.constructHttpRequestUrlWithParams(locationUrl, nameValuePairs);
        Logger.d("BILLING_LOGGER createGeoLocationGetRequest - locationUrl=%s", locationUrl);
        HttpGet locationRequest = new HttpGet(locationUrlWithParams);
        return locationRequest;
    }

    /**
     * The credentials go in a form-encoded POST body, not the URL. The UrlEncodedFormEntity
     * constructor is what can throw UnsupportedEncodingException.
     */
    public static HttpPost createAuthenticatePostRequest(String username, String password, LeaguePassConfig configuration) throws UnsupportedEncodingException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair(LOGIN_ID, username));
        nameValuePairs.add(new BasicNameValuePair(PASSWORD, password));
        nameValuePairs.add(new BasicNameValuePair(APPID, Library.getClientType()));

        String authenticationUrl = configuration.getAuthenticationUrl();
        HttpPost authRequest = new HttpPost(authenticationUrl);
        authRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        return authRequest;
    }

    /**
     * The tid is sent without a G prefix, and the device id is read from TelephonyUtility on each
     * call.
     */
    public static HttpPost createAuthorizePostRequest(String authTid, String authId, LeaguePassConfig configuration) throws UnsupportedEncodingException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
        nameValuePairs.add(new BasicNameValuePair(TID, authTid));
        nameValuePairs.add(new BasicNameValuePair(AUTHID, authId));
        nameValuePairs.add(new BasicNameValuePair(APPID, Library.getClientType()));
        nameValuePairs.add(new BasicNameValuePair(DEVICEID, TelephonyUtility.getDeviceId()));
        nameValuePairs.add(new BasicNameValuePair(VIEW, VIEW_JSON));

        String authorizationUrl = configuration.getAuthorizationUrl();
        HttpPost authorizeRequest = new HttpPost(authorizationUrl);
        authorizeRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        return authorizeRequest;
    }

    /**
     * Parameter names used as keys in the query strings and form bodies above.
     */
    private static final String CLIENT_TYPE = "clientType";
    private static final String TID = "tid";
    private static final String SOURCE = "source";
    private static final String NSFG = "nsfg";
    private static final String GAME_ID = "gameId";
    private static final String CID = "cid";
    private static final String VIEW = "view";
    /**
     * Value of the view parameter, sent by every builder except authentication.
     */
    private static final String VIEW_JSON = "json";
    private static final String SG = "sg";
    private static final String AUTHID = "authid";
    private static final String APPID = "appid";
    private static final String DEVICEID = "deviceid";
    private static final String LT = "lt";
    private static final String E = "e";
    /**
     * Value sent as lt whenever e carries an encrypted location.
     */
    private static final String LT_PARAMETER = "l";
    private static final String LOGIN_ID = "loginId";
    private static final String PASSWORD = "password";
}
