/*
 * Holds the o_2 client being connected; connecting starts false, and the test expects the task
 * that delivers the service to clear it.
 */
package metrics;

import com.google.android.gms.measurement.internal.o_2;

/**
 * A connection being made from client to the measurement service; connecting until it is made.
 */
public class MeasurementConnection {
    public boolean connecting;
    public final o_2 client;

    public MeasurementConnection(o_2 client) {
        this.client = client;
    }
}
