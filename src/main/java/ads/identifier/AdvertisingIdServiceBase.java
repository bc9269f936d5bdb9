/*
 * Base for a binder client that builds request parcels headed by a fixed interface token and sends
 * them through the held IBinder, handing back the reply parcel to the subclass.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdServiceBase implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected AdvertisingIdServiceBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * Sends the call synchronously with flags 0, and readException rethrows any exception the
     * remote side wrote into the reply. The request is recycled in every case, but the reply is
     * recycled only on failure, so after a normal return the caller owns the reply and must
     * recycle it.
     */
    protected final Parcel transactForParcel(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Pass the returned parcel to transactForParcel, which recycles it.
     */
    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }
}
