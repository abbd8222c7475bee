// Stand-in for the API manager of an outside sign-in library: its handler e runs, on the main
// looper, the sign-in result task posted to it as message 1.
package com.google.android.gms.common.api.internal;

import android.os.Handler;
import android.os.Looper;

public class h_2 {
    public final Handler e = new Handler(Looper.getMainLooper(), message -> {
        if (message.what != 1) {
            return false;
        }
        ((Runnable) message.obj).run();
        return true;
    });
}
