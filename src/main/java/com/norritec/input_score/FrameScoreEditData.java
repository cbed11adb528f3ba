/*
 * Carries the editable state of one score editor and serializes it as a Parcelable, much like the
 * pin data but without an int array. After the five status booleans, writeToParcel sends the flag
 * array and then the names list. The Parcel constructor reads in exactly that order, so a change
 * to either side would shift every later read.
 */
package com.norritec.input_score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//---------------------------------------------------------------------
// Unit : FrameScoreEditData
// Purpose : The data for FrameScoreEdit
//---------------------------------------------------------------------
public class FrameScoreEditData implements Parcelable {
    public int selectedIndex = 0;
    public boolean enabled;
    public StringBuilder text;
    public int count;
    /**
     * Ten flags by default; once unparceled, the length matches what was written.
     */
    boolean[] flags = new boolean[10];
    ArrayList<String> names = new ArrayList<String>();
    public boolean dirty;
    public boolean locked;
    public boolean hasDefault;
    public boolean inverted;
    public boolean selected;

    public FrameScoreEditData() {
        count = 0;
        selectedIndex = 0;
        enabled = false;
        // Score text starts empty rather than with a placeholder.
        text = new StringBuilder("");
    }

    // for parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    // This matches the order read by FrameScoreEditData(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedIndex);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(text.toString());
        dest.writeInt(count);
        dest.writeInt(dirty ? 1 : 0);
        dest.writeInt(hasDefault ? 1 : 0);
        dest.writeInt(inverted ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        // Sent after the status ints and before the names, mirroring the reader.
        dest.writeBooleanArray(this.flags);
        dest.writeStringList(names);
    }

    public static final Parcelable.Creator<FrameScoreEditData> CREATOR
            = new Parcelable.Creator<FrameScoreEditData>() {
        @Override
        public FrameScoreEditData createFromParcel(Parcel in) {
            // Used by Android to recreate instances from a parcel through the Parcel constructor.
            return new FrameScoreEditData(in);
        }

        @Override
        public FrameScoreEditData[] newArray(int size) {
            return new FrameScoreEditData[size];
        }
    };

    public FrameScoreEditData(Parcel in) {
        selectedIndex = in.readInt();
        enabled = (in.readInt() == 1 ? true : false);
        text = new StringBuilder(in.readString());
        count = in.readInt();
        dirty = (in.readInt() == 1 ? true : false);
        hasDefault = (in.readInt() == 1 ? true : false);
        inverted = (in.readInt() == 1 ? true : false);
        locked = (in.readInt() == 1 ? true : false);
        selected = (in.readInt() == 1 ? true : false);
        flags = in.createBooleanArray();
        // createStringArrayList builds a fresh list that replaces the one from the field
        // initializer.
        names = in.createStringArrayList();
    }
}
