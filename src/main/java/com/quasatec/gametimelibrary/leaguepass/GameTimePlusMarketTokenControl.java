/*
 * Obtains a Game Time Plus purchase receipt from the billing library in up to two stages and hands
 * it to a MarketTokenCallback. getInAppPurchaseToken goes straight to the second stage for
 * Sprint-family carriers, or when the basic GameTimePlusCache is authenticated and not timed out.
 * Otherwise it runs the first stage, a plain product-status check. A purchased result there marks
 * the basic cache authenticated and then runs the second stage. The second stage bypasses the
 * cache and requires a custom nonce, and a purchased result delivers its receipt through
 * onTokenAvailable. Each stage builds its own InAppBillingManager with its own BillingInterface,
 * and all results arrive asynchronously.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.app.Activity;

import com.quasatec.gametimelibrary.util.CarrierUtility;
import com.quasatec.gametimelibrary.util.GameTimePlusCache;
import com.quasatec.inappbilling.BillingConstants;
import com.quasatec.inappbilling.BillingInterface;
import com.quasatec.inappbilling.InAppBillingManager;
import com.quasatec.inappbilling.NonceSetter;
import com.quasatec.inappbilling.OrderInformationModel;
import com.quasatec.inappbilling.PurchaseInformationModel;
import com.xtremelabs.utilities.Logger;

/**
 * Class to model getting a first GTP market receipt, and second GTP market receipt check in order to
 * hand the receipt on for NBA Server authentication.
 */
class GameTimePlusMarketTokenControl {

    /**
     * Used only to construct each stage's InAppBillingManager.
     */
    private Activity activity;
    /**
     * Receives the receipt, the not-purchased outcome or errors; not every path calls it.
     */
    private MarketTokenCallback listener;

    public GameTimePlusMarketTokenControl(Activity activity, MarketTokenCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Begin method to start the initial call to the NBA In-App Billing for purchase receipt
     */
    public void getInAppPurchaseToken() {
        Logger.d("BILLING_LOGGER - GTPMarketTokenControl - Start - Determine if should do first market check or skip to second server market check");

        GameTimePlusCache gtpBasicCache = GameTimePlusCache.getInstance();

        // For example, a Sprint device skips the first stage whatever the cache holds. A
        // non-Sprint device with the cache authenticated and not timed out also skips it. The same
        // device with a timed-out cache runs the first stage.
        if (shouldSkipToSecondMarketCheck(gtpBasicCache)) {
            //SKIP 1st Call, Go straight to the second request
            secondGTPServerSideMarketCheck();
        } else {
            firstGTPMarketCheck();
        }
    }

    private boolean shouldSkipToSecondMarketCheck(GameTimePlusCache gtpBasicCache) {
        Logger.d("BILLING_LOGGER - GTPMarketTokenControl - Start - isSprintFam? =%s, basic GTP cache auth?=%s timedOut?=%s", CarrierUtility.isSprintFamily(), gtpBasicCache.isAuthenticated(), gtpBasicCache.timedOut());

        // Short-circuits, so the cache is not consulted when the carrier is Sprint family.
        return CarrierUtility.isSprintFamily() || (gtpBasicCache.isAuthenticated() && !gtpBasicCache.timedOut());
    }

    private void firstGTPMarketCheck() {
        Logger.d("BILLING_LOGGER - GTPMarketTokenControl - GTP - Starting First Market Check!");

        InAppBillingManager billingManager = new InAppBillingManager(activity, firstMarketRequestCheck);
        // The first stage uses the ordinary status check; only the second stage forces a
        // non-cached check.
        billingManager.checkProductStatus(BillingConstants.getGameTimePlusProductId());
    }

    private BillingInterface firstMarketRequestCheck = new BillingInterface() {
        // The receipt from this stage is not used; only the second stage's receipt goes on to the
        // server.
        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
            //MUST DO SECOND GET DATA REQUEST INTO MARKET FOR CACHING
            proceedToSecondMarketCheck();
        }

        @Override
        public boolean requiresCustomNonce() {
            // No nonce is requested here, so onCustomNonceRequested is left empty.
            return false;
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel receipt) {
            // Sprint-family users continue to the second stage even when the product is not
            // purchased.
            if (CarrierUtility.isSprintFamily()) {
                proceedToSecondMarketCheck();
            } else {
                // Fail when the Game Time Plus In App product has not been purchased.
                Logger.d("BILLING_LOGGER - GTPMarketTokenControl - FirstMarketCheck - Game Time Plus In-App Product has not been purchased.");
                // Clearing the basic cache means the next getInAppPurchaseToken cannot skip the
                // first stage.
                GameTimePlusCache.getInstance().setAuthentication(false, false, false);
                listener.onTokenUnavailable("Game Time Plus In-App Product has not been purchased.");
            }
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
            // The library's message is forwarded as is, unlike the second stage, which replaces it
            // with fixed text.
            listener.onError(errorMessage);
        }

        private void proceedToSecondMarketCheck() {
            Logger.d("BILLING_LOGGER - GTPMarketTokenControl - FirstMarketCheck Complete, GTP In App ProductPurchased, Starting Second Market Check");


            // Mark the basic GTP cache as authenticated.
            GameTimePlusCache.getInstance().setAuthentication(true, false, false);

            // The cache flag is already set before this call, so a later attempt skips the first
            // stage even if this second stage fails.
            secondGTPServerSideMarketCheck();
        }
    };

