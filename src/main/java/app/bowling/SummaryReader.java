/*
 * Loads bowling statistics from the SQLite database "bowling.db" into lists of GameSummary
 * objects. Each static method opens its own read-mode connection through DatabaseHelper, runs one
 * raw SQL query, copies every cursor row into a new GameSummary, and closes the cursor, helper and
 * database before returning. One method runs a query supplied whole by the caller; the other two
 * build the query text by pasting caller-supplied where, order, limit and offset clauses onto a
 * fixed SELECT. No state is kept between calls.
 */
package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.Activity_chart.GameSummary;

import java.util.ArrayList;

/**
 * static class for reading data from database, summary table
 *
 */
public class SummaryReader {
    /**
     * The query must return every column read below, since getColumnIndex gives -1 for a name
     * missing from the result.
     */
    public static ArrayList<GameSummary> loadGames(Context ctx, String qry) {
        SQLiteDatabase db;

        ArrayList<GameSummary> summary_list = new ArrayList<GameSummary>();
        SQLiteOpenHelper dbh = new DatabaseHelper(ctx, "bowling.db", null, 1);
        db = dbh.getReadableDatabase(); // open in read mode

        // When no database could be opened, the caller gets an empty list rather than an
        // exception.
        if (db == null)
            return summary_list;

        // An empty query yields an empty list without touching the database; a null qry would
        // throw here instead.
        if (qry.length() == 0) {
            dbh.close();
            db.close();
            return summary_list;
        }

        Cursor c = db.rawQuery(qry, null); // execute query

        // moveToFirst is false for an empty result, so the loop is skipped and the list stays
        // empty.
        if (c.moveToFirst()) {
            do {
                GameSummary g = new GameSummary();

                g.date = c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                g.firstRollPins = c.getInt(c.getColumnIndex("MAX_SCORE"));
                g.secondRollPins = c.getInt(c.getColumnIndex("MIN_SCORE"));
                g.gameCount = c.getInt(c.getColumnIndex("NO_OF_GAME"));
                g.strikes = c.getInt(c.getColumnIndex("STRIKE"));
                g.spares = c.getInt(c.getColumnIndex("SPARE"));
                g.spareChances = c.getInt(c.getColumnIndex("SPARE_FRAME"));

                g.openFrames = c.getInt(c.getColumnIndex("OPEN_FRAME"));
                g.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE"));
                g.pinTotal = c.getInt(c.getColumnIndex("PIN_TOTAL"));
                // frameCount is filled from the INPUT_METHOD column exactly as stored.
                g.frameCount = c.getInt(c.getColumnIndex("INPUT_METHOD"));
                g.setDate(c.getString(c.getColumnIndex("STARTTIME")));

                summary_list.add(g);

            } while (c.moveToNext());
        }
        c.close();
        dbh.close();
        db.close();
        return summary_list;
    }

    /**
     * Every argument is pasted verbatim into the SQL, so each must carry its own keyword or be
     * empty, and order_by must not be null because its length is read. For example, where "",
     * order_by "", limit "LIMIT 5", offset "" produces "SELECT * FROM summary    order by
     * STARTTIME desc   LIMIT 5   ".
     */
    public static ArrayList<GameSummary> loadSummaries(Context ctx, String where, String order_by, String limit, String offset) {
        String qry;
        SQLiteDatabase db;

        ArrayList<GameSummary> summary_list = new ArrayList<GameSummary>();
        SQLiteOpenHelper dbh = new DatabaseHelper(ctx, "bowling.db", null, 1);
        db = dbh.getReadableDatabase(); // open in read mode

        if (db == null)
            return summary_list;

        // An empty order_by falls back to newest-first ordering by STARTTIME.
        qry = "SELECT * FROM summary " + where + "  " + ((order_by.length() == 0) ? " order by STARTTIME desc " : order_by)
                + "  " + limit + "  " + offset + " ";

        Cursor c = db.rawQuery(qry, null); // execute query

        if (c.moveToFirst()) {
            do {
                GameSummary g = new GameSummary();

                g.date = c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                g.firstRollPins = c.getInt(c.getColumnIndex("MAX_SCORE"));
                g.secondRollPins = c.getInt(c.getColumnIndex("MIN_SCORE"));
                g.gameCount = c.getInt(c.getColumnIndex("NO_OF_GAME"));
                g.strikes = c.getInt(c.getColumnIndex("STRIKE"));
                g.spares = c.getInt(c.getColumnIndex("SPARE"));
                g.spareChances = c.getInt(c.getColumnIndex("SPARE_FRAME"));

                g.openFrames = c.getInt(c.getColumnIndex("OPEN_FRAME"));
                g.totalScore = c.getInt(c.getColumnIndex("TOTAL_SCORE"));
                g.pinTotal = c.getInt(c.getColumnIndex("PIN_TOTAL"));
                g.frameCount = c.getInt(c.getColumnIndex("INPUT_METHOD"));
                g.setDate(c.getString(c.getColumnIndex("STARTTIME")));

                summary_list.add(g);

            } while (c.moveToNext());
        }
        c.close();
        dbh.close();
        db.close();
        return summary_list;
    }

