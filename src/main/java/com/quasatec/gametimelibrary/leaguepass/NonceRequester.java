/*
 * Obtains a nonce in two asynchronous steps. LeaguePassConfigHolder supplies the config, and only
 * when it has a nonce URL does a background AsyncTask GET that URL. The trimmed body is the nonce,
 * and onPostExecute passes it to the callback on the main thread. A null config, a missing URL, a
 * request that throws or an empty body each end in onFail.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfigHolder;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a server nonce for an in-app billing check from the config's iap nonceUrl. The answer
 * body is the nonce. The callback runs on the main thread.
 */
class NonceRequester {

    public static void getConfigAndMakeNonceRequest(final NonceRetrievedCallback callback) {
        LeaguePassConfigHolder.getLeaguePassConfig(new LeaguePassConfigHolder.OnLeaguePassConfigAvailable() {
            @Override
            public void onLeaguePassConfigAvailable(LeaguePassConfig config) {
                // Without a URL there is nothing to request, so the failure is reported without
                // starting the task.
                if (config == null || config.getNonceUrl() == null) {
                    callback.onFail("Unable to acquire the nonce url from the config.");
                } else {
                    makeNonceRequest(config.getNonceUrl(), callback);
                }
            }
        });
    }

    private static void makeNonceRequest(final String nonceUrl, final NonceRetrievedCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
                    HttpResponse response = httpclient.execute(new HttpGet(nonceUrl));
                    // Trimming drops surrounding whitespace and line breaks, so a body of " 42\n"
                    // becomes "42".
                    return EntityUtils.toString(response.getEntity()).trim();
                } catch (Exception e) {
                    Logger.ex("Unable to retrieve the nonce", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String nonce) {
                // A body of only whitespace trims to "" and fails here as well, the same as a
                // request that threw.
                if (nonce == null || nonce.length() == 0) {
                    callback.onFail("The nonce request failed.");
                } else {
                    callback.onCompleted(nonce);
                }
            }
        }.execute();
    }
}
