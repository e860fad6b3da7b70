/*
 * Base for in-app purchase requests. Subclasses keep the config and listener set here, build an
 * HttpGet, and pass it to makeAuthenticationRequestToServer. That method executes the request with
 * a CertifiedHttpClient and reads the body as a string. It parses the body first with Gson through
 * InAppPurchaseAuth.parseFromJsonString, and by hand with JSONObject when Gson yields null. Any
 * exception along the way ends in a null return rather than propagating.
 */
package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassError;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the base class for any In App purchase request that goes to the backend.
 */
abstract class InAppRequest {
    //region Instance Members
    protected LeaguePassConfig config;
    /**
     * Shared with subclasses, which report results through it; this class itself never invokes it.
     */
    protected AuthenticationListener listener;


    //region Interface
    public interface AuthenticationListener {
        void onSuccess(InAppPurchaseAuth auth);

        void onFailure(String errorString);
    }
    //endregion

    //endregion

    //region Constructor
    protected InAppRequest(LeaguePassConfig configuration, AuthenticationListener listener) {
        this.config = configuration;
        this.listener = listener;
    }
    //endregion


    protected InAppPurchaseAuth makeAuthenticationRequestToServer(HttpGet authRequest) {
        // Stays null if execution or parsing throws, so callers must treat null as failure.
        InAppPurchaseAuth auth = null;
        try {
            HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
            HttpResponse responseGet = httpclient.execute(authRequest);

            auth = parseInAppPurchaseTokenData(responseGet);

        } catch (Exception e) {
            Logger.w("An exception was thrown while performing the in-app billing check!");
        }

        return auth;
    }

    private InAppPurchaseAuth parseInAppPurchaseTokenData(HttpResponse responseObj) throws IOException, JSONException {

        String response = getResponseString(responseObj, "InApp purchase token");
        InAppPurchaseAuth inappAuth = InAppPurchaseAuth.parseFromJsonString(response);
        // parseFromJsonString returns null when Gson throws or produces nothing; any non-null Gson
        // result is kept, even if fields are missing.
        if (inappAuth == null) {
            inappAuth = parseInappAuthManual(response);
        }


        return inappAuth;
    }

    private InAppPurchaseAuth parseInappAuthManual(String response) throws JSONException {
        InAppPurchaseAuth inappAuth;
        try {
            inappAuth = new InAppPurchaseAuth();

            JSONObject outer = new JSONObject(response);
            // The opt getters supply defaults for absent keys instead of throwing, so a body
            // without success parses as an unsuccessful response.
            inappAuth.setSuccess(outer.optBoolean("success"));
            inappAuth.setAuthid(outer.optString("authid"));
            inappAuth.setAuthorized(outer.optBoolean("authorized"));

            // Token fields are read only when success and authorized are both true; otherwise the
            // errors value becomes the message of a single LeaguePassError. Example:
            // {"success":true,"authorized":false,"errors":"x"} yields success true, no authz, and
            // one error with message x.
            if (inappAuth.isSuccess() && inappAuth.isAuthorized()) {
                inappAuth.setExpiration(outer.optLong("expiration"));
                inappAuth.setAuthz(outer.optString("authz"));
                inappAuth.setTid(outer.optString("tid"));

            } else {
                String errorAsStr = outer.optString("errors");
                List<LeaguePassError> errors = new ArrayList<LeaguePassError>(1);
                if (errorAsStr != null) {
                    LeaguePassError error = new LeaguePassError();
                    error.setMessage(errorAsStr);
                    errors.add(error);
                }
                inappAuth.setErrors(errors);
            }



        } catch (Exception e) {
            Logger.w("Manual parsing failed!");
            // A body that is not a JSON object makes the JSONObject constructor throw, and it ends
            // here as null.
            inappAuth = null;
        }

        return inappAuth;
    }

    private String getResponseString(HttpResponse responseObj, String logPrefix) throws IOException {
        HttpEntity entity = responseObj.getEntity();
        // Reads the entire entity body into one string, which is then logged in full, along with
        // any tokens it contains.
        String response = EntityUtils.toString(entity);

        Logger.i(logPrefix + "BILLING_LOGGER=========== In app purchase response: " + response);
        return response;
    }
}
