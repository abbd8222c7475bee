/*
 * Runnable that sends the stored default event parameters for one app to client's measurement
 * service and then calls client.t().
 */
package app.async;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.o_2;

import metrics.AppInfo;

/**
 * Hands the stored default event parameters and the app info on to the measurement service of
 * client. Run through client.u(), so only once a service is bound.
 */
public final class SetDefaultParamsTask implements Runnable {
    public final o_2 client;
    public final AppInfo appInfo;
    public final Bundle bundle;

    public SetDefaultParamsTask(o_2 client, AppInfo appInfo, Bundle bundle) {
        this.client = client;
        this.appInfo = appInfo;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // client.e must already be non-null here, or this call throws; if setDefaultParams throws,
        // client.t() is skipped.
        client.e.setDefaultParams(bundle, appInfo);
        client.t();
    }
}
