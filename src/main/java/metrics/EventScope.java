/*
 * Pairs a measurement host with the callback that error reports go to; host never changes, and the
 * callback is null until y() or a direct write sets it.
 */
package metrics;

import com.google.android.gms.measurement.internal.l_2;

import callbacks.ServiceCallback;

/**
 * The measurement host events are handled in, and the callback error reports go to.
 */
public class EventScope {
    public final l_2 host;
    public ServiceCallback callback;

    public EventScope(l_2 host) {
        this.host = host;
    }

    /** Sets the callback; the dynamite service calls it by this name. */
    public void y(ServiceCallback callback) {
        this.callback = callback;
    }
}
