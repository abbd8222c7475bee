/*
 * Keeps what one API client needs after sign-in: the account accessor and scopes, whether its
 * service may be requested yet, and the last reported failure.
 */
package app.async;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.e_2;

import java.util.Set;

import connection.ApiClient;
import connection.ConnectionStatus;

/**
 * The connection of an API client, told of its sign-in. The account accessor and scopes are kept
 * here; the client requests its service with them once serviceReady.
 */
public class ClientConnection implements SignInCallbacks {
    public e_2 accountAccessor;
    public Set<Scope> scopes;
    public boolean serviceReady;
    public ApiClient client;
    /** The failure last reported, for the connection's owner to see; null while none. */
    public ConnectionStatus failure;

    public ClientConnection(ApiClient client) {
        this.client = client;
    }

    /**
     * Overwrites any earlier failure and never clears it, so a caller telling endings apart must
     * reset it to null first.
     */
    public void onFailure(ConnectionStatus status) {
        this.failure = status;
    }
}
