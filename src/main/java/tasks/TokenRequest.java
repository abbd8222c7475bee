/*
 * Each request makes its own f_2 at construction, read back through result.
 */
package tasks;

import com.google.android.gms.tasks.f_2;

/**
 * A request for the messaging token; result ends with the token or the failure.
 */
public class TokenRequest {
    public final f_2 result = new f_2();
}
