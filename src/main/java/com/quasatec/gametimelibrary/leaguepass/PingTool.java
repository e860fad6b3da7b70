package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;
import android.os.AsyncTask;

import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.leaguepass.models.LeaguePassPing;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;

/**
 * League Pass concurrency ping. The first ping of a viewing session (static ping with
 * firstPing=true) is sent without a cid and its answer carries the session's cid; the periodic
 * pings (this AsyncTask) send that tid and cid back. A ping that the server answers without
 * success means the session was refused: too many concurrent connections.
 */
public class PingTool extends AsyncTask<Void, Void, Boolean> {

    public interface PingCallback {
        void pingComplete(Activity activity, boolean success);
    }

    private static String sessionTid;
    private static LeaguePassPing sessionPing;
    private static boolean lastPingTooManyConnections = false;

    private Activity activity;
    private LeaguePassPing ping;
    private PingCallback callback;
    private LeaguePassConfig config;

    /**
     * @param ping the session's ping holding the cid; null for the last first ping made through
     *             {@link #ping}. Throws IllegalStateException when there is no session ping or cid.
     */
    public PingTool(Activity activity, LeaguePassPing ping, PingCallback callback, LeaguePassConfig config) {
        this.ping = (ping != null) ? ping : sessionPing;
        if (this.ping == null || this.ping.getCid() == null || sessionTid == null) {
            throw new IllegalStateException("Ping and or cid is null");
        }
        this.activity = activity;
        this.callback = callback;
        this.config = config;
    }

    public static boolean lastPingSaysTooManyConnections() {
        return lastPingTooManyConnections;
    }

    /**
     * Synchronous ping; call it off the main thread. Returns null when the answer can't be parsed.
     */
    public static LeaguePassPing ping(boolean firstPing, String tid, LeaguePassConfig config) throws IOException {
        String cid = (firstPing || sessionPing == null) ? null : sessionPing.getCid();
        LeaguePassPing result = sendPing(tid, cid, config);
        if (firstPing) {
            sessionTid = tid;
            sessionPing = result;
        }
        return result;
    }

    private static LeaguePassPing sendPing(String tid, String cid, LeaguePassConfig config) throws IOException {
        lastPingTooManyConnections = false;
        HttpClient httpclient = new CertifiedHttpClient(new BasicHttpParams(), null);
        HttpResponse response = httpclient.execute(LeaguePassRequestFactory.createPingRequest(tid, cid, config));
        LeaguePassPing result = new LeaguePassParser().parsePingData(response);
        lastPingTooManyConnections = result != null && !result.isSuccessful();
        Logger.d("BILLING_LOGGER - PingTool - ping result=%s", result);
        return result;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            LeaguePassPing result = sendPing(sessionTid, ping.getCid(), config);
            return result != null && result.isSuccessful();
        } catch (Exception e) {
            Logger.ex("League pass ping failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        callback.pingComplete(activity, success);
    }
}
