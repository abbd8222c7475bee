// Stand-in for the client of an outside payment library: f is the Context it shows its messages in.
package com.razorpay;

import android.content.Context;

public class w0_2 {
    public final Context f;

    public w0_2(Context f) {
        this.f = f;
    }
}
