/*
 * Parcelable record of a bowling activity holding an id, a name, a selected flag, a type index and
 * an extra flag. The Parcel constructor reads id, name, selected, flag and type in the same order
 * that writeToParcel writes them, with booleans sent as the ints 1 and 0. getTypeName maps type 0,
 * 1 and 2 to the localized league, tournament and casual bowling strings.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.mybowling.R;

import java.util.ArrayList;

public class ActivityData implements Parcelable {
    public long id = -1;
    public String name = "";
    public boolean selected = true; //is this activity selected
    public int type = 2;
    public boolean flag;
    public ActivityData()
    {

    }

    public ActivityData(String _name)
    {
        this.name = _name;
        this.selected = true;
        type = 2;
    }

    /**
     * Sets selected on every element in place; list.set stores the same object back, and an empty
     * list is left unchanged.
     */
    public static void setAllSelected(ArrayList<ActivityData> list, boolean sel)
    {
        for (int i = 0;i<list.size();i++)
        {
            ActivityData d = list.get(i);
            d.selected = sel;
            list.set(i,d);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ActivityData> CREATOR = new Parcelable.Creator<ActivityData>() {

        @Override
        public ActivityData createFromParcel(Parcel source)
        {
            return new ActivityData(source);
        }

        @Override
        public ActivityData[] newArray(int size)
        {
            return new ActivityData[size];
        }


    };

    public String getTypeName(Context ctx)
    {
        String[] typestr = new String[3];
        typestr[0] = ctx.getString(R.string.League);
        typestr[1] = ctx.getString(R.string.tournament);
        typestr[2] = ctx.getString(R.string.casual_bowling);
        // An out-of-range type such as -1 or 3 gives an empty string instead of an index
        // exception.
        if (this.type>=0 && type<3)
            return typestr[this.type];
        else
            return "";
    }

    /**
     * flag is not carried over, so the copy always has flag false.
     */
    public ActivityData copy()
    {
        ActivityData dest = new ActivityData();
        dest.id = this.id;
        dest.name = new String(this.name);
        dest.selected = this.selected;
        dest.type = this.type;
        return dest;
    }
    public ActivityData(Parcel source)
    {
        this.id = source.readLong();
        this.name = source.readString();
        this.selected = (1 == source.readInt());
        this.flag = (1 == source.readInt());
        this.type = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.selected?1:0);
        dest.writeInt(this.flag?1:0);
        dest.writeInt(this.type);
    }
}
