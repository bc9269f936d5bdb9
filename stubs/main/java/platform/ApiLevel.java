// Stands in for Play services' PlatformVersion check (alias package "platform"): true from Android 5.0 (API 21) on.
package platform;

import android.os.Build;

public final class ApiLevel {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
