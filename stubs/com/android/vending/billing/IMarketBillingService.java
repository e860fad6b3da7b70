/*
 * Stand-in for Google Play's in-app billing v2 AIDL interface (IMarketBillingService, served by the
 * Play Store app). It answers unpaid: every request gets RESULT_BILLING_UNAVAILABLE (3), so there is
 * no purchase and no restore. Only a test's own binder answers otherwise: a subclass of Stub
 * (attached under DESCRIPTOR) handed to the app's service connection is returned by asInterface.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        private static final IMarketBillingService UNPAID = new IMarketBillingService() {
            @Override
            public Bundle sendBillingRequest(Bundle request) {
                Bundle response = new Bundle();
                response.putInt("RESPONSE_CODE", 3);
                return response;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IMarketBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMarketBillingService) {
                return (IMarketBillingService) local;
            }
            return UNPAID;
        }
    }
}
