package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int j = v3.a_2.H(parcel);
        // Fields missing from the parcel keep these defaults: 0, null and 0.
        int k = 0;
        String str = null;
        int m = 0;
        while (parcel.dataPosition() < j) {
            int n = v3.a_2.z(parcel);
            // Ids 1, 2 and 3 fill the constructor's first, second and third arguments in that
            // order; any other id takes the default branch.
            switch (v3.a_2.v(n)) {
                case 1:
                    k = v3.a_2.B(parcel, n);
                    break;
                case 2:
                    str = v3.a_2.p(parcel, n);
                    break;
                case 3:
                    m = v3.a_2.B(parcel, n);
                    break;
                default:
                    v3.a_2.G(parcel, n);
                    break;
            }
        }
        v3.a_2.u(parcel, j);
        return new FavaDiagnosticsEntity(k, str, m);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
