// Stand-in for Google Analytics (com.google.android.gms.analytics; play-services-analytics-impl is not served):
// a small replacement written from this app's callers. It sends nothing: hits are kept in memory, readable.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builders of hit parameter maps, keyed as in the Measurement Protocol ("&t", "&ec", "&cm1", ...). */
public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<>();

        public EventBuilder(String category, String action) {
            params.put("&t", "event");
            params.put("&ec", category);
            params.put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            params.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            params.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder setCustomMetric(int index, float metric) {
            params.put("&cm" + index, Float.toString(metric));
            return this;
        }

        public EventBuilder setCustomDimension(int index, String dimension) {
            params.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