    /**
     * Returns one GameSummary per game row rather than per summary row, with the timestamps taken
     * from the summary row joined through game.summary_id = summary.id. The clause arguments
     * follow the same verbatim rules as loadSummaries.
     */
    public static ArrayList<GameSummary> loadGameStats(Context ctx, String where, String order_by, String limit, String offset) {
        String qry;
        SQLiteDatabase db;

        ArrayList<GameSummary> game_list = new ArrayList<GameSummary>();
        SQLiteOpenHelper dbh = new DatabaseHelper(ctx, "bowling.db", null, 1);
        db = dbh.getReadableDatabase(); // open in read mode

        if (db == null)
            return game_list;

        qry = "select summary.STARTTIME_MS, game.score, game.strike,  game.SPARE, game.SPARE_FRAME, game.OPEN_FRAME, " +
                "game.PIN_TOTAL,  game.SCORE_STR, summary.STARTTIME from game  " +
                "inner join summary on game.summary_id = summary.id  " +
                where + "  " + ((order_by.length() == 0) ? " order by STARTTIME desc " : order_by)
                + "  " + limit + "  " + offset + " ";

        // Logs the full built query under the "bowlapp" tag before it runs.
        Log.d("bowlapp", "read_gameList_stat_inner: Query=" + qry);
        Cursor c = db.rawQuery(qry, null); // execute query

        if (c.moveToFirst()) {
            do {
                GameSummary g = new GameSummary();

                g.date = c.getDouble(c.getColumnIndex("STARTTIME_MS"));
                g.totalScore = c.getInt(c.getColumnIndex("SCORE"));

                // a single game: its score is both the max and the min
                g.firstRollPins = g.totalScore;
                g.secondRollPins = g.totalScore;
                // Marking each row as a single game lets these results sit in the same lists as
                // per-summary rows.
                g.gameCount = 1;

                g.strikes = c.getInt(c.getColumnIndex("STRIKE"));
                g.spares = c.getInt(c.getColumnIndex("SPARE"));
                g.spareChances = c.getInt(c.getColumnIndex("SPARE_FRAME"));

                g.openFrames = c.getInt(c.getColumnIndex("OPEN_FRAME"));
                g.pinTotal = c.getInt(c.getColumnIndex("PIN_TOTAL"));
                // Unlike the summary readers, frameCount here is computed from the SCORE_STR text
                // by GameSummary.compareDivider instead of being read from a column.
                g.frameCount = GameSummary.compareDivider(
                        c.getString(c.getColumnIndex("SCORE_STR"))
                );

                g.setDate(c.getString(c.getColumnIndex("STARTTIME")));
                game_list.add(g);

            } while (c.moveToNext());
        }
        // The cursor is closed before the helper and database, because it reads through the open
        // connection.
        c.close();
        dbh.close();
        db.close();
        return game_list;
    }
}
