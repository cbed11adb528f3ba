/*
 * Maintains bowling.db as a whole: it clears the data tables, creates the tables, checks that the
 * tables and columns the app needs exist, sums scores and game counts for averages, and moves
 * selected summaries to another user or activity id. Table work is delegated to BowlingDbUtil and
 * the per-table classes. queryTotals opens and closes its own helper on every call. The
 * reassignment methods read each selected row through CursorReader, so they need a cursor that
 * SummaryDatabase.readSummary can read.
 */
package app.bowling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.data.SettingData;

import app.bowling.stats.AverageStats;
import app.bowling.util.FileUtil;

import java.util.ArrayList;

public class DbManager {

    /**
     * Deletes rows with id greater than 0 from summary, game, location and pin. The user table is
     * not touched, and rows with an id of 0 or below are not matched.
     */
    public static void deleteAllRows(Context context) {
        BowlingDbUtil.deleteRowByCondition(context, "summary", " id > 0");
        BowlingDbUtil.deleteRowByCondition(context, "game", " id > 0");
        BowlingDbUtil.deleteRowByCondition(context, "location", " id > 0");
        BowlingDbUtil.deleteRowByCondition(context, "pin", " id > 0");
    }
    /**
     * recreate database arter deleting old database
     *
     * @param context
     */
    public static void resetDatabase(Context context) {
        BowlingDbUtil.isDatabaseExists(context, "bowling.db");
        // Creates the summary, game, pin, location and user tables in that order, each through its
        // own class.
        SummaryDatabase.createSummaryTable(context);
        GameTable.createTable(context);
        PinTableDao.createPinTable(context);
        LocationStore.createTable(context);
        UserDatabase.createTable(context);
    }

    /**
     * Check if database has all tables and columns
     * @param context
     * @param db_name
     * @return
     */
    public static boolean isSchemaValid(Context context, String db_name) {
        // Returns false at the first missing table or column. Names are compared without regard to
        // case, and extra tables or columns are allowed. The user table is not among the required
        // ones.
        String[] required_tables = new String[]{"summary", "pin", "location", "game"};
        ArrayList<String> table_list = BowlingDbUtil.getTableNames(context, db_name);
        if (!FileUtil.containsAllIgnoreCase(table_list, required_tables)) return false;

        //summary table
        String[] required_fields = new String[]{"id", "STARTTIME_MS", "STARTTIME", "PLAY_ID", "LOCATION_ID", "NO_OF_GAME", "TOTAL_SCORE", "BALL", "STRIKE", "NOTE", "MAX_SCORE"};
        // Each table's columns are read from the database file and must include every listed name.
        // For example, a summary table without MAX_SCORE fails here.
        ArrayList<String> table_fields = BowlingDbUtil.getColumnNamesFromDb(context, db_name, "summary");
        if (!FileUtil.containsAllIgnoreCase(table_fields, required_fields)) return false;
        //game table
        required_fields = new String[]{"id", "SUMMARY_ID", "STARTTIME_MS", "STARTTIME", "SCORE_STR", "SCORE", "BALL", "STRIKE"};
        table_fields = BowlingDbUtil.getColumnNamesFromDb(context, db_name, "game");
        if (!FileUtil.containsAllIgnoreCase(table_fields, required_fields)) return false;
        //pin table
        required_fields = new String[]{"id", "SUMMARY_ID", "GAME_ID", "FRAME", "SLOT1", "SLOT2", "SLOT3"};
        table_fields = BowlingDbUtil.getColumnNamesFromDb(context, db_name, "pin");
        if (!FileUtil.containsAllIgnoreCase(table_fields, required_fields)) return false;
        //location table
        required_fields = new String[]{"id", "LOCATION"};
        table_fields = BowlingDbUtil.getColumnNamesFromDb(context, db_name, "location");
        if (!FileUtil.containsAllIgnoreCase(table_fields, required_fields)) return false;

        return true;
    }

    /**
     * query and sum up TOTAL_SCORE and NO_OF_GAME in summary table
     * For average calculation
     *
     * @param context
     * @param whereClause
     * @param groupBy
     * @param having
     * @param orderby
     * @return
     */
    @SuppressLint("Range")
    public static AverageStats queryTotals(Context context, String whereClause, String groupBy, String having, String orderby) {
        // The defaults of a new AverageStats are returned when the database cannot be opened or
        // the query throws.
        AverageStats stats = new AverageStats();
        SQLiteOpenHelper myhelper;
        SQLiteDatabase sqdb;

        //open database
        myhelper = new DatabaseHelper(context, "bowling.db", null, 1);
        sqdb = myhelper.getReadableDatabase();
        if (sqdb != null) {
            try {
                // The four clauses are pasted in as raw SQL text, so each must carry its own
                // keyword. For example, whereClause "where PLAY_ID=3" with "" for the other three.
                String sql = "select sum(TOTAL_SCORE) as tot_score, sum(NO_OF_GAME) as tot_game from summary " + whereClause + "  " + groupBy + "  " + having + "  " + orderby + " ";


                Cursor cursor = sqdb.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    // Each row overwrites the totals, so a groupBy that yields several groups
                    // leaves only the last row's sums. Without grouping, the aggregate gives a
                    // single row.
                    do {
                        stats.totalScore = (int) cursor.getInt(cursor.getColumnIndex("tot_score"));
                        stats.gameCount = (int) cursor.getInt(cursor.getColumnIndex("tot_game"));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                // Errors are logged and not rethrown, and the helper and database are still closed
                // below.
                Log.e("bowlapp", "queryTotals failed", e);
            }

            //close database
            myhelper.close();
            sqdb.close();

        }
        return stats;
    }

    /**
     * Treats each selected_id entry as a cursor position. It reads that summary and reassigns it,
     * and all games loaded for it, to dst_user_id. Positions whose read returns null are skipped.
     */
    public static void updateStats(Context context, SQLiteDatabase db, Cursor summaries, int[] selected_id, long src_user_id, long dst_user_id) {
        for (int i = 0; i < selected_id.length; i++) {

            SettingData setting = CursorReader.readSettingData(context, db, summaries, selected_id[i]);
            if (setting == null) continue;
            //update summary table
            SummaryDatabase.updateUserId(context, setting.id, dst_user_id);
            //update game table
            GameTable.updateUserIds(context, GameTable.loadGamesBySummary(context, setting.id), dst_user_id);
        }
    }



    /**
     * Walks the selected positions the same way as updateStats, but changes only the summary row,
     * through updateActivityId with dst_user_id. Games are left as they are.
     */
    public static void applyScores(Context context, SQLiteDatabase db, Cursor summaries, int[] selected_id, long src_user_id, long dst_user_id) {
        for (int i = 0; i < selected_id.length; i++) {
            SettingData setting = CursorReader.readSettingData(context, db, summaries, selected_id[i]);
            if (setting == null) continue;
            //update summary table
            SummaryDatabase.updateActivityId(context, setting.id, dst_user_id);

        }
    }

}
