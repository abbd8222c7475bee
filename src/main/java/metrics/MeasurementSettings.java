/*
 * Gives the fixed event parameter limit and a two-level store of flag values, looked up first by
 * an app's key and then by the flag's key.
 */
package metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * The measurement settings: the event parameter limit and the stored flag values.
 */
public class MeasurementSettings {
    public final Store store = new Store();

    /** At most 25 parameters per event, default parameters included. */
    public int getMaxEventParams() {
        return 25;
    }

    public static final class Store {
        /** Stored flag values, by lookup key, then by flag key. */
        public final Map<String, Map<String, String>> values = new HashMap<>();

        /** The value stored for flagKey under key, or null. */
        public String get(String key, String flagKey) {
            // Null when either level is missing: no map for key, or no entry for flagKey in it.
            Map<String, String> flags = values.get(key);
            return flags == null ? null : flags.get(flagKey);
        }
    }
}
