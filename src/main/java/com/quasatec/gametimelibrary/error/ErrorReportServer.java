/*
 * Builds a JSON object from an ErrorReport and sends it in one blocking POST, turning a rejecting
 * status into an IOException; nothing is retried or queued, so callers handle failures, and
 * Android refuses this network call on the main thread.
 */
package com.quasatec.gametimelibrary.error;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts crash reports as JSON to the crash server at the given URL. Runs on the caller's thread.
 */
public class ErrorReportServer {

    private final String serverUrl;

    public ErrorReportServer(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Throws on a network failure or a status of 400 or more.
     */
    public void sendErrorReport(ErrorReport report) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        // A null string field is left out, since org.json's put with a null value removes the key.
        json.put("androidSdk", report.getAndroidSdk());
        json.put("androidVersion", report.getAndroidVersion());
        json.put("message", report.getMessage());
        json.put("stackTrace", report.getStackTrace());
        json.put("threadName", report.getThreadName());
        json.put("uiThread", report.isUiThread());
        byte[] body = json.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The declared length must equal the bytes written, which is why the body is encoded
            // before connecting.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("Error report rejected with HTTP " + status);
            }
        } finally {
            // Runs after success, rejection or any exception alike.
            connection.disconnect();
        }
    }
}
