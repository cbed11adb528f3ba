/*
 * Holds an oil entry's id and name. Both constructors set the id to -1. Instances travel as a
 * Parcelable whose constructor reads fields in the order writeToParcel writes them, and copyOil
 * builds a separate instance.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class OilData implements Parcelable {
    public long oilId;
    public String oilName;

    public OilData() {
        oilId = -1;
        oilName = "";
    }

    public OilData(String n) {
        oilId = -1;
        this.oilName = n;
    }

    public static final Parcelable.Creator<OilData> CREATOR = new Parcelable.Creator<OilData>() {
        public OilData createFromParcel(Parcel in) {
            return new OilData(in);
        }

        public OilData[] newArray(int size) {
            return new OilData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read the long id first, then the name.
        dest.writeLong(this.oilId);
        dest.writeString(this.oilName);
    }

    public OilData(Parcel in) {
        this.oilId = in.readLong();
        this.oilName = in.readString();
    }

    public OilData copyOil() {
        OilData n = new OilData();

        n.oilId = this.oilId;
        // This throws a NullPointerException if oilName is null.
        n.oilName = new String(this.oilName);

        return n;
    }
}
