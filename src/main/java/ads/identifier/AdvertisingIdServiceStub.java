/*
 * Turns a raw binder into an AdvertisingIdService, reusing the local object when the binder lives
 * in this process and wrapping any other binder in AdvertisingIdServiceProxy.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends AdvertisingIdServiceBinder implements AdvertisingIdService {
    /**
     * A null binder gives null. A binder from this process returns its local object; any other
     * binder is wrapped in a proxy.
     */
    public static AdvertisingIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // A remote binder yields null here, so it falls through to the proxy.
        if (local instanceof AdvertisingIdService) {
            return (AdvertisingIdService) local;
        }
        return new AdvertisingIdServiceProxy(binder);
    }
}
