// Stand-in for the measurement host of an outside analytics library: the app's context, its stored
// default event parameters (t().w), its logs (d()), its parameter rules (A()), its settings (g),
// its lookup key (q().n()), its service client (y()) and its event scope (v()). The measurement
// service behind it is not rebuilt.
package com.google.android.gms.measurement.internal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import metrics.EventScope;
import metrics.MeasurementSettings;

public class l_2 {
    public final Context context;
    public final MeasurementSettings g = new MeasurementSettings();
    private final State state = new State();
    private final Logs logs = new Logs();
    private final q_2 rules = new q_2(this);
    private final Ids ids = new Ids();
    private final o_2 client = new o_2(this);
    private final EventScope scope = new EventScope(this);

    public l_2(Context context) {
        this.context = context;
    }

    public State t() {
        return state;
    }

    public Logs d() {
        return logs;
    }

    public q_2 A() {
        return rules;
    }

    public Ids q() {
        return ids;
    }

    public o_2 y() {
        return client;
    }

    public EventScope v() {
        return scope;
    }

    /** The host's stored state. */
    public static final class State {
        /** The stored default event parameters. */
        public final StoredBundle w = new StoredBundle();
    }

    /** A stored bundle: a() reads a copy of it, b(bundle) replaces it. */
    public static final class StoredBundle {
        private Bundle value = new Bundle();

        public Bundle a() {
            return new Bundle(value);
        }

        public void b(Bundle bundle) {
            value = new Bundle(bundle);
        }
    }

    /** The host's log channels: l warnings, g errors, o information. */
    public static final class Logs {
        public final Channel l = new Channel(Log.WARN);
        public final Channel g = new Channel(Log.ERROR);
        public final Channel o = new Channel(Log.INFO);
    }

    /** Writes a message, with up to two values after it, to the log at one priority. */
    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void a(String msg) {
            Log.println(priority, "Measurement", msg);
        }

        public void b(String msg, Object x) {
            a(msg + ": " + x);
        }

        public void c(String msg, Object x, Object y) {
            b(msg, x + ", " + y);
        }
    }

    /** The app's ids as the host knows them. */
    public static final class Ids {
        /** The key the app's settings are stored under, or null when the app has none. */
        public String appId;

        public String n() {
            return appId;
        }
    }
}
