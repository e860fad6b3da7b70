package com.quasatec.inappbilling;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;
import com.xtremelabs.utilities.Logger;

/**
 * Class that establishes a connection to the Market Billing Service for exchanging billing
 * transactions.
 *
 */
class BillingHelperServiceConnector implements ServiceConnection {

    /**
     * Tag to be used on all logs originating from this class.
     */
    private static final String TAG = "in app billing";

    /**
     * Interface to be used to listen to the results of establishing a connection to the service.
     */
    public interface ServiceConnectionListener {

        /**
         * Callback to notify upon the completion and success of the service connection.
         */
        public void onServiceConnected();

        /**
         * Callback to notify upon the failure to bind to this service.
         */
        public void onError();
    }

    /**
     * The context that is used to bind from.
     */
    private Context context;
    /**
     * A boolean to notify if this connector is currently bound.
     */
    private boolean bindResult;

    /**
     * Public constructor to create a connector for a given context.
     *
     * @param myContext The context from which the service binding is occurring.  This will be used
     *                  to establish the service connection.
     */
    public BillingHelperServiceConnector(Context myContext) {
        context = myContext;
    }

    /**
     * Method to bind this context to the billing service.
     *
     * @param listener The listener callback to notify once the binding is complete and the service
     *                 is successfully bound, or if an error occurs during the bind attempt.
     */
    public void bindToService(ServiceConnectionListener listener) {
        // The listener is stored before binding, because onServiceConnected calls it and can only
        // run after bindService.
        this.listener = listener;
        try {
            // A true result only means the bind was accepted. The service arrives asynchronously
            // in onServiceConnected. BIND_AUTO_CREATE starts the market service if it is not
            // running.
            bindResult = context.bindService(
                    new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                    this,
                    Context.BIND_AUTO_CREATE
            );
            if (bindResult) {
                Logger.v("Market Billing Service Successfully Bound");
            } else {
                Logger.e("Market Billing Service could not be bound.");
                listener.onError();
            }
        } catch (SecurityException e) {
            // On a SecurityException the listener is not notified. bindResult also keeps its
            // previous value, because the assignment never completed.
            Logger.e("Market Billing Service could not be bound. SecurityException: " + e);
        }
    }

    /**
     * Method used to unbind from the context.
     */
    public void unbindFromService() {
        // bindResult is never reset after unbinding, so a second call tries again. The resulting
        // exception is swallowed below.
        if (bindResult) {
            try {
                context.unbindService(this);
            } catch (Exception e) {
                // Unbinding fails if the service was already unbound; the exception is ignored
            }
        }
    }

    /**
     * Callback method that is executed once the service call back has been notified that the
     * service is now connected.
     *
     * @param component The component that the app is connected to.
     * @param boundService   The binder from the service.
     */
    @Override
    public void onServiceConnected(ComponentName component, IBinder boundService) {
        Logger.v("Market Billing Service Connected.");
        IMarketBillingService service;
        service = IMarketBillingService.Stub.asInterface(boundService);
        // The helper is instantiated before the listener is told, so billing requests made inside
        // the callback find the service set.
        BillingHelper.instantiateHelper(context, service);
        listener.onServiceConnected();
    }

    /**
     * Callback method that is executed once the service is disconnected.  This is used merely to
     * make sure that the disconnect notification is received.
     *
     * @param component The component that the app is connected to.
     */
    @Override
    public void onServiceDisconnected(ComponentName component) {
        // A disconnect does not clear BillingHelper's service reference. Requests after this point
        // still pass amIDead.
        Logger.i("The service is now disconnected.");
    }

    /**
     * Private reference to the {@link ServiceConnectionListener} that will listen for state changes
     * in this class with respect to the service binding that is occurring.
     */
    private ServiceConnectionListener listener;
}
