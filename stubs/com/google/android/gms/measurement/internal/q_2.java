// Stand-in for the event parameter rules of an outside analytics library: which names are not
// allowed (V), which values fit (N), how a value is put by its type (B), which rejected types are
// reported (T), and how an error code is reported to a callback (A).
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

import callbacks.ServiceCallback;

public class q_2 {
    private final l_2 host;

    public q_2(l_2 host) {
        this.host = host;
    }

    /** Whether name is not allowed: it must be a letter, then up to 39 letters, digits or '_'. */
    public static boolean V(String name) {
        return !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}");
    }

    /** Whether value fits: a String at most maxLength long, or a number. */
    public boolean N(String kind, String name, int maxLength, Object value) {
        if (value instanceof String && ((String) value).length() > maxLength) {
            host.d().l.c("Value is too long; discarded. Kind, name", kind, name);
            return false;
        }
        return true;
    }

    /** Puts value under name by its type: String, Long or Double. */
    public void B(Bundle bundle, String name, Object value) {
        if (value instanceof String) {
            bundle.putString(name, (String) value);
        } else if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else {
            bundle.putDouble(name, (Double) value);
        }
    }

    /** Whether a rejected value's type is reported: bundles and lists are event types, only logged. */
    public boolean T(Object value) {
        return !(value instanceof Bundle || value instanceof Parcelable[] || value instanceof ArrayList);
    }

    /** Reports code to callback, with the event, parameter name, value and length it concerns. */
    public void A(ServiceCallback callback, String event, int code, String name, String value, int length) {
        Bundle report = new Bundle();
        report.putString("event", event);
        report.putInt("code", code);
        report.putString("name", name);
        report.putString("value", value);
        report.putInt("length", length);
        callback.call(report);
    }
}
