/*
 * Reads and writes the ball table of the app's SQLite database: lookups between name and id,
 * single and batch inserts and updates, and loads of ball rows and their thumbnails. Methods that
 * take only a Context open bowling.db through DatabaseHelper themselves and close the helper and
 * the handle before returning. The variants that take an SQLiteDatabase work on a handle the
 * caller owns and leave it open, so several calls can share one connection. Thumbnails are stored
 * as PNG bytes by toPngBytes and decoded by toBitmap; a row without one yields the default ball
 * image, and each image read from a row gets rounded corners of radius 128.
 */
package app.bowling;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norritec.data.BallData;

import app.bowling.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class BallTable
{
    static public String TAG = "bowlapp";
    /**
     * Only insertBallList builds its SQL from TABLE_NAME; every other query here writes "ball"
     * literally, so changing this value alone does not move those queries to another table.
     */
    static public String TABLE_NAME = "ball";
    static public String ID_COLUMN = "id";
    static public String NAME_COLUMN = "NAME";
    static public String THUMBNAIL_COLUMN = "THUMBNAIL"; // BLOB, PNG
    static public String WEIGHT_COLUMN = "WEIGHT_LB"; // REAL
    static public String RG_COLUMN = "RG"; // REAL
    static public String DIFF_COLUMN = "DIFF"; // REAL
    static public String NOTE_COLUMN = "NOTE"; // string
    static public String WEBSITE_COLUMN = "WEBSITE"; // string
    /**
     * Written as 1 or 0 from BallData.active; queryBalls reads a ball as active only when the
     * stored value is exactly 1.
     */
    static public String SHOW_COLUMN = "SHOW"; // bool (int)

    /**
     * Opens its own connection and returns the id of the ball whose name matches ball_name, or -1
     * when nothing matches, the database cannot be opened or the query throws. insertBall relies
     * on this to reject duplicate names.
     */
    static public long findIdByName(Context c, String ball_name)
    {
        long ret = -1;
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db)
        {
            try
            {
                // COLLATE NOCASE makes "Storm" and "STORM" the same name; SQLite's NOCASE folds
                // only ASCII letters, so other letters must match exactly.
                String strQuery = "SELECT * FROM ball where " + NAME_COLUMN + " =? COLLATE NOCASE ";

                Cursor mCursor = bowling_db.rawQuery(strQuery, new String[]{ball_name});
                if (mCursor.moveToFirst())
                {
                    // The loop overwrites ret for every matching row, so if two rows share a name
                    // the id of the last row the cursor returns is the one reported.
                    do
                    {
                        ret = mCursor.getLong(mCursor.getColumnIndex(ID_COLUMN));
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            } catch (Exception e)
            {
                Log.i("bowlapp", e.getMessage());
            }

            // Both the helper and the handle are closed here, so nothing opened by this call stays
            // open after it returns.
            bowldb.close();
            bowling_db.close();
        }

        return ret;
    }

    /**
     * Same case-insensitive lookup as findIdByName, but on a handle the caller owns; the handle is
     * not closed, so this can run inside the caller's batch or transaction. Returns -1 for a null
     * handle, no match or an exception.
     */
    static public long findIdByNameIn(Context c, SQLiteDatabase bowling_db, String ball_name)
    {
        long ret = -1;
        if (null == bowling_db) return ret;
        try
        {
            String strQuery = "SELECT * FROM ball where " + NAME_COLUMN + " =? COLLATE NOCASE ";

            Cursor mCursor = bowling_db.rawQuery(strQuery, new String[]{ball_name});
            if (mCursor.moveToFirst())
            {
                do
                {
                    ret = mCursor.getLong(mCursor.getColumnIndex(ID_COLUMN));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        return ret;
    }

    /**
     * Opens bowling.db, delegates to queryNameById and closes the connection; returns "" when the
     * database cannot be opened.
     */
    static public String getNameById(Context c, long noId)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db)
        {
            String ball_name = queryNameById(c, bowling_db, noId);
            bowldb.close();
            bowling_db.close();
            return ball_name;
        } else
        {
            return "";
        }
    }

    /**
     * Returns the NAME of the row with this id, or "" when the handle is null, no row matches or
     * the query throws. The handle stays open for the caller.
     */
    @SuppressLint("Range")
    static public String queryNameById(Context c, SQLiteDatabase bowling_db, long noId)
    {
        if (null == bowling_db) return "";
        String ret = "";
        try
        {
            // noId is a long, so the text joined into the SQL is always a plain number.
            String strQuery = "SELECT * FROM ball where id=" + noId;
            Cursor mCursor = bowling_db.rawQuery(strQuery, null);
            if (mCursor.moveToFirst())
            {
                do
                {
                    ret = mCursor.getString(mCursor.getColumnIndex(NAME_COLUMN));
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        return ret;
    }


    /**
     * PNG is lossless, so Android ignores the quality argument; the whole bitmap is encoded on
     * each call, once per ball in the insert and update paths.
     */
    static public byte[] toPngBytes(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] data = stream.toByteArray();
        return data;
    }

    /**
     * image must be non-null because its length is read; BitmapFactory returns null when the bytes
     * do not decode as an image.
     */
    static public Bitmap toBitmap(byte[] image)
    {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }


    /**
     * Opens bowling.db for writing, runs the CREATE statement and closes the connection again.
     */
    static public void createBallTable(Context c)
    {

        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();

        if (null != bowling_db)
        {
            // IF NOT EXISTS leaves an existing ball table as it is, so calling this on every start
            // is harmless. Rows inserted without WEIGHT_LB, RG or DIFF get -1 in those columns.
            String strSql = "CREATE TABLE IF NOT EXISTS ball (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    NAME_COLUMN + " TEXT, " +
                    THUMBNAIL_COLUMN + " BLOB, " +
                    WEIGHT_COLUMN + " DOUBLE DEFAULT -1 " + ", " +
                    RG_COLUMN + " DOUBLE DEFAULT -1 " + ", " +
                    DIFF_COLUMN + " DOUBLE DEFAULT -1 " +
                    ")";
            bowldb.execSql(bowling_db, strSql);
            bowldb.close();
            bowling_db.close();
        }
    }

    // insert one ball. check if ball with the same name already exist
    static public void insertBall(Context c, BallData ball)
    {
        // A ball with an empty name is not stored and its id is left unchanged; name must be
        // non-null because its length is read.
        if (ball.name.length() == 0) return;

        // check if ball exist
        long noId = findIdByName(c, ball.name);
        // The lookup runs on its own connection, closed before the write connection below opens.
        // On a duplicate name nothing is written, and ball.id is not set to the existing row's id.
        if (-1 != noId) return;

        DatabaseHelper bowldbhelper = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldbhelper.getWritableDatabase();
        if (null != bowling_db)
        {
            ContentValues new_item = new ContentValues();
            new_item.put(NAME_COLUMN, ball.name);
            new_item.put(WEIGHT_COLUMN, ball.weight);
            new_item.put(RG_COLUMN, ball.rg);
            new_item.put(DIFF_COLUMN, ball.diff);
            new_item.put(NOTE_COLUMN, ball.note);
            new_item.put(WEBSITE_COLUMN, ball.comment);
            // Without an image the THUMBNAIL column is left out, so the row keeps NULL and later
            // reads return the default ball image instead.
            if (ball.image != null)
            {
                byte[] img_data = toPngBytes(ball.image);
                new_item.put(THUMBNAIL_COLUMN, img_data);
            }
            new_item.put(SHOW_COLUMN, ball.active ? 1 : 0);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes
            // ball.id.
            ball.id = bowling_db.insert("ball", null, new_item);
            bowldbhelper.close();
            bowling_db.close();
            Log.v("bowlapp", "Insert ball : " + ball.name + ", id=" + ball.id);
        }
    }


    /**
     * Same batch insert as insertBallList, but into the database file named by dbfile instead of
     * bowling.db; the connection is closed afterwards.
     */
    static public void insertBalls(Context c, String dbfile, ArrayList<BallData> ball_list)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, dbfile, null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();
        if (null != bowling_db)
        {
            insertBallList(c, bowling_db, ball_list);
            bowldb.close();
            bowling_db.close();
        }
    }


    // insert balls into ball table
    static public void insertBallList(Context c, SQLiteDatabase database, ArrayList<BallData> ball_list)
    {
        // Unlike insertBall, this does not check for duplicate names; every ball in the list
        // becomes a new row.
        if (null == database) return;

        // The count includes the id column and is taken in the file that database has open. A
        // table built by createBallTable has 6 columns, so it gets the five-value insert. With
        // NOTE and WEBSITE added it has 8, and with SHOW it has 9.
        int no_of_column = BowlingDbUtil.getColumnCount(c, database.getPath(), TABLE_NAME);
        String SQL_INIT_ENTRIES_3 = "insert into " + TABLE_NAME + "( NAME, THUMBNAIL, WEIGHT_LB, RG, DIFF  ) values(?,?,?,?,?  )";
        String SQL_INIT_ENTRIES_7 = "insert into " + TABLE_NAME + "( NAME, THUMBNAIL, WEIGHT_LB, RG, DIFF, NOTE, WEBSITE ) values(?,?,?,?,?, ? ,? )";
        String SQL_INIT_ENTRIES_8 = "insert into " + TABLE_NAME + "( NAME, THUMBNAIL, WEIGHT_LB, RG, DIFF, NOTE, WEBSITE, SHOW ) values(?,?,?,?,?, ? ,?,? )";
        String selected_SQL = SQL_INIT_ENTRIES_3;
        if (no_of_column >= 8)  //new field introduced WEBSITE and NOTE, total 8 columns with id
        {
            selected_SQL = SQL_INIT_ENTRIES_7;
        }
        if (no_of_column >= 9) //add SHOW column, total 9 columns with id
        {
            selected_SQL = SQL_INIT_ENTRIES_8;
        }

        // The statement is compiled once and reused for every ball inside one transaction. If any
        // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every
        // row from this call, although ball.id values already assigned stay on the objects.
        SQLiteStatement stmt = database.compileStatement(selected_SQL);
        database.beginTransaction();

        try
        {
            for (int i = 0; i < ball_list.size(); i++)
            {
                BallData ball = ball_list.get(i);
                // Clearing the bindings first means no value bound for the previous ball can carry
                // over into this row.
                stmt.clearBindings();
                // SQLiteStatement.bindString rejects null, so name, and on wider tables note and
                // comment, must be non-null.
                stmt.bindString(1, ball.name);
                if (ball.image != null)
                {
                    stmt.bindBlob(2, toPngBytes(ball.image));
                } else
                {
                    stmt.bindNull(2);
                }
                stmt.bindDouble(3, ball.weight);
                stmt.bindDouble(4, ball.rg);
                stmt.bindDouble(5, ball.diff);
                // These tests repeat the ones that chose the SQL, so the binds match its
                // placeholders. Example: with 8 columns the seven-value insert is used, indexes 6
                // and 7 get NOTE and WEBSITE, and index 8 is never bound.
                if (no_of_column >= 8)
                {
                    stmt.bindString(6, ball.note);
                    stmt.bindString(7, ball.comment);
                }
                if (no_of_column >= 9)
                {
                    int val = ball.active ? 1 : 0;
                    stmt.bindLong(8, val);
                }
                // executeInsert returns the new row id, or -1 if the insert fails; the cast to int
                // is applied before it is stored in ball.id.
                ball.id = (int)stmt.executeInsert();
                Log.d(TAG, "Insert ball : id =" + ball.id);
            }
            stmt.close();
            database.setTransactionSuccessful();
        } finally
        {
            database.endTransaction();
        }
    }

    /**
     * Opens bowling.db, loads the thumbnail of the row whose id is ball.id through queryBallImage
     * and closes the connection again. Returns null when the database cannot be opened or no row
     * matches.
     */
    static public Bitmap loadBallImage(Context c, BallData ball)
    {
        Bitmap result_bm = null;
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db)
        {
            result_bm = queryBallImage(c, bowling_db, ball);
            bowldb.close();
            bowling_db.close();
        }
        return result_bm;
    }

    /**
     * Returns the rounded thumbnail of the row with this id, the default image if that row has no
     * thumbnail, or null when no row matches, the database cannot be opened or the query throws.
     */
    @SuppressLint("Range")
    static public Bitmap loadThumbnailById(Context c, long id)
    {
        Bitmap result_bm = null;
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();
        if (null != bowling_db)
        {
            try
            {
                String strQuery = "SELECT thumbnail  FROM ball where id=" + id;
                Cursor mCursor = bowling_db.rawQuery(strQuery, null);
                if (mCursor.moveToFirst())
                {
                    do
                    {
                        byte[] img_data = mCursor.getBlob(mCursor.getColumnIndex(THUMBNAIL_COLUMN));
                        if (img_data != null)
                        {
                            result_bm = toBitmap(img_data);
                        } else
                        {
                            result_bm = BallData.loadDefaultImage(c);
                        }
                        result_bm = BitmapUtil.getRoundedCornerBitmap(result_bm, 128);
                    } while (mCursor.moveToNext());
                }
                mCursor.close();
            } catch (Exception e)
            {
                Log.i("bowlapp", e.getMessage());
            }
            bowldb.close();
            bowling_db.close();
        }
        return result_bm;
    }

    /**
     * Same read as loadThumbnailById, keyed by ball.id and run on a handle the caller owns and
     * keeps open. The bitmap is returned, not stored on ball, and is null when no row has that id.
     */
    @SuppressLint("Range")
    static public Bitmap queryBallImage(Context c, SQLiteDatabase bowling_db, BallData ball)
    {
        if (null == bowling_db) return null;
        Bitmap result_bm = null;
        try
        {
            String strQuery = "SELECT thumbnail  FROM ball where id=" + ball.id;
            Cursor mCursor = bowling_db.rawQuery(strQuery, null);
            if (mCursor.moveToFirst())
            {
                do
                {
                    byte[] img_data = mCursor.getBlob(mCursor.getColumnIndex(THUMBNAIL_COLUMN));
                    if (img_data != null)
                    {
                        result_bm = toBitmap(img_data);
                        Log.d(TAG, "load_ball_image: id=" + ball.id + ", image size=" + img_data.length);
                    } else
                    {
                        result_bm = BallData.loadDefaultImage(c);
                    }
                    result_bm = BitmapUtil.getRoundedCornerBitmap(result_bm, 128);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        return result_bm;
    }

    // load from database with where, order, group and limit clauses
    // example
    // where_str = " where NAME like '%storm%'", order_str = "", group_str = "",limit_str = ""
    static public ArrayList<BallData> loadBalls(Context c, String where_str, String order_str, String group_str, String limit_str, boolean load_image)
    {
        // Opens bowling.db, runs queryBalls with the same clauses and closes the connection;
        // returns an empty list when the database cannot be opened.
        ArrayList<BallData> mlist = new ArrayList<BallData>();
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getReadableDatabase();

        if (bowling_db != null)
        {
            mlist = queryBalls(c, bowling_db, where_str, order_str, group_str, limit_str, load_image);
            bowldb.close();
            bowling_db.close();
        }
        return mlist;
    }

    /**
     * Builds one BallData per row of the query and returns them in order. Columns that older
     * tables may lack are read only when the cursor has them, so ball fields for those columns
     * keep the values BallData starts with.
     */
    static public ArrayList<BallData> queryBalls(Context c, SQLiteDatabase bowling_db, String where_str, String order_str, String group_str, String limit_str, boolean load_image)
    {
        ArrayList<BallData> mlist = new ArrayList<BallData>();
        if (null == bowling_db) return mlist;
        if (order_str.length() == 0)
        {
            // An empty order_str gives alphabetical order by name; order_str must be non-null,
            // since its length is read.
            order_str = "order by NAME ASC"; // default by NAME column
        }
        try
        {
            // Caller clauses are joined in SQL order (where, group, order, limit) without
            // escaping, so each must carry its own keyword, such as " limit 10", and be valid SQL
            // on its own.
            String strQuery = "SELECT * FROM ball " + where_str + "  " + group_str + "  " + order_str + "  " + limit_str + " ";
            Cursor mCursor = bowling_db.rawQuery(strQuery, null);
            if (mCursor.moveToFirst())
            {
                do
                {
                    BallData ball = new BallData();
                    ball.id = mCursor.getLong(mCursor.getColumnIndex(ID_COLUMN));
                    ball.name = mCursor.getString(mCursor.getColumnIndex(NAME_COLUMN));
                    ball.weight = mCursor.getDouble(mCursor.getColumnIndex(WEIGHT_COLUMN));
                    ball.rg = mCursor.getDouble(mCursor.getColumnIndex(RG_COLUMN));
                    ball.diff = mCursor.getDouble(mCursor.getColumnIndex(DIFF_COLUMN));
                    // With load_image false no thumbnail blob is decoded, and ball.image keeps
                    // whatever BallData starts with.
                    if (load_image)
                    {
                        byte[] img_data = mCursor.getBlob(mCursor.getColumnIndex(THUMBNAIL_COLUMN));
                        if (img_data != null)
                        {
                            ball.image = toBitmap(img_data);
                        } else
                        {
                            ball.image = BallData.loadDefaultImage(c);
                        }
                        ball.image = BitmapUtil.getRoundedCornerBitmap(ball.image, 128);
                    }

                    // NOTE and WEBSITE columns may be missing in older tables
                    int index_note = mCursor.getColumnIndex(NOTE_COLUMN);
                    if (index_note != -1)
                    {
                        ball.note = mCursor.getString(index_note);
                    }
                    int index_website = mCursor.getColumnIndex(WEBSITE_COLUMN);
                    if (index_website != -1)
                    {
                        ball.comment = mCursor.getString(index_website);
                    }

                    // SHOW column may be missing in older tables
                    int index_show = mCursor.getColumnIndex(SHOW_COLUMN);
                    if (index_show != -1)
                    {
                        int val = mCursor.getInt(index_show);
                        // Only 1 counts as active: 0, 2 or a NULL value, which getInt reads as 0,
                        // all give false.
                        ball.active = (1 == val);
                    }
                    mlist.add(ball);
                } while (mCursor.moveToNext());
            }
            mCursor.close();
        } catch (Exception e)
        {
            // When a row throws, the balls added before it are still returned.
            Log.i("bowlapp", e.getMessage());
        }
        return mlist;
    }


    /**
     * Writes every field of ball to the row with its id. Returns false when the database cannot be
     * opened or ball.id is -1, and true whenever the update runs, even if no row has that id.
     */
    static public boolean updateBall(Context c, BallData ball)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();
        if (bowling_db == null) return false;

        if (ball.id == -1)
        {
            bowldb.close();
            bowling_db.close();
            return false;
        }
        ContentValues write_item = new ContentValues();
        write_item.put(NAME_COLUMN, ball.name);
        write_item.put(WEIGHT_COLUMN, ball.weight);
        write_item.put(RG_COLUMN, ball.rg);
        write_item.put(DIFF_COLUMN, ball.diff);
        write_item.put(NOTE_COLUMN, ball.note);
        write_item.put(WEBSITE_COLUMN, ball.comment);
        // A null image leaves THUMBNAIL out of the update, so the stored thumbnail is kept.
        if (ball.image != null)
        {
            byte[] val = toPngBytes(ball.image);
            write_item.put(THUMBNAIL_COLUMN, val);
        }
        write_item.put(SHOW_COLUMN, ball.active ? 1 : 0);
        int affected_rows = bowling_db.update("ball", write_item, "id=" + ball.id, null);
        bowldb.close();
        bowling_db.close();
        Log.v("bowlapp", "Update ball : " + ball.name + ", id=" + ball.id + ", rows affected=" + affected_rows);
        return true;
    }

    /**
     * Updates each ball in mlist by id with one compiled statement inside one transaction, so
     * either all rows change or, if any bind or execute throws, none of them do.
     */
    static public void updateBalls(Context c, ArrayList<BallData> mlist)
    {
        DatabaseHelper bowldb = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase bowling_db = bowldb.getWritableDatabase();
        if (bowling_db == null) return;

        // This names all eight data columns, so compiling it fails on a table that lacks NOTE,
        // WEBSITE or SHOW. A NULL thumbnail keeps the stored one, as in updateBall.
        String SQL_UPDATE_8 = "update ball set " + NAME_COLUMN + "=? , " + THUMBNAIL_COLUMN + "=coalesce(?, " + THUMBNAIL_COLUMN + ") , " + WEIGHT_COLUMN + "=? , " + RG_COLUMN + "=? , " + DIFF_COLUMN + "=? , " + NOTE_COLUMN + "=? , " + WEBSITE_COLUMN + "=? , " + SHOW_COLUMN +
                "=?  where id=?";

        SQLiteStatement stmt = bowling_db.compileStatement(SQL_UPDATE_8);
        bowling_db.beginTransaction();

        try
        {
            for (int i = 0; i < mlist.size(); i++)
            {
                BallData ball = mlist.get(i);
                stmt.clearBindings();
                stmt.bindString(1, ball.name);
                if (ball.image != null)
                {
                    stmt.bindBlob(2, toPngBytes(ball.image));
                } else
                {
                    stmt.bindNull(2);
                }
                stmt.bindDouble(3, ball.weight);
                stmt.bindDouble(4, ball.rg);
                stmt.bindDouble(5, ball.diff);
                // bindString rejects null, so note and comment must be non-null here.
                stmt.bindString(6, ball.note);
                stmt.bindString(7, ball.comment);
                stmt.bindLong(8, ball.active ? 1 : 0);
                // The id fills the placeholder of the where clause; a ball whose id matches no row
                // updates nothing and raises no error.
                stmt.bindLong(9, ball.id);
                stmt.execute();
            }

            stmt.close();
            bowling_db.setTransactionSuccessful();
        } finally
        {
            bowling_db.endTransaction();
        }
        bowling_db.close();
        bowldb.close();
    }
}
