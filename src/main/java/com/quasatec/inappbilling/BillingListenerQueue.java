package com.quasatec.inappbilling;

import com.xtremelabs.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue for tracking and notifying all listeners of the result of a 'check' request.
 */
class BillingListenerQueue {
    /**
     * Tag for use in coms for this class.
     */
    private static final String TAG = "in app billing";
    /**
     * Singleton instance of the queue.
     */
    private static BillingListenerQueue queue = null;
    /**
     * Queue containing registered listeners.
     */
    private static List<BillingCheckCompletedListener> billingCheckListeners =
            new ArrayList<BillingCheckCompletedListener>();

    /**
     * The lock is per instance while the list is static, so only calls through the singleton are
     * serialized. isQueueEmpty reads the list without it.
     */
    private Object lock = new Object();

    /**
     * Private constructor to make this a singleton.
     */
    private BillingListenerQueue() {
    }

    /**
     * Retrieves the singleton instance of the BillingListenerQueue.  This method will instantiate a
     * new copy if necessary.
     *
     * @return The singleton instance of BillingListenerQueue
     */
    public static BillingListenerQueue getInstance() {
        if (queue == null) {
            queue = new BillingListenerQueue();
        }
        return queue;
    }

    /**
     * Checks the queue to determine if there are any listeners queued up.
     *
     * @return True if the queue contains at least one listener.
     */
    public boolean hasQueuedListeners() {
        synchronized (lock) {
            return (billingCheckListeners.size() > 0);
        }
    }

    /**
     * Adds a listener to the queue so that it can be notified of any changes regarding the results
     * of a 'check' request.
     *
     * @param listener The listener to add to the list.
     */
    public void addListener(BillingCheckCompletedListener listener) {
        synchronized (lock) {
            billingCheckListeners.add(listener);
        }
    }

    /**
     * Adds a listener, and returns if this is the only listener after it has been added.
     *
     * @param listener The listener to add to the list
     * @return True if this is the only listener in the list after adding.
     */
    public boolean addListenerAndCheckIfOnlyOneListener(BillingCheckCompletedListener listener) {
        synchronized (lock) {
            // The lock is reentrant, so the nested addListener works. The size is checked under
            // the same lock, so no other add can slip in between.
            addListener(listener);
            return (billingCheckListeners.size() == 1);
        }
    }

    /**
     * Adds a listener to the queue so that it can be notified of any changes regarding the results
     * of a 'purchase' request.
     *
     * @param listener The listener to add to the list.
     */
    public void addPurchaseListener(BillingCheckCompletedListener listener) {
        synchronized (lock) {
            // Purchase and check listeners go into the same list and are treated alike when
            // results or failures arrive.
            billingCheckListeners.add(listener);
        }
    }

    /**
     * Calls all registered listeners in the queue and notifies them of the result of this check
     * call.  This will verify if a custom nonce is required and, if this is the case, that the
     * nonce matches in order for the listener to be called in this case.
     *
     * @param purchaseInformationModel The purchase information model to pass on to all of the listeners registered in
     *                                 this queue.
     */
    public void callListeners(PurchaseInformationModel purchaseInformationModel) {
        synchronized (lock) {
            List<BillingCheckCompletedListener> tempListeners =
                    new ArrayList<BillingCheckCompletedListener>();
            // The loop walks a copy, because removing from billingCheckListeners while iterating
            // over it would throw ConcurrentModificationException.
            tempListeners.addAll(billingCheckListeners);

            for (BillingCheckCompletedListener listener : tempListeners) {
                // A null model notifies no one and removes nothing. Null entries are never removed
                // by this method.
                if (purchaseInformationModel != null && listener != null) {
                    boolean nonceEqualsModelNonce = haveSameNonces(purchaseInformationModel,
                            listener);
                    // This is true when the listener requires a custom nonce and the nonces
                    // differ. Such a listener is skipped and stays queued until a model with its
                    // nonce arrives.
                    final boolean listenerRequiresCustomNonceAndSameNonces =
                            listener.requiresCustomNonce() && !nonceEqualsModelNonce;
                    if (listenerRequiresCustomNonceAndSameNonces) {
                        continue;
                    }
                    listener.onBillingCheckComplete(purchaseInformationModel);
                    // A listener added twice appears twice in the copy, so it is notified twice
                    // and both entries are removed.
                    billingCheckListeners.remove(listener);
                }
            }
        }
    }

