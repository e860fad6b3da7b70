/*
 * Validates an in-app purchase receipt against the backend and reports the outcome through the
 * inherited AuthenticationListener. authenticateTokenWithServer stores the receipt and its
 * signature, then starts an AsyncTask. Its background step builds a GET URL from fixed parameters
 * plus the signature and token string, and hands it to the base class's
 * makeAuthenticationRequestToServer. Back on the main thread, a non-null successful response still
 * has to pass a privilege check: summer-league builds need slm on a non-GTP request, and other
 * builds need gtp or lpm on a GTP request and lpm otherwise. The receipt must be stored before the
 * request is built, because the URL builder reads it from the field.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.os.AsyncTask;

import com.quasatec.gametimelibrary.Library;
import com.quasatec.gametimelibrary.leaguepass.config.LeaguePassConfig;
import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.StringUtilities;
import com.quasatec.gametimelibrary.util.cipher.FailedToDecryptException;
import com.quasatec.gametimelibrary.util.cipher.FailedToEncryptException;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is responsible for making the request to the server
 * to validate the InApp Purchase Receipt Token that Google gives
 * after subscribing.
 */

class InAppPurchaseAuthenticator extends InAppRequest {

    //region Instance Members
    private PurchaseInformationModel receipt;
    /**
     * Copied from the receipt in authenticateTokenWithServer and sent as the receipt query
     * parameter; the token string goes separately as inputData.
     */
    private String signature;
    /**
     * Fixed at construction. It decides which privileges count as success and, together with the
     * carrier check, which base URL is used.
     */
    private boolean isForGTPAuth = false;

    //endregion

    //region Constructor
    public InAppPurchaseAuthenticator(LeaguePassConfig configuration, boolean isForGTPAuth, AuthenticationListener listener) {
        super(configuration, listener);
        this.isForGTPAuth = isForGTPAuth;

        // The carrier is fetched twice; the null test keeps toString from being called on a null
        // carrier while logging.
        Logger.d("BILLING_LOGGER Setting up Server Receipt Validation for LP=%s GTP=%s CurrentCarrier=%s", !this.isForGTPAuth, this.isForGTPAuth, (CarrierUtility
                .getCarrier() != null) ? CarrierUtility.getCarrier().toString() : "Carrier Null");
    }

    // region AsyncTask methods
    /**
     * Begin the call rolling to the In-Game server for getting the auth Token and validation, which will show if it has been bought or not.
     *
     * @param receipt
     */
    public void authenticateTokenWithServer(PurchaseInformationModel receipt) {
        // The field is set before the null test so the background URL builder sees this receipt; a
        // null receipt fails at once, with no network call.
        this.receipt = receipt;
        if (receipt != null) {
            this.signature = receipt.getSignature();
            Logger.d("BILLING_LOGGER Setting up Server Receipt Validation, receipt info =%s", receipt.toString());

            // Returns immediately; the outcome reaches the listener later, from onPostExecute.
            makeAuthenticationRequestToServer();
        } else {
            listener.onFailure("Receipt data is null.");
        }
    }

    private void makeAuthenticationRequestToServer() {
        // AsyncTask runs doInBackground off the UI thread and onPostExecute on it, so every
        // listener callback from the task happens on the UI thread.
        new AsyncTask<Void, Void, InAppPurchaseAuth>() {
            @Override
            protected InAppPurchaseAuth doInBackground(Void... params) {
                InAppPurchaseAuth auth;
                try {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation for LP Auth=%s GTP Auth=%s", !isForGTPAuth, isForGTPAuth);

                    // build the request and send it to the server
                    HttpGet authRequest = getInAppPurchaseTokenGetRequest();
                    // Resolves to the inherited one-argument overload, which returns null on any
                    // network or parse failure instead of throwing.
                    auth = makeAuthenticationRequestToServer(authRequest);
                } catch (Exception e) {
                    // Exceptions caught here come from building the request (the encryption and
                    // encoding exceptions declared by getInAppPurchaseTokenGetRequest), and they
                    // become a null result.
                    Logger.w("An error was thrown while making the call to the InAppRequest!");

                    auth = null;
                }

                return auth;
            }

            @Override
            protected void onPostExecute(InAppPurchaseAuth result) {
                Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED for LP Auth=%s GTP Auth=%s", !isForGTPAuth, isForGTPAuth);

                // A null result and a parsed result with success false both take the failure path
                // with the same message.
                if (result != null && result.isSuccess()) {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED for LP Auth=%s GTP Auth=%s ResponseInfo =%s", !isForGTPAuth,
                            isForGTPAuth, result.toString());

                    // In summer-league builds only the slm check applies, and the gtp and lpm
                    // privileges are not consulted.
                    if (Library.isForSummerLeagueApp()) {
                        checkPrivilegesAndAuthForSummerLeagueApp(result);
                    } else {
                        checkPrivilegesAndAuth(result);
                    }

                } else {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED, but RESPONSE NULL, ERROR!");
                    // handle the error
                    listener.onFailure("In-App billing authentication failed - Response is null");
                }
            }

            // Tries the GTP rule first, then the LP rule; each helper tests isForGTPAuth, so at
            // most one can match. Example: isForGTPAuth false with privileges [lpm] passes through
            // the second branch, and isForGTPAuth true with [lpm] passes through the first.
            private void checkPrivilegesAndAuth(InAppPurchaseAuth result) {
                if (hasGTPorLPMprivilegesForGTPAuth(result)) {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - for GTP Auth and has LPM or GTP privleges - SUCCESS!");

                    listener.onSuccess(result);
                } else if (hasLPMforLPAuth(result)) {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - for LP Auth and has LPM - SUCCESS!");

                    listener.onSuccess(result);
                } else {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - NOT SUCCESSFUL! Reason:%s", (isForGTPAuth) ?
                            "GTP Auth missing GTP or LPM privilege" : "LP Auth Missing LPM Privilege");


                    // handle the error - not a player with LPM subscription
                    listener.onFailure("In-App billing authentication failed.");
                }
            }

