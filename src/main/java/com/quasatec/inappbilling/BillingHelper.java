package com.quasatec.inappbilling;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.xtremelabs.utilities.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Helper class to provide 3rd party apps an easier integration of the in app billing API for
 * {@link IMarketBillingService}.
 *
 *
 */
class BillingHelper {
    /**
     * Tag used for identifying in app billing logs.
     */
    private static final String TAG = "in app billing";

    /**
     * Signature of the startIntentSender method that is looked up by reflection.
     */
    private static final Class[] START_INTENT_SENDER_SIG = new Class[]{
            IntentSender.class, Intent.class, int.class, int.class,
            int.class
    };

    /**
     * Reflection method to allow for the launching of the buy page through an intent sender.
     */
    private static Method startIntentSender;

    /**
     * Arguments to be used when launching the buy page through the intent sender.
     */
    private static Object[] startIntentSenderArgs = new Object[5];

    /**
     * The service used to communicate with the Android market.
     */
    private static IMarketBillingService service;
    /**
     * The context within which this helper class will execute code.
     */
    private static Context context;
    /**
     * The nonce used during a restore transaction check.
     */
    private static long nonce;
    /**
     * The most recent purchase that this user has made.
     */
    public static BillingSecurity.VerifiedPurchase latestPurchase;

    /**
     * Main constructor for this class.  This will setup references to the service and context as
     * well as look up the startIntentSender method by reflection.
     *
     * @param newContext The context within which this helper class will execute code.
     * @param newService The service used to communicate with the Android market.
     */
    protected static void instantiateHelper(Context newContext, IMarketBillingService newService) {
        // The context must be assigned before initCompatibilityLayer, because that method looks up
        // startIntentSender on context.getClass().
        service = newService;
        context = newContext;

        initCompatibilityLayer();
    }

    /**
     * Verifies that the version of the Android Market installed on the device supports the version
     * of the Android Market Billing API being used by this application.
     *
     * @return True if the Android Market is installed on the device and billing is supported.
     */
    public static boolean isBillingSupported() {
        Logger.d("Checking that billing is supported.");
        // This has to run before makeRequestBundle, which dereferences context and would throw if
        // the helper was never instantiated or was stopped.
        if (amIDead()) {
            Logger.w("amIDead() returned true in the billing supported check!");
            return false;
        }

        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");

        if (service != null) {
            try {
                // Any code other than RESULT_OK counts as unsupported, and so does a
                // RemoteException.
                Integer response = (Integer) service.sendBillingRequest(request).get("RESPONSE_CODE");
                Constants.ResponseCode code = Constants.ResponseCode.valueOf(response.intValue());
                if (Constants.ResponseCode.RESULT_OK.equals(code)) {
                    Logger.d("Billing supported. Continuing.");
                    return true;
                } else {
                        Logger.w("Billing supported check failed. Billing is not supported.");
                        return false;
                }
            } catch (RemoteException e) {
                Logger.e("isBillingSupported response was: RemoteException", e);
                return false;
            }
        } else {
            Logger.w("Service is null in the billing helper! BillingSupported check failed!");
            return false;
        }
    }

    /**
     * Request purchase of an item.
     *
     * @param activityContext  The context (e.g. Activity) that will be used as the parent to the
     *                         billing activity that is launched.
     * @param itemId           The product id to purchase
     * @param billingInterface The interface used to notify of the result of this operation.
     */
    public static void requestPurchase(
            Context activityContext, String itemId, BillingInterface billingInterface) {
        Logger.d("Requesting purchase for itemId: " + itemId);
        // When the helper is not instantiated, this returns without calling
        // billingInterface.onError. The caller hears nothing back.
        if (amIDead()) {
            return;
        }

        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        try {
            // Only a RemoteException is turned into an onError callback. The purchase result
            // itself arrives later through verifyPurchase, not from this response.
            Bundle response = service.sendBillingRequest(request);

            PendingIntent intent = (PendingIntent) response.get("PURCHASE_INTENT");
            Logger.d("Starting the buy page activity.");
            // An empty Intent is passed as the fill-in intent, so the market's PendingIntent is
            // launched unchanged.
            startBuyPageActivity(intent, new Intent(), activityContext);
        } catch (RemoteException e) {
            Logger.e("Failed in requestPurchase, itemId= " + itemId, e);
            billingInterface.onError("Error while attempting to make the purchase request.");
        }
    }

