package com.norritec.Activity_user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the picture being cropped, kept across a recreation of the cropper screen. The cropper
 * library does the cutting for Activity_cropper_ex, so that screen keeps no values in it.
 */
public class MyImageData implements Parcelable {

    public MyImageData() {
    }

    public MyImageData(Parcel in) {
    }

    public static final Parcelable.Creator<MyImageData> CREATOR = new Parcelable.Creator<MyImageData>() {
        public MyImageData createFromParcel(Parcel in) {
            return new MyImageData(in);
        }

        public MyImageData[] newArray(int size) {
            return new MyImageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
