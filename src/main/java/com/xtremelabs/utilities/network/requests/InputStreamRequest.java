package com.xtremelabs.utilities.network.requests;

import com.xtremelabs.utilities.network.RequestListener;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * A basic request that will return an InputStream of the data from the web service.
 */
public class InputStreamRequest extends BasicRequest<InputStream> {

    /**
     * Creates a basic request that returns an InputStream from the web service.
     * @param url The URL of the request.
     * @param type Type of request ex. BasicRequest.POST
     * @param cookieStore The cookieStore containing cookies for the session. If no cookies, null is acceptable
     * @param listener Listener to be notified of completion.
     */
    public InputStreamRequest(String url, String type, CookieStore cookieStore, KeyStore keystore,
            RequestListener<InputStream> listener) {
        super(url, type, cookieStore, keystore, listener);
        // Unlike StringRequest, this request calls removeTimeOuts before setting its priority.
        removeTimeOuts();
        initialize();
    }

    /**
     * Creates a basic request that returns an InputStream from the web service.
     * @param server The server of the request.
     * @param httpGet The URI of the request
     * @param protocol Integer representing protocol such as BasicRequest.REQUEST_CODE_HTTP
     * @param type Type of request ex. BasicRequest.POST
     * @param cookieStore The cookieStore containing cookies for the session. If no cookies, null is acceptable
     * @param listener Listener to be notified of completion.
     */
    public InputStreamRequest(String server, String httpGet, int protocol, String type, CookieStore cookieStore, KeyStore keystore,
            RequestListener<InputStream> listener) {
        super(server, httpGet, protocol, type, cookieStore, keystore, listener);
        removeTimeOuts();
        initialize();
    }

    private void initialize() {
        setPriority(0);
    }

    @Override
    public InputStream handleResponse(HttpResponse response) throws ParseException, IOException {
        HttpEntity responseEntity = response.getEntity();
        InputStream ret;

        // BufferedHttpEntity holds the body in memory when the entity cannot be re-read, so the
        // returned stream does not depend on the open connection.
        BufferedHttpEntity bufferedResponseEntity = new BufferedHttpEntity(responseEntity);

        Header contentEncoding = bufferedResponseEntity.getContentEncoding();

        // Bodies marked gzip or compress, in any case, are wrapped in GZIPInputStream. Any other
        // encoding is returned as raw bytes.
        if (contentEncoding != null
                && (contentEncoding.getValue().equalsIgnoreCase("gzip") || contentEncoding.getValue().equalsIgnoreCase("compress"))) {
            // The constructor reads the gzip header. Data not in gzip format throws IOException
            // here, which is reported as a failure.
            GZIPInputStream reader = new GZIPInputStream(bufferedResponseEntity.getContent());
            ret = reader;
        } else {
            ret = bufferedResponseEntity.getContent();
        }
        return ret;
    }
}
