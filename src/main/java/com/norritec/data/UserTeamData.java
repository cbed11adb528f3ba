/*
 * Describes one user or team entry: id, creation time, icon, name, sharing, lock and visibility
 * flags, optional settings, rank and an enabled flag. differsFrom compares the scalar and name
 * fields, and copy duplicates the entry with its own settings object. The Parcelable members move
 * every field in a fixed order, with the booleans stored as ints.
 */
package com.norritec.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.mybowling.R;

public class UserTeamData implements Parcelable {
    public long teamId;
    public long createdTime;
    public Bitmap icon;
    public String teamName;
    public boolean shared;
    public boolean locked;
    public boolean visible;
    public SettingData settings;
    public int rank;
    public boolean enabled;
    /**
     * teamId and createdTime start at -1, visible and enabled start true, and icon and settings
     * stay null until they are loaded or assigned.
     */
    public UserTeamData() {
        teamId = -1;
        createdTime = -1;
        icon = null;
        teamName = "";
        shared = false;
        locked = false;
        visible = true;
        settings = null;
        rank = 0;
        enabled = true;
    }
    /**
     * Decodes the bundled icon_user drawable and returns it without touching any instance;
     * loadIcon decodes the same drawable but stores it in icon.
     */
    public static Bitmap loadDefaultIcon(Context context)
    {
        return BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_user);
    }
    /**
     * Icon, settings and rank are not compared, and names count as different only beyond letter
     * case, so "Team" and "team" are equal; other and both teamName values must be non-null.
     */
    public boolean differsFrom(UserTeamData other) {
        if (this.teamId != other.teamId)
            return true;
        if (this.createdTime != other.createdTime)
            return true;
        if (this.teamName.compareToIgnoreCase(other.teamName) != 0)
            return true;
        if (this.shared != other.shared)
            return true;
        if (this.locked != other.locked)
            return true;
        if (this.visible != other.visible)
            return true;
        if (this.enabled != other.enabled)
            return true;

        return false;
    }

    /**
     * The copy shares icon, while settings, when present, goes into a new SettingData filled
     * through copyInto; a null settings stays null.
     */
    public UserTeamData copy() {
        UserTeamData utd = new UserTeamData();
        utd.teamId = teamId;
        utd.createdTime = createdTime;
        utd.icon = icon;
        utd.teamName = new String(teamName);
        utd.shared = shared;
        utd.locked = locked;
        utd.visible = visible;
        if (settings != null)   //copy settings if not null
        {
            SettingData s = new SettingData();
            this.settings.copyInto(s, this.settings);
            utd.settings = s;
        } else    //settings is empty
        {
            utd.settings = null;
        }
        utd.rank = rank;
        utd.enabled = enabled;
        return utd;
    }
    public void loadIcon(Context context)
    {
        icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_user);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(teamId);
        parcel.writeLong(createdTime);
        parcel.writeParcelable(icon, i);
        parcel.writeString(teamName);
        // Booleans go out as 1 or 0, and the constructor treats only 1 as true.
        parcel.writeInt(shared ? 1 : 0);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeInt(visible ? 1 : 0);
        // settings may be null; writeParcelable records that, and readParcelable then returns
        // null.
        parcel.writeParcelable(settings, i);
        parcel.writeInt(rank);
        parcel.writeInt(enabled ? 1 : 0);
    }

    public UserTeamData(Parcel in) {
        teamId = in.readLong();
        createdTime = in.readLong();
        icon = in.readParcelable(Bitmap.class.getClassLoader());
        teamName = in.readString();
        shared = (in.readInt() == 1);
        locked = (in.readInt() == 1);
        visible = (in.readInt() == 1);
        settings = in.readParcelable(SettingData.class.getClassLoader());
        rank = in.readInt();
        enabled = (1 == in.readInt());
    }

    public static final Parcelable.Creator<UserTeamData> CREATOR = new Parcelable.Creator<UserTeamData>() {
        @Override
        public UserTeamData createFromParcel(Parcel parcel) {
            return new UserTeamData(parcel);
        }

        @Override
        public UserTeamData[] newArray(int i) {
            return new UserTeamData[i];
        }
    };
}
