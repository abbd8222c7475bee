// Stand-in for the account accessor of an outside sign-in library, through which the signed-in
// account is read. The code here only hands it on, so it has no members.
package com.google.android.gms.common.internal;

public class e_2 {
}
