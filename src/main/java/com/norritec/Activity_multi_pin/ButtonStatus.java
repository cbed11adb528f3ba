/*
 * Holds seven on/off pin flags and moves them through a Parcel as one boolean array, so a set of
 * pin button states can be saved or passed between components.
 */
package com.norritec.Activity_multi_pin;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonStatus implements Parcelable
{
    boolean pinstatus[];

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeBooleanArray(pinstatus);
    }

    public ButtonStatus()
    {
        pinstatus = new boolean[7];
    }

    public ButtonStatus(Parcel in)
    {
        // The array length comes from the parcel, so it matches whatever was written rather than
        // always being seven.
        pinstatus = in.createBooleanArray();
    }

    public static final Parcelable.Creator<ButtonStatus> CREATOR = new Parcelable.Creator<ButtonStatus>()
    {
        public ButtonStatus createFromParcel(Parcel in) {
            return new ButtonStatus(in);
        }

        public ButtonStatus[] newArray(int size) {
            return new ButtonStatus[size];
        }
    };
}
