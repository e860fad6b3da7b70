// Stands in for the PushIO push SDK (com.pushio.manager): a tracker, the interests and values one
// subscription is for.
package com.pushio.manager.trackers;

import java.util.ArrayList;
import java.util.List;

public class PushIOTracker {
    private final List<String> interests = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    PushIOTracker() {
    }

    public PushIOTracker addInterest(String interest) {
        interests.add(interest);
        return this;
    }

    public PushIOTracker addValue(String value) {
        values.add(value);
        return this;
    }

    public List<String> getInterestList() {
        return interests;
    }

    public List<String> getValueList() {
        return values;
    }
}