            private boolean hasLPMforLPAuth(InAppPurchaseAuth result) {
                return (!isForGTPAuth && result.hasLeaguePassMobilePrivileges());
            }

            // A GTP request also accepts lpm, so a holder of lpm passes either kind of request.
            private boolean hasGTPorLPMprivilegesForGTPAuth(InAppPurchaseAuth result) {
                return (isForGTPAuth && (result.hasGameTimePlusPrivileges() || result.hasLeaguePassMobilePrivileges()));
            }

            private void checkPrivilegesAndAuthForSummerLeagueApp(InAppPurchaseAuth result) {
                if (hasSLMforSummerLeagueAuth(result)) {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - for Summer League LP Auth and has SLM - SUCCESS!");
                    listener.onSuccess(result);
                } else {
                    Logger.d("BILLING_LOGGER Making Server Request for Receipt Validation - RETRIEVED - NOT SUCCESSFUL! Reason:%s", (isForGTPAuth) ?
                            "GTP Auth missing GTP or SLM privilege" : "SL LEAGUE PASS Auth Missing SLM Privilege");

                    // handle the error - not a player with SLM subscription
                    listener.onFailure("In-App billing authentication failed.");
                }
            }

            // Always false when isForGTPAuth is true, so a GTP request in a summer-league build
            // always reaches onFailure.
            private boolean hasSLMforSummerLeagueAuth(InAppPurchaseAuth result) {
                return (!isForGTPAuth && result.hasSummerLeagueLivePrivileges());
            }

        }.execute();
    }
    //endregion

    //region Utility Methods
    private HttpGet getInAppPurchaseTokenGetRequest() throws FailedToEncryptException, FailedToDecryptException, UnsupportedEncodingException {
        // Only reached after authenticateTokenWithServer has confirmed the receipt is non-null.
        String receiptString = receipt.getTokenString();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
        nameValuePairs.add(new BasicNameValuePair("deviceType", "android"));
        nameValuePairs.add(new BasicNameValuePair("appid", "android"));
        nameValuePairs.add(new BasicNameValuePair("view", "json"));
        nameValuePairs.add(new BasicNameValuePair("receipt", signature));
        nameValuePairs.add(new BasicNameValuePair("inputData", receiptString));

        Logger.d("BILLING_LOGGER getting IAP Purchase Token Request - Carrier is =%s", (CarrierUtility.getCarrier() != null) ? CarrierUtility.getCarrier()
                .toString() : "Carrier Null");

        String configStreamReqUrl;

        // Only a GTP request on the carrier family reported by CarrierUtility switches to the
        // alternate authorization URL. LP requests on that carrier, and every other request, use
        // the regular in-app purchase URL.
        if (isSprintUserGTPinAppRequest()) {
            Logger.d("BILLING_LOGGER getting IAP Purchase Token Request" + " (Game Time Plus) using special Sprint GTP User Auth Stream URL");
            configStreamReqUrl = config.getSprintGTPUserAuthorizationUrl();
        } else {
            //  regular
            Logger.d("BILLING_LOGGER getting IAP Purchase Token Request using regular IAP Stream URL");
            configStreamReqUrl = config.getInAppPurchaseUrl();
        }

        // The parameter pairs are appended to the chosen base URL, so the signature and token
        // travel in the query string, and the log line below records the complete URL.
        String requestUrl = StringUtilities.constructHttpRequestUrlWithParams(configStreamReqUrl, nameValuePairs);

        Logger.d("BILLING_LOGGER getting IAP Purchase Token Request - server receipt verification auth w/ parameters requestUrl=%s", requestUrl);

        HttpGet inappPurchaseRequest = new HttpGet(requestUrl);
        return inappPurchaseRequest;
    }

    private boolean isSprintUserGTPinAppRequest() {
        return (isForGTPAuth && CarrierUtility.isSprintFamily());
    }


    //endregion

}