    /**
     * A method that checks we have the same nonce for both the purchase information model and the
     * listener that is registered in the queue.
     *
     * @param purchaseInformationModel The purchase information model that we are receiving.
     * @param listener The listener from the queue to compare the nonce with.
     * @return true if we have a valid nonce in both objects and they equal one another.
     */
    private boolean haveSameNonces(PurchaseInformationModel purchaseInformationModel,
            BillingCheckCompletedListener listener) {
        // Nonces are compared as strings, so "42" and "042" do not match. A null on either side
        // never matches.
        return purchaseInformationModel != null && purchaseInformationModel.getNonce() != null
                && listener.getNonce() != null
                && listener.getNonce().equals(purchaseInformationModel.getNonce());
    }

    /**
     * Calls the queue of listeners for failure and notifies them that there was some error.  Then
     * clears the list to ensure that no listener is fired twice.
     */
    public void callListenersForFailure(Constants.ResponseCode responseCode) {
        synchronized (lock) {
            // The list is cleared before the callbacks run. A listener that re-adds itself inside
            // onBillingCheckFailed stays queued for the next request and is not called twice here.
            List<BillingCheckCompletedListener> cloneList = cloneList(billingCheckListeners);
            billingCheckListeners.clear();
            for (BillingCheckCompletedListener listener : cloneList) {
                Logger.v("BILLING_LOGGER - BillingListener - Calling onBillingCheckFailed on listener: "
                        + listener
                        + ", with responseCode: " + responseCode);
                // Every listener is failed regardless of its nonce or custom-nonce setting.
                listener.onBillingCheckFailed(responseCode);
            }
        }
    }

    /**
     * Returns a shallow copy of the given list of listeners.
     */
    public List<BillingCheckCompletedListener> cloneList(
            List<BillingCheckCompletedListener> original) {
        List<BillingCheckCompletedListener> newList =
                new ArrayList<BillingCheckCompletedListener>(original.size());
        for (BillingCheckCompletedListener item : original) {
            newList.add(item);
        }
        return newList;
    }

    /**
     * Checks to see if the queue is empty and returns true if so.
     *
     * @return true if there are no listeners in the queue.
     */
    public static boolean isQueueEmpty() {
        // Static and unsynchronized, so it can be called without the singleton.
        return billingCheckListeners.size() == 0;
    }

    /**
     * Listener interface meant to allow for notification upon completion of the 'check' method
     * offered by the BillingHelper.
     */
    public static abstract class BillingCheckCompletedListener {
        /**
         * A method that can be used to notify the listener when the billing check has completed and
         * it has purchase information to pass back.  This purchase information model should have
         * all of the pertinent information regarding the status.
         *
         * @param purchaseInformationModel The purchaseInformationModel that has been returned by
         *                                 the billing service.
         */
        public abstract void onBillingCheckComplete(
                PurchaseInformationModel purchaseInformationModel);

        /**
         * A method that can be used to notify the listener when the billing check has failed.
         */
        public abstract void onBillingCheckFailed(Constants.ResponseCode responseCode);

        /**
         * A method that will return if this listener requires a custom nonce or not.
         *
         * @return true if a custom nonce is required for this listener.
         */
        public boolean requiresCustomNonce() {
            return requiresCustomNonce;
        }

        /**
         * A method that can be used to set the requires custom nonce option for this listener.
         *
         * @param requiresCustomNonce true if we require a custom nonce for this listener.
         */
        public void setRequiresCustomNonce(boolean requiresCustomNonce) {
            this.requiresCustomNonce = requiresCustomNonce;
        }

        /**
         * Public method to retrieve the nonce of this listener.
         *
         * @return The nonce of this listener.
         */
        public String getNonce() {
            return nonce;
        }

        /**
         * Set the nonce of this listener.  This is the value that will be set as the custom nonce
         * to be returned from the {@link BillingInterface#onCustomNonceRequested}.
         */
        public void setNonce(String nonce) {
            this.nonce = nonce;
        }

        /**
         * The nonce that was used during the 'restore transactions' request.  This is the value
         * that will be set as the custom nonce.
         */
        private String nonce = null;
        /**
         * Boolean value denoting if this listener requires a custom nonde from the BillingInterface
         * in order to process this request.
         */
        private boolean requiresCustomNonce = false;
    }
}
