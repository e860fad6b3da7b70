// Stands in for the PushIO push SDK (com.pushio.manager): a publisher's trackers. PushIOManager.registerPublisher
// saves them on the device and getPublisher reads them back.
package com.pushio.manager.trackers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushIOPublisher {
    private final List<PushIOTracker> trackers = new ArrayList<PushIOTracker>();

    public PushIOTracker addTracker() {
        PushIOTracker tracker = new PushIOTracker();
        trackers.add(tracker);
        return tracker;
    }

    public List<PushIOTracker> getTrackerList() {
        return new ArrayList<PushIOTracker>(trackers);
    }

    /** Trackers holding any of the given interests. */
    public List<PushIOTracker> getTrackersForInterests(List<String> interests) {
        List<PushIOTracker> result = new ArrayList<PushIOTracker>();
        for (PushIOTracker tracker : trackers) {
            for (String interest : interests) {
                if (tracker.getInterestList().contains(interest)) {
                    result.add(tracker);
                    break;
                }
            }
        }
        return result;
    }

    public void removeTracker(String interest, String value) {
        for (Iterator<PushIOTracker> it = trackers.iterator(); it.hasNext(); ) {
            PushIOTracker tracker = it.next();
            if (tracker.getInterestList().contains(interest) && tracker.getValueList().contains(value)) {
                it.remove();
            }
        }
    }

    public void removeTracker(List<String> interests, List<String> values) {
        for (Iterator<PushIOTracker> it = trackers.iterator(); it.hasNext(); ) {
            PushIOTracker tracker = it.next();
            if (tracker.getInterestList().equals(interests) && tracker.getValueList().equals(values)) {
                it.remove();
            }
        }
    }
}
