/*
 * Carries the settings of a multi-bowler game between activities as a Parcelable: one SettingData
 * plus a list of bowlers. A bowler counts as selected only when its locked flag is set. Summary
 * helpers count the selected bowlers and join their names. getInputLabel and getValueText map the
 * same index range 0 to 14 to a row label and its current value, so a settings list can show both
 * columns from one index. writeToParcel and the Parcel constructor handle setting first and the
 * bowler array second, and must keep that order.
 */
package com.norritec.Activity_mult_setting2;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingData_multi implements Parcelable {
    public SettingData setting;
    public ArrayList<UserTeamData> selected;

    /**
     * Starts with a fresh SettingData and an empty, resizable bowler list.
     */
    public SettingData_multi() {
        setting = new SettingData();
        selected = new ArrayList<UserTeamData>();
    }

    /**
     * Return how many bowlers are selected
     *
     * @return number of bowler selected
     */
    public int countSelected() {
        // Entries without locked are skipped, so the count can be smaller than selected.size().
        int cnt = 0;
        for (UserTeamData v : selected) {
            if (v.locked)
                cnt++;
        }
        return cnt;
    }

    /**
     * Return bowler name separated by \r\n
     *
     * @return string with bowlers separated by \r\n
     */
    public String getSelectedNames() {
        // cnt only decides whether a separator is needed: the first name is appended bare and each
        // later one with \r\n before it, so A and B give "A\r\nB".
        int cnt = 0;
        StringBuilder sb = new StringBuilder();
        for (UserTeamData v : selected) {
            if (v.locked) {
                if (cnt == 0)
                    sb.append(v.teamName);
                else
                    sb.append("\r\n" + v.teamName);
                cnt++;
            }
        }
        String s = sb.toString();
        // With no checked bowler, the placeholder "---" is returned instead of an empty string.
        if (s.length() == 0) return "---";
        return s;
    }


    public String getInputLabel(Context ctx, int idx) {
        String s = "";
        // Indexes outside 0..14 return the empty string; each index in range maps to one string
        // resource.
        if (idx < 0 || idx >= 15) return s;
        switch (idx) {
            case 0:
                s = ctx.getString(R.string.INPUT_TYPE);
                break;   // input_type
            case 1:
                s = ctx.getString(R.string.BOWLER);
                break;     // bowler
            case 2:
                s = ctx.getString(R.string.DATE);
                break;     // date
            case 3:
                s = ctx.getString(R.string.TIME);
                break;     // time
            case 4:
                s = ctx.getString(R.string.Activity);
                break;     // activity
            case 5:
                s = ctx.getString(R.string.SCORING);
                break;      // scoring
            case 6:
                s = ctx.getString(R.string.handicap);
                break;      // handicap
            case 7:
                s = ctx.getString(R.string.no_tap);
                break;       // no_tap

            case 8:
                s = ctx.getString(R.string.PLACE);
                break;     //place
            case 9:
                s = ctx.getString(R.string.BALL);
                break;        // ball
            case 10:
                s = ctx.getString(R.string.spare_ball);
                break;  // spare ball
            case 11:
                s = ctx.getString(R.string.LANE);
                break;       // lane
            case 12:
                s = ctx.getString(R.string.NOTE);
                break;       // note
            case 13:
                s = ctx.getString(R.string.OIL_PATTERN);
                break;  // oil
            case 14:
                s = ctx.getString(R.string.shoe);
                break;
        }
        return s;
    }

    /**
     * Return summary text
     *
     * @param ctx current context
     * @param idx index of input label (see getInputLabel(idx) )
     * @return value text for the given input label
     */
    public String getValueText(Context ctx, Activity act, int idx) {
        String s = "";
        // Uses the same index range as getInputLabel. Index 0 has no case here, so it and
        // out-of-range indexes yield an empty string.
        if (idx < 0 || idx >= 15) return s;
        switch (idx) {

            case 1: // bowler
                s = getSelectedNames();
                break;

            case 2:
                s = setting.formatDateString(ctx, act);
                break;

            case 3:
                s = setting.formatTime(ctx);
                break;

            case 4:      // activity
                s = setting.activity.name;
                break;

            case 5:
                s = setting.isWorldBowling() ? ctx.getString(R.string.world_bowling_scoring) : ctx.getString(R.string.traditional_scoring);
                break;

            case 6:
                s = ctx.getString((setting.hcpEnabled) ? R.string.enable : R.string.disable);
                break;

            case 7:
                s = setting.noTapText(ctx);
                break;

            case 8:
                s = setting.location.locationName;
                break;

            case 9:
                s = setting.ball.name;
                break;

            case 10:
                s = setting.spareBall.name;    // spare ball
                break;

            case 11:
                s = setting.lane;
                break;

            case 12:
                s = setting.note;
                break;    // note

            case 13:      // oil pattern
                s = setting.oil.oilName;
                break;

            case 14:
                s = setting.shoe.brand;    // shoe

        }
        return s;
    }

    /**
     * Remove bowlers that are not checked.
     */
    public void removeUnselected() {
        // Walks backwards so that removing an entry doesn't shift the ones still to be checked.
        // Walking forwards, two unchecked neighbours would leave the second one in place.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (!selected.get(i).locked) {
                selected.remove(i);
            }
        }
    }

    //region Parcelable interface
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, setting and then the bowler array, is the order in which the
        // Parcel constructor reads them back.
        dest.writeParcelable(setting, flags);
        UserTeamData[] selAry = new UserTeamData[selected.size()];
        selAry = selected.toArray(selAry);
        dest.writeParcelableArray(selAry, flags);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor below.
     */
    public static final Parcelable.Creator<SettingData_multi> CREATOR = new Parcelable.Creator<SettingData_multi>() {
        public SettingData_multi createFromParcel(Parcel in) {
            return new SettingData_multi(in);
        }

        public SettingData_multi[] newArray(int size) {
            return new SettingData_multi[size];
        }
    };

    public SettingData_multi(Parcel p) {
        setting = p.readParcelable(SettingData.class.getClassLoader());
        Parcelable[] selAry = p.readParcelableArray(UserTeamData.class.getClassLoader());
        // readParcelableArray yields Parcelable[], and Arrays.copyOf converts it to
        // UserTeamData[]. The result is wrapped in a new ArrayList because Arrays.asList is
        // fixed-size, while removeUnselected and Activity_order_bowler's clear and add need a
        // resizable list.
        UserTeamData[] vAry = Arrays.copyOf(selAry, selAry.length, UserTeamData[].class);
        selected = new ArrayList<UserTeamData>(Arrays.asList(vAry));
    }
    //endregion

    /**
     * is this the first item in the list
     *
     * @param idx index of input label
     */
    public boolean isFirstIndex(int idx) {
        // Only index 0, the input type row, counts as first.
        if (idx == 0) return true;
        return false;
    }

}
