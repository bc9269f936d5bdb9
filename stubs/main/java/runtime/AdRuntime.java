// Stands in for the Google Mobile Ads SDK's runtime (alias package "runtime"): getResources gives the remote ads module's
// resources, which exist only with Google Play services installed; here there are none, so it gives null.
package runtime;

import android.content.res.Resources;

public final class AdRuntime {
    private static final AdRuntime INSTANCE = new AdRuntime();

    public static AdRuntime getInstance() {
        return INSTANCE;
    }

    public Resources getResources() {
        return null;
    }
}
