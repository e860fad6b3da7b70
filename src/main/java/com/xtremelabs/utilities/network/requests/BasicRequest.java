package com.xtremelabs.utilities.network.requests;

import android.os.Build;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.Credentials;
import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestCompletionListener;
import com.xtremelabs.utilities.network.RequestException;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.ssl.CertifiedHttpClient;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A Basic Request object with the ability to execute against a web service and provide a result in the form of a Generic
 * type, <T>. The basic request provides four request types, GET, POST, DELETE and HEAD. Each request can have cookies
 * attached to it, as well as basic authentication. Cookies are determined from the constructor, authentication is set
 * with setBasicAuthentication.
 * @param <T> Generic type returned by request.
 */
public abstract class BasicRequest<T> extends Request<T> {

    // protocol indentifiers
    public static final String HTTP_PROTOCOL = "http";
    public static final String HTTPS_PROTOCOL = "https";

    // constants specifying protocol as int
    public static final int REQUEST_CODE_HTTP = 0;
    public static final int REQUEST_CODE_HTTPS = 1;

    public static final String SSL_PROTOCOL = "ssl";

    public static final String TSL_PROTOCOL = "tsl";

    /**
     * The request codes are indices into PROTOCOLS and must keep its order: 0 http, 1 https, 2
     * ssl, 3 tsl.
     */
    public static final int REQUEST_CODE_SSL = 2;
    public static final int REQUEST_CODE_TSL = 3;

    /**
     * List of protocol strings used to indentify the request type. Will be setup to match the integer constants used in
     * the constructors.
     */
    public static final String[] PROTOCOLS = { HTTP_PROTOCOL, HTTPS_PROTOCOL, SSL_PROTOCOL, TSL_PROTOCOL };

    // constants for defining request types
    public static final String GET = "GET";
    public static final String DELETE = "DELETE";
    public static final String POST = "POST";
    public static final String HEAD = "HEAD";

    private static final String USER_AGENT_HEADER = "User-Agent";

    private RequestListener<T> listener;
    /**
     * Default scheme, kept when the constructor gets a protocol code outside 0..3.
     */
    private String protocol = PROTOCOLS[0] + "://";
    private String server;
    private CookieStore cookieStore;
    private String requestString;
    private String requestType;
    private List<NameValuePair> postParameters;
    private String postData;
    private Credentials credentials;

    /**
     * @param server
     *            Server
     * @param requestString
     *            Request String URI to be appended after the server
     * @param protocol
     *            Integer constant from BasicRequest
     * @param type
     *            String constant from BasicRequest
     * @param cookieStore
     *            Cookies needed
     * @param keystore
     *            Trusted key store
     * @param listener
     *            Listener that will receive callback when request is complete.
     */
    public BasicRequest(String server, String requestString, int protocol, String type, CookieStore cookieStore, KeyStore keystore,
            RequestListener<T> listener) {

        super(keystore);
        this.server = server;
        this.requestString = requestString;
        this.requestType = type;
        this.cookieStore = cookieStore;
        this.listener = listener;

        if (protocol >= 0 && protocol < PROTOCOLS.length) {
            this.protocol = PROTOCOLS[protocol] + "://";
        }
    }

    /**
     * @param url
     * @param type
     * @param cookieStore
     * @param keystore
     * @param listener
     */
    public BasicRequest(String url, String type, CookieStore cookieStore, KeyStore keystore, RequestListener<T> listener) {

        super(keystore);
        // With a full URL, scheme and server are empty, so getUrl returns requestString as given.
        this.protocol = "";
        this.server = "";
        this.requestString = url;
        this.requestType = type;
        this.cookieStore = cookieStore;
        this.listener = listener;

    }

