package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.binder = remote;
        this.descriptor = descriptor;
    }

    protected final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * The request parcel is always recycled here. The reply is recycled when an exception
     * escapes, so on success the caller owns the returned reply and must recycle it.
     */
    protected final Parcel transact(int transactionCode, Parcel requestParcel) throws RemoteException {
        Parcel replyParcel = Parcel.obtain();
        try {
            this.binder.transact(transactionCode, requestParcel, replyParcel, 0);
            // Rethrows any exception the remote side wrote into the reply before the reply is
            // handed back.
            replyParcel.readException();
            return replyParcel;
        } catch (RemoteException | RuntimeException e) {
            replyParcel.recycle();
            throw e;
        } finally {
            requestParcel.recycle();
        }
    }
}
