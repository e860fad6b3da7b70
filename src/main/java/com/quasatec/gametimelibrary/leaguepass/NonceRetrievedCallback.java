package com.quasatec.gametimelibrary.leaguepass;

/**
 * Result of a NonceRequester request.
 */
interface NonceRetrievedCallback {
    void onCompleted(String nonce);

    void onFail(String errors);
}
