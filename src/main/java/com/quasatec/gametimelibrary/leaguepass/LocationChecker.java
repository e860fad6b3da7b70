/*
 * Looks up the LocationManager through LibraryUtilities' application context on every call, so a
 * missing context reads as no provider. registerForLocationCheck first checks that the network
 * provider is available and enabled. It then asks for a single update delivered on the main
 * looper. Only onLocationChanged is forwarded, and the other LocationListener callbacks do
 * nothing. A SecurityException from the request, as when the location permission is absent, is
 * reported as disabled services instead of being thrown.
 */
package com.quasatec.gametimelibrary.leaguepass;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.quasatec.gametimelibrary.util.LibraryUtilities;
import com.xtremelabs.utilities.Logger;

/**
 * One-shot network location lookup through Android's LocationManager, using the library's
 * application context. The listener hears once: the location, or that location services are off.
 */
class LocationChecker {

    public interface LocationReceivedListener {
        void onLocationReceived(Location location);

        void onLocationServicesDisabled();
    }

    /**
     * Returns null when the library has no application context.
     */
    private static LocationManager getLocationManager() {
        Context context = LibraryUtilities.getApplicationContext();
        return context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the device has a network location provider and it is switched on.
     */
    public static boolean isNetworkLocationProviderAvailable() {
        LocationManager manager = getLocationManager();
        try {
            // The short-circuit keeps a null manager from being dereferenced.
            return manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Logger.ex("Unable to check the network location provider", e);
            return false;
        }
    }

    public void registerForLocationCheck(final LocationReceivedListener listener) {
        LocationManager manager = getLocationManager();
        // The availability check runs before manager is used, so a null manager from a missing
        // context ends here with onLocationServicesDisabled.
        if (!isNetworkLocationProviderAvailable()) {
            listener.onLocationServicesDisabled();
            return;
        }
        try {
            // requestSingleUpdate stops after one fix, so onLocationChanged fires at most once and
            // no removeUpdates call is needed. The main looper makes the callback run on the UI
            // thread even when this is called from another thread.
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationReceived(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            Logger.ex("No permission to request the location", e);
            listener.onLocationServicesDisabled();
        }
    }
}
