/*
 * Holds a location's id and name. It defaults to id -1 and an empty name, travels between Android
 * components as a Parcelable whose constructor reads fields in the order writeToParcel writes
 * them, and copyLocation builds a separate instance.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationData implements Parcelable {
    public int locationId;
    public String locationName;

    public LocationData() {
        locationId = -1;
        locationName = "";
    }

    public LocationData(int id, String n) {
        this.locationId = id;
        this.locationName = n;
    }

    public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
        public LocationData createFromParcel(Parcel in) {
            return new LocationData(in);
        }

        public LocationData[] newArray(int size) {
            return new LocationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read these in this order.
        dest.writeInt(this.locationId);
        dest.writeString(this.locationName);
    }

    public LocationData(Parcel in) {
        this.locationId = in.readInt();
        this.locationName = in.readString();
    }

    public LocationData copyLocation() {
        LocationData n = new LocationData();

        n.locationId = this.locationId;
        // new String fails with a NullPointerException if locationName is null, e.g. after reading
        // a null string from a Parcel.
        n.locationName = new String(this.locationName);

        return n;
    }
}
