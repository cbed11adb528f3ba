/*
 * Stores one number in the build table of bowling.db and carries it in a GameRecordRef, with
 * frameIndex holding BUILD_NUM and packedGame holding the row id. createBuildTable works on a
 * helper and handle the caller owns; insertBuild, loadBuildFrom and updateBuild each open and
 * close their own connection. insertBuild puts the new row id into packedGame, which updateBuild
 * then needs to find the row.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.bowling.stats.GameRecordRef;

public class BuildTable
{
    static public String TABLE_NAME = "build";
    static public String ID_COLUMN = "id";
    static public String BUILD_NUM_COLUMN = "BUILD_NUM";

    // create table build
    static public void createBuildTable(Context c, DatabaseHelper mDbHelper, SQLiteDatabase mDatabase)
    {
        // Does nothing when the helper is null; the caller's helper and handle are left open.
        if (null == mDbHelper) return;
        String strSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +  // id
                BUILD_NUM_COLUMN + " INTEGER DEFAULT 0 " +
                ")";
        mDbHelper.execSql(mDatabase, strSql);
    }

    /**
     * Each call adds a new row; ref.packedGame becomes the new id, or -1 if SQLiteDatabase.insert
     * fails.
     */
    static public void insertBuild(Context c, GameRecordRef ref)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();
        if (null != bowling_db)
        {
            ContentValues new_item = new ContentValues();
            new_item.put(BUILD_NUM_COLUMN, ref.frameIndex);
            ref.packedGame = bowling_db.insert(TABLE_NAME, null, new_item);
            bowldb.close();
            bowling_db.close();
            Log.v("bowlapp", "Insert build : " + ref.frameIndex + ", id=" + ref.packedGame);
        }
    }

    // read the first row of build table
    static public GameRecordRef loadBuild(Context c)
    {
        return loadBuildFrom(c, "bowling.db");

    }

    /**
     * Reads one build row from the named database file into a fresh GameRecordRef. With an empty
     * table, a failed open or a query error, the returned object keeps the values GameRecordRef
     * starts with.
     */
    static public GameRecordRef loadBuildFrom(Context c, String AppDatabaseName)
    {
        GameRecordRef ret = new GameRecordRef();
        DatabaseHelper bowldb = new DatabaseHelper(c, AppDatabaseName, null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db)
        {
            try
            {
                // limit 1 has no order by, so the query itself does not fix which row comes back
                // when the table holds several.
                String strQuery = "SELECT  *  from " + TABLE_NAME + " limit 1 ";
                Cursor mCursor = bowling_db.rawQuery(strQuery, null);
                if (mCursor.moveToFirst())
                {
                    ret.packedGame = mCursor.getLong(mCursor.getColumnIndex(ID_COLUMN));
                    ret.frameIndex = mCursor.getInt(mCursor.getColumnIndex(BUILD_NUM_COLUMN));
                }
                mCursor.close();
            } catch (Exception e)
            {
                Log.i("bowlapp", e.getMessage());
            }
            bowldb.close();
            bowling_db.close();
        }
        return ret;
    }

    /**
     * Sets BUILD_NUM of the row whose id is ref.packedGame. Returns false when the database cannot
     * be opened or packedGame is -1, and true whenever the update runs, even if no row matched.
     */
    static public boolean updateBuild(Context c, GameRecordRef ref)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();
        if (null != bowling_db)
        {
            if (ref.packedGame == -1)
            {
                bowldb.close();
                bowling_db.close();
                return false;
            }
            ContentValues write_item = new ContentValues();
            write_item.put(BUILD_NUM_COLUMN, ref.frameIndex);
            int affected_rows = bowling_db.update(TABLE_NAME, write_item, "id=" + ref.packedGame, null);
            bowldb.close();
            bowling_db.close();
            Log.v("bowlapp", "Update build : " + ref.frameIndex + ", id=" + ref.packedGame + ", rows affected=" + affected_rows);
            return true;
        } else
        {
            return false;
        }
    }
}
