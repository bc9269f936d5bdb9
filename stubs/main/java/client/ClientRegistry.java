// Stands in for the Google Mobile Ads SDK's client registry (alias package "client"): getUtils gives its shared display utilities.
package client;

import util.DisplayUtils;

public final class ClientRegistry {
    private static final DisplayUtils UTILS = new DisplayUtils();

    public static DisplayUtils getUtils() {
        return UTILS;
    }
}
