/*
 * Pairs the key a value is stored under with its fallback value.
 */
package metrics;

/**
 * A configuration flag: the key it is stored under and the value it has when none is stored.
 */
public class ConfigFlag {
    public final String key;
    public final Object defaultValue;

    public ConfigFlag(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The stored value, or the default when stored is null. */
    public Object resolve(Object stored) {
        // Only null falls back; any non-null stored value is returned as is, even one equal to the
        // default.
        return stored == null ? defaultValue : stored;
    }
}
