/*
 * Builds a FavaDiagnosticsEntity from a Parcel by reading tagged fields up to the end offset that
 * validateHeader returns. Fields may come in any order; ids 1 and 3 are read as ints and 2 as a
 * string, so absent fields keep 0, null and 0.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import parcel.ParcelReader;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int versionCode = 0;
        String fieldName = null;
        int fieldId = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    fieldName = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    fieldId = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Other ids go to skipField rather than being read.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new FavaDiagnosticsEntity(versionCode, fieldName, fieldId);
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray only allocates; its slots start null.
        return new FavaDiagnosticsEntity[size];
    }
}
