/*
 * Wraps an int code, with a success check against ConnectionResult.SUCCESS and a readable name
 * built from ConnectionResult.
 */
package connection;

import com.google.android.gms.common.ConnectionResult;

/**
 * The status of a connection or sign-in, by the codes of ConnectionResult.
 */
public class ConnectionStatus {
    public final int code;

    public ConnectionStatus(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        // Any other code, unknown ones included, counts as a failure.
        return code == ConnectionResult.SUCCESS;
    }

    /** Names the code, since the status is logged. */
    @Override
    public String toString() {
        return new ConnectionResult(code).toString();
    }
}
