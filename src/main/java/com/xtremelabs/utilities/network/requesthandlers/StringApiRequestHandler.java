/*
 * Fetches a URL with GET and delivers the response body as a String: the base handler sends the
 * request built by generateRequest, then passes the returned stream through generateData.
 */
package com.xtremelabs.utilities.network.requesthandlers;

import com.xtremelabs.utilities.StringUtil;
import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.requests.InputStreamRequest;

import java.io.InputStream;
import java.security.KeyStore;

public class StringApiRequestHandler extends GenericApiRequestHandler<InputStream, String> {

    private final String url;

    /**
     * Creates a handler for the service which provides a String.
     * @param url URL of the request
     */
    public StringApiRequestHandler(String url) {
        this.url = url;
    }

    @Override
    protected Request<?> generateRequest(KeyStore keystore, RequestListener<InputStream> requestListener) {

        // No cookie store is given, so the request carries no session cookies.
        InputStreamRequest request = new InputStreamRequest(url, InputStreamRequest.GET, null, keystore, requestListener);
        return request;
    }

    @Override
    protected String generateData(InputStream inputStream) throws Exception {

        // The base listener never passes a null stream here, and it reports any exception thrown
        // here as a failure with code 0.
        return StringUtil.convertToString(inputStream);
    }

}
