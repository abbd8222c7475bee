/*
 * Immutable pair of names; appId may be null, as the tests pass it.
 */
package metrics;

/**
 * The app's data the measurement service needs: its package name, and its lookup key when known.
 */
public class AppInfo {
    public final String packageName;
    public final String appId;

    public AppInfo(String packageName, String appId) {
        this.packageName = packageName;
        this.appId = appId;
    }
}
