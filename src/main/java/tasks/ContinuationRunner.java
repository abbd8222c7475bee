/*
 * Carries a continuation and the task it settles; ActionTask's kind 7 does the running, so this
 * class does no work itself.
 */
package tasks;

import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.f_2;

/**
 * Runs continuation on a finished task and ends result with what it gives.
 */
public class ContinuationRunner {
    public interface Continuation {
        /**
         * May throw any Exception; the tests expect such a throw to settle result as a failure.
         */
        Object apply(c_2 task) throws Exception;
    }

    public final Continuation continuation;
    public final f_2 result;

    public ContinuationRunner(Continuation continuation, f_2 result) {
        this.continuation = continuation;
        this.result = result;
    }
}
