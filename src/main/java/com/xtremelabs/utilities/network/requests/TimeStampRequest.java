/*
 * Sends a request through BasicRequest and turns the response's first Last-Modified header into
 * epoch milliseconds. Both constructors pass their connection arguments to the superclass and then
 * set priority 0. handleResponse returns 0 when the header is missing or does not match the date
 * pattern.
 */
package com.xtremelabs.utilities.network.requests;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.RequestListener;

import java.io.IOException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.CookieStore;

/**
 * Parses the last modified date stamp from the server as a long
 */
public class TimeStampRequest extends BasicRequest<Long> {

  private static final String LAST_MODIFIED = "Last-Modified";

    /**
     * HTTP date pattern. It is parsed with Locale.US so that the English day and month names match
     * whatever the device locale is.
     */
    private static final String format = "EEE, d MMM yyyy HH:mm:ss z";

    public TimeStampRequest(String url, String resource, CookieStore cookieStore, KeyStore trustedKeystore, RequestListener<Long> listener) {
        super(url, resource, cookieStore, trustedKeystore, listener);
        initialize();
    }

    public TimeStampRequest(String scheme, String host, int port,  String resource, CookieStore cookieStore, KeyStore keyStore, RequestListener<Long> listener) {
        super(scheme, host, port, resource, cookieStore, keyStore, listener);
        initialize();
    }

    private void initialize() {
        setPriority(0);
    }

    @Override
    public Long handleResponse(HttpResponse response)
        throws ParseException, IOException {
        // When several Last-Modified headers are present, only the first one is read.
        Header[] headers = response.getHeaders(LAST_MODIFIED);
        if (headers != null && headers.length > 0) {
            String rawDateString = headers[0].getValue();
            try {
                // A new formatter is built on each call because SimpleDateFormat is not
                // thread-safe.
                Date date = new SimpleDateFormat(format, Locale.US).parse(rawDateString);
                Logger.i("TimeStampRequest - %s = %d", rawDateString, date.getTime());
                return date.getTime();
            } catch (java.text.ParseException e) {
                Logger.e("TimeStampRequest - Could not parse date: %s", e.getLocalizedMessage());
            }
        }
        // A result of 0 means there was no header or it could not be parsed.
        return 0L;
    }
}
