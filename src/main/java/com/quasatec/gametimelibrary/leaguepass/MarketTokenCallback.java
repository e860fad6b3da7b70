package com.quasatec.gametimelibrary.leaguepass;

import com.quasatec.inappbilling.PurchaseInformationModel;

/**
 * Result of a market token control: the market receipt to hand on for server authentication, or
 * why there is none.
 */
interface MarketTokenCallback {
    void onTokenAvailable(PurchaseInformationModel receipt);

    void onTokenUnavailable(String message);

    void onError(String errorMessage);
}
