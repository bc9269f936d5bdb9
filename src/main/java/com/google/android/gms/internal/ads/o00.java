/*
 * Wraps an IBinder under a fixed interface descriptor. f() and g() each get a reply Parcel from F0
 * with code 2 or 3, read a string or a list built by sp.b from it, and recycle the parcel before
 * returning.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public final class o00 extends qp implements q00 {

    o00(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.formats.client.IAttributionInfo");
    }

    @Override
    public final String f() {
        Parcel parcel = F0(2, r0());
        String string = parcel.readString();
        parcel.recycle();
        return string;
    }

    @Override
    public final List g() {
        Parcel parcel = F0(3, r0());
        ArrayList arrayList = sp.b(parcel);
        parcel.recycle();
        return arrayList;
    }
}
