/*
 * Builds a Feature from a Parcel by reading headers until dataPosition reaches the bound returned
 * by SafeParcelReader.G. SafeParcelReader.u of each header picks the field: IDs 1, 2 and 3 fill
 * name, oldVersion and version, and any other ID is passed to F.
 */
package app.dialog;

import b2.SafeParcelReader;

import com.google.android.gms.common.Feature;

public final class FeatureCreator implements android.os.Parcelable.Creator {

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object createFromParcel(android.os.Parcel parcel) {
        int parcelableSize = SafeParcelReader.G(parcel);
        String name = null;
        int oldVersion = 0;
        // When a field is absent its default stays: version -1, name null and oldVersion 0.
        long version = -1L;
        while (parcel.dataPosition() < parcelableSize) {
            int header = SafeParcelReader.y(parcel);
            switch (SafeParcelReader.u(header)) {
                case 1:
                    name = SafeParcelReader.o(parcel, header);
                    break;
                case 2:
                    oldVersion = SafeParcelReader.A(parcel, header);
                    break;
                case 3:
                    version = SafeParcelReader.B(parcel, header);
                    break;
                default:
                    SafeParcelReader.F(parcel, header);
                    break;
            }
        }
        SafeParcelReader.t(parcel, parcelableSize);
        return new Feature(name, oldVersion, version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
