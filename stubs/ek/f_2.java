// Stand-in for an outside library's context wrapper that the widget service attaches as its base
// context. It passes everything to the base context; the second argument is not used.
package ek;

import android.content.Context;
import android.content.ContextWrapper;

public class f_2 extends ContextWrapper {
    public f_2(Context base, Object options) {
        super(base);
    }
}
