package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceBase implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected AdvertisingIdServiceBase(IBinder iBinder, String str) {
        this.remote = iBinder;
        // newRequestParcel writes this descriptor first, so the remote side can check which
        // interface is being called.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * The request parcel is always recycled here. On success the reply belongs to the caller, who
     * must recycle it. readException rethrows an error the service wrote into the reply.
     */
    protected final Parcel transactForParcel(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RemoteException | RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel newRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }
}
