// Stand-in for the measurement service of an outside analytics library: it keeps each app's
// default event parameters, by package name, until the app's data is reset (u0).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

import metrics.AppInfo;

public class e_2 {
    public final Map<String, Bundle> defaults = new HashMap<>();

    public void setDefaultParams(Bundle params, AppInfo appInfo) {
        defaults.put(appInfo.packageName, params);
    }

    /** Resets the app's data. As a remote call it may throw RemoteException. */
    public void u0(AppInfo appInfo) throws RemoteException {
        defaults.remove(appInfo.packageName);
    }
}
