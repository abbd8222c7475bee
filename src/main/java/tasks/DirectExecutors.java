package tasks;

import java.util.concurrent.Executor;

/**
 * Executors that need no thread of their own.
 */
public final class DirectExecutors {
    /** Runs each task on the calling thread. */
    public static final Executor DIRECT = Runnable::run;
}
