// Stand-in for the dynamically loaded entry service of an outside analytics library: a is the
// measurement host it works for.
package com.google.android.gms.measurement.internal;

public class AppMeasurementDynamiteService {
    public final l_2 a;

    public AppMeasurementDynamiteService(l_2 host) {
        this.a = host;
    }
}
