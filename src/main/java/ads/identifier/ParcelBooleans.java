/*
 * Writes a boolean as int 1 or 0, and reads any nonzero int back as true.
 */
package ads.identifier;

import android.os.Parcel;

/**
 * Booleans in the advertising-id transactions travel as an int, 1 or 0.
 */
public final class ParcelBooleans {
    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
