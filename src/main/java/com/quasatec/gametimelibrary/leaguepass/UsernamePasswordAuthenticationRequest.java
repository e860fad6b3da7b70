/*
 * Builds the authenticate POST from the username, password and config through
 * LeaguePassRequestFactory, sends it with a new CertifiedHttpClient, and parses the answer with
 * the task's own LeaguePassParser. An exception while building, sending or parsing is swallowed
 * and leaves a null result. onPostExecute maps that null result to a connection failure.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;

/**
 * Runs the authentication POST on a background thread. onPostExecute then reports exactly one of
 * onSuccess or onFailure on the main thread: no answer is NO_CONNECTION, an answer without
 * success is BAD_USERNAME_OR_PASSWORD.
 */
class UsernamePasswordAuthenticationRequest extends AsyncTask<Void, Void, LeaguePassAuthentication> {
    /**
     * The credentials are kept only until doInBackground builds the request from them.
     */
    private String username;
    private String password;
    private LeaguePassConfig config;
    /**
     * One parser per task; an AsyncTask runs only once, so it parses a single answer.
     */
    private LeaguePassParser parser = new LeaguePassParser();
    private AuthenticationRequestCallback callback;

    public interface AuthenticationRequestCallback {
        void onFailure(LeaguePassConstants.ParserErrorState errorState);

        void onSuccess(LeaguePassAuthentication authenticationToken);
    }

    public UsernamePasswordAuthenticationRequest(String username, String password, LeaguePassConfig config,
                                                 AuthenticationRequestCallback callback) {
        this.username = username;
        this.password = password;
        this.config = config;
        this.callback = callback;
    }

    @Override
    protected LeaguePassAuthentication doInBackground(Void... params) {
        LeaguePassAuthentication authentication = null;
        try {
            HttpPost request = LeaguePassRequestFactory.createAuthenticatePostRequest(username, password, config);
            HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
            HttpResponse responsePost = httpclient.execute(request);
            authentication = parser.parseAuthenticationData(responsePost);
        } catch (Exception e) {
            // The exception is dropped without logging; both this path and a null from the parser
            // end as NO_CONNECTION.
            authentication = null;
        }
        return authentication;
    }

    @Override
    protected void onPostExecute(LeaguePassAuthentication result) {
        super.onPostExecute(result);
        // Null is tested first, so isSuccess is only read on a parsed answer.
        if (result == null) {
            callback.onFailure(LeaguePassConstants.ParserErrorState.NO_CONNECTION);
        } else if (result.isSuccess()) {
            // Only the tid is logged, not the authid.
            Logger.d("BILLING_LOGGER LeaguePassAuthentication Returned! tid=%s", result.getTid());
            callback.onSuccess(result);
        } else {
            callback.onFailure(LeaguePassConstants.ParserErrorState.BAD_USERNAME_OR_PASSWORD);
        }
    }
}
