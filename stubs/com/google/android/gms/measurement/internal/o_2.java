// Stand-in for the measurement service client of an outside analytics library: e is the bound
// service or null, b its host; tasks given to u() wait in a queue until a service is bound.
package com.google.android.gms.measurement.internal;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Objects;
import java.util.Queue;

import metrics.AppInfo;

public class o_2 {
    public e_2 e;
    public final l_2 b;
    /** When the service was last used; the host drops an idle service, which is not rebuilt here. */
    public long lastUsed;
    private final Queue<Runnable> queue = new ArrayDeque<>();

    public o_2(l_2 host) {
        this.b = host;
    }

    /** State check: the client belongs to a host. */
    public void i() {
        Objects.requireNonNull(b, "no host");
    }

    /** State check: the host has the context the app info is read from. */
    public void j() {
        Objects.requireNonNull(b.context, "host has no context");
    }

    /** The app info the service needs, with the app's lookup key when withAppId. */
    public AppInfo r(boolean withAppId) {
        return new AppInfo(b.context.getPackageName(), withAppId ? b.q().n() : null);
    }

    /** Runs task on the service now if one is bound, or once one is. */
    public void u(Runnable task) {
        if (o()) {
            task.run();
        } else {
            queue.add(task);
        }
    }

    /** Marks the service as just used. */
    public void t() {
        lastUsed = SystemClock.elapsedRealtime();
    }

    /** Runs the tasks that waited for the service. */
    public void s() {
        while (!queue.isEmpty()) {
            queue.remove().run();
        }
    }

    /** Whether a service is bound. */
    public boolean o() {
        return e != null;
    }
}
