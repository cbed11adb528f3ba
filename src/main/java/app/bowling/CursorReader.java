/*
 * Turns one row of a query cursor into app objects: summed statistics, a summary read through
 * SummaryDatabase, a start-time SettingData, or a row id. Each method first moves the given cursor
 * to the requested position, so the caller's cursor is left on that row afterwards.
 */
package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;

public class CursorReader {
    /**
     * Fills a StatData_Ex from the aggregate columns of row i. A null cursor or an unreachable
     * position returns the empty default object rather than null.
     */
    public static StatData_Ex readStatData(Context context, Cursor activity_curs, int i, String extra_condition_str) {
        StatData_Ex stat = new StatData_Ex();
        if (activity_curs == null) return stat;
        if (activity_curs.moveToPosition(i) == false) return stat;
        // Each column name read below must be present in the query that produced the cursor.
        stat.totalPins = activity_curs.getInt(activity_curs.getColumnIndex("total_score"));
        stat.hitCount = activity_curs.getInt(activity_curs.getColumnIndex("total_ball"));
        stat.strikeCount = activity_curs.getInt(activity_curs.getColumnIndex("total_strike"));
        stat.openCount = activity_curs.getInt(activity_curs.getColumnIndex("total_openframe"));
        stat.spareCount = activity_curs.getInt(activity_curs.getColumnIndex("total_spare"));
        stat.spareChances = activity_curs.getInt(activity_curs.getColumnIndex("total_spareframe"));
        stat.gameCount = activity_curs.getInt(activity_curs.getColumnIndex("total_games"));
        stat.maxScore = activity_curs.getInt(activity_curs.getColumnIndex("max_score"));
        stat.minScore = activity_curs.getInt(activity_curs.getColumnIndex("min_score"));
        stat.dateCode = activity_curs.getString(activity_curs.getColumnIndex("DATETIME_STR"));
        // extra_condition_str comes first, so it must be a condition that an AND can follow. The
        // count is then limited to summaries with a nonzero input_method and a STARTTIME equal to
        // this row's date code.
        stat.frameCount = GameTable.countGames(context, extra_condition_str + " AND summary.input_method!=0  and summary.STARTTIME=" + stat.dateCode);
        // Counts summaries in bowling.db with only extra_condition_str applied, so unlike the
        // count above it is not limited to this row's start time.
        stat.eighthCount = SummaryDatabase.countSummaries(context,
                "bowling.db", extra_condition_str, "", "", "");
        return stat;
    }

    /**
     * Moves to cursorIndex and lets SummaryDatabase build the SettingData from that row. It
     * returns null only when the cursor is null.
     */
    public static SettingData readSettingData( Context context, SQLiteDatabase db, Cursor curs, int cursorIndex) {
        if (curs == null) return null;
        curs.moveToPosition(cursorIndex);
        return SummaryDatabase.readSummary(context, db, curs);
    }

    public static SettingData readSettingFromCursor(Context context, Cursor activity_curs, int i) {
        if (activity_curs == null) return null;
        double start_time_ms;
        activity_curs.moveToPosition(i);
        // STARTTIME_MS is read as a double and passed to the constructor. The date is then set
        // separately from the STARTTIME text column.
        start_time_ms = activity_curs.getDouble(activity_curs.getColumnIndex("STARTTIME_MS"));
        SettingData setting = new SettingData(start_time_ms);
        setting.setDateFromString(activity_curs.getString(activity_curs.getColumnIndex("STARTTIME")));
        return setting;
    }

    /**
     * get recordID of a cursor
     *
     * @param curs
     * @param cursorIndex
     * @return record id, or -1 if the cursor is null
     */
    public static int readId( Context context,Cursor curs, int cursorIndex) {
        if (curs == null) return -1;
        curs.moveToPosition(cursorIndex);
        return curs.getInt(curs.getColumnIndex("id"));
    }
}