    /**
     * Request transaction information about a given transaction or set of transactions.
     *
     * @param notifyIds The List of notification IDs the app is interested in.
     */
    protected static void getPurchaseInformation(String[] notifyIds) {
        Logger.d("BILLING_LOGGER - BillingHelper - Getting purchase information.");
        if (amIDead()) {
            return;
        }

        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        // A fresh nonce is generated for this request only. The static nonce used by restore
        // requests is left as it was.
        request.putLong("NONCE", BillingSecurity.generateNonce());
        request.putStringArray("NOTIFY_IDS", notifyIds);
        try {
            Bundle response = service.sendBillingRequest(request);
            // The synchronous code is only logged. The purchase details come back later through
            // verifyPurchase.
            Constants.ResponseCode responseCode = Constants.ResponseCode.valueOf(((Integer) response.get("RESPONSE_CODE")).intValue());
            Logger.i("BILLING_LOGGER - BillingHelper - GET_PURCHASE_INFORMATION Sync Response code: " + responseCode.toString());
        } catch (RemoteException e) {
            Logger.e("BILLING_LOGGER - BillingHelper - Failed in getPurchaseInformation with notifyIds", e);
        }
    }

    /**
     * Request the purchase information of the user logged in to the device running the app.
     *
     * @param requiresCustomNonce Not used; the billing interface decides whether a custom nonce
     *                            is required.
     * @param billingInterface    The interface reference that will be notified upon failure of this
     *                            operation.
     * @param listener            The {@link BillingListenerQueue.BillingCheckCompletedListener} whose
     *                            nonce settings are updated for this request.
     */
    public static void restoreTransactionInformation(
            boolean requiresCustomNonce, BillingInterface billingInterface, BillingListenerQueue.BillingCheckCompletedListener listener) {
        Logger.d("BILLING_LOGGER - BillingHelper - Restoring transaction information...");
        // When the helper is not instantiated, the error goes to the interface and the listener's
        // nonce settings are left untouched.
        if (amIDead()) {
            billingInterface.onError("The Service or Context in the billing helper is null.");
        } else if (billingInterface.requiresCustomNonce()) {
            listener.setRequiresCustomNonce(true);
            requestNonceFromBillingInterface(billingInterface, listener);
        } else {
            listener.setRequiresCustomNonce(false);
            // The generated nonce is stored in the static field and is not copied into the
            // listener. That is fine here because a listener without a custom nonce is notified
            // whatever the nonce.
            generateNonce();
            performBillingRequest(nonce, billingInterface);
        }
    }

    /**
     * Private method used to request a custom nonce from the billing interface.  Creates a
     * {@link NonceSetter} that will be used by the billing interface to set the nonce.  Once set,
     * the nonce will be passed into the billing request and performed.
     *
     * @param billingInterface The interface that will be used by the app to set the nonce.
     * @param listener         The {@link BillingListenerQueue.BillingCheckCompletedListener} that
     *                         receives the nonce.
     */
    private static void requestNonceFromBillingInterface(
            final BillingInterface billingInterface, final BillingListenerQueue.BillingCheckCompletedListener listener) {
        // The restore request is deferred until the app calls setNonce, possibly later. The
        // listener nonce is stored as text first, for example 42 becomes "42", so callListeners
        // can compare it with the model's nonce string.
        billingInterface.onCustomNonceRequested(new NonceSetter() {
            @Override
            public void setNonce(long nonce) {
                Logger.d("BILLING_LOGGER - BillingHelper - RequestedNonceFromBillingInterface Receieved Nonce=%s", nonce);
                listener.setNonce(Long.toString(nonce));
                BillingHelper.performBillingRequest(nonce, billingInterface);
            }
        });
    }

    /**
     * Private method that will execute a billing request to the service using the provided nonce.
     *
     * @param nonce            The nonce that will be set into the request and later verified with
     *                         the response from the IMarketBillingService.
     * @param billingInterface The interface that will be notified upon failure of this operation
     */
    private static void performBillingRequest(long nonce, BillingInterface billingInterface) {
        Logger.d("BILLING_LOGGER - BillingHelper - Performing the billing request.");
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);

