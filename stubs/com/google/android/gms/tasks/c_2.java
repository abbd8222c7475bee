// Stand-in for the task of an outside tasks library: a result to come, a failure or a cancel, with
// success (f), failure (d) and cancel (a) listeners, each called on its executor.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import tasks.TaskExecutionException;

public class c_2 {
    public interface OnSuccess {
        void onSuccess(Object value);
    }

    public interface OnFailure {
        void onFailure(Exception e);
    }

    public interface OnCanceled {
        void onCanceled();
    }

    private boolean done;
    private boolean cancelled;
    private Object result;
    private Exception failure;
    private final List<Runnable> listeners = new ArrayList<>();

    /** Whether the task was cancelled. */
    public synchronized boolean n() {
        return cancelled;
    }

    /** The result; a failure is thrown in a TaskExecutionException, a cancel as CancellationException. */
    public synchronized Object l() {
        // Unlike the public Task.getResult, which throws IllegalStateException while the task is
        // not complete, this stub returns the result field, still null, before finish has run.
        if (cancelled) {
            throw new CancellationException("Task was cancelled");
        }
        if (failure != null) {
            throw new TaskExecutionException(failure);
        }
        return result;
    }

    public void f(Executor executor, OnSuccess listener) {
        listen(executor, () -> {
            if (!cancelled && failure == null) {
                listener.onSuccess(result);
            }
        });
    }

    public void d(Executor executor, OnFailure listener) {
        listen(executor, () -> {
            if (failure != null) {
                listener.onFailure(failure);
            }
        });
    }

    public void a(Executor executor, OnCanceled listener) {
        listen(executor, () -> {
            if (cancelled) {
                listener.onCanceled();
            }
        });
    }

    /** Calls listener on executor once the task is done, or now if it is. */
    private synchronized void listen(Executor executor, Runnable listener) {
        if (done) {
            executor.execute(listener);
        } else {
            listeners.add(() -> executor.execute(listener));
        }
    }

    /** Ends the task with value, failure e or a cancel, and calls its listeners. */
    protected synchronized void finish(Object value, Exception e, boolean cancel) {
        done = true;
        result = value;
        failure = e;
        cancelled = cancel;
        listeners.forEach(Runnable::run);
        listeners.clear();
    }
}
