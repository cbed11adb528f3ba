/*
 * Writes batches of game objects into the game table through precompiled statements, each batch
 * inside one transaction. insertAll adds new rows and stores each new row id back into the
 * object's gameId. updateAll and updateScores then use that gameId to find the row again, so an
 * object needs a valid id from insertAll before an update can match it. Every method opens its own
 * helper on bowling.db and closes it after the batch.
 */
package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameMultiData;

import java.util.ArrayList;

/** Inserts and updates rows of the game table. */
public class GameStore {
    /**
     * Public and mutable, and read each time a statement string is built, so reassigning it
     * redirects every later insert and update in this class.
     */
    public static String gameTable = "game";

    public static void insertAll(Context ctx, ArrayList<GameMultiData> games) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // The 23 placeholders bind by position: value n goes to the nth listed column, so
            // adding or reordering a column means changing the list, the placeholder count and the
            // bind calls together.
            String insertSql = "insert into " + gameTable +
                    "( SUMMARY_ID, STARTTIME_MS, STARTTIME, SCORE_STR, SCORE" + " , BALL, STRIKE, OPEN_FRAME"
                    + "   ,SPARE, SPARE_FRAME "
                    + " , USER_ID, FIRST_BALL_TOTAL, SPLIT_STR "
                    + " , FRAME_PLAY "
                    + " , CLEAN_GAME "
                    + " , GAME_NOTE "
                    + " , ANNOTATE"
                    + ", FOUL "
                    + ", NON_SPLIT_SPARE_CNT "
                    + ", NON_SPLIT_SPARE_FRAME_CNT"
                    + ", CFS"
                    + ", PIN_TOTAL , "
                    + GameTable.ACHIEVEMENT
                    + " ) values(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?,?,?,?)";

            SQLiteStatement stmt = db.compileStatement(insertSql);
            // Every insert in the loop commits together; an exception before
            // setTransactionSuccessful makes endTransaction roll back the whole batch.
            db.beginTransaction();

            try {
                for (int i = 0; i < games.size(); i++) {
                    GameMultiData g = games.get(i);
                    stmt.clearBindings();

                    stmt.bindLong(1, g.team.settings.id);
                    stmt.bindDouble(2, g.getElapsedSeconds());
                    // bindString rejects null, so formatTimestamp, scoreCode, splitMask, note and
                    // foulMask must be non-null; a null throws and rolls back the batch.
                    stmt.bindString(3, g.formatTimestamp());
                    stmt.bindString(4, g.scoreCode);
                    stmt.bindLong(5, g.score);
                    stmt.bindLong(6, g.teamSize);
                    stmt.bindLong(7, g.laneNo);
                    stmt.bindLong(8, g.maxTotal);
                    stmt.bindLong(9, g.spareTotal);
                    stmt.bindLong(10, g.openTotal);
                    stmt.bindLong(11, g.team.teamId);
                    stmt.bindLong(12, g.totalPins);
                    stmt.bindString(13, g.splitMask);
                    stmt.bindLong(14, g.maxRun);
                    // SQLite has no boolean type, so the flag is stored as 1 or 0.
                    stmt.bindLong(15, g.allOpen ? 1 : 0);
                    stmt.bindString(16, g.note);
                    stmt.bindString(17, g.foulMask);
                    stmt.bindLong(18, g.foulCount);
                    stmt.bindLong(19, g.spareCount);
                    stmt.bindLong(20, g.extraCount);
                    stmt.bindLong(21, g.gameType);
                    stmt.bindLong(22, g.baseScore);
                    stmt.bindLong(23, g.digest);

                    long rowId = stmt.executeInsert();
                    // executeInsert returns -1 when a row is not inserted, and the id is narrowed
                    // to int; ids already written to earlier objects stay set even if the batch
                    // later rolls back.
                    g.gameId = (int) rowId;
                    Log.d("bowlapp", "Insert_game_handler: game_id=" + g.gameId);
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            dbHelper.close();
            db.close();
        }
    }

    /**
     * Binds the same 23 values in the same order as insertAll, so the two methods must be changed
     * together.
     */
    public static void updateAll(Context ctx, ArrayList<GameMultiData> games) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String sql = "update  "
                    + gameTable
                    + "  set SUMMARY_ID=?, STARTTIME_MS=?, STARTTIME=?, SCORE_STR=?, SCORE=? , BALL=?, STRIKE=?, OPEN_FRAME=?   ,SPARE=?, SPARE_FRAME=? "
                    + " , USER_ID=? ,   FIRST_BALL_TOTAL=?, SPLIT_STR=? "
                    + " , FRAME_PLAY=? , CLEAN_GAME=? , GAME_NOTE=? , ANNOTATE=?, FOUL=? "
                    + ", NON_SPLIT_SPARE_CNT=? , NON_SPLIT_SPARE_FRAME_CNT=? , CFS=? "
                    + ", PIN_TOTAL=? , "
                    + GameTable.ACHIEVEMENT
                    + "=? "
                    + "where id=? ";

            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            // Sum of the rows each update touched; a game whose gameId matches no row adds 0, so
            // the logged total can be below the list size.
            int rowsChanged = 0;

            try {
                for (int i = 0; i < games.size(); i++) {
                    GameMultiData g = games.get(i);
                    stmt.clearBindings();

                    stmt.bindLong(1, g.team.settings.id);
                    stmt.bindDouble(2, g.getElapsedSeconds());
                    stmt.bindString(3, g.formatTimestamp());
                    stmt.bindString(4, g.scoreCode);
                    stmt.bindLong(5, g.score);
                    stmt.bindLong(6, g.teamSize);
                    stmt.bindLong(7, g.laneNo);
                    stmt.bindLong(8, g.maxTotal);
                    stmt.bindLong(9, g.spareTotal);
                    stmt.bindLong(10, g.openTotal);
                    stmt.bindLong(11, g.team.teamId);
                    stmt.bindLong(12, g.totalPins);
                    stmt.bindString(13, g.splitMask);
                    stmt.bindLong(14, g.maxRun);
                    stmt.bindLong(15, g.allOpen ? 1 : 0);
                    stmt.bindString(16, g.note);
                    stmt.bindString(17, g.foulMask);
                    stmt.bindLong(18, g.foulCount);
                    stmt.bindLong(19, g.spareCount);
                    stmt.bindLong(20, g.extraCount);
                    stmt.bindLong(21, g.gameType);
                    stmt.bindLong(22, g.baseScore);
                    stmt.bindLong(23, g.digest);
                    // Position 24 is the WHERE id, so the row is found by the gameId that
                    // insertAll stored.
                    stmt.bindLong(24, g.gameId);

                    rowsChanged += stmt.executeUpdateDelete();
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            dbHelper.close();
            db.close();
            Log.d("bowlapp", "update_game_mult_fast: row_affected = " + rowsChanged);
        }
    }

    /**
     * Rewrites only the SCORE column of each game's row, matched by gameId, in one transaction;
     * the other columns are left as they are.
     */
    public static void updateScores(Context ctx, ArrayList<GameMultiData> games) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String sql = "update  " + gameTable + "  set   SCORE=?  where id=? ";
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            int rowsChanged = 0;

            try {
                for (int i = 0; i < games.size(); i++) {
                    GameMultiData g = games.get(i);
                    stmt.clearBindings();
                    stmt.bindLong(1, g.score);
                    stmt.bindLong(2, g.gameId);
                    rowsChanged += stmt.executeUpdateDelete();
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            dbHelper.close();
            db.close();
            Log.d("bowlapp", "DB_game : update_score_multi_fast : row_affected = " + rowsChanged);
        }
    }
}
