// Stand-in for an outside library's string helper. It returns its argument as it is.
package vb;

public final class a_2 {
    public static String z(String s) {
        return s;
    }
}
