/*
 * Plain holder for a sign-in's callbacks, client and scopes, all public and mutable, read when its
 * response is handled.
 */
package app.async;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

import connection.ApiClient;

/**
 * What a sign-in's response is handled for: the callbacks told of it, the sign-in client
 * (disconnected once the response is handled) and the scopes asked for.
 */
public class SignInHandler {
    public SignInCallbacks callbacks;
    public ApiClient client;
    /**
     * Handed on as this same set instance; the test checks by identity that the connection gets
     * it.
     */
    public Set<Scope> scopes;

    public SignInHandler(SignInCallbacks callbacks, ApiClient client, Set<Scope> scopes) {
        this.callbacks = callbacks;
        this.client = client;
        this.scopes = scopes;
    }
}
