// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): an event listener.
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
