/*
 * Keeps only state: a connected flag that starts true and turns false once, and the accessor and
 * scopes of the latest service request.
 */
package connection;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.e_2;

import java.util.Set;

/**
 * A client of a remote API (a sign-in client is one too): connected until disconnect(). The
 * service behind it is not rebuilt; requestService keeps the request it would send.
 */
public class ApiClient {
    public boolean connected = true;
    public e_2 accessor;
    public Set<Scope> scopes;

    /**
     * Each call replaces both fields; both stay null until the first call.
     */
    public void requestService(e_2 accessor, Set<Scope> scopes) {
        this.accessor = accessor;
        this.scopes = scopes;
    }

    public void disconnect() {
        connected = false;
    }
}
