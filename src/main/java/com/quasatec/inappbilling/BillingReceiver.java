/*
 * Routes each incoming billing broadcast by its action string to one static BillingHelper call.
 * Purchase-state changes carry signed data plus signature, notifications carry an id whose details
 * must be fetched, and response codes report how an earlier request ended. Only non-OK response
 * codes reach BillingHelper; OK codes are just logged. Unknown actions are logged and otherwise
 * ignored.
 */
package com.quasatec.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xtremelabs.utilities.Logger;

/**
 * Receives the Market billing broadcasts that answer BillingHelper's requests and hands them to
 * BillingHelper: a notification asks for its purchase information, purchase data goes to
 * verification, and a failed request fails the queued listeners.
 */
public class BillingReceiver extends BroadcastReceiver {

    /**
     * These action names and the extra keys below must match what the Market broadcasts, or none
     * of the branches in onReceive runs.
     */
    private static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    private static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
    private static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

    private static final String NOTIFICATION_ID = "notification_id";
    private static final String INAPP_SIGNED_DATA = "inapp_signed_data";
    private static final String INAPP_SIGNATURE = "inapp_signature";
    private static final String INAPP_REQUEST_ID = "request_id";
    private static final String INAPP_RESPONSE_CODE = "response_code";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d("BILLING_LOGGER - BillingReceiver - Received action: " + action);
        if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            BillingHelper.verifyPurchase(intent.getStringExtra(INAPP_SIGNED_DATA), intent.getStringExtra(INAPP_SIGNATURE));
        } else if (ACTION_NOTIFY.equals(action)) {
            // The single notification id is wrapped in a one-element array because
            // getPurchaseInformation takes a batch of ids.
            BillingHelper.getPurchaseInformation(new String[]{intent.getStringExtra(NOTIFICATION_ID)});
        } else if (ACTION_RESPONSE_CODE.equals(action)) {
            // A missing extra defaults to RESULT_ERROR's ordinal, and valueOf maps out-of-range
            // numbers to RESULT_ERROR too, so a malformed broadcast counts as a failure.
            Constants.ResponseCode responseCode = Constants.ResponseCode.valueOf(
                    intent.getIntExtra(INAPP_RESPONSE_CODE, Constants.ResponseCode.RESULT_ERROR.ordinal()));
            Logger.d("BILLING_LOGGER - BillingReceiver - request " + intent.getLongExtra(INAPP_REQUEST_ID, -1)
                    + " response: " + responseCode);
            if (responseCode != Constants.ResponseCode.RESULT_OK) {
                BillingHelper.notifyFailure(responseCode);
            }
        } else {
            Logger.w("BILLING_LOGGER - BillingReceiver - Unexpected action: " + action);
        }
    }
}
