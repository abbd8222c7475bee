/*
 * A sign-in handler that also remembers the h_2 manager it belongs to; callbacks, client and
 * scopes pass to SignInHandler unchanged.
 */
package app.async;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.h_2;

import java.util.Set;

import connection.ApiClient;

/**
 * A sign-in in progress. It is the SignInHandler of its own response, which WeakResultPoster posts
 * to the handler of manager.
 */
public class SignInFlow extends SignInHandler {
    public final h_2 manager;

    public SignInFlow(h_2 manager, SignInCallbacks callbacks, ApiClient client, Set<Scope> scopes) {
        super(callbacks, client, scopes);
        this.manager = manager;
    }
}
