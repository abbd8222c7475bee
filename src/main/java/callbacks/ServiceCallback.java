/*
 * One-method interface, so lambdas can serve as callbacks, as they do in the tests.
 */
package callbacks;

import android.os.Bundle;

/**
 * What the dynamite service installs on the measurement host, and what error reports call back
 * with their data.
 */
public interface ServiceCallback {
    void call(Bundle data);
}
