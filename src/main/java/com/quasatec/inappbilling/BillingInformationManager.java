package com.quasatec.inappbilling;

import android.content.Context;
import android.widget.Toast;

import com.xtremelabs.utilities.Logger;

/**
 * Convenience class for wrapping up calls to the {@link BillingHelper} to handle
 * the more complex issues associated with working with the in app billing service.
 *
 *
 */
class BillingInformationManager {

    /**
     * Tag to use for logs that originate in this class.
     */
    private static final String TAG = "in app billing";

    /**
     * The {@link BillingInterface} reference that will receive
     * {@link BillingInterface#onReceivedProductStatusPurchased} or
     * {@link BillingInterface#onReceivedProductStatusNotPurchased} and
     * {@link BillingInterface#onError} callbacks.
     */
    private BillingInterface billingInterface;
    /**
     * The context of the activity within which the purchasing calls will be made.
     */
    private Context context;

    /**
     * Creates an instance of this class from the given context with the provided billing interface.
     *
     * @param context          The context of the activity within which the purchasing calls will be made.
     * @param billingInterface The {@link BillingInterface} reference that will receive
     *                         {@link BillingInterface#onReceivedProductStatusPurchased} or
     *                         {@link BillingInterface#onReceivedProductStatusNotPurchased} and
     *                         {@link BillingInterface#onError} callbacks.
     */
    public BillingInformationManager(Context context, BillingInterface billingInterface) {
        this.context = context;
        this.billingInterface = billingInterface;
    }

    /**
     * Performs {@link BillingHelper#isBillingSupported} followed by
     * {@link BillingHelper#requestPurchase}.
     *
     * @param sku      The manage product id.
     * @param listener The listener callback to receive updates about this request.
     */
    public void purchase(String sku, BillingListenerQueue.BillingCheckCompletedListener listener) {
        // The listener is queued only when billing is supported. Otherwise it is never added and
        // never notified; only the interface and a toast report the error.
        boolean isBillingSupported = BillingHelper.isBillingSupported();
        if (isBillingSupported) {
            Logger.d("BILLING_LOGGER - BillingInformationManager - Detected that billing is supported. Making purchase request for product=%s", sku);
            BillingListenerQueue queue = BillingListenerQueue.getInstance();
            queue.addPurchaseListener(listener);
            // The purchase listener shares one queue with check listeners, so it is notified by
            // whichever purchase information or failure arrives next.
            BillingHelper.requestPurchase(context, sku, billingInterface);
        } else {
            billingInterface.onError("Billing is not supported on this device.");
            Toast.makeText(context, "Can't purchase on this device.  Please check your Android market settings.", Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the purchase information from the Android Market.
     *
     * @param listener The listener that will be notified once the Google Play market server has
     *                 returned a response.
     */
    public void getPurchaseInformationFromMarket(BillingListenerQueue.BillingCheckCompletedListener listener) {
        BillingListenerQueue queue = BillingListenerQueue.getInstance();
        // The listener is queued before the check, so a failed support check still reaches it
        // through callListenersForFailure.
        queue.addListener(listener);

        checkForPurchasesFromServer(listener);
    }

    /**
     * Private method to restore the transaction information from the Android Market.
     *
     * @param listener The listener that will be notified once the Google Play market server has
     *                 returned a response.
     */
    private void checkForPurchasesFromServer(
            BillingListenerQueue.BillingCheckCompletedListener listener) {
        boolean isBillingSupported = BillingHelper.isBillingSupported();
        if (isBillingSupported) {
            Logger.d("BILLING_LOGGER - BillingInformationManager - Billing is supported. Restoring transaction information.");
            // The false argument has no effect; BillingHelper asks billingInterface whether a
            // custom nonce is required.
            BillingHelper.restoreTransactionInformation(false, billingInterface, listener);
        } else {
            informListenersThatBillingCheckFailed();
        }
    }

    /**
     * Notifies all listeners that billing is not supported and the check failed.
     */
    private void informListenersThatBillingCheckFailed() {
        Logger.d("BILLING_LOGGER - BillingInformationManager - Billing is not supported on this device!");

        // This fails and clears every queued listener, not only the one that started this check.
        BillingListenerQueue.getInstance().callListenersForFailure(Constants.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
    }
}
