package com.quasatec.inappbilling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's billing service, stopped by BillingHelper.stopService once no billing listener
 * waits. The Market connection itself is made by BillingHelperServiceConnector; this service
 * offers no binding.
 */
public class BillingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
