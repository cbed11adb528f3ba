package app.bowling.stats;

import android.app.Activity;
import android.content.Context;

import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import app.bowling.util.FileUtil;

public class SummaryReport {
    /**
     * Both dates must be non-null whenever a non-null SummaryReport is passed to the describe
     * methods.
     */
    public SettingData startDate;       //min/max date of the records
    public SettingData endDate;
    public int recordCount;

    /**
     * Get the Brief summary in String.
     *
     * @param context       Context to load string resource
     * @param a             Activity
     * @param summary       summary data
     * @return summary string in brief form
     */
    static public String describeSummary(Context context, Activity a, SummaryReport summary) {
        StringBuilder sb = new StringBuilder();
        // A null summary prints "---" in place of the date range and record count rather than
        // failing. Lines are separated by \r\n and the last one has no line break.
        if (summary != null) {
            sb.append(context.getString(R.string.DATE) + " : " + summary.startDate.formatDateString(context, a) + " ~ " + summary.endDate.formatDateString(context, a) + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + summary.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : " + "---" + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + "---");
        }
        return sb.toString();
    }

    /**
     * Get description of a single file: file name, date range and number of records
     * @param context       Context to load string resource
     * @param a             Activity
     * @param summary       summary of records
     * @param fpath         Full path of the file
     * @return description string
     */
    static public String describeFile(Context context, Activity a, SummaryReport summary, String fpath) {
        StringBuilder sb = new StringBuilder();
        // The file name line is always written, even when summary is null.
        sb.append(context.getString(R.string.FILE) + " : " + FileUtil.getFileName(fpath) + "\r\n");
        if (summary != null) {
            sb.append(context.getString(R.string.DATE) + " : " + summary.startDate.formatDateString(context, a) + " ~ " + summary.endDate.formatDateString(context, a) + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + summary.recordCount);
        } else {
            sb.append(context.getString(R.string.DATE) + " : " + "---" + "\r\n");
            sb.append(context.getString(R.string.no_of_records) + " : " + "---");
        }
        return sb.toString();
    }
}
