// Stands in for the FreeWheel ad SDK (tv.freewheel.ad): an ad slot (the stand-in never returns one).
package tv.freewheel.ad.interfaces;

import android.view.ViewGroup;

public interface ISlot {
    ViewGroup getBase();

    double getTotalDuration();

    double getPlayheadTime();

    void play();
}
