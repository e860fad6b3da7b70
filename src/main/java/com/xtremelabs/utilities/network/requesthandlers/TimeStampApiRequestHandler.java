package com.xtremelabs.utilities.network.requesthandlers;

import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.requests.TimeStampRequest;

import java.security.KeyStore;

/**
 * Sends a HEAD request, so only headers come back. The Long produced by TimeStampRequest is passed
 * through unchanged.
 */
public class TimeStampApiRequestHandler extends GenericApiRequestHandler<Long, Long> {

    private final String url;

    /**
     * Creates a handler for the service which provides timeStamp of the header.
     * @param url
     *            URL of the request
     */
    public TimeStampApiRequestHandler(String url) {
        this.url = url;
    }

    @Override
    protected Request<?> generateRequest(KeyStore keystore, RequestListener<Long> requestListener) {

        // "HEAD" matches BasicRequest.HEAD exactly. Any other spelling would be sent as GET.
        TimeStampRequest request = new TimeStampRequest(url, "HEAD", null, keystore, requestListener);
        return request;
    }

    @Override
    protected Long generateData(Long timeStamp) throws Exception {

        return timeStamp;
    }

}
