/*
 * Bundles one player's game: name, timestamp, score frames, bonus frames, per-frame pin data,
 * average and total. It moves the whole record through a Parcel. The lists are written with
 * writeList and read back with readArrayList, and the read order in the Parcel constructor mirrors
 * writeToParcel field for field. Any change to one side has to be made on the other as well.
 */
package com.norritec.Activity_multi_score;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.data.FramePinData;

import java.util.ArrayList;

//!game score + pin data
public class UserScorePinData implements Parcelable
{
    public String userName;
    public long timestamp;
    public ArrayList<FrameDataEx> frames;
    public ArrayList<FrameDataEx> bonusFrames;
    public ArrayList<FramePinData> pinFrames;
    public double average;
    public int totalScore;

    public UserScorePinData(Parcel in)
    {
        frames = new ArrayList<FrameDataEx>();
        bonusFrames = new ArrayList<FrameDataEx>();
        pinFrames = new ArrayList<FramePinData>();
        userName = in.readString();
        timestamp = in.readLong();
        // Each list is rebuilt with the class loader of its element type, so the Parcel can
        // recreate FrameDataEx and FramePinData objects from the class names it wrote.
        frames = in.readArrayList(FrameDataEx.class.getClassLoader());
        bonusFrames = in.readArrayList(FrameDataEx.class.getClassLoader());
        pinFrames = in.readArrayList(FramePinData.class.getClassLoader());
        average = in.readDouble();
        totalScore = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(userName);
        out.writeLong(timestamp);
        out.writeList(frames);
        out.writeList(bonusFrames);
        out.writeList(pinFrames);
        out.writeDouble(average);
        out.writeInt(totalScore);
    }

    public static final Parcelable.Creator<UserScorePinData> CREATOR = new Parcelable.Creator<UserScorePinData>()
    {
        @Override
        public UserScorePinData createFromParcel(Parcel parcel)
        {
            return new UserScorePinData(parcel);
        }

        @Override
        public UserScorePinData[] newArray(int i)
        {
            return new UserScorePinData[i];
        }
    };
}
