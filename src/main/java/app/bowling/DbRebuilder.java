/*
 * Rebuilds the bowling data into a fresh rebuild.db. rebuild() deletes any old file, opens a new
 * one through DatabaseHelper and creates the summary, game, pin and location tables; copyAll()
 * then reads every location, pin, game and summary through the data-access classes and inserts
 * each row with its existing id. Each copy method compiles one parameterised INSERT and runs all
 * its rows in a single transaction, so a table is either filled completely or rolled back to empty
 * if an insert throws. The database field is set only by rebuild(), so copyAll() needs rebuild()
 * first, and summaries go last because their totals are recomputed from games already written to
 * the new database.
 */
package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.LocationData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;

import java.util.ArrayList;

// 刪除rebuild db, 重新建立table後複製所有資料
public class DbRebuilder {
    Context context;
    /**
     * Null until rebuild() opens rebuild.db; closed again when rebuild() finishes.
     */
    SQLiteDatabase database;
    DatabaseHelper helper;

    public DbRebuilder(Context context) {
        this.context = context;
    }

    /**
     * Order matters: copySummaries2 reads games back from the new database, so copySummaries must
     * already have written them.
     */
    public void copyAll() {

        copyLocations(database);
        copyPins(database);
        copySummaries(database);
        copySummaries2(database);
    }

