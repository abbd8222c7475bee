/*
 * Process-wide wrapper around LocalBroadcastManager: one lazily built instance sends every intent
 * to the receivers registered through that manager.
 */
package messaging;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Hands intents to the receivers registered in this app's own process. There is one for the app.
 */
public class IntentDispatcher {
    private static IntentDispatcher instance;

    private final LocalBroadcastManager broadcastManager;

    private IntentDispatcher(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Synchronized so two first calls can't build two instances; only the first call's context is
     * used, and later ones are ignored.
     */
    public static synchronized IntentDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new IntentDispatcher(context);
        }
        return instance;
    }

    /**
     * Delivered on the main thread, after the caller returns.
     */
    public void dispatch(Intent intent) {
        // The boolean sendBroadcast returns, telling whether any receiver matched, is dropped.
        broadcastManager.sendBroadcast(intent);
    }
}
