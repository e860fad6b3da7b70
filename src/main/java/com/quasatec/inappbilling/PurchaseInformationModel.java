/*
 * Parses a JSON token string into a map of OrderInformationModel objects keyed by productId, and
 * reads its nonce; the signature is stored as given. JSONException and NullPointerException during
 * parsing are caught and printed, so construction never throws for these. After a failed parse,
 * orders may be empty or hold only the orders read before the failure, and nonce stays null if
 * parsing stopped before it.
 */
package com.quasatec.inappbilling;

import com.xtremelabs.utilities.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a purchase information response. We parse the json token
 * and put the orders (keyed by productId), the nonce and the signature
 * into the appropriate object variables.
 *
 */
public class PurchaseInformationModel {
	private String nonce;
	private String tokenString;
	private JSONObject jObject;
	private String signature;
	private HashMap<String,OrderInformationModel> orders;
	
	public String getNonce() {
		return nonce;
	}
	public String getTokenString() {
		return tokenString;
	}
	public String getSignature() {
		return signature;
	}
	public HashMap<String, OrderInformationModel> getOrders() {
		return orders;
	}

	public PurchaseInformationModel(String token, String signature){
		this(token);
		this.signature = signature;
	}
	
	public PurchaseInformationModel(String token){
		this.tokenString = token;
		this.orders = new HashMap<String, OrderInformationModel>();

		try {
			Logger.d( "BILLING_LOGGER - PurchaseInformationModel - Token for the PurchaseInformationModel: " + token);
			this.jObject = new JSONObject(token);
			JSONArray products = this.jObject.getJSONArray("orders");
			addProducts(products);
			// With org.json's optString, a missing nonce yields an empty string rather than null.
			this.nonce = jObject.optString("nonce");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) { 
			e.printStackTrace();
		}
	}
	private void addProducts(JSONArray productsArray) throws JSONException {
		// Replaces the empty map that the constructor created.
		orders = new HashMap<String, OrderInformationModel>();
		for (int i = 0; i < productsArray.length(); i++) {
			JSONObject product = productsArray.getJSONObject(i);
			OrderInformationModel aProduct = new OrderInformationModel(product);
			// If two orders share a productId, the later one in the array overwrites the earlier
			// one.
			this.orders.put(aProduct.getProductId(), aProduct);
		}
	} 

	public OrderInformationModel getOrder(String productId) {
		// Returns null when no order exists for the productId.
		OrderInformationModel order = this.getOrders().get(productId);
		return order;
	} 
	
    public String toString(){
    	return "PurchaseInformationModel [nonce=" + nonce + ", signature=" + signature + ", tokenString=" + tokenString + "]";
    }
}
