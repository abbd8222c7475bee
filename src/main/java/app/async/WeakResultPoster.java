/*
 * Receives a sign-in result and posts it through its SignInFlow's manager as message code 1
 * wrapping a SignInResultTask, keeping the flow only weakly reachable.
 */
package app.async;

import android.os.Message;

import java.lang.ref.WeakReference;

import signin.SignInListener;
import signin.SignInResponse;

public final class WeakResultPoster extends SignInListener {
    public final WeakReference<SignInFlow> ownerRef;

    public WeakResultPoster(SignInFlow owner) {
        this.ownerRef = new WeakReference<>(owner);
    }

    @Override
    public final void onSignInComplete(SignInResponse response) {
        SignInFlow owner = this.ownerRef.get();
        // Once the flow has been garbage-collected the response is silently dropped.
        if (owner == null) {
            return;
        }
        com.google.android.gms.common.api.internal.h_2 manager = owner.manager;
        Message message = manager.e.obtainMessage(1, new SignInResultTask(owner, owner, response));
        manager.e.sendMessage(message);
    }
}
