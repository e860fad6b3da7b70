package com.xtremelabs.utilities.network.requesthandlers;

import android.content.Context;

import com.google.xlgson.stream.JsonReader;
import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.RequestSession;
import com.xtremelabs.utilities.network.ssl.CertifiedKeyStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * A method by method basic service handler that parses the response with a JsonReader.
 *         <ul>
 *         <li />Public services have minimal arguments, relying on a RequestResult object for response.
 *         <li />Turn API into listeners following guidelines set forth for OO programming techniques 101.
 *         <li />Service request / response for one method with handler class, reusable listener.
 *         </ul>
 */
public abstract class GenericJsonReaderApiRequestHandler<T> extends GenericApiRequestHandler<InputStream, T> {

    /**
     * Sets up the listener for the request and provides callback for onSuccess and onFailure of the request.
     * @param context Application context
     * @param apiListener Contains the callbacks for onSuccess and onFailure.
     * @see RequestListener
     */
    @Override
    public final void executeRequest(Context context, final ApiListener<T> apiListener) {

        // Same flow as the base class. The method is final, so subclasses cannot change how the
        // stream reaches generateData(InputStream).
        RequestListener<InputStream> requestListener = new RequestListener<InputStream>(apiListener) {

            @Override
            public void onSuccess(InputStream result, List<Cookie> cookies) {
                if (result == null) {
                    ApiException exception = new ApiException();
                    exception.setCode(0);
                    apiListener.onFailure(exception);
                } else {
                    try {
                        // result is an InputStream, so this calls the InputStream overload. That
                        // overload wraps the stream in a JsonReader and calls the JsonReader
                        // overload.
                        T resultObjectType = GenericJsonReaderApiRequestHandler.this.generateData(result);
                        apiListener.onSuccess(resultObjectType);
                    } catch (Exception x) {
                        Logger.ex(x);
                        ApiException exception = new ApiException();
                        exception.setCode(0);
                        apiListener.onFailure(exception);
                    }
                }
            }
        };

        // generate a certified key store, that is a key store that contains any certified servers
        KeyStore keystore = CertifiedKeyStore.getInstance();

        Request<?> request = generateRequest(keystore, requestListener);

        com.xtremelabs.utilities.network.IRequestSession session = RequestSession.getInstance();
        session.send(request);
    }

    /**
     * Generate the data object from the stream.
     * @param streamReader A streamReader created from the inputStream acquired from the request.
     * @return result Generated from the stream reader.
     * @throws Exception To be caught by listener.
     */
    protected abstract T generateData(JsonReader streamReader) throws Exception;

    /**
     * Wraps the response stream for the JsonReader overload. The readers are closed whether
     * parsing returns or throws, so the returned object must not depend on the stream staying
     * open.
     */
    @Override
    protected T generateData(InputStream inputStream) throws Exception {

        JsonReader streamReader = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            // Bytes are decoded with the platform default charset.
            reader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(reader);
            streamReader = new JsonReader(reader);
            T data = generateData(streamReader);
            return data;
        } finally {
            // The JsonReader is closed first. Its close exception is not caught and propagates out
            // of generateData, which the listener turns into onFailure.
            if (streamReader != null) {
                streamReader.close();
            }
            // Close errors on the wrapper readers are swallowed because the result is already
            // built or another exception is already propagating.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    // ignore this
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore this
                }
            }
        }
    }

    @Override
    protected abstract Request<?> generateRequest(KeyStore keystore, RequestListener<InputStream> requestListener);
}
