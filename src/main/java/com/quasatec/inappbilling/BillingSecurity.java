package com.quasatec.inappbilling;

import android.text.TextUtils;
import android.util.Base64;

import com.xtremelabs.utilities.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nonces for billing requests and the check of the Market's signature on purchase data.
 */
class BillingSecurity {

    /**
     * The app's Base64 Market public key. It is not part of these sources, so it is empty here and
     * no signature verifies.
     */
    private static final String MARKET_PUBLIC_KEY = "";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A purchase whose signature verified.
     */
    static class VerifiedPurchase {
        private final String productId;
        private final String orderId;
        private final int purchaseState;

        VerifiedPurchase(String productId, String orderId, int purchaseState) {
            this.productId = productId;
            this.orderId = orderId;
            this.purchaseState = purchaseState;
        }
    }

    public static long generateNonce() {
        return RANDOM.nextLong();
    }

    /**
     * Verifies signedData against signature with the Market public key and returns its orders, or
     * null when the data is unsigned, the signature does not verify or the data can't be read.
     */
    public static ArrayList<VerifiedPurchase> verifyPurchaseWithSignature(String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(MARKET_PUBLIC_KEY)) {
            Logger.w("BILLING_LOGGER - BillingSecurity - purchase data can't be verified");
            return null;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(MARKET_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                Logger.w("BILLING_LOGGER - BillingSecurity - signature does not match the data");
                return null;
            }
            JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
            ArrayList<VerifiedPurchase> purchases = new ArrayList<VerifiedPurchase>();
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                purchases.add(new VerifiedPurchase(order.getString("productId"), order.optString("orderId"),
                        order.getInt("purchaseState")));
            }
            return purchases;
        } catch (Exception e) {
            Logger.ex("BILLING_LOGGER - BillingSecurity - purchase verification failed", e);
            return null;
        }
    }
}
