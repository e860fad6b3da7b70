package com.xtremelabs.utilities.network.requesthandlers;

import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.requests.InputStreamRequest;

import java.io.InputStream;
import java.security.KeyStore;

/**
 * A method by method basic service handler that provides the response as an InputStream.
 *         <ul>
 *         <li />Public services have minimal arguments, relying on a RequestResult object for response.
 *         <li />Turn API into listeners following guidelines set forth for OO programming techniques 101.
 *         <li />Service request / response for one method with handler class, reusable listener.
 *         </ul>
 */
public class InputStreamApiRequestHandler extends GenericApiRequestHandler<InputStream, InputStream> {

    /**
     * The full URL, including scheme and host, is used as given.
     */
    private final String url;

    /**
     * Creates a handler for the service which provides a InputStream.
     * @param url URL of the request
     */
    public InputStreamApiRequestHandler(String url) {
        this.url = url;
    }

    @Override
    protected Request<?> generateRequest(KeyStore keystore, RequestListener<InputStream> requestListener) {

        // Uses the url-only constructor, so getUrl returns url unchanged. No cookie store is
        // attached.
        InputStreamRequest request = new InputStreamRequest(url, InputStreamRequest.GET, null, keystore, requestListener);
        return request;
    }

    /**
     * The stream is handed to the caller as is. It is not read or closed here.
     */
    @Override
    protected InputStream generateData(InputStream inputStream) throws Exception {
        return inputStream;
    }

}
