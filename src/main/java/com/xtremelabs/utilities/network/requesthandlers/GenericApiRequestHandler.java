package com.xtremelabs.utilities.network.requesthandlers;

import android.content.Context;

import com.xtremelabs.utilities.Logger;
import com.xtremelabs.utilities.network.ApiException;
import com.xtremelabs.utilities.network.ApiListener;
import com.xtremelabs.utilities.network.Request;
import com.xtremelabs.utilities.network.RequestListener;
import com.xtremelabs.utilities.network.RequestSession;
import com.xtremelabs.utilities.network.ssl.CertifiedKeyStore;

import java.security.KeyStore;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 *         All api handlers adhere to the following template:
 *         <ul>
 *         <li />Public services have minimal arguments, relying on a RequestResult object for response.
 *         <li />Turn API into listeners following guidelines set forth for OO programming techniques 101.
 *         <li />Service request / response for one method with handler class, reusable listener.
 *         </ul>
 * @param <RequestDataType> The type of a result object of the request
 */
public abstract class GenericApiRequestHandler<RequestDataType, ResultObjectType> {

    /**
     * Sets up the listener for the request and provides callback for onSuccess and onFailure of the request.
     * @param context Application context
     * @param apiListener Contains the callbacks for onSuccess and onFailure.
     * @see RequestListener
     */
    public void executeRequest(Context context, final ApiListener<ResultObjectType> apiListener) {

        // Wraps the caller's listener so the raw result is converted by generateData. Every
        // failure, including a null result, reaches the caller only as onFailure with code 0.
        RequestListener<RequestDataType> requestListener = new RequestListener<RequestDataType>(apiListener) {
            @Override
            public void onSuccess(RequestDataType result, List<Cookie> cookies) {
                // A null result is reported as a failure and never passed to generateData, so
                // subclasses never receive null.
                if (result == null) {
                    ApiException exception = new ApiException();
                    exception.setCode(0);
                    apiListener.onFailure(exception);
                } else {
                    try {
                        // The try also covers the caller's onSuccess, so an exception thrown there
                        // is logged and then reported through onFailure.
                        ResultObjectType resultObjectType = GenericApiRequestHandler.this.generateData(result);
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

        Request<?> request;

        // The request must carry this wrapping listener, or the result never reaches apiListener.
        request = generateRequest(keystore, requestListener);

        com.xtremelabs.utilities.network.IRequestSession session = RequestSession.getInstance();
        session.send(request);
    }

    /**
     * Builds the request to send. It must use the given keystore and listener.
     */
    protected abstract Request<?> generateRequest(KeyStore keystore, RequestListener<RequestDataType> requestListener);

    /**
     * Converts the raw result, which is never null here. Any exception becomes onFailure with code
     * 0.
     */
    protected abstract ResultObjectType generateData(RequestDataType requestDataType) throws Exception;
}