        try {
            // Unlike the other requests, this one does not check amIDead. It relies on service and
            // context being set at the moment it runs.
            Bundle response = service.sendBillingRequest(request);
            Constants.ResponseCode responseCode = Constants.ResponseCode.valueOf(((Integer) response.get("RESPONSE_CODE")).intValue());
            Logger.i("BILLING_LOGGER - BillingHelper - RESTORE_TRANSACTIONS Sync Response code: " + responseCode.toString()
                    + ", nonce is: " + nonce);
        } catch (RemoteException e) {
            billingInterface.onError("Failed to perform the \"Restore Transactions\" request!");
        }
    }

    /**
     * Private method to generate a nonce and then store it for later consumption.
     */
    private static void generateNonce() {
        nonce = BillingSecurity.generateNonce();
    }

    /**
     * Private class to check that our service and context references aren't dead before executing
     * that code that is about to be called.
     *
     * @return True if the service or context references are null and therefore we are dead.
     */
    private static boolean amIDead() {
        // Both references must be non-null. stopService clears both, so every request is skipped
        // until instantiateHelper runs again.
        if (service == null || context == null) {
            Logger.e("BILLING_LOGGER - BillingHelper - BillingHelper not fully instantiated! " +
                    "Service: " + (service == null) +
                    ", Context: " + (context == null));
            return true;
        } else {
            return false;
        }
    }

    /**
     * A common method that makes a request bundle out of a request for a given method.
     *
     * @param method The method that will be packaged up into a request.
     * @return A bundle formatted with the method name, the context package name and the api version.
     */
    private static Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", context.getPackageName());
        return request;
    }

    /**
     * Private method to initialized the reflective classes needed for reflectively handling the
     * calling of startIntentSender.
     */
    private static void initCompatibilityLayer() {
        try {
            // If the method is missing or the lookup is denied, startIntentSender stays null.
            // startBuyPageActivity then fails inside its catch and only logs.
            startIntentSender =
                    context.getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            startIntentSender = null;
        } catch (NoSuchMethodException e) {
            startIntentSender = null;
        }
    }

    /**
     * Private method that starts the buy page by reflectively calling startIntentSender.  Any
     * failure, including a missing startIntentSender method, is logged.
     *
     * @param pendingIntent  The pending intent, provided by the Android Market, to launch the buy
     *                       page with.
     * @param intent         The intent to be passed into the buy page.
     * @param activityContext The parent context that the buy page will be started from.  This means
     *                       that the buy page will be displayed as an addition to this context.
     */
    private static void startBuyPageActivity(PendingIntent pendingIntent, Intent intent, Context activityContext) {
        Logger.d("BILLING_LOGGER - BillingHelper - Opening the buy page.");
        try {
            // The order must match START_INTENT_SENDER_SIG: intent sender, fill-in intent, flags
            // mask, flag values and extra flags, with all flags 0. The array is static and is
            // reused on every call.
            startIntentSenderArgs[0] = pendingIntent.getIntentSender();
            startIntentSenderArgs[1] = intent;
            startIntentSenderArgs[2] = Integer.valueOf(0);
            startIntentSenderArgs[3] = Integer.valueOf(0);
            startIntentSenderArgs[4] = Integer.valueOf(0);
            startIntentSender.invoke(activityContext, startIntentSenderArgs);
        } catch (Exception e) {
            Logger.e("BILLING_LOGGER - BillingHelper - Exception in startBuyPageActivity ", e);
        }
    }

    /**
     * Private method to verify the given purchase information, confirm the notifications with the
     * market and notify the queued listeners.
     *
     * @param signedData The signed data returned from the market.
     * @param signature  The signature returned from the market.
     */
    protected static void verifyPurchase(String signedData, String signature) {
        // The queue is checked before any listener is notified. If it is already empty,
        // stopService clears service and context, and the confirmation below is then skipped by
        // amIDead.
        if (BillingListenerQueue.isQueueEmpty()) {
            // Stops the purchase checking service once no more listeners remain in the queue
            stopService();
        }

        ArrayList<BillingSecurity.VerifiedPurchase> purchases =
                BillingSecurity.verifyPurchaseWithSignature(signedData, signature);


        // Only null counts as a verification failure. An empty list still counts as available.
        boolean isPurchasesAvailable = purchasesAvailable(purchases);

        Logger.v("BILLING_LOGGER - BillingHelper - ------- onPurchaseStateChanged: " +
                "isPurchasesAvaialble? " + isPurchasesAvailable +
                ", signedData: " + signedData +
                "\nsignature: " + signature);
        // The model is built from the raw signed data whether or not verification passed. It is
        // only handed to listeners when it did pass.
        PurchaseInformationModel purchaseInformationModel = new PurchaseInformationModel(signedData, signature);
        if (purchaseInformationModel.getOrders() != null) {
            Logger.d("BILLING_LOGGER - BillingHelper - Purchase Model Details - Number of Orders: " + purchaseInformationModel.getOrders().size());
        }

        // Notifications are confirmed before the listeners are called, and they are confirmed even
        // when verification failed.
        verifyNotificationReceivedWithMarket();

        if (isPurchasesAvailable) {
            notifyListenerWithPurchaseModel(purchaseInformationModel);
        } else {
            Logger.d("BILLING_LOGGER - BillingHelper - onPurchaseStateChanged: BillingHelper.verifyPurchase error. purchases was null");
        }
    }

    /**
     * Private method to call the confirm notifications method of the {@link IMarketBillingService}
     * to verify that we received the notification that was sent from the Android Market.
     */
    private static void verifyNotificationReceivedWithMarket() {
        Logger.d("BILLING_LOGGER - BillingHelper - Confirming notifications.");
        if (amIDead()) {
            Logger.w("BILLING_LOGGER - BillingHelper - amIDead() returned true in the notifications confirmation method!");
            return;
        }

        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");


        if (service != null) {
            try {
                Integer response = (Integer) service.sendBillingRequest(request).get("RESPONSE_CODE");
                Constants.ResponseCode responseCode = Constants.ResponseCode.valueOf(response.intValue());
                if (responseCode != null) {
                    Logger.d("BILLING_LOGGER - BillingHelper - CONFIRM_NOTIFICATION response=%s", responseCode.toString());
                }
                if (Constants.ResponseCode.RESULT_OK.equals(responseCode)) {
                    Logger.d("BILLING_LOGGER - BillingHelper - Notifications confirmed.");
                } else {
                    Logger.w("BILLING_LOGGER - BillingHelper - Notifications were not confirmed!");
                }
            } catch (RemoteException e) {
                Logger.e("BILLING_LOGGER - BillingHelper - Confirm notifications response was: RemoteException", e);
            }
        } else {
            Logger.w("BILLING_LOGGER - BillingHelper - Service is null in the billing helper! Confirming notifications failed!");
        }

    }

    /**
     * Public method that allows the app to notify this class of a failure or error.
     * The {@link BillingListenerQueue.BillingCheckCompletedListener}s will be notified of the given
     * {@link Constants.ResponseCode}.
     *
     * @param responseCode The response code describing the failure.
     */
    protected static void notifyFailure(Constants.ResponseCode responseCode) {
        // As in verifyPurchase, stopping happens only when no listener was waiting. Otherwise the
        // failure is delivered first and the service keeps running.
        if (BillingListenerQueue.isQueueEmpty()) {
            // Stops the purchase checking service once no more listeners remain in the queue
            stopService();
        }

        BillingListenerQueue queue = BillingListenerQueue.getInstance();
        // Every queued listener receives the failure and the queue is cleared, whatever request
        // each listener was waiting for.
        queue.callListenersForFailure(responseCode);
    }

    /**
     * Private method used to notify the {@link BillingListenerQueue.BillingCheckCompletedListener}s
     * that are in the {@link BillingListenerQueue} of the purchases in the given
     * {@link PurchaseInformationModel}.
     *
     * @param purchaseInformationModel The parsed purchase information sent back from the Android Market.
     */
    private static void notifyListenerWithPurchaseModel(PurchaseInformationModel purchaseInformationModel) {
        BillingListenerQueue queue = BillingListenerQueue.getInstance();
        queue.callListeners(purchaseInformationModel);
    }

    /**
     * Private method that checks to see if the
     * {@link BillingSecurity#verifyPurchaseWithSignature} method was able to verify the signature
     * of the signed data whose signature was generated by the corresponding server private key.
     *
     * @param purchases List of the verified purchases.
     * @return True of the purchases object is not null.
     */
    private static boolean purchasesAvailable(ArrayList<BillingSecurity.VerifiedPurchase> purchases) {
        // Only a null list fails this check, so an empty list is treated as available.
        if (purchases == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Public method to stop the {@link BillingService} and reset the service and context references
     * that exist in this class.
     */
    public static void stopService() {
        // service and context are cleared even when context was already null. After this, every
        // helper request is skipped until the service connector instantiates the helper again.
        if (context != null) {
            Intent stopServiceIntent = new Intent(context, BillingService.class);
            context.stopService(stopServiceIntent);
        }
        service = null;
        context = null;
        Logger.i("Stopping Billing Service");
    }

    /**
     * Method that will manually set the nonce for this request to the provided nonce.
     *
     * @param newNonce The new nonce that we will use during the restore transactions request.
     */
    public static void setNonce(long newNonce) {
        // restoreTransactionInformation without a custom nonce calls generateNonce, which
        // overwrites any value set here.
        nonce = newNonce;
    }
}
