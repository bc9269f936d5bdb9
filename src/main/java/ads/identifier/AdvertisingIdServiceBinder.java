/*
 * Makes a binder that registers itself as its own local interface under the service descriptor, so
 * lookups in this process find the object directly.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder base of the advertising-id service stub: a local stub answers queryLocalInterface for the
 * service descriptor, so asInterface hands it back without a proxy.
 */
public class AdvertisingIdServiceBinder extends Binder implements IInterface {
    public AdvertisingIdServiceBinder() {
        attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
