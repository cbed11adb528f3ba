/*
 * Stores and reads the per-frame rows of the "pin" table in bowling.db: game and summary ids, a
 * 1-based FRAME number, three slot strings, and optional columns for marks, split values, a note,
 * target/stand pairs and three ball ids. Most public methods open their own DatabaseHelper, run
 * one compiled statement repeatedly inside a transaction, and close the helper and database
 * afterwards. The write*, loadGamePinsWith and getPinIdsForUser methods instead use a database the
 * caller has already opened, and the caller closes it. Several methods count the table's columns
 * at run time and bind only the groups that count allows, so older, shorter schemas still work.
 * Insert methods write each new row id back into PinData.id, and the update and delete methods
 * later find rows by that id.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinData;

import java.util.ArrayList;

import dialog2.PinRecord;

public class PinTableDao {
    public static String TAG = "bowlapp";
    /**
     * Only insertPinsByGame and deletePins build SQL from this name; every other statement in the
     * class writes "pin" directly, so renaming the table means changing both.
     */
    public static String TABLE_NAME="pin";


    //insert one pin
    public static void insertPinRecord(Context context, int summary_id, int game_id, int frame, String slot1, String slot2, String slot3) {
        // Each call creates a new helper for bowling.db at version 1 and closes it before
        // returning.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db == null) {
            return;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("SUMMARY_ID", summary_id);
        contentValues.put("GAME_ID", game_id);
        contentValues.put("FRAME", frame);
        contentValues.put("SLOT1", slot1);
        contentValues.put("SLOT2", slot2);
        contentValues.put("SLOT3", slot3);

        //insert
        long pin_id = db.insert("pin", null, contentValues);

        dbHelper.close();
        db.close();
        // insert returns the new row id, or -1 on error. The id is only logged and is not
        // returned, so callers cannot read it back.
        Log.d(TAG, "AddRecord_to_PinTable: pin_id=" + pin_id);
    }

    //create pin table
    public static void createPinTable(Context context) {
        // Creates only the seven base columns. Because of IF NOT EXISTS, a table that already
        // exists keeps whatever columns it has, which is why other methods count the columns at
        // run time instead of assuming a layout.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        dbHelper.execSql(db, "CREATE TABLE IF NOT EXISTS pin(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "SUMMARY_ID INTEGER, " +     //summary id
                "GAME_ID INTEGER, " +        //game id
                "FRAME INTEGER, " +        //frame : 1 to 10
                "SLOT1 TEXT, " +
                "SLOT2 TEXT, " +
                "SLOT3 TEXT" +
                ")");

        dbHelper.close();
        db.close();
    }


    //foreach game : save pin
    public static void insertGamePins(Context context , ArrayList<GameMultiData> game) {
        int pin_id;
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        // The query text and col_cnt both come from the live schema, so the placeholders and the
        // bind groups below follow the same column count.
        String query = buildInsertQuery(context);
        int col_cnt = BowlingDbUtil.getColumnNames(context,"pin").size();

        // The statement is compiled once and reused for every row. clearBindings resets it between
        // rows so that no value from the previous frame carries over.
        SQLiteStatement stmt = db.compileStatement(query);
        db.beginTransaction();
        try {
            for ( int n=0; n< game.size();n++)  {
                GameMultiData gamedata = game.get(n);
                for (int i = 0; i < gamedata.pins.size(); i++) {
                    PinData d = gamedata.pins.get(i);
                    stmt.clearBindings();
                    // SUMMARY_ID comes from the team settings id, not from a field of the game
                    // itself; updateGamePins binds the same value, so both agree.
                    stmt.bindLong(1, gamedata.team.settings.id);
                    stmt.bindLong(2, gamedata.gameId);
                    // FRAME is the pin's list position plus one, so the first entry becomes frame
                    // 1 whatever the PinData says. The list order must therefore be frame order.
                    stmt.bindLong(3, i + 1);
                    // SQLiteStatement.bindString throws on null, so all three slot strings must be
                    // non-null; the same holds for the marks and the comment when their groups are
                    // bound.
                    stmt.bindString(4, d.firstBall);
                    stmt.bindString(5, d.secondBall);
                    stmt.bindString(6, d.thirdBall);
                    // The groups match schema sizes. Seven columns hold only the base values; 8 or
                    // more adds BALL1, BALL2, SPLIT, SPLIT_CONV and SPLIT_SUPPORT from the marks
                    // and frame totals; 13 or more adds NOTE and the interleaved TARGET/STAND
                    // pairs; 20 or more adds the three ball ids. The targets and stands arrays
                    // need at least three entries.
                    if ( col_cnt>=8)
                    {
                        stmt.bindString(7, d.firstMark);
                        stmt.bindString(8, d.secondMark);
                        stmt.bindLong(9, d.frameTotal);
                        stmt.bindLong(10, d.frameSum);
                        stmt.bindLong(11, d.frameBonus);
                    }
                    if ( col_cnt>=13)
                    {
                        stmt.bindString(12, d.comment);
                        stmt.bindLong(13, d.targets[0]);
                        stmt.bindLong(14, d.stands[0]);
                        stmt.bindLong(15, d.targets[1]);
                        stmt.bindLong(16, d.stands[1]);
                        stmt.bindLong(17, d.targets[2]);
                        stmt.bindLong(18, d.stands[2]);
                    }
                    if ( col_cnt>=20)
                    {
                        stmt.bindLong(19, d.stampFirst);
                        stmt.bindLong(20, d.stampSecond);
                        stmt.bindLong(21, d.stampThird);
                    }
                    // The long row id is cast to int and stored on the PinData, which later update
                    // and delete calls use to find this row.
                    pin_id = (int) stmt.executeInsert();
                    d.id = pin_id;
                    Log.d(TAG, "Insert_pin_handler: pin_id=" + pin_id);
                }
            }

            // setTransactionSuccessful is reached only if every row was inserted. If any bind or
            // insert throws, endTransaction in the finally block rolls back all rows of all games
            // and the exception propagates.
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        dbHelper.close();
        db.close();
    }


    //save one game's pins
    public static void insertPinsByGame(Context context , GameData gamedata) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        if (dbWrite == null) {
            return;
        }
        // Writes only the six base columns, so this works on any schema but leaves the optional
        // columns at their SQL defaults.
        SQLiteStatement stmt = dbWrite.compileStatement("insert into " + TABLE_NAME + "( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3  ) values(?,?,?,?,?, ?)");
        dbWrite.beginTransaction();
        try {
            for (int i = 0; i < gamedata.pins.size(); i++) {
                PinData d = gamedata.pins.get(i);
                stmt.clearBindings();
                // The summary and game ids come from the GameData and are the same for every
                // frame; FRAME is again position plus one.
                stmt.bindLong(1, gamedata.summaryId);
                stmt.bindLong(2, gamedata.id);
                stmt.bindLong(3, i + 1);
                stmt.bindString(4, d.firstBall);
                stmt.bindString(5, d.secondBall);
                stmt.bindString(6, d.thirdBall);

                // Each PinData receives its new row id straight from executeInsert, cast to int.
                d.id = (int) stmt.executeInsert();
            }
            stmt.close();
            dbWrite.setTransactionSuccessful();
        } finally {
            dbWrite.endTransaction();
        }

        dbHelper.close();
        dbWrite.close();
        Log.d(TAG, "Insert_pin_handler_bygame: row_affectd=10");
    }



    //get all pins
    public static ArrayList<PinData> getAllPins(Context context) {
        ArrayList<PinData> result = new ArrayList<>();

        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
        if (dbRead == null) {
            return result;
        }

        try {

            // Reads every row of the table regardless of game or summary, which can be a large
            // result.
            Cursor cursor = dbRead.rawQuery("SELECT * FROM pin", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Only the base columns are read, and FRAME is passed as stored (1-based).
                        // loadGamePinsWith subtracts one instead, so PinData built by the two
                        // methods numbers frames differently.
                        PinData d = new PinData(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getInt(cursor.getColumnIndex("SUMMARY_ID")),
                                cursor.getInt(cursor.getColumnIndex("GAME_ID")),
                                cursor.getInt(cursor.getColumnIndex("FRAME")),
                                cursor.getString(cursor.getColumnIndex("SLOT1")),
                                cursor.getString(cursor.getColumnIndex("SLOT2")),
                                cursor.getString(cursor.getColumnIndex("SLOT3"))
                        );
                        result.add(d);
                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException e) {
            // On an SQLiteException the message is logged and the rows added before the failure
            // are returned, so a partial list is possible.
            if ( e.getMessage() != null)
            {
                Log.e("bowlapp",e.getMessage());
            }
        }

        dbHelper.close();
        dbRead.close();
        return result;
    }

    //delete pin from array
    public static void deletePins(Context context , ArrayList<PinData> ar) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

        if (dbWrite == null) {
            return;
        }
        int row = 0;
        // Rows are deleted one by one by their stored id, all inside a single transaction.
        SQLiteStatement stmt = dbWrite.compileStatement("delete from  " + TABLE_NAME + " where id=? ");
        dbWrite.beginTransaction();
        try {
            for (int i = 0; i < ar.size(); i++) {
                PinData d = ar.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, d.id);
                // executeUpdateDelete returns 0 for an id with no row, so row counts only the rows
                // actually removed and may be lower than ar.size().
                row = row + stmt.executeUpdateDelete();
            }
            stmt.close();
            dbWrite.setTransactionSuccessful();
        } finally {
            dbWrite.endTransaction();
        }
        dbHelper.close();
        dbWrite.close();
        Log.d(TAG, "delete_fast: row_affected = " + row);
    }


    /**
     * Names the first col_cnt-1 non-id entries of colname, in order, with one placeholder each.
     * This assumes the table's columns appear in the same order as this list.
     */
    public static String buildInsertQuery(Context context) {
        String s = "insert into pin (";
        String[] colname = {"id", "SUMMARY_ID", "GAME_ID", "FRAME", "SLOT1", "SLOT2", "SLOT3",
                "BALL1", "BALL2", "SPLIT", "SPLIT_CONV", "SPLIT_SUPPORT", "NOTE",
                "TARGET1", "STAND1", "TARGET2", "STAND2", "TARGET3", "STAND3",
                "BALL1_ID", "BALL2_ID", "BALL3_ID"
        };

        // col_cnt counts the id column too, which is why both loops start at 1 and skip id. When
        // the table reports no columns, the method returns "XXX" instead of a statement.
        int col_cnt = BowlingDbUtil.getColumnNames(context,"pin").size();
        if (col_cnt <= 0) {
            return "XXX";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(s);
        // Example: with 7 columns the result is "insert into pin
        // (SUMMARY_ID,GAME_ID,FRAME,SLOT1,SLOT2,SLOT3) values(?,?,?,?,?,?) ". Here i runs from 1
        // to 6 and no comma follows the last entry.
        for (int i = 1; i < col_cnt; i++) {
            sb.append(colname[i]);
            if (i != col_cnt - 1) {
                sb.append(",");
            }
        }
        sb.append(") values(");
        for (int i = 1; i < col_cnt; i++) {
            sb.append("?");
            if (i != col_cnt - 1) {
                sb.append(",");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    /**
     * Builds an UPDATE with the same column choice as buildInsertQuery. For 22 columns it sets
     * SUMMARY_ID through BALL3_ID as parameters 1 to 21, and the id in the WHERE clause becomes
     * parameter 22, equal to col_cnt.
     */
    private static String buildUpdateQuery(Context context) {
        String[] colname = {"id", "SUMMARY_ID", "GAME_ID", "FRAME", "SLOT1", "SLOT2", "SLOT3",
                "BALL1", "BALL2", "SPLIT", "SPLIT_CONV", "SPLIT_SUPPORT", "NOTE",
                "TARGET1", "STAND1", "TARGET2", "STAND2", "TARGET3", "STAND3",
                "BALL1_ID", "BALL2_ID", "BALL3_ID"
        };
        int col_cnt = BowlingDbUtil.getColumnNames(context,"pin").size();
        if (col_cnt <= 0) {
            return "XXX";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("update pin SET ");
        for (int i = 1; i < col_cnt; i++) {
            sb.append(colname[i] + "=?");
            if (i != col_cnt - 1) {
                sb.append(",");
            }
        }
        // The WHERE placeholder always comes after the col_cnt-1 SET placeholders, so callers bind
        // the row id at index col_cnt.
        sb.append(" where id=? ");
        return sb.toString();
    }



    //insert all columns of pin
    public static void insertAllColumns(Context context, ArrayList<PinData> ar )
    {
        // Opens its own database for writeAllColumns and closes it afterwards; writeAllColumns
        // itself never closes the database it is given.
        DatabaseHelper m_dbHelper;
        SQLiteDatabase m_db;

        //open database
        m_dbHelper = new DatabaseHelper(context,"bowling.db",null, 1);
        m_db = m_dbHelper.getWritableDatabase();
        if ( m_db==null)
        {
            return;
        }
        writeAllColumns(context , m_db , ar);
        m_dbHelper.close();
        m_db.close();
    }

    //write pin array to database , use existed database object
    public static void writeAllColumns( Context context , SQLiteDatabase m_db ,  ArrayList<PinData> ar  )
    {
        if (m_db==null)
        {
            return;
        }

        // Names all 21 non-id columns explicitly, so the table must already have every optional
        // column, or compileStatement fails. Unlike insertGamePins, this does not check the column
        // count.
        SQLiteStatement stmt = m_db.compileStatement("insert into pin( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3 , BALL1, BALL2, SPLIT, SPLIT_CONV, SPLIT_SUPPORT , NOTE , TARGET1, STAND1 , TARGET2, STAND2 , TARGET3, STAND3 , BALL1_ID, BALL2_ID, BALL3_ID )" +
                " values(?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?,? , ?,?,?)");
        m_db.beginTransaction();

        int pin_id;
        try {
            for ( int i=0;i<ar.size();i++) {
                PinData d = ar.get(i);
                stmt.clearBindings();
                // Summary and game ids come from each PinData, so one call can insert pins
                // belonging to different games. FRAME, however, is still the list position plus
                // one across the whole list.
                stmt.bindLong(1, d.summaryId);
                stmt.bindLong(2, d.gameId);
                stmt.bindLong(3, i + 1);
                stmt.bindString(4, d.firstBall);
                stmt.bindString(5, d.secondBall);
                stmt.bindString(6, d.thirdBall);

                stmt.bindString(7, d.firstMark);
                stmt.bindString(8, d.secondMark);
                stmt.bindLong(9, d.frameTotal);
                stmt.bindLong(10, d.frameSum);
                stmt.bindLong(11, d.frameBonus);

                stmt.bindString(12, d.comment);
                stmt.bindLong(13, d.targets[0]);
                stmt.bindLong(14, d.stands[0]);
                stmt.bindLong(15, d.targets[1]);
                stmt.bindLong(16, d.stands[1]);
                stmt.bindLong(17, d.targets[2]);
                stmt.bindLong(18, d.stands[2]);

                stmt.bindLong(19, d.stampFirst);
                stmt.bindLong(20, d.stampSecond);
                stmt.bindLong(21, d.stampThird);
                pin_id = (int) stmt.executeInsert();


                d.id = pin_id;
                Log.d(TAG, "Insert pin : pin_id =" + pin_id);
            }
            // A failure rolls back the inserts made in this call. The caller keeps ownership of
            // m_db and must close it.
            stmt.close();
            m_db.setTransactionSuccessful();
        } finally {
            m_db.endTransaction();
        }
    }


    /**
     * Same as writeAllColumns but stops after SPLIT_SUPPORT, so it needs only the first twelve
     * columns. The note, target/stand and ball-id columns are left at their defaults.
     */
    public static void writeSplitColumns( Context context , SQLiteDatabase m_db ,  ArrayList<PinData> ar  )
    {
        if (m_db==null)
        {
            return;
        }

        SQLiteStatement stmt = m_db.compileStatement("insert into pin( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3 , BALL1, BALL2, SPLIT, SPLIT_CONV, SPLIT_SUPPORT )" +
                " values(?,?,?,?,?, ?,?,?,?,?,?)");

        m_db.beginTransaction();

        int pin_id;
        try {
            for ( int i=0;i<ar.size();i++) {
                PinData d = ar.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, d.summaryId);
                stmt.bindLong(2, d.gameId);
                stmt.bindLong(3, i + 1);
                stmt.bindString(4, d.firstBall);
                stmt.bindString(5, d.secondBall);
                stmt.bindString(6, d.thirdBall);

                stmt.bindString(7, d.firstMark);
                stmt.bindString(8, d.secondMark);
                stmt.bindLong(9, d.frameTotal);
                stmt.bindLong(10, d.frameSum);
                stmt.bindLong(11, d.frameBonus);
                pin_id = (int) stmt.executeInsert();


                d.id = pin_id;
                Log.d(TAG, "Insert pin : pin_id =" + pin_id);
            }
            stmt.close();
            m_db.setTransactionSuccessful();
        } finally {
            m_db.endTransaction();
        }
    }

    //insert pins with ball and split columns
    public static void insertSplitColumns(Context context, ArrayList<PinData> ar )
    {
        DatabaseHelper m_dbHelper;
        SQLiteDatabase m_db;

        //open database
        m_dbHelper = new DatabaseHelper(context,"bowling.db",null, 1);
        m_db = m_dbHelper.getWritableDatabase();
        if ( m_db==null)
        {
            return;
        }
        // Delegates to writeSplitColumns and then closes the helper and database it opened for
        // that call.
        writeSplitColumns(context , m_db , ar);
        m_dbHelper.close();
        m_db.close();
    }


    /**
     * Runs the same 11-column insert as writeSplitColumns, but opens and closes its own database
     * instead of taking one from the caller.
     */
    public static void insertPinsWithBalls(Context context, ArrayList<PinData> ar )
    {
        DatabaseHelper m_dbHelper;
        SQLiteDatabase m_db;

        //open database
        m_dbHelper = new DatabaseHelper(context,"bowling.db",null, 1);
        m_db = m_dbHelper.getWritableDatabase();
        if ( m_db==null)
        {
            return;
        }

        SQLiteStatement stmt = m_db.compileStatement("insert into pin( SUMMARY_ID, GAME_ID, FRAME, SLOT1, SLOT2 , SLOT3 , BALL1, BALL2 , SPLIT, SPLIT_CONV, SPLIT_SUPPORT )" +
                " values(?,?,?,?,?, ?,?,?,?,?,?)");

        m_db.beginTransaction();

        int pin_id;
        try {
            for ( int i=0;i<ar.size();i++) {
                PinData d = ar.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, d.summaryId);
                stmt.bindLong(2, d.gameId);
                stmt.bindLong(3, i + 1);
                stmt.bindString(4, d.firstBall);
                stmt.bindString(5, d.secondBall);
                stmt.bindString(6, d.thirdBall);

                stmt.bindString(7, d.firstMark);
                stmt.bindString(8, d.secondMark);
                stmt.bindLong(9, d.frameTotal);
                stmt.bindLong(10, d.frameSum);
                stmt.bindLong(11, d.frameBonus);
                pin_id = (int) stmt.executeInsert();


                d.id = pin_id;
                Log.d(TAG, "insert_pin_with_ball  : pin_id =" + pin_id);
            }
            stmt.close();
            m_db.setTransactionSuccessful();

        } finally {
            m_db.endTransaction();
        }
        m_dbHelper.close();
        m_db.close();
    }



    public static void loadGamePins(Context context, GameData g)
    {
        DatabaseHelper m_dbHelper;
        SQLiteDatabase m_db;
        // The list is cleared before the database is opened, so if opening fails the GameData is
        // left with no pins rather than stale ones.
        g.pins.clear(); //clear GameData's pin

        //open database
        m_dbHelper = new DatabaseHelper(context,"bowling.db",null , 1);
        m_db = m_dbHelper.getReadableDatabase();
        if ( m_db==null)
        {
            return;
        }
        // loadGamePinsWith clears the list again and fills it from the rows whose GAME_ID equals
        // g.id.
        loadGamePinsWith(context,m_db,g);
        m_dbHelper.close();
        m_db.close();
    }

    public static void loadGamePinsWith(Context context, SQLiteDatabase m_db,GameData g)
    {
        // Clearing first means a repeated load replaces the pins instead of appending duplicates.
        g.pins.clear(); //clear GameData's pin

        if ( m_db==null)
        {
            return;
        }
        // g.id is concatenated into the SQL text rather than bound. Rows come back in whatever
        // order SQLite returns them, since there is no ORDER BY.
        String qry="SELECT * FROM pin where GAME_ID="+ g.id ;
        Cursor cursor  = m_db.rawQuery(qry, null);

        if (cursor.moveToFirst() )
        {
            do {
                int id = cursor.getColumnIndex("id");
                // FRAME is stored 1-based, and subtracting one gives the 0-based frame index. The
                // game type is passed as well, so the new PinData can depend on it.
                PinData d=new PinData(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("SUMMARY_ID")),
                        cursor.getInt(cursor.getColumnIndex("GAME_ID")),
                        cursor.getInt(cursor.getColumnIndex("FRAME"))-1,
                        cursor.getString(cursor.getColumnIndex("SLOT1")),
                        cursor.getString(cursor.getColumnIndex("SLOT2")),
                        cursor.getString(cursor.getColumnIndex("SLOT3")),
                        g.gameType
                );

                int col ;

                // getColumnIndex returns -1 for a column the schema lacks, so each optional field
                // is read only when present and otherwise keeps the value set by the PinData
                // constructor.
                col = cursor.getColumnIndex("BALL1");
                if (col!=-1)
                {
                   d.firstMark= cursor.getString(col);
                }
                col = cursor.getColumnIndex("BALL2");
                if (col!=-1)
                {
                    d.secondMark= cursor.getString(col);
                }

                col = cursor.getColumnIndex("SPLIT");
                if (col!=-1)
                {
                    // Column names and fields do not line up by name: SPLIT fills frameTotal,
                    // SPLIT_CONV fills frameSum and SPLIT_SUPPORT fills frameBonus, mirroring the
                    // bind order used by the insert and update methods.
                    d.frameTotal= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("SPLIT_CONV");
                if (col!=-1)
                {
                    d.frameSum= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("SPLIT_SUPPORT");
                if (col!=-1)
                {
                    d.frameBonus= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("NOTE");
                if (col!=-1)
                {
                    d.comment= cursor.getString(col);
                }
                col = cursor.getColumnIndex("TARGET1");
                if (col!=-1)
                {
                    d.targets[0]= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("TARGET2");
                if (col!=-1)
                {
                    d.targets[1]= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("TARGET3");
                if (col!=-1)
                {
                    d.targets[2]= cursor.getInt(col);
                }

                col = cursor.getColumnIndex("STAND1");
                if (col!=-1)
                {
                    d.stands[0]= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("STAND2");
                if (col!=-1)
                {
                    d.stands[1]= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("STAND3");
                if (col!=-1)
                {
                    d.stands[2]= cursor.getInt(col);
                }

                // BALL1_ID, BALL2_ID and BALL3_ID fill stampFirst, stampSecond and stampThird, the
                // same fields that updateBallIds writes.
                col = cursor.getColumnIndex("BALL1_ID");
                if (col!=-1)
                {
                    d.stampFirst= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("BALL2_ID");
                if (col!=-1)
                {
                    d.stampSecond= cursor.getInt(col);
                }
                col = cursor.getColumnIndex("BALL3_ID");
                if (col!=-1)
                {
                    d.stampThird= cursor.getInt(col);
                }
                g.pins.add(d);

            } while (cursor.moveToNext());
        }
        // The cursor is closed, but the database stays open because the caller owns it.
        cursor.close();
    }

    //get PinRecord array of user
    public static ArrayList<PinRecord> getPinIdsForUser(Context context, SQLiteDatabase m_db,  long user_id)
    {
        ArrayList<PinRecord> result=new ArrayList<>();
        // The join keeps only pins whose SUMMARY_ID matches a summary row with the given USER_ID.
        // Table names are written in mixed case, which SQLite accepts because it treats
        // identifiers as case-insensitive.
        String qry = "select pin.id  from SUMMARY inner join PIN on pin.SUMMARY_ID = summary.id  where summary.USER_ID=" + user_id;
        Cursor cursor = m_db.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            do {
                // Only the pin id is selected, so each PinRecord is built from that id alone.
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                PinRecord d=new PinRecord(id);
                result.add(d);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    //update ball id (fast)
    public static void updateBallIds(Context context , ArrayList<PinData> pin)
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }

        // Changes only the three ball-id columns and leaves the slots and the other columns
        // untouched.
        String SQL="update  pin  set BALL1_ID=?, BALL2_ID=?, BALL3_ID=? where id=? ";
        SQLiteStatement stmt = db.compileStatement(SQL);
        db.beginTransaction();
        int row=0;
        try {
            for ( int i=0;i<pin.size();i++) {
                PinData d = pin.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, d.stampFirst);
                stmt.bindLong(2, d.stampSecond);
                stmt.bindLong(3, d.stampThird);
                stmt.bindLong(4, d.id);
                row = row+stmt.executeUpdateDelete();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Unlike the other batch methods, the exception is caught here.
            // setTransactionSuccessful has then been skipped, so endTransaction rolls back every
            // update while the method still returns normally.
            Log.e(TAG, "update_ball_id_fast: "+e.getMessage());
        }
        finally {
            db.endTransaction();
        }
        dbHelper.close();
        db.close();
        // row counts the updates executed before any failure, so after a rollback the logged count
        // can be higher than what was kept.
        Log.d(TAG, "update_pin_fast: count="+row);
    }

    //helper function : executing update by string
    private static int executeUpdateByString(Context context , String sql )
    {
        // Runs one statement with no explicit transaction and returns the number of affected rows.
        // It returns 0 when the database cannot be opened or the statement throws.
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) {
            return 0;
        }
        int row=0;
        try {
            SQLiteStatement stmt = db.compileStatement(sql);
            row=stmt.executeUpdateDelete();
        } catch (Exception e) {
            Log.e(TAG, "DB_pin:update_by_string: "+e.getMessage());
        }
        dbHelper.close();
        db.close();
        return row;
    }

    //fix frame 10 ball3 bug : set it to -1
    public static void fixFrame10Ball3Bug(Context context)
    {
        // Sets ball3_id to -1 on frame-10 pins that belong to an existing summary and whose slot1
        // and slot2 both differ from the literal shown. Under SQL rules a NULL slot makes the <>
        // test unknown, so such rows are not changed.
        String sql="update pin set ball3_id=-1  where "+
                "    pin.id in ( select pin.id  from summary "+
                " inner join pin on summary.id = pin.summary_id"+
                " where pin.frame=10 and  pin.slot1<>'123456789:' and pin.slot2<>'123456789:')";
        // Every run re-applies the same update, so repeated calls set the same rows to -1 again.
        int row=executeUpdateByString(context,sql);
        Log.d(TAG, "DB_pin : update_multi_user_pin_mode_frame10_ball3_bug_upgrade: row="+row);


    }

    //update pins by pin.id
    public static void updatePinsByIds(Context context, int summary_id, int gamenumber,  ArrayList<PinData> pin)
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        // The update text and col_cnt both come from the live schema. With the full 22 columns,
        // parameters 1 to 21 hold the values and 22 holds the pin id.
        String sql = buildUpdateQuery(context);
        int col_cnt=BowlingDbUtil.getColumnNames(context,"pin").size();
        Log.d(TAG, "update_pin_fast: colCount="+col_cnt + "\r\nquery="+sql);

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        int row=0;
        try {
            for ( int i=0;i<pin.size();i++) {
                PinData d = pin.get(i);
                stmt.clearBindings();
                // The summary_id and gamenumber arguments override whatever ids the PinData carry,
                // so every pin in the list is moved to that summary and game. FRAME is rewritten
                // from the list position.
                stmt.bindLong(1, summary_id );
                stmt.bindLong(2, gamenumber);
                stmt.bindLong(3, i + 1);
                stmt.bindString(4, d.firstBall);
                stmt.bindString(5, d.secondBall);
                stmt.bindString(6, d.thirdBall);
                if ( col_cnt>=8)
                {
                    stmt.bindString(7, d.firstMark);
                    stmt.bindString(8, d.secondMark);
                    stmt.bindLong(9, d.frameTotal);
                    stmt.bindLong(10, d.frameSum);
                    stmt.bindLong(11, d.frameBonus);
                }
                if ( col_cnt>=13)
                {
                    stmt.bindString(12, d.comment);
                    stmt.bindLong(13, d.targets[0]);
                    stmt.bindLong(14, d.stands[0]);
                    stmt.bindLong(15, d.targets[1]);
                    stmt.bindLong(16, d.stands[1]);
                    stmt.bindLong(17, d.targets[2]);
                    stmt.bindLong(18, d.stands[2]);
                }
                if ( col_cnt>=20)
                {
                    stmt.bindLong(19, d.stampFirst);
                    stmt.bindLong(20, d.stampSecond);
                    stmt.bindLong(21, d.stampThird);
                }
                //the where clause's id is the last parameter
                stmt.bindLong(col_cnt, d.id);
                // Rows are found only by d.id, so a pin that was never inserted, or whose id is
                // stale, matches nothing and adds 0 to row.
                row = row+stmt.executeUpdateDelete();
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
        db.close();
        Log.d(TAG, "update_pin_fast: count="+row);
    }

    //update the pins of each game by pin.id
    public static void updateGamePins(Context context, ArrayList<GameMultiData> ar )
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        // Same column-count logic as updatePinsByIds, but the summary and game ids come from each
        // GameMultiData, as in insertGamePins.
        String sql = buildUpdateQuery(context);

        int col_cnt=BowlingDbUtil.getColumnNames(context,"pin").size();

        SQLiteStatement stmt = db.compileStatement(sql);
        db.beginTransaction();
        int row=0;
        try {
            for ( int n=0;n<ar.size() ;n++)
            {
                GameMultiData g=ar.get(n);
                for ( int i=0;i<g.pins.size();i++) {
                    PinData d = g.pins.get(i);
                    stmt.clearBindings();
                    // Using the team settings id keeps SUMMARY_ID consistent with what
                    // insertGamePins wrote for the same game.
                    stmt.bindLong(1, g.team.settings.id);
                    stmt.bindLong(2, g.gameId);
                    stmt.bindLong(3, i + 1);
                    stmt.bindString(4, d.firstBall);
                    stmt.bindString(5, d.secondBall);
                    stmt.bindString(6, d.thirdBall);
                    if ( col_cnt>=8)
                    {
                        stmt.bindString(7, d.firstMark);
                        stmt.bindString(8, d.secondMark);
                        stmt.bindLong(9, d.frameTotal);
                        stmt.bindLong(10, d.frameSum);
                        stmt.bindLong(11, d.frameBonus);
                    }
                    if ( col_cnt>=13)
                    {
                        stmt.bindString(12, d.comment);
                        stmt.bindLong(13, d.targets[0]);
                        stmt.bindLong(14, d.stands[0]);
                        stmt.bindLong(15, d.targets[1]);
                        stmt.bindLong(16, d.stands[1]);
                        stmt.bindLong(17, d.targets[2]);
                        stmt.bindLong(18, d.stands[2]);
                    }
                    if ( col_cnt>=20)
                    {
                        stmt.bindLong(19, d.stampFirst);
                        stmt.bindLong(20, d.stampSecond);
                        stmt.bindLong(21, d.stampThird);
                    }
                    // The pin id goes in the last parameter slot, whose index equals the column
                    // count.
                    stmt.bindLong(col_cnt, d.id);
                    row = row + stmt.executeUpdateDelete();
                }
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
        db.close();
        Log.d(TAG, "update_pin_mult_fast: row_affected = "+row);
    }

    //update summary id by pin.id
    public static void updateSummaryIds(Context context, ArrayList<GameData> ar )
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db == null) {
            return;
        }
        //update summary_id
        String SQL="update  pin  set SUMMARY_ID=? where id=? ";

        // Only SUMMARY_ID changes, and each pin keeps its other columns.
        SQLiteStatement stmt = db.compileStatement(SQL);
        db.beginTransaction();
        int row=0;
        try {
            for ( int n=0;n<ar.size() ;n++)
            {
                GameData g=ar.get(n);
                for ( int i=0;i<g.pins.size();i++) {
                    PinData d = g.pins.get(i);
                    stmt.clearBindings();
                    // The new value is each PinData's own summaryId, so the caller must set those
                    // fields before calling; pins across all games are updated in one transaction.
                    stmt.bindLong(1, d.summaryId);
                    stmt.bindLong(2, d.id);  //pin.id
                    row = row + stmt.executeUpdateDelete();
                }
            }
            stmt.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        dbHelper.close();
        db.close();
        Log.d(TAG, "DB_pin : update_summary_id_fast: row_affected="+row);
    }
}
