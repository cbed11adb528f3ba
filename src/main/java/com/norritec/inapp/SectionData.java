/*
 * Carries a section header's text through a Parcel. The only constructor reads from a Parcel, so
 * instances come through CREATOR.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The header of a section of the in-app list.
 */
public class SectionData implements Parcelable {
    public String section;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The single string here is what the Parcel constructor reads back.
        parcel.writeString(section);
    }

    public SectionData(Parcel parcel) {
        section = parcel.readString();
    }

    public static final Parcelable.Creator<SectionData> CREATOR = new Parcelable.Creator<SectionData>() {
        @Override
        public SectionData createFromParcel(Parcel in) {
            return new SectionData(in);
        }

        @Override
        public SectionData[] newArray(int size) {
            return new SectionData[size];
        }
    };
}