    /**
     * Execution class will execute and handle all errors and response and relay them back to the listener.
     * @param requestCompletionListener Each request thread will notify the network request thread that it is done.
     */
    @Override
    public void executeRequest(RequestCompletionListener requestCompletionListener) {
        T returnedResponse = null;
        RequestException requestException = null;
        List<Cookie> cookies = null;

        // Copied to a local so every log line of this call uses the same ID.
        currentRequest++;
        int request = currentRequest;

        boolean error = false;

        String url = getUrl();
        HttpParams params = new BasicHttpParams();
        HttpUriRequest req;

        // The type is compared case-sensitively. "get" or any unknown type is sent as GET.
        if (this.requestType.equals(POST)) {
            req = new HttpPost(url);
        } else if (this.requestType.equals(GET)) {
            req = new HttpGet(url);
        } else if (this.requestType.equals(DELETE)) {
            req = new HttpDelete(url);
        } else if (this.requestType.equals(HEAD)) {
            req = new HttpHead(url);
        } else {
            // Default to Get
            req = new HttpGet(url);
        }
        req.setHeader(USER_AGENT_HEADER, getUserAgent());
        DefaultHttpClient httpClient = new CertifiedHttpClient(params, this.trusted);

        if (cookieStore != null) {
            // Attach the session cookies
            httpClient.setCookieStore(cookieStore);

            Logger.v("Cookies sent:");

            for (Cookie c : cookieStore.getCookies()) {
                Logger.v("Cookie: " + c);
            }

        }

        // Set timeout
        if (connectionTimeout != -1) {
            // -1 means no value was set, so the HTTP client's default applies.
            HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        }
        if (readTimeout != -1) {
            HttpConnectionParams.setSoTimeout(params, readTimeout);
        }

        // Clear out any expired connections
        httpClient.getConnectionManager().closeExpiredConnections();

        // The credentials are offered only to the host and port of the request URL.
        if (credentials != null) {
            // set the authentication parameters when needed
            httpClient.getCredentialsProvider().setCredentials(new AuthScope(req.getURI().getHost(), req.getURI().getPort()),
                    new UsernamePasswordCredentials(this.credentials.getUser(), this.credentials.getPassword()));
        }

        Logger.i(">>> API Request ID: " + request + " type: " + this.requestType + " url: " + url);

        try {

            // Form parameters take precedence: when any were added, postData is not sent. Bodies
            // are attached only to POST.
            if (this.requestType.equals(POST)) {
                HttpPost post = (HttpPost) req;
                if (postParameters != null) {
                    // Encoded with the library's default charset for form entities.
                    post.setEntity(new UrlEncodedFormEntity(postParameters));

                    Logger.i("Post Parameters");
                    for (NameValuePair p : postParameters) {
                        String key = p.getName();
                        String value = p.getValue();
                        Logger.i("key: " + key + " value: " + value);
                    }
                } else if (this.postData != null) {
                    post.setEntity(new StringEntity(this.postData, "UTF-8"));
                    Logger.i("Post Body: " + this.postData);
                }
            }

            Header[] headers = req.getAllHeaders();

            for (Header h : headers) {
                Logger.v("Header name: " + h.getName() + " value: " + h.getValue());
            }

            HttpResponse response = null;

            // A request cancelled before this point is never sent. The finally block then delivers
            // no callback.
            if (!listener.isCancelled()) {
                // Execute the request
                // Log the time of the API call
                Long start = System.currentTimeMillis();
                response = httpClient.execute(req);
                Long end = System.currentTimeMillis();

                Long request_time = end - start;

                // Running totals across requests. The average is integer division, e.g. 300 ms
                // over 4 requests logs 75 ms.
                apiRequestTime += request_time;
                apiRequests++;

                Logger.d("RequestID: " + request + " API Request Took: " + request_time + "ms Total API Requests: "
                        + apiRequests + " Average API Requests Take: " + (apiRequestTime / apiRequests) + "ms");

                int httpStatus = response.getStatusLine().getStatusCode();
                Logger.d("<<< RequestID: %d HttpStatus:%d url:%s", request, httpStatus, url);
                // Any status of 400 or above becomes an IOException, so 4xx and 5xx both end as
                // onFailure with code 0.
                if (httpStatus >= 400) {
                    throw new IOException(String.format("HTTP error status %d", httpStatus));
                }

                returnedResponse = handleResponse(response);

                // Contains the cookies that were sent plus any set by this response.
                cookies = httpClient.getCookieStore().getCookies();

                if (cookies != null) {
                    for (Cookie cookie : cookies) {
                        Logger.d("Cookie: " + cookie.toString());
                    }
                }
            }
        }
        catch (IllegalStateException x) {
            // All failure kinds collapse to a RequestException with code 0. Only the log
            // keeps the distinction.
            Logger.ex("RequestID: " + request + " Failed clientProtocolException: ", x);
            requestException = new RequestException();
            requestException.setCode(0);
            error = true;
        } catch (ClientProtocolException x) {
            Logger.ex("RequestID: " + request + " Failed clientProtocolException: ", x);
            requestException = new RequestException();
            requestException.setCode(0);
            error = true;
        } catch (IOException x) {
            Logger.ex("RequestID: " + request + " Failed IOException: ", x);
            requestException = new RequestException();
            requestException.setCode(0);
            error = true;
        } catch (RuntimeException x) {
            Logger.ex("RequestID: " + request + " Failed RuntimeException: ", x);
            requestException = new RequestException();
            requestException.setCode(0);
            error = true;
            throw x;
        } finally {
            // Clear out any expired connections
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();

            // Cancellation is checked again after execution. A request cancelled while in flight
            // gets no callback at all.
            if (!listener.isCancelled()) {

                if (!error) {
                    listener.onSuccess(returnedResponse, cookies);
                } else {
                    listener.onFailure(requestException);
                }
            } else {
                Logger.i("Request: " + request + " Cancelled");
            }

            // The listener is released after its single callback.
            listener = null;

            // Called last in every path: success, failure and cancellation.
            requestCompletionListener.onComplete();
        }
    }

