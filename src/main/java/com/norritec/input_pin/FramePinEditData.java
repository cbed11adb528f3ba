/*
 * Holds the editable state of one pin editor and lets Android pass it between components as a
 * Parcelable. The state is the selection index, enabled state, label text, a count, a list of
 * names, an int array, a boolean array and five status booleans. writeToParcel flattens the fields
 * in a fixed sequence. The Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two must always change together.
 */
package com.norritec.input_pin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//---------------------------------------------------------------------
// Unit : FramePinEditData
// Purpose : The data for FramePinEdit pin
//---------------------------------------------------------------------
public class FramePinEditData implements Parcelable {


    public int selectedIndex = 0;
    public boolean enabled;
    public StringBuilder text;
    public int count;
    public ArrayList<String> names = new ArrayList<String>();
    /**
     * Ten entries by default; after a parcel round trip the array has whatever length was written.
     */
    int[] values = new int[10];
    boolean[] flags = new boolean[10];
    public boolean dirty;
    public boolean locked;
    public boolean hasDefault;
    public boolean inverted;
    public boolean selected;

    //----------------------------------------------------------------------
    // initialization
    //----------------------------------------------------------------------
    public FramePinEditData() {
        count = 0;
        selectedIndex = 0;
        enabled = false;
        // Starts as a placeholder label until real text is put in the builder.
        text = new StringBuilder("???");
    }

    // for parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    // This matches the order read by FramePinEditData(Parcel)
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedIndex);
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeString(text.toString());
        dest.writeInt(count);
        dest.writeStringList(names);
        dest.writeInt(dirty ? 1 : 0);
        dest.writeInt(hasDefault ? 1 : 0);
        dest.writeInt(inverted ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        // The arrays go last, and the reader rebuilds them as new arrays sized from the parcel.
        dest.writeIntArray(values);
        dest.writeBooleanArray(this.flags);
    }

    public static final Parcelable.Creator<FramePinEditData> CREATOR
            = new Parcelable.Creator<FramePinEditData>() {
        @Override
        public FramePinEditData createFromParcel(Parcel in) {
            // Android calls CREATOR to rebuild instances, and this delegates to the Parcel
            // constructor.
            return new FramePinEditData(in);
        }

        @Override
        public FramePinEditData[] newArray(int size) {
            return new FramePinEditData[size];
        }
    };

    public FramePinEditData(Parcel in) {
        selectedIndex = in.readInt();
        enabled = (in.readInt() == 1 ? true : false);
        text = new StringBuilder(in.readString());
        count = in.readInt();
        // Fills the list made by the field initializer, which has already run before this body, so
        // names is non-null here.
        in.readStringList(names);
        dirty = (in.readInt() == 1 ? true : false);
        hasDefault = (in.readInt() == 1 ? true : false);
        inverted = (in.readInt() == 1 ? true : false);
        locked = (in.readInt() == 1 ? true : false);
        selected = (in.readInt() == 1 ? true : false);
        values = in.createIntArray();
        flags = in.createBooleanArray();
    }
}
