package com.xtremelabs.utilities.network.requests;

import com.xtremelabs.utilities.network.RequestListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * A basic request that will return a string of the data from the web service.
 */
public class StringRequest extends BasicRequest<String> {

    /**
     * Creates a basic request that returns a string from the web service.
     * @param url The URL of the request.
     * @param get Type of request ex. BasicRequest.POST
     * @param cookieStore The cookieStore containing cookies for the session. If no cookies, null is acceptable
     * @param listener Listener to be notified of completion.
     */
    public StringRequest(String url, String get, CookieStore cookieStore, KeyStore keystore, RequestListener<String> listener) {
        // Timeouts are left as set by the base request, unlike InputStreamRequest.
        super(url, get, cookieStore, keystore, listener);
        initialize();
    }

    /**
     * Creates a basic request that returns a string from the web service.
     * @param server The server of the request.
     * @param httpGet The URI of the request
     * @param protocol Integer representing protocol such as BasicRequest.REQUEST_CODE_HTTP
     * @param type Type of request ex. BasicRequest.POST
     * @param cookieStore The cookieStore containing cookies for the session. If no cookies, null is acceptable
     * @param listener Listener to be notified of completion.
     */
    public StringRequest(String server, String httpGet, int protocol, String type, CookieStore cookieStore, KeyStore keystore,
            RequestListener<String> listener) {
        super(server, httpGet, protocol, type, cookieStore, keystore, listener);
        initialize();
    }

    private void initialize() {
        setPriority(0);
    }

    @Override
    public String handleResponse(HttpResponse response) throws ParseException, IOException {
        HttpEntity responseEntity = response.getEntity();
        String ret;

        // Buffered so the body can be read after the connection is released.
        BufferedHttpEntity bufferedResponseEntity = new BufferedHttpEntity(responseEntity);

        Header contentEncoding = bufferedResponseEntity.getContentEncoding();

        // gzip and compress, in any case, are decompressed. Other encodings are decoded as text
        // directly.
        if (contentEncoding != null
                && (contentEncoding.getValue().equalsIgnoreCase("gzip") || contentEncoding.getValue().equalsIgnoreCase("compress"))) {
            String currentLine;

            // Data not in gzip format throws IOException here, which is reported as a failure.
            GZIPInputStream reader = new GZIPInputStream(bufferedResponseEntity.getContent());
            String charset = EntityUtils.getContentCharSet(bufferedResponseEntity);
            InputStreamReader inputStreamReader = charset == null ? new InputStreamReader(reader) : new InputStreamReader(reader, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder responseBodyAccumulator = new StringBuilder();
            // Line terminators are kept as sent. Bytes are decoded with the charset from
            // Content-Type, or the platform default when none is given.
            char[] buffer = new char[4096];
            int count;
            while ((count = bufferedReader.read(buffer)) != -1) {
                responseBodyAccumulator.append(buffer, 0, count);
            }
            ret = responseBodyAccumulator.toString();
        } else {
            // Uses the charset from Content-Type, falling back to ISO-8859-1 when none is given.
            ret = EntityUtils.toString(bufferedResponseEntity);
        }
        return ret;
    }
}
