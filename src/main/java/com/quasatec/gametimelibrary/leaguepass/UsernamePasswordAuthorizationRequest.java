/*
 * Sends an authorization POST on a background thread and reports the result to the callback on the
 * main thread. The request uses the tid and auth id from an earlier authentication token and the
 * URLs in the config. doInBackground turns any exception into a null result, so network and parse
 * failures reach onPostExecute in the same way as a refused authorization. onPostExecute calls
 * onSuccess only when the parsed result is non-null, marked successful, and carries privileges
 * that match the current build; in every other case it calls onFailure.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthentication;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassAuthorization;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;

class UsernamePasswordAuthorizationRequest extends AsyncTask<Void, Void, LeaguePassAuthorization> {
    private LeaguePassAuthentication authenticationToken;
    private LeaguePassConfig config;
    private LeaguePassParser parser = new LeaguePassParser();
    private AuthorizationCallback callback;

    public interface AuthorizationCallback {
        void onFailure();

        void onSuccess(LeaguePassAuthorization authorizationToken);
    }

    public UsernamePasswordAuthorizationRequest(LeaguePassAuthentication authenticationToken, LeaguePassConfig config,
                                                AuthorizationCallback callback) {
        this.authenticationToken = authenticationToken;
        this.config = config;
        this.callback = callback;
    }

    @Override
    protected LeaguePassAuthorization doInBackground(Void... params) {
        LeaguePassAuthorization authorization = null;
        try {
            // A null authenticationToken or config throws inside the try, so it also ends as a
            // null result rather than a crash.
            HttpPost request = LeaguePassRequestFactory.createAuthorizePostRequest(authenticationToken.getTid(),
                    authenticationToken.getAuthId(), config);
            // A new client is built for each request, so nothing from an earlier request is
            // reused.
            HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
            HttpResponse responsePost = httpclient.execute(request);
            authorization = parser.parseAuthorizationData(responsePost);
        } catch (Exception e) {
            // Catching Exception covers both the network call and the parser, and each case gives
            // the same null result.
            authorization = null;
        }
        return authorization;
    }

    @Override
    protected void onPostExecute(LeaguePassAuthorization result) {
        super.onPostExecute(result);
        if (result != null) {
            Logger.d("BILLING_LOGGER LeaguePassAuthorization Returned!  Values=%s", result.toString());
        }

        // The null check comes first so the short-circuit stops before isSuccess or hasValidAuth
        // is called on a null result.
        if (result != null && result.isSuccess() && hasValidAuth(result)) {
            callback.onSuccess(result);
        } else {
            callback.onFailure();
        }
    }

    /**
     * The summer league app accepts any of its three summer privileges whatever the device. Other
     * builds need mobile privileges on a phone build, or broadband privileges on a tablet or
     * ProjectN build. For example, a tablet build whose result has only mobile privileges fails
     * both checks and gets onFailure.
     */
    private boolean hasValidAuth(LeaguePassAuthorization result) {
        return Library.isForSummerLeagueApp()
                ? hasValidAuthForSummerLeagueApp(result)
                : hasValidAuthForPhone(result) || hasValidAuthForTabletOrProjectN(result);
    }

    private boolean hasValidAuthForPhone(LeaguePassAuthorization result) {
        return Library.isPhoneBuild() && result.hasLeaguePassMobilePrivileges();
    }

    private boolean hasValidAuthForTabletOrProjectN(LeaguePassAuthorization result) {
        return isTabletOrProjectNDevice() && result.hasLeaguePassBroadbandPrivileges();
    }

    private boolean hasValidAuthForSummerLeagueApp(LeaguePassAuthorization result) {
        return result.hasSummerLeagueLiveMobilePrivileges()
                || result.hasSummerLeagueLiveBroadbandPrivileges()
                || result.hasSummerLeagueLiveFreePreviewPrivileges();
    }

    private boolean isTabletOrProjectNDevice() {
        return Library.isTabletBuild() || Library.isProjectNBuild();
    }
}
