package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bowling.stats.FrameScores;

import java.util.ArrayList;

/**
 * Read-only queries on the summary and game tables. The selection string is appended verbatim
 * after the table or join, so it must be a complete clause such as "where ..." or be empty.
 */
public class GameSummaryQuery {

    /**
     * Query the summary table
     *
     * @param context         Context
     * @param selection       select query string
     * @param b_query_max_min boolean, true to run the summary query
     * @param b_debug         boolean, true to run the summary query
     * @return ArrayList of FrameScores
     */
    static public ArrayList<FrameScores> querySummaries(
            final Context context,
            final String selection,
            boolean b_query_max_min,
            boolean b_debug) {

        ArrayList<FrameScores> fs_list = new ArrayList<FrameScores>();
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);  //pointer to bowling database
        SQLiteDatabase db = dh.getReadableDatabase();

        if (db != null) {
            String str_query = "";

            //query id, number of games and total score
            String query_string = String.format("select id, NO_OF_GAME, TOTAL_SCORE FROM %s %s", "summary", selection);

            // Either flag selects the same query. With both flags false, the same query is
            // used as well.
            if (b_debug)
                str_query = query_string;
            else if (b_query_max_min)
                str_query = query_string;
            else
                str_query = query_string;

            Cursor c = db.rawQuery(str_query, null);
            if (c.moveToFirst()) {  //there are data, read them into the list

                do {
                    FrameScores fs = new FrameScores();
                    // Callers must read this mapping: score holds the summary id, strike holds
                    // NO_OF_GAME, and pin holds TOTAL_SCORE.
                    fs.score = (int) c.getInt(0);
                    fs.strike = (int) c.getInt(1);
                    fs.pin = (int) c.getInt(2);
                    fs_list.add(fs);
                } while (c.moveToNext());
            }
            c.close();

            dh.close();
            db.close();
        }
        return fs_list;
    }

    /**
     * Query the game ids table
     *
     * @param context   Context
     * @param selection select query string
     * @return ArrayList of FrameScores
     */
    static public ArrayList<FrameScores> queryGameIds(
            final Context context,
            final String selection) {

        ArrayList<FrameScores> fs_list = new ArrayList<FrameScores>();
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);  //pointer to bowling database
        SQLiteDatabase db = dh.getReadableDatabase();

        if (db != null) {
            //prepare a list contain all match game id from db
            String str_query_1 = String.format("select id from %s %s", "game", selection); //select all games in selection scope
            Cursor c1 = db.rawQuery(str_query_1, null);

            if (c1.moveToFirst()) {  //there are data, read them into the list
                do {
                    FrameScores fs = new FrameScores();
                    // Callers read the game id back from spare. The other FrameScores fields are
                    // left at their defaults.
                    fs.spare = (int) c1.getInt(0);  //game id
                    fs_list.add(fs);
                } while (c1.moveToNext());
            }
            c1.close();
            dh.close();
            db.close();
        }
        return fs_list;
    }

    /**
     * Query the joined game ids table
     *
     * @param context   Context
     * @param selection select query statement
     * @return ArrayList of FrameScores
     */
    static public ArrayList<FrameScores> queryJoinedGameIds(

            final Context context,
            final String selection) {
        ArrayList<FrameScores> fs_list = new ArrayList<FrameScores>();
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);  //pointer to bowling database
        SQLiteDatabase db = dh.getReadableDatabase();

        if (db != null) {
            //prepare a list contain all match game id from db


            String str_query_1 = String.format("select game.id from %s join %s on summary.id=game.summary_id  %s",
                    "summary", "game", selection); //select all games in selection scope
            Cursor c1 = db.rawQuery(str_query_1, null);
            if (c1.moveToFirst()) {  //there are data, read them into the list
                do {
                    FrameScores fs = new FrameScores();
                    fs.spare = (int) c1.getInt(0);  //game id
                    fs_list.add(fs);
                } while (c1.moveToNext());
            }
            c1.close();
            dh.close();
            db.close();
        }
        return fs_list;
    }
}
