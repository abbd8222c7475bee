// Stand-in for the task completion source of an outside tasks library: a task that t(value)
// completes, s(e) fails and u() cancels, calling its listeners.
package com.google.android.gms.tasks;

public class f_2 extends c_2 {
    public void t(Object value) {
        finish(value, null, false);
    }

    public void s(Exception e) {
        finish(null, e, false);
    }

    public void u() {
        finish(null, null, true);
    }
}