    private String getUserAgent() {
        String osVersion = Build.VERSION.RELEASE;
        // Embeds the device's Android release string from Build.VERSION.RELEASE.
        String userAgent = String.format("Acme Studio Android HTTP Framework on device with Android OS %s", osVersion);
        return userAgent;
    }

    /**
     * Add a post parameter to the request if the request type is POST.
     * @param key Key identifier on server for value
     * @param value Value associated with key.
     */
    public void addPostParam(String key, String value) {

        // The list is created lazily. A non-null list is what makes a POST send form parameters
        // instead of postData.
        if (postParameters == null) {
            postParameters = new ArrayList<NameValuePair>();
        }

        // Duplicate keys are kept and sent in insertion order.
        postParameters.add(new BasicNameValuePair(key, value));
    }

    /**
     * Add a post parameter to the request.
     * @param key Key identifier on server for value
     * @param value Value associated with key.
     */
    public void addPostParam(String key, int value) {

        addPostParam(key, Integer.toString(value));
    }

    /**
     * Add a GET parameter to the request string.
     * @param key Key identifier on server for value
     * @param value Value associated with key.
     */
    public void addGetParam(String key, String value) {

        // The first parameter opens the query with '?' and later ones append '&'. For example,
        // "/a" plus (q, "x y") gives "/a?q=x+y".
        if (requestString.indexOf('?') == -1) {
            requestString += "?";
        } else {
            requestString += "&";
        }

        // Uses the platform default charset. A null key or value throws.
        key = URLEncoder.encode(key);
        value = URLEncoder.encode(value);

        requestString += key + "=" + value;
    }

    /**
     * Set raw string data that will be included in the request as the post data.
     * @param string Data included in post body.
     */
    public void setPostData(String string) {
        // Ignored when any post parameter has been added.
        this.postData = string;
    };

    /**
     * Set the basic authentication required, where the username and password are included with the request.
     * @param basicAuthentication Authentication to be used with the request.
     */
    public void setBasicAuthentication(Credentials basicAuthentication) {
        this.credentials = basicAuthentication;
    }

    @Override
    public boolean isCancelled() {
        return listener.isCancelled();
    }

    @Override
    public String getUrl() {
        String url = this.protocol + this.server + this.requestString;
        return url;
    }

    /**
     * Called only for statuses below 400, before the listener is notified.
     */
    public abstract T handleResponse(HttpResponse response) throws ParseException, IOException;
}
