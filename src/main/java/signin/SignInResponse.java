/*
 * Holds two fixed values; the tests build resolveResponse without an accessor to make an otherwise
 * successful sign-in fail.
 */
package signin;

import com.google.android.gms.common.internal.l_2;

import connection.ConnectionStatus;

/**
 * The response to a sign-in: its status, and on success the response of resolving the account.
 */
public class SignInResponse {
    public final ConnectionStatus status;
    public final l_2 resolveResponse;

    public SignInResponse(ConnectionStatus status, l_2 resolveResponse) {
        this.status = status;
        this.resolveResponse = resolveResponse;
    }
}
