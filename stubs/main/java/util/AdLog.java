// Stands in for the Google Mobile Ads SDK's logger (alias package "util"): writes a warning under the tag "Ads".
package util;

import android.util.Log;

public final class AdLog {
    public static void log(String message) {
        Log.w("Ads", message);
    }
}
