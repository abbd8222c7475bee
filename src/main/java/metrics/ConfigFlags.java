/*
 * Holds one shared flag, APP_FLAG, under key "app_flag" with its own default.
 */
package metrics;

/**
 * The configuration flags read here.
 */
public final class ConfigFlags {
    public static final ConfigFlag APP_FLAG = new ConfigFlag("app_flag", "");
}
