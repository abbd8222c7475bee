/*
 * Keeps, per package name, the newest AppInfo the measurement service has been given.
 */
package metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the measurement service; its processor keeps the latest info of each app.
 */
public class ServiceHost {
    public final Processor processor = new Processor();

    public static final class Processor {
        /** The latest info of each app, by package name; null until ensureInitialized(). */
        public Map<String, AppInfo> apps;

        public void ensureInitialized() {
            if (apps == null) {
                apps = new HashMap<>();
            }
        }

        public void onAppInfo(AppInfo appInfo) {
            // Needs ensureInitialized() first, since apps starts null; info for a package already
            // present replaces the earlier entry.
            apps.put(appInfo.packageName, appInfo);
        }
    }
}
