// Stand-in for Google Analytics (com.google.android.gms.analytics; play-services-analytics-impl is not served):
// a small replacement written from this app's callers. It sends nothing: hits are kept in memory, readable.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records each hit it is sent (with the tracking id as "&tid"). */
public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        // Only &tid is added; the real Tracker also adds &cid.
        Map<String, String> hit = new HashMap<>(params);
        if (trackingId != null) {
            hit.put("&tid", trackingId);
        }
        synchronized (sentHits) {
            sentHits.add(Collections.unmodifiableMap(hit));
        }
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<>(sentHits);
        }
    }
}
