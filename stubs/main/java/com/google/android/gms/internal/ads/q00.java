// Stands in for com.google.android.gms.internal.ads.q00, the internal ads IAttributionInfo interface (text and image list of an ad's attribution).
package com.google.android.gms.internal.ads;

import android.os.IInterface;

import java.util.List;

public interface q00 extends IInterface {
    String f();

    List g();
}
