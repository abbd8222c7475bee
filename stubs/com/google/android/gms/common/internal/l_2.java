// Stand-in for the resolve-account response of an outside sign-in library: the status of
// resolving the account (c) and the account accessor it resolved to (E()).
package com.google.android.gms.common.internal;

import connection.ConnectionStatus;

public class l_2 {
    public final ConnectionStatus c;
    public final e_2 accessor;

    public l_2(ConnectionStatus c, e_2 accessor) {
        this.c = c;
        this.accessor = accessor;
    }

    /** The account accessor, or null when none came back. */
    public e_2 E() {
        return accessor;
    }
}
