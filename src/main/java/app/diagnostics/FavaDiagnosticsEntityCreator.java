package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import parcel.ParcelReader;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int j = ParcelReader.validateHeader(parcel);
        // Fields missing from the parcel keep these defaults: 0, null and 0.
        int k = 0;
        String str = null;
        int m = 0;
        while (parcel.dataPosition() < j) {
            int n = ParcelReader.readHeader(parcel);
            // Ids 1, 2 and 3 fill the constructor's first, second and third arguments in that
            // order; any other id takes the default branch.
            switch (ParcelReader.getFieldId(n)) {
                case 1:
                    k = ParcelReader.readInt(parcel, n);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, n);
                    break;
                case 3:
                    m = ParcelReader.readInt(parcel, n);
                    break;
                default:
                    ParcelReader.skipField(parcel, n);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, j);
        return new FavaDiagnosticsEntity(k, str, m);
    }

    @Override
    public final Object[] newArray(int i) {
        return new FavaDiagnosticsEntity[i];
    }
}
