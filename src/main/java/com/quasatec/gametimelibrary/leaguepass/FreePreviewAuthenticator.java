package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;

import org.apache.http.client.methods.HttpGet;

/**
 * Used to obtain a free-preview auth from the server configured in the League Pass config.
 */
class FreePreviewAuthenticator extends InAppRequest {

    public FreePreviewAuthenticator(LeaguePassConfig config, AuthenticationListener listener) {
        super(config, listener);
    }

    /**
     * Authenticates for free preview.
     */
    public void authenticateFreePreviewWithServer() {

        // The request runs off the main thread, and onPostExecute reports the result on the main
        // thread as AsyncTask does.
        new AsyncTask<Void, Void, InAppPurchaseAuth>() {

            @Override
            protected InAppPurchaseAuth doInBackground( Void... params ) {
                InAppPurchaseAuth auth = null;
                // Any exception, including an invalid URL rejected by HttpGet, leaves auth null
                // and is reported as a failure, just like an unsuccessful response.
                try {
                    HttpGet authRequest = getFreePreviewGetRequest();
                    auth = makeAuthenticationRequestToServer( authRequest );
                } catch (Exception ignored) {
                }
                return auth;
            }

            @Override
            protected void onPostExecute(InAppPurchaseAuth result) {
                if (result != null && result.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailure("In-App billing authentication failed.");
                }
            }
        }.execute();
    }

    /**
     * Gets the HttpGet object used to authenticate for free preview.
     * @return the HttpGet object
     */
    private HttpGet getFreePreviewGetRequest() {
        // The URL comes from the League Pass config at call time.
        String url = config.getFreePreviewUrl();
        HttpGet freePreviewRequest = new HttpGet( url );
        return freePreviewRequest;
    }
}
