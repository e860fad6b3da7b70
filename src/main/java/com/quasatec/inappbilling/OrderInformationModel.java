package com.quasatec.inappbilling;

import com.quasatec.inappbilling.InAppBillingManager.PurchaseState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderInformationModel represents the purchase information for a given productId. Each
 * OrderInformationModel represents an unique productId. The PurchaseInformationModel
 * holds its OrderInformationModel objects in a map keyed by productId.
 *
 */
public class OrderInformationModel {
	private String orderId;
	private String purchaseTime;
	private PurchaseState purchaseState;
	private String productId;
	private String notificationId;
	private String packageName;
	
	public OrderInformationModel(JSONObject product) throws JSONException {
		orderId = product.getString("orderId");
		packageName = product.getString("packageName");
		productId = product.getString("productId");
		purchaseTime = product.optString("purchaseTime");
		purchaseState = calculatePurchaseState(product.optInt("purchaseState"));
	}
	
	public String getOrderId() {
		return orderId;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public PurchaseState getPurchaseState() {
		return purchaseState;
	}
	public String getProductId() {
		return productId;
	}
	public String getNotificationId() {
		return notificationId;
	}
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Boolean method to indicate whether or not the product is considered 
	 * purchased in this Order
	 * 
	 * @return true if the order is in a purchased state.
	 */
    public boolean isPurchased() {  
    	return this.purchaseState == PurchaseState.PURCHASED;
    }
	
	/**
	 * Boolean method to indicate whether or not the product is considered 
	 * refunded in this Order.
	 * 
	 * @return true if the order is in a refunded state.
	 */
    public boolean isRefunded() {  
    	return this.purchaseState == PurchaseState.REFUNDED;
    }
    
    private PurchaseState calculatePurchaseState(int numericState){
    	PurchaseState theState = PurchaseState.NOT_PURCHASED;
		switch(numericState){
			case 0:
				theState = PurchaseState.PURCHASED;
				break;
			case 1:
				theState = PurchaseState.CANCELLED;
				break;
			case 2:
				theState = PurchaseState.REFUNDED;
				break;
		}
		return theState;
    }
    
    public String toString(){
    	return "Product ID: " + productId + ", Purchase State: " + purchaseState;
    }
}
