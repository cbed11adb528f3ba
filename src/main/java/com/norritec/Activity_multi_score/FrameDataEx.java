/*
 * Carries one frame's display text and three roll values, and flattens them into a Parcel so
 * frames can be passed between components or stored in parcelled lists.
 */
package com.norritec.Activity_multi_score;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameDataEx implements Parcelable
{
    public String frameText;
    public int roll1;
    public int roll2;
    public int roll3;

    public FrameDataEx()
    {
        frameText = "";
        roll1 = 0;
        roll2 = 0;
        roll3 = 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(frameText);
        out.writeInt(roll1);
        out.writeInt(roll2);
        out.writeInt(roll3);
    }

    public FrameDataEx(Parcel in)
    {
        // Fields are read in the same order writeToParcel writes them: text, then roll1, roll2 and
        // roll3. Changing one side without the other misaligns every later value.
        frameText = in.readString();
        roll1 = in.readInt();
        roll2 = in.readInt();
        roll3 = in.readInt();
    }

    public static final Parcelable.Creator<FrameDataEx> CREATOR = new Parcelable.Creator<FrameDataEx>()
    {
        public FrameDataEx createFromParcel(Parcel in) {
            return new FrameDataEx(in);
        }

        public FrameDataEx[] newArray(int size) {
            return new FrameDataEx[size];
        }
    };
}
