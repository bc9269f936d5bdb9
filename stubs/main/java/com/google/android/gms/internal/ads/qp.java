// Stands in for com.google.android.gms.internal.ads.qp, the internal ads binder proxy base (the same work as app.remote.RemoteProxy).
// F0 does not declare RemoteException, as o00 calls it without a throws clause: a failed transaction comes out unchecked.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class qp implements IInterface {
    private final IBinder a;
    private final String b;

    protected qp(IBinder remote, String descriptor) {
        this.a = remote;
        this.b = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.a;
    }

    protected final Parcel r0() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.b);
        return parcel;
    }

    protected final Parcel F0(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            this.a.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