    //copy game資料到新的table
    public void copySummaries(SQLiteDatabase db) {

        int i;
        SQLiteStatement insertStatement;  //sql語句


        // Empty filter arguments pass through to GameTable.queryGames; the games are read via the
        // context, not from db, which is only written to.
        ArrayList<GameData> list = GameTable.queryGames(context, "", "", "", "", false);
        Log.v("bowlapp", "Copy_game_fast: gameList count= " + list.size());
        //計算open frame, spare, spare frame數量
        for (i = 0; i < list.size(); i++) {
            GameData g = list.get(i);
            g.openFrames = g.countOpenFrames();
            g.spareCount = g.countSpareMarks();
            g.spareChances = g.countSpareChances();
            list.set(i, g);
        }

        // Placeholders follow the column list in order; the BALL column receives g.groupId and the
        // id is bound explicitly, so original ids are kept despite AUTOINCREMENT.
        String strSQL = "insert into game (id,\tSUMMARY_ID,STARTTIME_MS,STARTTIME,SCORE_STR,SCORE,BALL,STRIKE,OPEN_FRAME,SPARE, SPARE_FRAME) values(?,?,?,?,?,?,?,?,?,?,?)";
        insertStatement = db.compileStatement(strSQL);

        //begin insert
        db.beginTransaction();
        try {
            for (i = 0; i < list.size(); i++) {
                GameData g = list.get(i);
                // The compiled statement is reused for every row, so the previous row's bindings
                // are cleared first.
                insertStatement.clearBindings();
                insertStatement.bindLong(1, g.id);       //id
                insertStatement.bindLong(2, g.summaryId);       //summary_id
                insertStatement.bindDouble(3, g.getSeconds());
                insertStatement.bindString(4, g.formatDate());   //獲得格式化的string
                insertStatement.bindString(5, g.scoreCode);
                insertStatement.bindLong(6, g.score);
                insertStatement.bindLong(7, g.groupId);
                insertStatement.bindLong(8, g.strikeCount);
                insertStatement.bindLong(9, g.openFrames);
                insertStatement.bindLong(10, g.spareCount);
                insertStatement.bindLong(11, g.spareChances);
                insertStatement.execute();
            }
            // Only this marks the transaction for commit; an exception skips it and endTransaction
            // in finally rolls every inserted game back.
            db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }

    //copy location data to new table
    public void copyLocations(SQLiteDatabase db) {
        int i;
        SQLiteStatement insertStatement;  //sql語句

        ArrayList<LocationData> list = LocationStore.query(context, "", "", "", "");
        Log.v("bowlapp", "Copy_location_fast: placeList count= " + list.size());

        String strSQL = "insert into location (id,LOCATION) values(?,?)";
        insertStatement = db.compileStatement(strSQL);
        //begin insert
        db.beginTransaction();
        try {
            for (i = 0; i < list.size(); i++) {
                insertStatement.clearBindings();
                // Location ids are copied unchanged, keeping the LOCATION_ID values in summary
                // rows valid.
                insertStatement.bindLong(1, list.get(i).locationId);
                insertStatement.bindString(2, list.get(i).locationName);
                insertStatement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }

    /**
     * copy pin data to db
     *
     * @param db database
     */
    public void copyPins(SQLiteDatabase db) {
        int i;
        PinData pinData;

        SQLiteStatement insertStatement;  //sql語句

        ArrayList<PinData> pinList = PinTableDao.getAllPins(context);

        Log.v("bowlapp", "Copy_pin_fast: pinList count= " + pinList.size());

        // SLOT1, SLOT2 and SLOT3 take firstBall, secondBall and thirdBall; ids, summary ids and
        // game ids are copied as they are.
        String strSQL = "insert into pin (id,\tSUMMARY_ID,GAME_ID,FRAME,SLOT1,SLOT2,SLOT3) values(?,?,?,?,?,?,?)";
        insertStatement = db.compileStatement(strSQL);

        //begin insert
        db.beginTransaction();
        try {
            for (i = 0; i < pinList.size(); i++) {
                pinData = pinList.get(i);
                insertStatement.clearBindings();
                insertStatement.bindLong(1, pinData.id);
                insertStatement.bindLong(2, pinData.summaryId);
                insertStatement.bindLong(3, pinData.gameId);
                insertStatement.bindLong(4, pinData.frame);
                insertStatement.bindString(5, pinData.firstBall);
                insertStatement.bindString(6, pinData.secondBall);
                insertStatement.bindString(7, pinData.thirdBall);
                insertStatement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }


    //copy summary 2
    public void copySummaries2(SQLiteDatabase db) {

        int i;
        SQLiteStatement insertStatement;  //sql語句

        String whereString, sortString, limitString, filterString;

        whereString = "";
        sortString = "";
        limitString = "";
        filterString = "";
        // Empty where, sort, limit and filter strings fetch every summary from bowling.db.
        ArrayList<SettingData> list = SummaryDatabase.fetchSummaries(context, "bowling.db",
                whereString, sortString, limitString, filterString);
        Log.v("bowlapp", "Copy_summary_fast: summaryList count= " + list.size());
        //依據game資料更新summary統計
        for (i = 0; i < list.size(); i++) {
            SettingData g = list.get(i);
            // e.g. a summary with id 7 gives " where SUMMARY_ID=7".
            String strWhere = " where SUMMARY_ID=" + g.id;
            // Games are queried from db, the new database, which by this point holds the games
            // copied by copySummaries; summarizeGames then recomputes the summary totals from
            // them.
            ArrayList<GameData> gameList = GameTable.queryGamesWithDb(context, db, strWhere, "", "", "", false);

            g.summarizeGames(context, gameList);
            list.set(i, g);
        }

        String strSQL =
                "insert into summary (\tid,STARTTIME_MS,STARTTIME,PLAY_ID,LOCATION_ID,NO_OF_GAME,TOTAL_SCORE,BALL,STRIKE,NOTE,MAX_SCORE,OPEN_FRAME,SPARE, SPARE_FRAME, MIN_SCORE, BALL_NAME, LANE)  " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        insertStatement = db.compileStatement(strSQL);

        //begin insert
        db.beginTransaction();
        try {
            for (i = 0; i < list.size(); i++) {
                SettingData g = list.get(i);
                insertStatement.clearBindings();
                insertStatement.bindLong(1, g.id);                  //id
                // STARTTIME_MS receives the value of toSeconds().
                insertStatement.bindDouble(2, g.toSeconds());              //starttime_ms
                insertStatement.bindString(3, g.formatCompactStamp());         //starttime(格式化字串)
                insertStatement.bindLong(4, -1L);        //PLAY_ID固定為-1
                insertStatement.bindLong(5, g.location.locationId);       //location id
                insertStatement.bindLong(6, g.gameCount);
                insertStatement.bindLong(7, g.seriesTotal);
                insertStatement.bindLong(8, g.pinTotal);
                insertStatement.bindLong(9, g.strikeCount);
                insertStatement.bindString(10, g.note);

                insertStatement.bindLong(11, g.maxScore);
                insertStatement.bindLong(12, g.openFrames);
                insertStatement.bindLong(13, g.spareSum);
                insertStatement.bindLong(14, g.spareChances);
                insertStatement.bindLong(15, g.minScore);
                insertStatement.bindString(16, g.ballName);
                insertStatement.bindString(17, g.lane);


                insertStatement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            insertStatement.close();
            db.endTransaction();
        }
    }

    //create game table command
    public void createGameTable(DatabaseHelper h, SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeat call harmless; column names must stay in step with the
        // insert in copySummaries.
        String strSql = "CREATE TABLE IF NOT EXISTS game(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SUMMARY_ID INTEGER, " +
                "STARTTIME_MS DOUBLE, " +
                "STARTTIME TEXT, " +
                "SCORE_STR TEXT, " +
                "SCORE INTEGER, " +
                "BALL INTEGER, " +
                "STRIKE INTEGER, " +
                "OPEN_FRAME integer, " +
                "SPARE integer, SPARE_FRAME integer)";
        h.execSql(db, strSql);
    }

    public void createLocationTable(DatabaseHelper h, SQLiteDatabase db) {
        String strSql = "CREATE TABLE IF NOT EXISTS location(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "LOCATION TEXT)";
        h.execSql(db, strSql);
    }

    //create pin table command
    public void createPinTable(DatabaseHelper h, SQLiteDatabase db) {
        // Column names must stay in step with the insert in copyPins.
        String strSql = "CREATE TABLE IF NOT EXISTS pin(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SUMMARY_ID INTEGER, " +
                "GAME_ID INTEGER, " +
                "FRAME INTEGER, " +
                "SLOT1 TEXT, " +        //第一格投球
                "SLOT2 TEXT, " +        //第二格投球
                "SLOT3 TEXT)";            //第三格投球
        h.execSql(db, strSql);
    }

    //create summary table command
    public void createSummaryTable(DatabaseHelper h, SQLiteDatabase db) {
        // Seventeen columns, matching the seventeen placeholders in copySummaries2.
        String strSql = "CREATE TABLE IF NOT EXISTS summary(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "STARTTIME_MS DOUBLE, " +
                "STARTTIME TEXT, " +
                "PLAY_ID INTEGER, " +
                "LOCATION_ID INTEGER, " +
                "NO_OF_GAME INTEGER, " +
                "TOTAL_SCORE INTEGER, " +
                "BALL INTEGER, " +
                "STRIKE INTEGER, " +
                "NOTE TEXT, " +
                "MAX_SCORE INTEGER, " +
                "OPEN_FRAME integer, " +
                "SPARE integer, " +
                "SPARE_FRAME integer, " +
                "MIN_SCORE integer, " +
                "BALL_NAME TEXT, " +
                "LANE TEXT" +
                ")";
        h.execSql(db, strSql);
    }

    // recreate db from scratch
    public int rebuild() {
        //在app private folder, 刪除舊的database
        context.getDatabasePath("rebuild.db").delete();
        // Version 1 helper on the just-emptied path, so getWritableDatabase creates a new file.
        helper = new DatabaseHelper(context, "rebuild.db", null, 1);
        database = helper.getWritableDatabase();    //開新的database

        //新建table
        createSummaryTable(helper, database);
        createGameTable(helper, database);
        createPinTable(helper, database);
        createLocationTable(helper, database);

        // finally closes the database and helper even when a copy throws; the exception still
        // propagates to the caller.
        try {
            copyAll();
        } finally {
            database.close();
            helper.close();
        }
        // The result is always 0; failures surface only as exceptions.
        return 0;
    }
}
