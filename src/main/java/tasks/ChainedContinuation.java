/*
 * Serves as all three end listeners of the task that continuation gives: each forwards that task's
 * ending to result, success through t, failure through s and cancel through u.
 */
package tasks;

import com.google.android.gms.tasks.b_2;
import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.f_2;

/**
 * Follows a successful task with the task continuation gives, and ends result as that task ends:
 * it is that task's success, failure and cancel listener.
 */
public class ChainedContinuation implements c_2.OnSuccess, c_2.OnFailure, c_2.OnCanceled {
    public final b_2 continuation;
    public final f_2 result;

    public ChainedContinuation(b_2 continuation, f_2 result) {
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void onSuccess(Object value) {
        // The followed task's success, not the source's, settles result here.
        result.t(value);
    }

    @Override
    public void onFailure(Exception e) {
        result.s(e);
    }

    @Override
    public void onCanceled() {
        result.u();
    }
}
