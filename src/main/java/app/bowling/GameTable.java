/*
 * Stores and reads bowling games in the "game" table of the bowling.db SQLite database, all
 * through static methods. Most methods open their own DatabaseHelper, do their work and close both
 * helper and database. addGamesFast and queryGamesWithDb instead work on a database the caller
 * passes in and leave it open. The table gains columns over time, so the insert, build and read
 * paths check which column names exist or how many columns there are, and older, shorter tables
 * still work. Reads go from queryGames through queryGamesWithDb to cursorToGame, and the batch
 * updaters share one compiled-statement, single-transaction pattern.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.bowling.stats.IntRange;

import com.norritec.data.GameData;

import java.util.ArrayList;
import java.util.List;

public class GameTable {
    /**
     * Tag used by most log calls here; addGamesFast logs with the same text written as a literal,
     * so changing this value alone splits the log output.
     */
    public static String TAG = "bowlapp";    // for log
    /**
     * Used only when the batch update methods build their SQL; the other methods write "game"
     * literally, so renaming the table needs both changed.
     */
    public static String TABLE_NAME = "game";

    /**
     * Column name shared by buildInsertSql, buildContentValues, cursorToGame and
     * updateAchievements, so all four read and write the same column.
     */
    public static String ACHIEVEMENT="ACHIEVEMENT";

    private static final String DB_NAME = "bowling.db";

    public GameTable() {
    }

    /**
     * Creates only the base table: id plus seven data columns. The optional columns that the other
     * methods check for are not created here.
     */
    public static void createTable(Context ctx) {
        int db_version = 1;

        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, db_version);


        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {

            // IF NOT EXISTS leaves an existing table untouched, including any columns added to it
            // later, so calling this on every start does not reset data.
            String sql = "CREATE TABLE IF NOT EXISTS game(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "SUMMARY_ID INTEGER, " +
                    "STARTTIME_MS DOUBLE, " +
                    "STARTTIME TEXT, " +
                    "SCORE_STR TEXT, " +
                    "SCORE INTEGER, " +
                    "BALL INTEGER, " +
                    "STRIKE INTEGER)";
            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }

    /**
     * Returns true when the pin table has at least one row for this game id. Each call opens and
     * closes its own helper, and cursorToGame calls it once per row read.
     */
    static boolean hasPinRecords(Context ctx, int game_id) {
        boolean has_record = false;
        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, 1);


        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            String sql = "SELECT * FROM pin where GAME_ID=" + game_id;

            Cursor c = db.rawQuery(sql, null);
            // moveToFirst is false on an empty result, so a game with no pin rows yields false.
            has_record = c.moveToFirst();

            c.close();
            helper.close();
            db.close();
        }

        return has_record;
    }


    /**
     * Loads every game of one summary in database order, without pins. The empty strings drop the
     * order, group and limit clauses from the query.
     */
    public static ArrayList<GameData> loadGamesBySummary(Context ctx, int summary_id) {
        String where = " where SUMMARY_ID=" + summary_id;
        return queryGames(ctx, where, "", "", "", false);
    }

    /**
     * Same as loadGamesBySummary, but when bLoadPin is true each game's pins are also loaded
     * through PinTableDao on the same connection.
     */
    public static ArrayList<GameData> loadGamesBySummaryWithFlag(Context ctx, int summary_id, boolean bLoadPin) {
        String where = " where SUMMARY_ID=" + summary_id;
        return queryGames(ctx, where, "", "", "", bLoadPin);
    }


    /**
     * Sets user_id on each listed game, matched by its id, inside one transaction. A SQLException
     * is logged and the transaction ends without being marked successful, so none of the updates
     * are kept. An empty list commits nothing.
     */
    public static void updateUserIds(Context ctx, ArrayList<GameData> gamelist, long user_id) {
        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, 1);


        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update game set user_id=?  where id=?";
            // The statement is compiled once and re-bound for each game, which avoids parsing the
            // SQL again for every row.
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, user_id);
                    stat.bindLong(2, data.id);
                    stat.execute();
                }

                stat.close();
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Log.e(TAG, "Update_game_user_id_fast: exception");
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();
        }
    }

    //add scores and ball Count, to database

    public static int addGame(Context ctx, int summary_id, GameData data) {
        // Inserts one game built by buildContentValues and returns the new row id. The same id is
        // written into data.id. It returns -1 when no database is opened, and
        // SQLiteDatabase.insert also returns -1 when the insert fails.
        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, 1);


        SQLiteDatabase db = helper.getReadableDatabase();
        int game_id = -1;

        if (db != null) {
            ContentValues values = buildContentValues(ctx, summary_id, data);
            // insert returns a long row id, which is narrowed to int here; the caller's GameData
            // object is changed in place.
            game_id = (int) db.insert("game", null, values);
            data.id = game_id;
            helper.close();
            db.close();
            Log.d(TAG, "DB_game.add_game() : game_id = " + game_id + ", summary_id = " + summary_id + ", score = " + data.score
                    + ", str = " + data.scoreCode
            );
        }


        return game_id;
    }


    //add array of scores and ball Counts
    public static void addGamesFast(Context ctx, SQLiteDatabase db, ArrayList<GameData> gamelist) {
        // Bulk-inserts games on the caller's open database and does not close it. There is no
        // catch, so on an exception endTransaction rolls back every row of the batch and the
        // exception reaches the caller. Each saved GameData gets its new row id.
        Log.v("bowlapp", "add_record_fast: gameList count= " + gamelist.size());

        // buildInsertSql reads the same column list, so the statement has one placeholder per
        // column except id.
        String sql = buildInsertSql(ctx);

        List<String> column_list = BowlingDbUtil.getColumnNames(ctx, "game");
        // table_version is the table's column count, not a stored version number. For example, a
        // 24-column table gives a statement with 23 placeholders, and every bind below, through
        // index 23, runs.
        int table_version = column_list.size();

        SQLiteStatement stat = db.compileStatement(sql);  //use this to allow execute directly
        db.beginTransaction();
        try {

            for (int i = 0; i < gamelist.size(); i++) {
                GameData needSave = gamelist.get(i);

                // Clears the previous game's values before binding this one.
                stat.clearBindings();

                // Placeholder n stands for col_name[n] in buildInsertSql, because that list skips
                // id at index 0. These bind indexes must keep that same order.
                stat.bindLong(1, needSave.summaryId);
                stat.bindDouble(2, needSave.getSeconds());
                // bindString rejects null, so formatDate, scoreCode, splitMask, comment and
                // foulMask must all be non-null for the bindings that run.
                stat.bindString(3, needSave.formatDate());
                stat.bindString(4, needSave.scoreCode);
                stat.bindLong(5, needSave.score);
                stat.bindLong(6, needSave.groupId);
                stat.bindLong(7, needSave.strikeCount);


                // A 9-column table adds OPEN_FRAME as placeholder 8.
                if (table_version >= 9) {
                    stat.bindLong(8, needSave.openFrames);
                }

                if (table_version >= 10) {
                    stat.bindLong(9, needSave.spareCount);
                    stat.bindLong(10, needSave.spareChances);
                }

                if (table_version >= 12) {
                    stat.bindLong(11, needSave.userId);
                }

                if (table_version >= 13) {
                    stat.bindLong(12, needSave.firstBallTotal);
                    stat.bindString(13, needSave.splitMask);
                }

                if (table_version >= 15) {
                    stat.bindLong(14, needSave.ballCount);
                    stat.bindLong(15, needSave.perfect ? 1 : 0);
                    stat.bindString(16, needSave.comment);
                }

                if (table_version >= 18) {
                    stat.bindString(17, needSave.foulMask);
                    stat.bindLong(18, needSave.foulCount);
                }

                if (table_version >= 20) {
                    stat.bindLong(19, needSave.nonSplitSpares);
                }

                if (table_version >= 21) {
                    stat.bindLong(20, needSave.nonSplitSpareChances);
                }

                if (table_version >= 22) {
                    stat.bindLong(21, needSave.gameType);
                }

                if (table_version >= 23) {
                    stat.bindLong(22, needSave.pinTotal);
                }

                if (table_version >= 24) {
                    stat.bindLong(23, needSave.achievement);
                }

                // executeInsert returns the new rowid, which is narrowed to int and written back
                // into the caller's list objects.
                long new_id = stat.executeInsert();
                needSave.id = (int) new_id;
                gamelist.set(i, needSave);
            }

            stat.close();
            // Reached only when every insert ran; without this call, endTransaction discards the
            // whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    //generate ContentValues to be used by update or insert  records
    private static ContentValues buildContentValues(Context mContext, int index, GameData data) {
        // Builds the column values for addGame and updateGame from the column names read out of
        // the database file. OPEN_FRAME, SPARE and SPARE_FRAME are added only when present by
        // name. Later columns are added by column count, which assumes they were appended in the
        // order listed in buildInsertSql.
        List<String> col_list = BowlingDbUtil.getColumnNamesFromDb(mContext, DB_NAME, "game");

        ContentValues values = new ContentValues();
        // SUMMARY_ID comes from the index parameter, not from data.summaryId, so the caller's
        // argument decides which summary the row belongs to.
        values.put("SUMMARY_ID", index);
        values.put("STARTTIME_MS", data.getSeconds());
        values.put("STARTTIME", data.formatDate());
        values.put("SCORE_STR", data.scoreCode);
        values.put("SCORE", data.score);
        values.put("BALL", data.groupId);
        values.put("STRIKE", data.strikeCount);

        if (col_list.contains("OPEN_FRAME")) {
            values.put("OPEN_FRAME", data.openFrames);
        }

        if (col_list.contains("SPARE")) {
            values.put("SPARE", data.spareCount);
        }
        if (col_list.contains("SPARE_FRAME")) {
            values.put("SPARE_FRAME", data.spareChances);
        }

        // Example: a 12-column table gets USER_ID but not FIRST_BALL_TOTAL or SPLIT_STR, which
        // need at least 13 columns.
        if (col_list.size() >= 12) {
            values.put("USER_ID", data.userId);
        }

        if (col_list.size() >= 13) {
            values.put("FIRST_BALL_TOTAL", data.firstBallTotal);
            values.put("SPLIT_STR", data.splitMask);
        }

        if (col_list.size() >= 15) {
            values.put("FRAME_PLAY", data.ballCount);
            values.put("CLEAN_GAME", data.perfect ? 1 : 0);
            values.put("GAME_NOTE", data.comment);
        }

        if (col_list.size() >= 18) {
            values.put("ANNOTATE", data.foulMask);
            values.put("FOUL", data.foulCount);
        }
        if (col_list.size() >= 20) {
            values.put("NON_SPLIT_SPARE_CNT", data.nonSplitSpares);
        }
        if (col_list.size() >= 21) {
            values.put("NON_SPLIT_SPARE_FRAME_CNT", data.nonSplitSpareChances);
        }

        if (col_list.size() >= 22) {
            values.put("CFS", data.gameType);
        }

        if (col_list.size() >= 23) {
            values.put("PIN_TOTAL", data.pinTotal);
        }

        if (col_list.size() >= 24) {
            values.put(ACHIEVEMENT, data.achievement);
        }

        return values;
    }


    //get total games count of selection
    public static int countGames(Context ctx, String sel) {
        // Counts games that have a matching summary row. The inner join drops games whose
        // SUMMARY_ID matches no summary. sel is appended as raw SQL after the join, so it must be
        // empty or begin with its own keyword such as " where ...".
        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, 1);


        SQLiteDatabase db = helper.getWritableDatabase();
        int total_games = 0;
        if (db != null) {
            String sql = "select   count(*) \t" +
                    "from game \t" +
                    "inner join summary on summary.id=game.SUMMARY_ID " + sel;
            Cursor cursor = db.rawQuery(sql, null);

            // count(*) always returns exactly one row, so a selection that matches nothing gives 0
            // rather than an empty cursor.
            if (cursor.moveToFirst()) {
                total_games = cursor.getInt(0);
            }

            cursor.close();
            helper.close();
            db.close();
        }

        return total_games;
    }


    //return the max and min score of a summary
    public static IntRange getScoreRange(Context ctx, long id) {
        // Reads the highest and lowest SCORE of one summary. The aggregate query always returns
        // one row. For a summary with no games both values are NULL, and what is read then depends
        // on how the cursor handles NULL.
        DatabaseHelper helper = new DatabaseHelper(ctx, DB_NAME, null, 1);

        IntRange range = new IntRange();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            String sql = "SELECT max(score), min(score ) FROM game where summary_id=" + id;
            Cursor c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                range.max = c.getInt(0);
                range.min = c.getInt(1);
            }

            c.close();
            helper.close();
            db.close();
        }
        return range;
    }


    //generate "INSERT into game (x,x,x) values (?,?,?)
    private static String buildInsertSql(Context ctx) {
        // Builds an INSERT that names the first cols entries of col_name, skipping id. It assumes
        // the table's columns sit in exactly this order. A table with more than 24 columns would
        // index past the array.
        List<String> col_list = BowlingDbUtil.getColumnNames(ctx, "game");
        int cols = col_list.size();
        String[] col_name = new String[24];
        col_name[0] = "id";
        col_name[1] = "SUMMARY_ID";
        col_name[2] = "STARTTIME_MS";
        col_name[3] = "STARTTIME";
        col_name[4] = "SCORE_STR";
        col_name[5] = "SCORE";
        col_name[6] = "BALL";
        col_name[7] = "STRIKE";
        col_name[8] = "OPEN_FRAME";
        col_name[9] = "SPARE";
        col_name[10] = "SPARE_FRAME";
        col_name[11] = "USER_ID";
        col_name[12] = "FIRST_BALL_TOTAL";
        col_name[13] = "SPLIT_STR";
        col_name[14] = "FRAME_PLAY";
        col_name[15] = "CLEAN_GAME";
        col_name[16] = "GAME_NOTE";
        col_name[17] = "ANNOTATE";
        col_name[18] = "FOUL";
        col_name[19] = "NON_SPLIT_SPARE_CNT";
        col_name[20] = "NON_SPLIT_SPARE_FRAME_CNT";
        col_name[21] = "CFS";
        col_name[22] = "PIN_TOTAL";
        col_name[23] = ACHIEVEMENT;

        // With no columns found it returns "XXX", which is not valid SQL, so compiling it in
        // addGamesFast throws.
        if (cols <= 0) {
            return "XXX";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("insert into game (");
        // Example: with 9 columns this builds "insert into game
        // (SUMMARY_ID,STARTTIME_MS,STARTTIME,SCORE_STR,SCORE,BALL,STRIKE,OPEN_FRAME)
        // values(?,?,?,?,?,?,?,?) ".
        for (int i = 1; i < cols; i++) { //start from 1 instead of 0, as the ID field is omitted
            sb.append(col_name[i]);
            // A comma goes after each name except the last one, at index cols - 1.
            if (i != cols - 1) {
                sb.append(",");
            }
        }
        sb.append(") values(");
        for (int i = 1; i < cols; i++) {
            sb.append("?");
            if (i != cols - 1) {
                sb.append(",");
            }
        }
        sb.append(") ");

        return sb.toString();
    }


    //load games with filters
    public static ArrayList<GameData> queryGamesFiltered(Context mContext, String where, String orderby,
                                                         String groupby, String limit,
                                                         boolean load_pins) {
        // Passes its arguments straight to queryGames.
        return queryGames(mContext, where, orderby, groupby, limit, load_pins);
    }


    //convert a cursor to a single data
    public static GameData cursorToGame(Context mContext, Cursor c) {
        // Turns the cursor's current row into a GameData and does not move the cursor. The seven
        // base columns are read without an index check, so the result must include them. Each
        // optional column is read only when getColumnIndex finds it; otherwise that field keeps
        // the value GameData gives it.
        if (c == null) {
            return null;
        }
        // A table without CFS gives gameType 0; the value is stored on the object only after
        // construction.
        int cfs = 0;
        int cfs_column_index = c.getColumnIndex("CFS");
        if (cfs_column_index != -1) {
            cfs = c.getInt(cfs_column_index);
        }

        // STARTTIME text is not read; only the STARTTIME_MS number is passed to the constructor.
        GameData data = new GameData(c.getInt(c.getColumnIndex("id")),
                c.getInt(c.getColumnIndex("SUMMARY_ID")),
                c.getDouble(c.getColumnIndex("STARTTIME_MS")),
                c.getString(c.getColumnIndex("SCORE_STR")),
                c.getInt(c.getColumnIndex("SCORE")),
                c.getInt(c.getColumnIndex("BALL")),
                c.getInt(c.getColumnIndex("STRIKE"))
        );

        int column_index = c.getColumnIndex("OPEN_FRAME");
        if (column_index != -1) {
            data.openFrames = c.getInt(column_index);
        }
        column_index = c.getColumnIndex("SPARE");
        if (column_index != -1) {
            data.spareCount = c.getInt(column_index);
        }
        column_index = c.getColumnIndex("SPARE_FRAME");
        if (column_index != -1) {
            data.spareChances = c.getInt(column_index);
        }
        data.gameType = cfs;
        // Runs a separate query on its own helper for every game read, so loading N games opens N
        // extra connections.
        data.hasPins = hasPinRecords(mContext, data.id);

        column_index = c.getColumnIndex("USER_ID");
        if (column_index != -1) {
            data.userId = c.getLong(c.getColumnIndex("USER_ID"));
        }

        column_index = c.getColumnIndex("FIRST_BALL_TOTAL");
        if (column_index != -1) {
            data.firstBallTotal = c.getInt(c.getColumnIndex("FIRST_BALL_TOTAL"));
        }

        column_index = c.getColumnIndex("SPLIT_STR");
        if (column_index != -1) {
            data.splitMask = c.getString(c.getColumnIndex("SPLIT_STR"));
        }

        // Sets summaryId directly from the column, whatever the constructor did with the same
        // value.
        column_index = c.getColumnIndex("SUMMARY_ID");
        if (column_index != -1) {
            data.summaryId = c.getInt(c.getColumnIndex("SUMMARY_ID"));
        }

        column_index = c.getColumnIndex("FRAME_PLAY");
        if (column_index != -1) {
            data.ballCount = c.getInt(c.getColumnIndex("FRAME_PLAY"));
        }

        column_index = c.getColumnIndex("CLEAN_GAME");
        if (column_index != -1) {
            // Only a stored 1 reads as perfect; 0 or any other value reads as false, matching the
            // 1/0 written on save.
            data.perfect = (1 == c.getInt(c.getColumnIndex("CLEAN_GAME")));
        }
        column_index = c.getColumnIndex("GAME_NOTE");
        if (column_index != -1) {
            data.comment = c.getString(c.getColumnIndex("GAME_NOTE"));
        }

        column_index = c.getColumnIndex("ANNOTATE");
        if (column_index != -1) {
            data.foulMask = c.getString(c.getColumnIndex("ANNOTATE"));
        }

        column_index = c.getColumnIndex("FOUL");
        if (column_index != -1) {
            data.foulCount = c.getInt(c.getColumnIndex("FOUL"));
        }

        column_index = c.getColumnIndex("NON_SPLIT_SPARE_CNT");
        if (column_index != -1) {
            data.nonSplitSpares = c.getInt(c.getColumnIndex("NON_SPLIT_SPARE_CNT"));
        }

        column_index = c.getColumnIndex("NON_SPLIT_SPARE_FRAME_CNT");
        if (column_index != -1) {
            data.nonSplitSpareChances = c.getInt(c.getColumnIndex("NON_SPLIT_SPARE_FRAME_CNT"));
        }

        column_index = c.getColumnIndex("PIN_TOTAL");
        if (column_index != -1) {
            data.pinTotal = c.getInt(c.getColumnIndex("PIN_TOTAL"));
        }

        column_index = c.getColumnIndex(ACHIEVEMENT);
        if (column_index != -1) {
            data.achievement = c.getLong(c.getColumnIndex(ACHIEVEMENT));
        }

        return data;
    }


    //load games with filters
    public static ArrayList<GameData> queryGames(Context mContext, String where, String orderby,
                                                 String groupby, String limit,
                                                 boolean load_pins) {
        // Opens its own connection, delegates to queryGamesWithDb and closes it. It returns an
        // empty list when no database is opened.
        ArrayList<GameData> gameList = new ArrayList<GameData>();

        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);


        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            gameList = queryGamesWithDb(mContext, db, where, orderby, groupby, limit, load_pins);

            helper.close();
            db.close();
        }
        return gameList;
    }


    public static ArrayList<GameData> queryGamesWithDb(Context mContext, SQLiteDatabase db, String where, String orderby,
                                                       String groupby, String limit,
                                                       boolean load_pins) {
        // The four fragments are joined raw in this order, so each must carry its own keyword,
        // such as " where SUMMARY_ID=3". An empty string adds only spaces.
        String sql = "SELECT * FROM game " + where + "  " + orderby + "  " + groupby + "  " + limit + " ";
        ArrayList<GameData> gameList = new ArrayList<GameData>();
        // A null database gives an empty list without building a cursor.
        if (db == null) {
            return gameList;
        }

        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                GameData g = cursorToGame(mContext, c);
                if (load_pins) {
                    // Pins are loaded on the same database while the game cursor is still open, so
                    // the caller must not have closed db.
                    PinTableDao.loadGamePinsWith(mContext, db, g);
                }
                gameList.add(g);
            } while (c.moveToNext());
        }
        c.close();

        return gameList;
    }


    /**
     * Writes each game's achievement value to its row by id in one transaction. row_affected sums
     * the rows each update changed, so ids missing from the table add 0. An exception rolls back
     * the batch and skips the close calls.
     */
    public static void updateAchievements(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set " +  ACHIEVEMENT +"=? where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.achievement);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }
                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            helper.close();
            db.close();

            Log.d(TAG, "update_achieve_used: row_affected = " + row_affected);
        }
    }



    /**
     * Rewrites every column that buildContentValues produces for the row whose id equals g.id. The
     * summary_id argument, not g.summaryId, becomes SUMMARY_ID. A missing id changes nothing and
     * is not reported.
     */
    public static void updateGame(Context mContext, int summary_id, GameData g) {
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            ContentValues values = buildContentValues(mContext, summary_id, g);
            // The id is put directly into the where text rather than passed as a bound argument.
            db.update("game", values, "id=" + g.id, null);

            helper.close();
            db.close();
            Log.d(TAG, "DB_game.update_game() : update_game=" + g.id + ", summary_id = " + summary_id + ", score = " + g.score
                    + ", str = " + g.scoreCode
            );
        }
    }


    /**
     * Writes FRAME_PLAY, GAME_NOTE and CLEAN_GAME for each game by id in one transaction. comment
     * must be non-null because bindString rejects null. perfect is stored as 1 or 0 to match the
     * way cursorToGame reads it.
     */
    public static void updateFrameAndNotes(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set  " +
                    " FRAME_PLAY=?, GAME_NOTE=? , CLEAN_GAME=?" +
                    " where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.ballCount);
                    stat.bindString(2, data.comment);
                    stat.bindLong(3, (data.perfect ? 1 : 0));

                    stat.bindLong(4, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            helper.close();
            db.close();
            Log.d(TAG, "update_game_frame_used: row_affected = " + row_affected);
        }
    }


    //update first ball total & split string, using fast sqlstatement update
    public static void updateFirstBallAndSplit(Context mContext, ArrayList<GameData> gamelist) {
        // Writes FIRST_BALL_TOTAL and SPLIT_STR for each game by id in one transaction; splitMask
        // must be non-null for bindString. The logged count is the total of rows matched by id.
        int row_affected = 0;

        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set  " +
                    " FIRST_BALL_TOTAL=?, SPLIT_STR=? " + " where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.firstBallTotal);
                    stat.bindString(2, data.splitMask);
                    stat.bindLong(3, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "update_game_split_fast: row_affected = " + row_affected);
        }
    }

    /**
     * Writes NON_SPLIT_SPARE_CNT from nonSplitSpares for each game by id. Every update in the list
     * commits together, or none do when an exception ends the loop.
     */
    public static void updateNonSplitSpareCount(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set  " +
                    " NON_SPLIT_SPARE_CNT=? " + " where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.nonSplitSpares);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "DB_game : update_non_split_spare_cnt_fast: row_affected = " + row_affected);
        }
    }


    /**
     * Writes NON_SPLIT_SPARE_FRAME_CNT from nonSplitSpareChances for each game by id in one
     * transaction. The logged count is the total of rows matched by id.
     */
    public static void updateNonSplitSpareFrameCount(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set  " +
                    " NON_SPLIT_SPARE_FRAME_CNT=? " + " where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.nonSplitSpareChances);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "DB_game : update_non_split_spare_frame_cnt_fast: row_affected = " + row_affected);
        }
    }


    /**
     * Writes PIN_TOTAL for each game by id in one transaction. Rows whose id is absent add 0 to
     * the logged count.
     */
    public static void updatePinTotals(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set  " +
                    " PIN_TOTAL=? " + " where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.pinTotal);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "DB_game : update_pintotal_fast: row_affected = " + row_affected);
        }
    }


    /**
     * Writes only SCORE for each game by id; other stored fields such as SCORE_STR are left as
     * they were.
     */
    public static void updateScores(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set   SCORE=?  where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.score);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "DB_game : update_score_fast : row_affected = " + row_affected);
        }
    }


    /**
     * Moves each game to the summary in its summaryId field, matched by game id. All moves in the
     * list commit together.
     */
    public static void updateSummaryIds(Context mContext, ArrayList<GameData> gamelist) {
        int row_affected = 0;
        DatabaseHelper helper = new DatabaseHelper(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null) {
            String sql = "update  " + TABLE_NAME + "  set   SUMMARY_ID=?  where id=? ";
            SQLiteStatement stat = db.compileStatement(sql);   //use this to allow execute directly

            db.beginTransaction();
            try {
                for (int i = 0; i < gamelist.size(); i++) {
                    GameData data = gamelist.get(i);

                    stat.clearBindings();
                    stat.bindLong(1, data.summaryId);
                    stat.bindLong(2, data.id);
                    int row = stat.executeUpdateDelete();
                    row_affected += row;
                }

                stat.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            helper.close();
            db.close();

            Log.d(TAG, "DB_game : update_summary_id_fast: row_affected = " + row_affected);
        }
    }

}
