/*
 * Keeps one user's handicap settings: whether the handicap is on, whether it is computed
 * automatically, the base and percentage that formula uses, the average it was computed from and
 * the resulting hcp. Instances travel as a Parcelable, are copied with copyHcp, and are pushed
 * into a SettingData by applyTo. loadAverage reads the user's average from SummaryDatabase and
 * refreshes hcp through computeHcp.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.bowling.SummaryDatabase;

import java.util.Locale;

public class HcpData implements Parcelable {
    public long dbId;
    public long userId;
    public boolean hcpEnabled;   //enable hcp?
    public boolean autoCalc;    //Automatic calculate handicap
    public int hcp;
    public int baseMax; //Max for automatic hcp calculation
    public int percent;  // for automatic hcp calculation
    public int average;

    /**
     * Defaults: handicap on with automatic calculation, base 210 and 90 percent.
     */
    public HcpData() {
        dbId = -1;
        userId = -1;
        hcpEnabled = true;
        autoCalc = true;
        hcp = 0;
        baseMax = 210;
        percent = 90;
        average = 0;
    }

    public static final Parcelable.Creator<HcpData> CREATOR = new Parcelable.Creator<HcpData>() {
        public HcpData createFromParcel(Parcel in) {
            return new HcpData(in);
        }

        public HcpData[] newArray(int size) {
            return new HcpData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; booleans go as 1 or 0 ints.
        dest.writeLong(this.dbId);
        dest.writeLong(this.userId);
        dest.writeInt(this.hcpEnabled ? 1 : 0);
        dest.writeInt(this.autoCalc ? 1 : 0);
        dest.writeInt(this.hcp);
        dest.writeInt(this.baseMax);
        dest.writeInt(this.percent);
        dest.writeInt(this.average);
    }

    public HcpData(Parcel in) {
        this.dbId = in.readLong();
        this.userId = in.readLong();
        this.hcpEnabled = 1 == in.readInt();
        this.autoCalc = 1 == in.readInt();
        this.hcp = in.readInt();
        this.baseMax = in.readInt();
        this.percent = in.readInt();
        this.average = in.readInt();
    }

    /**
     * Every field is a primitive, so the copy can change without affecting this instance.
     */
    public HcpData copyHcp() {
        HcpData n = new HcpData();

        n.userId = this.userId;
        n.dbId = this.dbId;
        n.hcpEnabled = this.hcpEnabled;
        n.autoCalc = this.autoCalc;
        n.hcp = this.hcp;
        n.baseMax = this.baseMax;
        n.percent = this.percent;
        n.average = this.average;

        return n;
    }

    /**
     * With automatic calculation on, load the user's average and recompute HCP.
     * @param c
     */
    public void loadAverage(Context c) {
        if (this.autoCalc) {
            // The query filters on this userId. With autoCalc off the method does nothing.
            String where2 = "where user_id=" + userId;
            int new_avg = (int) SummaryDatabase.getAverage(c, "bowling.db", where2, "", "", "");
            // A result of -1 or 0 leaves average and hcp as they were.
            if (new_avg != -1) {
                if (new_avg != 0) {
                    average = new_avg;
                    hcp = computeHcp();
                }
            }
        }
    }

    /**
     * Compute hcp It doesn't change anything
     *
     * @return Hcp
     */
    public int computeHcp() {
        // Example: (210 - 170) * 90 / 100.0 = 36.0 gives 36, and 171 gives 35.1, cut to 35. An
        // average above baseMax gives a negative handicap, e.g. 220 gives -9.
        return (int) ((this.baseMax - this.average) * this.percent / 100.0);
    }

    /**
     * Apply all the values to setting data.
     */
    public void applyTo(SettingData settings) {
        // dbId and userId are not copied into the settings.
        settings.hcpEnabled = this.hcpEnabled;
        settings.autoCalc = this.autoCalc;
        settings.baseMax = this.baseMax;
        settings.percent = this.percent;
        settings.average = this.average;
        settings.hcp = this.hcp;
    }

    //is Hcp enable?
    public String getHcpLabel() {
        String str = "HCP : ";
        if (hcpEnabled) {
            str += "" + hcp;
        } else {
            str += "---";
        }
        return str;
    }

    public String getHcpText() {
        String str = "";
        if (hcpEnabled) {
            str = "" + hcp;
        } else {
            str = "---";
        }
        return str;
    }

    public String describeData() {
        // Formatted with the default locale; the three unlabelled numbers are userId, baseMax and
        // percent in that order.
        String str = String.format(Locale.getDefault(),"hcpData:%s,auto=%d,%d,%d,%d,avg=%d,hcp=%d", this.hcpEnabled ? "EN" : "DIS", this.autoCalc ? 1 : 0, this.userId, this.baseMax, this.percent, this.average, this.hcp);
        return str;
    }
}
