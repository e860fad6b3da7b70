// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): an event delivered to listeners.
package tv.freewheel.ad.interfaces;

import java.util.HashMap;

public interface IEvent {
    String getType();

    HashMap<String, Object> getData();
}
