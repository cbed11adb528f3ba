/*
 * Carries one shoe record (id, brand, size, model, description and an optional picture) and lets
 * it be copied or sent through a Parcel. Fields are written and read back in the same order, with
 * the Bitmap last.
 */
package com.norritec.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class ShoeData implements Parcelable{
    final  String appName ="bowlapp";
    public long shoeId;
    public String brand;                //shoe brand
    public String size;                 //shoe size
    public String model;                //shoe model
    public String description;           //shoe description
    public Bitmap image;
    public ShoeData()
    {
        // Text fields start as "" so a fresh record holds no null strings; image stays null until
        // it is set.
        shoeId = -1;
        brand = "";
        size = "";
        model= "";
        description = "";
        image = null;
    }

    public ShoeData copy()
    {
        ShoeData shoeData = new ShoeData();
        shoeData.shoeId = shoeId;
        shoeData.brand = brand;
        shoeData.size = size;
        shoeData.model = model;
        shoeData.description = description;
        // The Bitmap reference is shared rather than duplicated, so changes to its pixels show in
        // both objects.
        shoeData.image = image;
        return  shoeData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(shoeId);
        parcel.writeString(brand);
        parcel.writeString(size);
        parcel.writeString(model);
        parcel.writeString(description);
        // writeParcelable accepts a null image, and the matching readParcelable then returns null.
        parcel.writeParcelable(image,i);
    }

    public  static  final Parcelable.Creator<ShoeData> CREATOR = new Parcelable.Creator<ShoeData>()
    {

        @Override
        public ShoeData createFromParcel(Parcel parcel) {
            return new ShoeData(parcel);
        }

        @Override
        public ShoeData[] newArray(int i) {
            return new ShoeData[i];
        }
    };
    public ShoeData(Parcel in){
        shoeId = in.readLong();
        brand = in.readString();
        size = in.readString();
        model = in.readString();
        description = in.readString();
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }
}
