/*
 * Caches one purchase state per product ID, with the time the entry was stored, in a single shared
 * instance that getInstance creates on first use. Entries come either from a bare PurchaseState or
 * from an OrderInformationModel, and each add replaces the old entry and restarts its clock. How
 * long an entry stays valid depends on whether its cached state is PURCHASED. The last receipt
 * passed to setReceipt is kept alongside the per-product entries.
 */
package com.quasatec.inappbilling;

import com.quasatec.inappbilling.InAppBillingManager.PurchaseState;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * PurchaseInformationMap holds a user's cached purchase information per product.
 * It also contains information about when the data was received so we know when
 * to expire this information.
 *
 */
class PurchaseInformationMap {
	private HashMap<String, CachedPurchaseInformation> purchases;
	private PurchaseInformationModel receipt;
	/**
	 * A PURCHASED entry stays valid for 1200 seconds (20 minutes); an entry in any other state
	 * stays valid for only 15 seconds.
	 */
	private static final int PURCHASED_CACHE_TIMEOUT_IN_SECONDS = 1200;
	private static final int NOT_PURCHASED_CACHE_TIMEOUT_IN_SECONDS = 15;
	private static PurchaseInformationMap purchaseInformationMap = null;
	
	private PurchaseInformationMap() {
		purchases = new HashMap<String, CachedPurchaseInformation>();
	}
	
	public static PurchaseInformationMap getInstance(){
		if(purchaseInformationMap == null){
			purchaseInformationMap = new PurchaseInformationMap();
		}
		return purchaseInformationMap;
	}
	
	/**
	 * An entry stored this way has no order, so getProductOrder returns null for it.
	 */
	public void addPurchaseInfo(String productId, PurchaseState purchaseState){
		purchases.put(productId, new CachedPurchaseInformation(purchaseState));
	}

	public void addPurchaseInfo(String productId, OrderInformationModel order){
		purchases.put(productId, new CachedPurchaseInformation(order));
	}

	public boolean isProductPurchased(String productId){
		CachedPurchaseInformation purchase = purchases.get(productId);
		return purchase != null && purchase.purchaseState == PurchaseState.PURCHASED;
	}

	public boolean isProductCacheExpired(String productId) {
		CachedPurchaseInformation product = purchases.get(productId);
		if(product == null) return true;
		// A product with no entry counts as expired. For example, an entry cached as CANCELLED 16
		// seconds ago is expired, while one cached as PURCHASED 16 seconds ago is not.
		return isProductPurchased(productId) ? checkForCacheExpired(product, PURCHASED_CACHE_TIMEOUT_IN_SECONDS) : checkForCacheExpired(product, NOT_PURCHASED_CACHE_TIMEOUT_IN_SECONDS);
	}

	private boolean checkForCacheExpired(CachedPurchaseInformation product,
			int cacheTimeoutInSeconds) {
		long currentTime = GregorianCalendar.getInstance().getTimeInMillis();
		// The timeout is multiplied into milliseconds as an int; 1200 * 1000 = 1,200,000 fits. The
		// strict comparison means the entry is still valid at exactly the expiry instant.
		long expiryTime = product.getTimestampInMilliseconds() + cacheTimeoutInSeconds * 1000;
		 
		return (currentTime > expiryTime);
	}

	public PurchaseState getProductPurchaseState(String productId){
		CachedPurchaseInformation purchase = purchases.get(productId);
		// A missing entry reports NO_CACHE_INFO, the same state that is stored after a failed
		// billing check.
		return purchase == null ? PurchaseState.NO_CACHE_INFO : purchase.purchaseState;
	}
	
	public OrderInformationModel getProductOrder(String productId){
		CachedPurchaseInformation purchase = purchases.get(productId);
		return purchase == null ? null : purchase.getOrder();
	}
	public synchronized void setReceipt(PurchaseInformationModel receipt){
		this.receipt = receipt;
	}
	public PurchaseInformationModel getReceipt(){
		return receipt;
	}
	
	/**
	 * CachedPurchaseInformation represents data we have received pertaining
	 * to a particular product and how it's been purchased
	 *
	 */
	private class CachedPurchaseInformation {
		private OrderInformationModel order = null;
		private PurchaseState purchaseState;
		private long timestampInMilliseconds;

		public CachedPurchaseInformation(PurchaseState purchaseState) {
			this.purchaseState = purchaseState;
			setTimestamp();
		}
		
		/**
		 * The cached state is copied from the order when the entry is built.
		 */
		public CachedPurchaseInformation(OrderInformationModel order) {
			this.order = order;
			this.purchaseState = order.getPurchaseState();
			setTimestamp();
		}

		public OrderInformationModel getOrder() {
			return order;
		}
		
		public long getTimestampInMilliseconds() {
			return timestampInMilliseconds;
		}
		
		private void setTimestamp() {
			timestampInMilliseconds = GregorianCalendar.getInstance().getTimeInMillis();
		}
	}
}
