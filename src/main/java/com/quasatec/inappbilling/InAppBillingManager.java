package com.quasatec.inappbilling;

import android.content.Context;

import com.quasatec.inappbilling.BillingHelperServiceConnector.ServiceConnectionListener;
import com.quasatec.inappbilling.BillingListenerQueue.BillingCheckCompletedListener;
import com.quasatec.inappbilling.Constants.ResponseCode;
import com.xtremelabs.utilities.Logger;

import java.util.Collection;

/**
 * InAppBillingManager is a facade around all our required interactions with the billing service.  It's an easy
 * reference and entry point for executing any Billing interactions we might need.  New implementations should
 * perform all interaction with an instance of this class.
 *
 */
public class InAppBillingManager {

	private static final String TAG = "in app billing";
	private BillingInterface billingInterface = null;
	private Context context;
	private BillingInformationManager billingInformationManager;
	private PurchaseInformationMap purchaseMap;

	/**
	 * The purchase state represents what the server tells us for what the purchase state is
	 * for any given user.
	 */
	public static enum PurchaseState {
		PURCHASED,
		REFUNDED,
		CANCELLED,
		NOT_PURCHASED,
		NO_CACHE_INFO
		
	};
	
	/**
	 * Create an InAppBillingManager
	 *
	 * @param context A context from the current Activity or Service
	 * @param billingInterface An Interface on which the code can return because all the logic
	 * of this class is performed asynchronously.
	 */
	public InAppBillingManager(Context context, BillingInterface billingInterface) {
		this.context = context;
		this.billingInterface = billingInterface;
		this.billingInformationManager = new BillingInformationManager(context, billingInterface);
		this.purchaseMap = PurchaseInformationMap.getInstance(); 
	}
	
	/**
	 * Given a productId, this method will retrieve the purchase state for the product.
	 * If the state is already cached locally and not expired, we will return that
	 * cached state.  If the state is not cached or has expired, then we'll request
	 * the information from the Market service.
	 *
	 * It should be assumed that this method is an asynchronous method and will provide
	 * the results in one of the Interface methods that were specified in the
	 * constructor.
	 *
	 * @param productId The string that represents the product ID you are querying.
	 */
	public void checkProductStatus(String productId){

		Logger.i("BILLING_LOGGER - InAppBillingManager - Check Product Status for product ID =%s", productId);

		if(productCacheIsValid(productId)){
			Logger.i(	"BILLING_LOGGER - InAppBillingManager -  Product cache is valid. Returning cached purchase state.");
			if(purchaseMap.isProductPurchased(productId)){
				Logger.i(	"BILLING_LOGGER - InAppBillingManager -  Returning cached state: Purchased.");
				billingInterface.onReceivedProductStatusPurchased(purchaseMap.getProductOrder(productId), purchaseMap.getReceipt());
			} else {
				Logger.i(	"BILLING_LOGGER - InAppBillingManager -  Returning cached state: " + purchaseMap.getProductPurchaseState(productId) + ".");
				billingInterface.onReceivedProductStatusNotPurchased(purchaseMap.getProductPurchaseState(productId), purchaseMap.getReceipt());
			}
		} else {
			Logger.i(	"BILLING_LOGGER - InAppBillingManager -  Product cache is invalid. Requesting product status from the market.");
	        checkProductStatusFromMarket(productId);
		}
	}
	
	/**
	 * This method is an alternate implementation of the checkProductStatus method. The difference is that
	 * this method ignores any cached state and will always request the status from the Market. The
	 * method still returns the information in an asynchronous fashion using the interface listed in the
	 * constructor.
	 *
	 * @param productId The string of the product you want to query for status.
	 */
	public void checkProductStatusForceNoCache(String productId){
		checkProductStatusFromMarket(productId);
	}
	
	/**
	 * Initiates the purchase of a managed product, unless the product is already
	 * cached as purchased.
	 *
	 * @param productId The string of the product you want purchased.
	 */
	public void purchaseManagedProduct(String productId){
		Logger.v("BILLING_LOGGER - InAppBillingManager -  Purchasing: " + productId);
    	if(purchaseMap.isProductPurchased(productId)){
    		billingInterface.onError("Managed products may only be purchased once. Product ID " + productId + " has already been purchased. You may change the \"Managed Product\" status in the Android Market.");
    	} else {
    		Logger.d( "BILLING_LOGGER - InAppBillingManager -  Attempting to purchase a product. Product ID: " + productId);
    		purchaseManagedProductFromService(productId);
    	}
	}

	private void purchaseManagedProductFromService(final String productId) {
		final BillingHelperServiceConnector serviceConnector = new BillingHelperServiceConnector(context);
		ServiceConnectionListener listener = new ServiceConnectionListener() {

			@Override
			public void onServiceConnected() {
				billingInformationManager.purchase(productId, new ProductPurchaseListener(productId, serviceConnector));
			}

			@Override
			public void onError() {
				billingInterface.onError("Was unable to bind to service!");
			}
		};
		serviceConnector.bindToService(listener);
	}

	/**
	 * Returns a PurchaseInformationModel that represents the last response we received
	 * from the Market Server. This model holds a map (called orders) that is
	 * populated with any products we got information on.
	 *
	 * @return A PurchaseInformationModel. See object for more information.
	 */
	public PurchaseInformationModel getLatestReceipt() {
		return purchaseMap.getReceipt();
	}

