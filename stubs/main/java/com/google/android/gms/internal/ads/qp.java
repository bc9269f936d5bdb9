// Stands in for com.google.android.gms.internal.ads.qp, the internal ads binder proxy base: app.remote.RemoteProxy under
// its obfuscated names (r0 = newRequestParcel, F0 = transact).
// F0 does not declare RemoteException, as o00 calls it without a throws clause: a failed transaction comes out unchecked.
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.remote.RemoteProxy;

public class qp extends RemoteProxy {
    protected qp(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }

    protected final Parcel r0() {
        return newRequestParcel();
    }

    protected final Parcel F0(int code, Parcel data) {
        try {
            return transact(code, data);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
