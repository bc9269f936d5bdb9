package m5;

import android.app.Application;

/**
 * Stand-in for an unknown obfuscated third-party SDK (m5.a) that SdkClient starts at app start;
 * what it does is not known, so this stand-in does nothing.
 */
public class a_2 {
    public static void a(Application application) {
    }
}
