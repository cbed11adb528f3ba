/*
 * Rebuilds an ApiFeatureRequest from a Parcel in SafeParcel field format. It reads tagged fields
 * until the object's recorded end, then passes the collected values to the constructor. newArray
 * supplies correctly typed arrays for array reads.
 */
package feature;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest;

import safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ApiFeatureRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the parcel position where this object's fields stop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList list = null;
        boolean z = false;
        String moduleInstallClientName = null;
        String s = null;
        // Fields may arrive in any order, and each header carries a field id and size. Ids 1 to 4
        // fill the constructor arguments and any other id is skipped, so a field that never
        // appears keeps null or false.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    list = SafeParcelReader.createTypedList(parcel, header, Feature.CREATOR);
                    break;
                case 2:
                    z = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    moduleInstallClientName = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    s = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ApiFeatureRequest(list, z, moduleInstallClientName, s);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiFeatureRequest[i];
    }
}
