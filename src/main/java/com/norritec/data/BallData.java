/*
 * Parcelable record of a bowling ball: id, name, image, weight, radius of gyration, diff, note,
 * comment and active flag. The value -1 marks id, weight, rg and diff as unset, and the format
 * methods turn it into empty text or "---". The static helpers scan the whole list, so the last
 * match wins, and convertId uses the name to link two lists. The Parcel constructor reads fields
 * in the order writeToParcel writes them, and the Bitmap travels as a nested Parcelable.
 */
package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class BallData implements Parcelable {
    public long id = -1;
    public String name = "";
    public String comment = "";
    public Bitmap image=null; //ball image
    public double weight=-1; //weight
    public double rg=-1;  //rg(Radius of gyration)
    public double diff=-1;
    public String note="";
    public boolean active=true;

    public BallData()
    {
    }

    public BallData(String _name)
    {
        this.name = _name;
        this.image = null;
        this.weight = -1;
        this.rg = -1;
        this.diff = -1;
        this.note = "";
        this.comment = "";
        this.active = true;
    }

    /**
     * Finds the name for from in from_list, then the id with that name in to_list, and returns -1
     * when nothing matches; e.g. id 5 named "X" in from_list and "X" with id 9 in to_list gives 9.
     */
    public static long convertId(long from,ArrayList<BallData> from_list, ArrayList<BallData> to_list)
    {
        long to = -1;
        String name = "";

        for (int i=0;i<from_list.size();i++)
        {
            BallData o = from_list.get(i);
            if (o.id == from)
            {
                name = o.name;
            }
        }
        for (int i=0;i<to_list.size();i++)
        {
            BallData o = to_list.get(i);
            if (o.name.compareTo(name)==0)
            {
                to = o.id;
            }
        }
        return to;
    }

    /**
     * Returns the id of the last ball whose name matches exactly, case included, or -1 when none
     * does.
     */
    public static long findIdByName(String name, ArrayList<BallData> list)
    {
        long id = -1;
        for (int i=0;i<list.size();i++)
        {
            if (name.compareTo(list.get(i).name)==0)
            {
                id = list.get(i).id;
            }
        }
        return id;
    }

    /**
     * name is the fallback and comes back unchanged when no ball has the id.
     */
    public static String findNameById(long id, ArrayList<BallData> list, String name)
    {
        for (int i=0;i<list.size();i++)
        {
            BallData o = list.get(i);
            if (id == o.id)
            {
                name = o.name;
            }
        }
        return name;
    }

    /**
     * Returns null both when the id is absent and when the matching ball has no image.
     */
    public static Bitmap findImageById(long id, ArrayList<BallData> list)
    {
        Bitmap bitmap = null;
        for (int i=0;i<list.size();i++)
        {
            BallData o = list.get(i);
            if (id == o.id)
            {
                bitmap = o.image;
            }
        }
        return bitmap;
    }


    public static Bitmap loadDefaultImage(Context ctx)
    {
        Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_ball_orange);
        return b;
    }

    public BallData copy()
    {
        BallData dest = new BallData();
        dest.id = this.id;
        dest.name = new String(this.name);
        // The Bitmap is shared rather than duplicated, so both objects refer to the same image.
        dest.image = this.image;
        dest.weight = this.weight;
        dest.rg = this.rg;
        dest.diff = this.diff;
        dest.note = this.note;
        dest.comment = this.comment;
        dest.active = this.active;
        return dest;
    }

    public String formatDiff()
    {
        // diff is compared exactly with -1, so only the sentinel gives blank output; any other
        // value shows three decimals.
        if (this.diff==-1)
            return "";
        else
            return String.format(Locale.getDefault(),"%.3f",this.diff);

    }

    /**
     * With weight 15, rg 2.5 and diff unset, this builds the weight label followed by "=15.0 lb",
     * then "=2.500" after the RG label and "=---" after the DIFF label. The labels come from
     * string resources and the decimals follow the default locale.
     */
    public String format2(Context ctx)
    {
        String s = "";
        if (this.weight!=-1)
            s += String.format(Locale.getDefault(),"%s=%.1f lb",ctx.getString(R.string.weight),this.weight);
        else
            s += ctx.getString(R.string.weight) + "=---";

        if (this.rg!=-1)
            s += String.format(Locale.getDefault(),", %s=%.3f",ctx.getString(R.string.RG),this.rg);
        else
            s += String.format(Locale.getDefault(),", %s=---",ctx.getString(R.string.RG));

        if (this.diff!=-1)
            s += String.format(Locale.getDefault(),", %s=%.3f",ctx.getString(R.string.DIFF), this.diff);
        else
            s += String.format(Locale.getDefault(),", %s=---",ctx.getString(R.string.DIFF));

        // A ball whose id is -1 gets empty text, even though the string was built.
        if (this.id !=-1)
            return s;
        else
            return "";



    }
    public String formatRg()
    {
        if (this.rg==-1)
            return "";
        else
            return String.format(Locale.getDefault(),"%.3f",this.rg);

    }

    public String formatWeight()
    {
        if (this.weight==-1)
            return "";
        else
            return String.format(Locale.getDefault(),"%.1f",this.weight);

    }
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BallData> CREATOR = new Parcelable.Creator<BallData>() {

        @Override
        public BallData createFromParcel(Parcel source)
        {
            return new BallData(source);
        }

        @Override
        public BallData[] newArray(int size)
        {
            return new BallData[size];
        }


    };

    public BallData(Parcel source)
    {
        this.id = source.readLong();
        this.name = source.readString();
        // The Bitmap class loader is needed to rebuild the nested image, and a null image is
        // written and read back as null.
        this.image = source.readParcelable(Bitmap.class.getClassLoader());
        this.weight = (double) source.readDouble();
        this.rg = (double) source.readDouble();
        this.diff = (double) source.readDouble();
        this.note = source.readString();
        this.comment = source.readString();
        this.active = (1 == source.readInt());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.image,flags);
        dest.writeDouble(this.weight);
        dest.writeDouble(this.rg);
        dest.writeDouble(this.diff);
        dest.writeString(this.note);
        dest.writeString(this.comment);
        dest.writeInt(this.active?1:0);
    }
}
