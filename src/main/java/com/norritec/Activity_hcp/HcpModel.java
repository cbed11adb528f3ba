/*
 * Holds the handicap being edited and the user's activities, whose flag marks them as selected,
 * and serves both the list screen and the apply task. For the list it supplies a label and a value
 * text for row 0 (the handicap) and row 1 (the selected activity names); for ApplyHcpTask it turns
 * the user id and selected activities into a SQL where clause. Both parts of the state are
 * replaced wholesale through the setters when the user, dialog or picker changes them.
 */
package com.norritec.Activity_hcp;

import android.content.Context;

import com.norritec.data.ActivityData;
import com.norritec.data.HcpData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class HcpModel {
    HcpData hcp;
    ArrayList<ActivityData> activities;
    /**
     * Fixed value returned by getModelType.
     */
    final int modelType = 2;

    public HcpModel(HcpData hcp, ArrayList<ActivityData> activities) {
        this.hcp = hcp;
        this.activities = activities;
    }

    private int countSelected() {
        int count = 0;
        for (int i = 0; i < activities.size(); i++) {
            ActivityData a = activities.get(i);
            if (a.flag) count++;
        }
        return count;
    }

    private String buildSelectedNames() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (int i = 0; i < activities.size(); i++) {
            ActivityData a = activities.get(i);
            if (a.flag) {
                // Each selected name is followed by CRLF, so several names show on separate lines
                // inside one row.
                sb.append(a.name).append("\r\n");
                count++;
            }
        }
        // Shows "---" both when the user has no activities and when none is flagged.
        if (activities.size() == 0 || count == 0) {
            return "---";
        }
        return sb.toString();
    }

    public String buildWhereClause() {
        // E.g. userId 5 with activities 3 and 7 flagged gives "where user_id=5 and (activity_id=3
        // or activity_id=7 ) "; with none flagged only the user filter remains, so all of that
        // user's summaries match.
        String where = "where user_id=" + hcp.userId;

        if (countSelected() != 0) {
            where += " and (";
            boolean flag_first = false;
            for (int j = 0; j < activities.size(); j++) {
                ActivityData activity = activities.get(j);
                if (activity.flag == false) continue;
                if (flag_first == false) {
                    where += "activity_id=" + activity.id + " ";
                    flag_first = true;
                } else {
                    where += "or activity_id=" + activity.id + " ";
                }
            }
            where += ") ";
        }

        return where;
    }

    public String getValueText(Context ct, int index) {
        // Only indexes 0 and 1 have text; any other row index yields an empty string, as getLabel
        // does.
        switch (index) {
            case 0:
                return hcp.getHcpText();
            case 1:
                return buildSelectedNames();
            default:
                return "";
        }
    }

    public String getLabel(Context ct, int index) {
        switch (index) {
            case 0:
                return "HCP";
            case 1:
                return ct.getString(R.string.Activity);
            default:
                return "";
        }
    }

    public void setHcp(HcpData h) {
        this.hcp = h;
    }

    public void setActivities(ArrayList<ActivityData> list) {
        this.activities = list;
    }

    public int getModelType() {
        return this.modelType;
    }
}
