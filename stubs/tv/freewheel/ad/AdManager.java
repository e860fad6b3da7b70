// Stands in for the FreeWheel ad SDK (tv.freewheel.ad.AdManager): a plain stand-in whose requests complete
// with no ad.
package tv.freewheel.ad;

import android.content.Context;
import android.location.Location;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {
    private static AdManager instance;

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setServer(String server) {
    }

    public void setNetwork(int networkId) {
    }

    public void setLocation(Location location) {
    }

    public IAdContext newContext() {
        return new AdContext();
    }
}
