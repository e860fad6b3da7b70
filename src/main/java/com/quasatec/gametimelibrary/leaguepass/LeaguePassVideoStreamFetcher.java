/*
 * Builds the stream URL GET from the game, source and credential values given to the constructor,
 * sends it on a background thread with a new CertifiedHttpClient, and parses the answer with
 * LeaguePassParser.parseStreamData. Any exception along that path is logged and turns the result
 * into null, so doInBackground hands onPostExecute either a parsed stream or null. onPostExecute,
 * on the main thread, then picks one listener call. A non-empty URL wins over the error type, and
 * a null stream or empty fields fall to the generic message.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;

/**
 * Asks the stream server for the URL of a game's live, archived, condensed or classic stream.
 * The listener gets the stream when it has a URL; otherwise onError with the answer's error type
 * (e.g. "blacked out", "bad geo location", "bad tid or authz") or a generic message.
 */
class LeaguePassVideoStreamFetcher extends AsyncTask<Void, Void, LeaguePassStream> {

    /**
     * Called from onPostExecute on the main thread; the if/else chain there makes exactly one of
     * these two calls per fetch.
     */
    public interface StreamDataListener {
        void onStreamDataRetrieved(LeaguePassStream streamData);

        void onError(String errorMessage);
    }

    /**
     * authType only appears in the log line; every other field goes into the request.
     */
    private LeaguePassConstants.AuthenticationType authType;
    private String gameId;
    private String source;
    private String tid;
    private String authz;
    private String geoLocationSg;
    private String cid;
    private LeaguePassConfig config;
    private StreamDataListener listener;

    public LeaguePassVideoStreamFetcher(LeaguePassConstants.AuthenticationType authType, String gameId, String source,
                                        String tid, String authz, String geoLocationSg, String cid,
                                        LeaguePassConfig config, StreamDataListener listener) {
        this.authType = authType;
        this.gameId = gameId;
        this.source = source;
        this.tid = tid;
        this.authz = authz;
        this.geoLocationSg = geoLocationSg;
        this.cid = cid;
        this.config = config;
        this.listener = listener;
    }

    @Override
    protected LeaguePassStream doInBackground(Void... params) {
        LeaguePassStream stream = null;
        try {
            Logger.d("BILLING_LOGGER LeaguePassVideoStreamFetcher - authType=%s gameId=%s source=%s", authType, gameId, source);
            // The cid sent here is the viewing session's cid, so the stream request and the
            // concurrency pings name the same session.
            HttpGet request = LeaguePassRequestFactory.createStreamUrlRequest(gameId, source, tid, authz, geoLocationSg, cid, config);
            // A new client for each fetch, so no connection state is shared between fetches.
            HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
            HttpResponse response = httpclient.execute(request);
            stream = new LeaguePassParser().parseStreamData(response);
        } catch (Exception e) {
            Logger.ex("Unable to retrieve the league pass stream", e);
            stream = null;
        }
        return stream;
    }

    @Override
    protected void onPostExecute(LeaguePassStream result) {
        super.onPostExecute(result);
        // Example: a stream with url "" and errorType "blacked out" fails the length test here and
        // reaches onError("blacked out"); with both empty it reaches the generic message.
        if (result != null && result.getUrl() != null && result.getUrl().length() > 0) {
            listener.onStreamDataRetrieved(result);
        } else if (result != null && result.getErrorType() != null && result.getErrorType().length() > 0) {
            listener.onError(result.getErrorType());
        } else {
            listener.onError("Unable to retrieve the stream.");
        }
    }
}
