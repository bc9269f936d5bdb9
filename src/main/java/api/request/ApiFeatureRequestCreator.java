/*
 * Rebuilds ApiFeatureRequest objects from a Parcel by reading tagged fields until the end position
 * given by the header. Field 1 is the feature list, 2 the urgency flag, 3 the session id and 4 the
 * calling package; any other id is skipped. Fields absent from the parcel keep null or false.
 */
package api.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        ArrayList<Feature> apiFeatures = null;
        String sessionId = null;
        String callingPackage = null;
        boolean isUrgent = false;
        // Fields may arrive in any order, and a repeated id overwrites the value read earlier.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                apiFeatures = ParcelReader.readTypedList(parcel, header, Feature.CREATOR);
            } else if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        callingPackage = ParcelReader.readString(parcel, header);
                    }
                } else {
                    sessionId = ParcelReader.readString(parcel, header);
                }
            } else {
                isUrgent = ParcelReader.readBoolean(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from field ids: urgency (field 2) is second and session id
        // (field 3) third.
        return new ApiFeatureRequest(apiFeatures, isUrgent, sessionId, callingPackage);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApiFeatureRequest[size];
    }
}
