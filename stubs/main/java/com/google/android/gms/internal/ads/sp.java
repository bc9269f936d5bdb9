// Stands in for com.google.android.gms.internal.ads.sp, the internal ads parcel helper: b reads a list written with Parcel.writeList.
package com.google.android.gms.internal.ads;

import android.os.Parcel;

import java.util.ArrayList;

public final class sp {
    public static ArrayList b(Parcel parcel) {
        return parcel.readArrayList(sp.class.getClassLoader());
    }
}
