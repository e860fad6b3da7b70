/*
 * Runs two in-app billing status checks for the League Pass product, one after the other.
 * getInAppPurchaseToken starts the first check with firstMarketRequestCheck, and only a purchased
 * status there starts secondServerSideMarketCheck with secondMarketRequestCheck. The second check
 * supplies a server nonce fetched through NonceRequester. The MarketTokenCallback hears
 * onTokenAvailable with the second check's receipt, onTokenUnavailable when the first check finds
 * no purchase, and onError for billing errors or when the second check contradicts the first. Each
 * check gets its own InAppBillingManager bound to the stored activity.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

/**
 * Class to model getting a first League Pass market receipt, and second League Pass market receipt
 * check in order to hand the receipt on for league server authentication. League Pass twin of
 * GameTimePlusMarketTokenControl.
 */
class MarketTokenControl {

    /**
     * Shared by both billing managers; the control keeps it for as long as the control lives.
     */
    private Activity activity;
    private MarketTokenCallback listener;

    public MarketTokenControl(Activity activity, MarketTokenCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Begin method to start the initial call to the league In-App Billing for purchase receipt
     */
    public void getInAppPurchaseToken() {
        Logger.d("BILLING_LOGGER - MarketTokenControl - LP - Starting First Market Check!");

        InAppBillingManager billingManager = new InAppBillingManager(activity, firstMarketRequestCheck);
        // Unlike the second check, this one does not force a cache bypass.
        billingManager.checkProductStatus(BillingConstants.getLeaguePassProductId());
    }

    /**
     * requiresCustomNonce is false here, so this check involves no server nonce; it only decides
     * whether the second check runs.
     */
    private BillingInterface firstMarketRequestCheck = new BillingInterface() {
        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER - MarketTokenControl - FirstMarketCheck Complete, LP In App Product Purchased, Starting Second Market Check");
            // The first check's receipt is dropped; only the second check's receipt ever reaches
            // the listener.
            secondServerSideMarketCheck();
        }

        @Override
        public boolean requiresCustomNonce() {
            return false;
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER - MarketTokenControl - FirstMarketCheck - League Pass In-App Product has not been purchased.");
            // The message is the app's product name plus a fixed suffix; a product name of "X"
            // gives "X In-App Product has not been purchased."
            listener.onTokenUnavailable(LeaguePassConstants.getAppLeaguePassProductName() + " In-App Product has not been purchased.");
        }

        @Override
        public void onCustomNonceRequested(NonceSetter nonceSetter) {
            // Shouldn't be called
        }

        @Override
        public void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt) {
            // Shouldn't be called
        }

        @Override
        public void onUnsuccessfulPurchase(PurchaseInformationModel receipt) {
            //Shouldn't be called.
        }

        @Override
        public void onError(String errorMessage) {
            // Billing errors of the first check pass through with their own message.
            listener.onError(errorMessage);
        }
    };

    /**
     * A new manager bound to the second callback set, so the answers of the two checks cannot mix.
     */
    private void secondServerSideMarketCheck() {
        Logger.d("BILLING_LOGGER - MarketTokenControl - LP - Starting Second Server Market Check!");

        InAppBillingManager billingManager = new InAppBillingManager(activity, secondMarketRequestCheck);
        billingManager.checkProductStatusForceNoCache(BillingConstants.getLeaguePassProductId());
    }

    private BillingInterface secondMarketRequestCheck = new BillingInterface() {

        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER - MarketTokenControl - Second MarketCheck Complete, LP In App Product Purchased, Pass 2nd LP Receipt for league server Auth");

            // Return receipt to be sent to league server for League Pass Authentication
            listener.onTokenAvailable(receipt);
        }

        @Override
        public boolean requiresCustomNonce() {
            return true;
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER - MarketTokenControl - Second MarketCheck Complete, First request returned a valid product, second request did NOT. FAIL LP Auth");
            // Reaching here means the first check said purchased and the fresh one did not, so it
            // counts as an error rather than as an unavailable token.
            listener.onError("LP First request returned a valid product, second request did not.");
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
            // The nonce arrives asynchronously: NonceRequester first loads the config for its
            // nonce URL, then fetches the nonce and calls back on the main thread.
            NonceRequester.getConfigAndMakeNonceRequest(new NonceRetrievedCallback() {
                @Override
                public void onFail(String errors) {
                    //Nonce request failed
                    Logger.e("BILLING_LOGGER - MarketTokenControl - LP SecondMarketCheck - ERROR: Was unable to acquire a proper nonce!");
                }

                @Override
                public void onCompleted(String nonce) {
                    Logger.d("BILLING_LOGGER - MarketTokenControl - LP SecondMarketCheck - CustomNonceRequestComplete Nonce=%s", nonce);
                    // The nonce body must parse as a decimal long; a body of "12345" becomes
                    // setNonce(12345L).
                    nonceSetter.setNonce(Long.parseLong(nonce));
                }
            });
        }

        @Override
        public void onSuccessfulPurchase(OrderInformationModel order, PurchaseInformationModel receipt) {
            //Shouldn't be called
        }

        @Override
        public void onUnsuccessfulPurchase(PurchaseInformationModel receipt) {
            //Shouldn't be called.
        }

        @Override
        public void onError(String errorMessage) {
            // The billing message is replaced by a fixed one, whereas the first check forwards its
            // message.
            listener.onError("An error occurred during the second LP billing check.");
        }
    };
}
