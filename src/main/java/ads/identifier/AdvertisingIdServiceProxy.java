package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends AdvertisingIdServiceBase implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setAdTrackingLimited(boolean z) throws RemoteException {
        // Uses transaction code 2. The reply is recycled here once its result has been read.
        Parcel newRequestParcel = newRequestParcel();
        ParcelBooleans.writeBoolean(newRequestParcel, z);
        Parcel transactForParcel = transactForParcel(2, newRequestParcel);
        boolean b = ParcelBooleans.readBoolean(transactForParcel);
        transactForParcel.recycle();
        return b;
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // Transaction codes must match the service's method numbering: 1 returns the id string and
        // 6 returns the tracking flag.
        Parcel transactForParcel = transactForParcel(1, newRequestParcel());
        String readString = transactForParcel.readString();
        transactForParcel.recycle();
        return readString;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        Parcel transactForParcel = transactForParcel(6, newRequestParcel());
        boolean b = ParcelBooleans.readBoolean(transactForParcel);
        transactForParcel.recycle();
        return b;
    }
}
