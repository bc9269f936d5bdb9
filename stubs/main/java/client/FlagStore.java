// Stands in for the Google Mobile Ads SDK's flag store (alias package "client"): no flag is overridden here, so each flag reads its default.
package client;

import com.google.android.gms.internal.ads.fx;

public final class FlagStore {
    private static final FlagStore INSTANCE = new FlagStore();

    public static FlagStore getInstance() {
        return INSTANCE;
    }

    public Object get(fx flag) {
        return flag.value;
    }
}
