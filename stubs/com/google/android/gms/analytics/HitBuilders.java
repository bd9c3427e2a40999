/* Stand-in for the analytics service's hit builders (not served here): a hit is a map of fields. */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public class HitBuilders {

    /**
     * Hit keys here are plain names such as "type" and "dimension1", unlike the real builders'
     * "&t" and "&cd1".
     */
    protected static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> hit = new TreeMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String field, String value) {
            hit.put(field, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return set("dimension" + index, dimension);
        }

        public Map<String, String> build() {
            return new TreeMap<>(hit);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("type", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }

        public EventBuilder setLabel(String label) {
            return set("label", label);
        }
    }
}
