/*
 * Client side of the advertising-identifier binder interface. Each call builds a request carrying
 * the inherited token, sends it under a fixed transaction code and reads one result from the
 * reply. It then recycles the reply, because transactForParcel leaves that to the caller.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends AdvertisingIdServiceBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingLimited(boolean limited) throws RemoteException {
        Parcel request = newRequestParcel();
        ParcelBooleans.writeBoolean(request, limited);
        // Transaction code 2 carries the requested flag, and the reply holds a boolean result.
        Parcel reply = transactForParcel(2, request);
        boolean result = ParcelBooleans.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // Code 1 sends no arguments; its reply holds the identifier string.
        Parcel reply = transactForParcel(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        // Code 6 sends no arguments; its reply holds the current flag.
        Parcel reply = transactForParcel(6, newRequestParcel());
        boolean limited = ParcelBooleans.readBoolean(reply);
        reply.recycle();
        return limited;
    }
}
