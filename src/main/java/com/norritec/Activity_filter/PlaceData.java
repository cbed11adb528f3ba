/*
 * Holds a place as a numeric id and a name, and can travel inside an Intent or Bundle as a
 * Parcelable through CREATOR.
 */
package com.norritec.Activity_filter;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceData implements Parcelable {
    public long id;
    public String name;

    /**
     * Id -1 with an empty name marks a place that has not been chosen.
     */
    public PlaceData(){
        id=-1;
        name="";
    }

    public PlaceData(long id,String name){
        this.id=id;
        this.name=name;
    }

    public PlaceData(Parcel in){
        this.id=in.readLong();
        this.name=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, long first, then
        // string. Changing one side alone breaks unparceling.
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Parcelable.Creator<PlaceData> CREATOR =new Parcelable.Creator<PlaceData>(){

        @Override
        public PlaceData createFromParcel(Parcel source) {
            return new PlaceData(source);
        }

        @Override
        public PlaceData[] newArray(int size) {
            return new PlaceData[size];
        }
    };
}
