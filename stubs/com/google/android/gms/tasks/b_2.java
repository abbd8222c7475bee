// Stand-in for the success continuation of an outside tasks library: l(value) gives the task that
// follows a successful one.
package com.google.android.gms.tasks;

public interface b_2 {
    c_2 l(Object value) throws Exception;
}