	private void checkProductStatusFromMarket(final String productId) {
		Logger.d("BILLING_LOGGER - InAppBillingManager - Start CheckProductStatusFromMarket "+productId);
		final BillingHelperServiceConnector serviceConnector = new BillingHelperServiceConnector(context);
		ServiceConnectionListener listener = new ServiceConnectionListener() {

			@Override
			public void onServiceConnected() {
				Logger.d( "BILLING_LOGGER - InAppBillingManager -  Getting purchase information for productId: " + productId);
				billingInformationManager.getPurchaseInformationFromMarket(new TransactionStateListener(productId, serviceConnector));
			}

			@Override
			public void onError() {
				billingInterface.onError("Was unable to bind to service!");
			}
		};
		serviceConnector.bindToService(listener);
	}

	private boolean productCacheIsValid(String productId) {
		return !purchaseMap.isProductCacheExpired(productId) && purchaseMap.getProductPurchaseState(productId) != PurchaseState.NO_CACHE_INFO;
	}

	private void recordReceiptData (PurchaseInformationModel receipt){
		if (receipt != null && receipt.getOrders() != null) {
			purchaseMap.setReceipt(receipt);

			Collection<OrderInformationModel> orders = receipt.getOrders().values();
			for (OrderInformationModel order : orders) {
				if (order.isPurchased()) {
					purchaseMap.addPurchaseInfo(order.getProductId(), order);
				} else {
					purchaseMap.addPurchaseInfo(order.getProductId(), order.getPurchaseState());
				}
			}
		}
	}
	
    private class TransactionStateListener extends BillingCheckCompletedListener {
    	private String productId;
    	private BillingHelperServiceConnector serviceConnector;
    	public TransactionStateListener(String productId, BillingHelperServiceConnector serviceConnector) {
    		this.productId = productId;
    		this.serviceConnector = serviceConnector;
		}
    	
		@Override
		public void onBillingCheckComplete(PurchaseInformationModel receipt) {
			if (receipt != null && receipt.getOrders() != null) {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Billing check completed! Number of orders in receipt: " + receipt.getOrders().size());
				for(OrderInformationModel order : receipt.getOrders().values()){
					if(order != null)
						Logger.d( "BILLING_LOGGER - InAppBillingManager -  Purchase ID: " + order.getProductId() + ", Product Name: " + order.getPackageName());
				}
			}
			recordReceiptData(receipt);
			
			OrderInformationModel order = receipt.getOrder(productId);
			if(order != null){
				final PurchaseState purchaseState = order.getPurchaseState();
				switch (purchaseState){
					case PURCHASED:
						billingInterface.onReceivedProductStatusPurchased(order, receipt);
						break;
					default:
						billingInterface.onReceivedProductStatusNotPurchased(purchaseState, receipt);
						break;
				}
			} else {
	    		purchaseMap.addPurchaseInfo(productId, PurchaseState.NOT_PURCHASED);
				billingInterface.onReceivedProductStatusNotPurchased(PurchaseState.NOT_PURCHASED, receipt);
			}
			
			closeServiceConnection();
		}
		
		@Override
		public void onBillingCheckFailed(ResponseCode responseCode) {
    		purchaseMap.addPurchaseInfo(productId, PurchaseState.NO_CACHE_INFO);
			billingInterface.onError("Billing check failed! Response code: " + responseCode.toString());
			closeServiceConnection();
		}

		private void closeServiceConnection() {
			serviceConnector.unbindFromService();
		}
    };

	private class ProductPurchaseListener extends BillingCheckCompletedListener {
		private String productId;
		private BillingHelperServiceConnector serviceConnector;
		
		public ProductPurchaseListener(String productId, BillingHelperServiceConnector serviceConnector){
			this.productId = productId;
			this.serviceConnector = serviceConnector;
		}

		@Override
		public void onBillingCheckComplete(PurchaseInformationModel receipt) {
			Logger.d( "BILLING_LOGGER - InAppBillingManager -  Billing check completed! Number of orders in receipt: " + receipt.getOrders().size());
			for(OrderInformationModel order : receipt.getOrders().values()){
				Logger.d( "BILLING_LOGGER - InAppBillingManager -  Purchase ID: " + order.getProductId() + ", Product Name: " + order.getPackageName());
			}
			recordReceiptData(receipt);

			final OrderInformationModel order = receipt.getOrder(productId);

			if(order != null){
				final PurchaseState purchaseState = order.getPurchaseState();
				switch (purchaseState){
					case PURCHASED:
						billingInterface.onSuccessfulPurchase(order, receipt);
						break;
					default:
						billingInterface.onUnsuccessfulPurchase(receipt);
						break;
				}
			}else{
				billingInterface.onUnsuccessfulPurchase(receipt);
			}
			closeServiceConnection();
		}

		@Override
		public void onBillingCheckFailed(ResponseCode responseCode) {
			purchaseMap.addPurchaseInfo(productId, PurchaseState.NO_CACHE_INFO);
			billingInterface.onError("Purchase failed! Response code: " + responseCode.toString());
			closeServiceConnection();
		}

		private void closeServiceConnection() {
			serviceConnector.unbindFromService();
		}
	}
	
}
