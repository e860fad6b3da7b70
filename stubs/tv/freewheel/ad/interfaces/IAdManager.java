// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): the ad manager interface.
package tv.freewheel.ad.interfaces;

import android.location.Location;

public interface IAdManager {
    void setServer(String server);

    void setNetwork(int networkId);

    void setLocation(Location location);

    IAdContext newContext();
}
