/*
 * Fills a month grid of CalendarData days with per-day bowling averages from the summary table.
 * The grid comes from CalendarData.buildMonthGrid, then one grouped query yields a row per day
 * that matches the caller's where clause. Each row is matched to its grid cell by date text, which
 * then gets the rounded average as its label and is selected when that day has any series or game
 * achievement.
 */
package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.Activity_calendar.CalendarData;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarStatsLoader {

    /**
     * where1 is inserted after "from summary" without escaping, so it must be a complete clause
     * starting with where, or empty to cover every summary row.
     */
    static public ArrayList<CalendarData> loadCalendarStats(Context c, Calendar calendar, int week_show, String where1) {
        ArrayList<CalendarData> result_list = new ArrayList<CalendarData>();
        result_list = CalendarData.buildMonthGrid(calendar, week_show);
        // With a null where1 the grid is returned without labels or selection and the database is
        // not opened.
        if (null == where1) return result_list;


        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db) {
            // SQLite counts position 0 as before the first character, so substr(STARTTIME,0,9)
            // yields the first 8 characters, e.g. "2022120911" becomes "20221209", and groups rows
            // by day. STARTTIME_MS is a bare column in a grouped query, so SQLite takes it from
            // one row of the group.
            String strQuery = "SELECT summary.STARTTIME_MS" +  // long, unix timestamp format sec
                    ", substr(summary.STARTTIME,0,9) as date2" +  //2022120911
                    " , strftime('%Y-%m-%d', datetime(summary.STARTTIME_MS,'unixepoch', 'localtime')) as date1" +
                    " , sum(summary.total_score)/ sum(summary.no_of_game) as avg1 " +
                    " , sum(summary." + SummaryDatabase.seriesAchievementColumn + ") as sumofseries " +
                    " , sum(summary." + SummaryDatabase.gameAchievementColumn + ") as sumofgame" +
                    " from summary " +
                    " " + where1 +
                    " group by date2 Order by date2 ASC ";
            Log.d("bowlapp", "read_avg_in_month: strQuery=" + strQuery);
            Cursor mCursor = bowling_db.rawQuery(strQuery, null);
            if (mCursor.moveToFirst()) {
                do {
                    double ts = mCursor.getDouble(mCursor.getColumnIndex("STARTTIME_MS"));
                    // The cast applies before the multiplication, so fractional seconds are
                    // dropped first: 1670580000.7 becomes 1670580000000.
                    long ts_ms = (long) ts * 1000; // convert from sec to ms

                    // column index: date2
                    String date_string = mCursor.getString(mCursor.getColumnIndex("date2"));

                    // 2022120911 -> 2022-12-09
                    String date_string2 = date_string.substring(0, 4) + "-" + date_string.substring(4, 6) + "-" + date_string.substring(6, 8);

                    // column index name: avg1, more tolerable than gettingDouble with index
                    double avg = mCursor.getDouble(mCursor.getColumnIndex("avg1"));
                    // A missing column leaves the sum at 0; a NULL sum is also read as 0 by
                    // getLong.
                    int index_series = mCursor.getColumnIndex("sumofseries");
                    long sum_of_series = 0;
                    if (index_series != -1) {
                        sum_of_series = mCursor.getLong(index_series);
                    }

                    int index_game = mCursor.getColumnIndex("sumofgame");
                    long sum_of_game = 0;
                    if (index_game != -1) {
                        sum_of_game = mCursor.getLong(index_game);
                    }

                    // setup object before adding to output list
                    int index = CalendarData.indexOfDate(result_list, date_string2);
                    Log.d("bowlapp", "read_avg_in_month: " + ts_ms + ", " + date_string2 + ", index = " + index + ", avg=" + avg + ", seriesAchieve=" + sum_of_series + ", gameAchieve=" + sum_of_game);
                    // The average is rounded to a whole number for the label, e.g. 203.6 becomes
                    // "204".
                    String str_avg = String.format("%.0f", avg);
                    // Days the grid does not contain give an index outside the list, such as a
                    // negative one, and are skipped.
                    if ((index >= 0) && (index < result_list.size())) {
                        CalendarData c_item = result_list.get(index);
                        c_item.label = str_avg;
                        // select the day when it has any series or game achievement
                        if (sum_of_series == 0 && sum_of_game == 0) {
                            c_item.selected = false;
                        } else {
                            c_item.selected = true;
                        }
                        result_list.set(index, c_item);
                    }
                } while (mCursor.moveToNext());
            }
            mCursor.close();
            bowldb.close();
            bowling_db.close();
        }
        return result_list;
    }
}