    private void secondGTPServerSideMarketCheck() {
        Logger.d("BILLING_LOGGER - GTPMarketTokenControl - GTP - Starting Second Server Market Check!");

        InAppBillingManager billingManager = new InAppBillingManager(activity, secondMarketRequestCheck);
        // Forcing no cache makes the library fetch fresh status, giving a current receipt for the
        // server.
        billingManager.checkProductStatusForceNoCache(BillingConstants.getGameTimePlusProductId());
    }

    private BillingInterface secondMarketRequestCheck = new BillingInterface() {

        @Override
        public void onReceivedProductStatusPurchased(OrderInformationModel order, PurchaseInformationModel receipt) {
            Logger.d("BILLING_LOGGER - GTPMarketTokenControl - Second MarketCheck Complete, GTP In App ProductPurchased, Pass 2nd GTP Receipt for NBA Server Auth");

            // Return receipt to be sent to NBA Server for GTP Authentication
            listener.onTokenAvailable(receipt);
        }

        @Override
        public boolean requiresCustomNonce() {
            // Returning true routes nonce supply through onCustomNonceRequested below.
            return true;
        }

        @Override
        public void onReceivedProductStatusNotPurchased(InAppBillingManager.PurchaseState purchaseState, PurchaseInformationModel receipt) {
            if (CarrierUtility.isSprintFamily()) {
                Logger.d("BILLING_LOGGER - GTPMarketTokenControl - Second MarketCheck Complete, First request returned a valid product, second request did BIT. **BUT SPRINT USER** SO PROCEED! Pass 2nd GTP Receipt (Even with GTP Not purchased [expected]) for NBA Server Auth.  NBA Server Auth will bypass with the right calls later.");
                // The not-purchased receipt is still forwarded, and server authentication is
                // expected to handle Sprint users.
                listener.onTokenAvailable(receipt);
            } else {
                Logger.d("BILLING_LOGGER - GTPMarketTokenControl - Second MarketCheck Complete, First request returned a valid product, second request did NOT. FAIL GTP Auth");
                // A non-Sprint not-purchased result at this stage is reported through onError, not
                // onTokenUnavailable.
                listener.onError("GTP First request returned a valid product, second request did not.");
            }
        }

        @Override
        public void onCustomNonceRequested(final NonceSetter nonceSetter) {
            // The nonce is fetched asynchronously, and nonceSetter is called only when the request
            // completes.
            NonceRequester.getConfigAndMakeNonceRequest(new NonceRetrievedCallback() {
                @Override
                public void onFail(String errors) {
                    //Nonce request failed
                    Logger.e("BILLING_LOGGER - GTPMarketTokenControl - GTP SecondMarketCheck - ERROR: Was unable to acquire a proper nonce!");
                }

                @Override
                public void onCompleted(String nonce) {
                    Logger.d("BILLING_LOGGER - GTPMarketTokenControl - GTP SecondMarketCheck - CustomNonceRequestComplete Nonce=%s", nonce);
                    // The nonce string is parsed as a long, so "12345" becomes 12345L, and
                    // non-numeric text would throw NumberFormatException.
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
            // The library's error message is dropped in favour of this fixed text.
            listener.onError("An error occurred during the second GTP billing check.");
        }
    };


}
