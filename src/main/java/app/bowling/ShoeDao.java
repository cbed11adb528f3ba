package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norritec.data.ShoeData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Shoe table data access object
 */
public class ShoeDao {

    static public String LOG_TAG = "bowlapp";
    static public String TABLE_NAME = "shoe";
    static public String ID_COLUMN = "id";
    static public String NAME_COLUMN = "NAME";  //shoe name -> brand field in ShoeData
    static public String DESC_COLUMN = "DESC";  //desc of shoe -> size field in ShoeData
    static public String NOTE_COLUMN = "NOTE";  //note for shoe -> model field in ShoeData
    static public String WEBSITE_COLUMN = "WEBSITE";  //website for shoe. ->description field in ShoeData
    static public String THUMBNAIL_COLUMN = "THUMBNAIL";    //thumbnail image -> image field in ShoeData


    /**
     * Create table if not exists
     */
    static public void createTable(final Context context) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            // DESC, NOTE and WEBSITE default to '' when an insert omits them. THUMBNAIL has no
            // default and stays NULL when no image is given.
            String sqlStr = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + NAME_COLUMN + " TEXT , "
                    + DESC_COLUMN + " TEXT default '' , "
                    + NOTE_COLUMN + " TEXT default '' , "
                    + WEBSITE_COLUMN + " TEXT default '' , "
                    + THUMBNAIL_COLUMN + " BLOB "
                    + ")";
            dh.execSql(db, sqlStr);
            dh.close();
            db.close();
        }
    }


    /**
     * Get shoe id  by name
     *
     * @param context Context
     * @param name    name of shoe
     * @return long shoe id, -1 if not found
     */
    static public long getShoeIdByName(final Context context, final String name) {
        long shoeid;
        shoeid = -1;
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            shoeid = queryShoeIdByName(context, db, name);
            dh.close();
            db.close();
        }
        return shoeid;
    }

    /**
     * Query for shoe id from database
     *
     * @param context   Context
     * @param db        SQLiteDatabase
     * @param shoe_name shoe name to query
     * @return long, shoe id
     */
    static public long queryShoeIdByName(final Context context, SQLiteDatabase db, String shoe_name) {
        long shoe_id = -1;
        if (db == null) return -1;
        try {
            String queryString = "SELECT * FROM ";
            // The name match ignores case, and when several rows match, the last id read wins.
            queryString = queryString + TABLE_NAME + " where " + NAME_COLUMN + " =? COLLATE NOCASE ";
            Cursor c = db.rawQuery(queryString, new String[]{shoe_name});

            if (c.moveToFirst()) {

                do {
                    shoe_id = c.getLong(c.getColumnIndex(ID_COLUMN));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }
        return shoe_id;
    }

    /**
     * Return the shoe name by id
     *
     * @param context Context
     * @param shoe_id id in shoe db table
     * @return name of id
     */
    static public String readShoeName(Context context, long shoe_id) {
        // This does the same lookup as getShoeName but inline. It returns "" when the database
        // cannot be opened or the id is not found.
        String name = "";
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            try {
                String queryString = "SELECT * FROM ";
                queryString = queryString + TABLE_NAME + " where id=" + shoe_id;
                Cursor c = db.rawQuery(queryString, null);
                if (c.moveToFirst()) {
                    do {
                        name = c.getString(c.getColumnIndex(ShoeDao.NAME_COLUMN));
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {
                Log.i("bowlapp", e.getMessage());
            }

            dh.close();
            db.close();
        }
        return name;
    }


    // convert from bitmap to byte array
    static public byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 is ignored and the pixels survive the
        // round trip through bytesToBitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }


    // convert from byte array to bitmap
    static public Bitmap bytesToBitmap(byte[] image) {
        // image must be non-null. decodeByteArray returns null when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }


    /**
     * Insert shoe data
     *
     * @param context Context
     * @param d       ShoeData
     */
    static public void insertShoe(final Context context, ShoeData d) {
        //check 1. input data not empty 2. shoe name does not exist
        if (d.brand.length() == 0) return;
        // brand is the lookup key and is compared case-insensitively. If brand is empty or already
        // exists, nothing is written and d.shoeId keeps its previous value.
        long shoeid = getShoeIdByName(context, d.brand);
        if (shoeid != -1) return;

        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();

            values.put(NAME_COLUMN, d.brand);
            values.put(DESC_COLUMN, d.size);
            values.put(NOTE_COLUMN, d.model);
            values.put(WEBSITE_COLUMN, d.description);
            // With no image, the column is omitted from the insert and stored as NULL.
            if (d.image != null) {  //thumbnail is not null
                byte[] image = bitmapToBytes(d.image);
                values.put(THUMBNAIL_COLUMN, image);
            }
            // shoeId receives the new row id, or -1 if SQLite rejects the insert.
            d.shoeId = db.insert(TABLE_NAME, null, values);
            dh.close();
            db.close();
            Log.v("bowlapp", "Insert shoe : " + d.brand + ", id=" + d.shoeId);
        }
    }

    /** Get shoe thumnail  by shoe id
     * @param context Context
     * @param d ShoeData.    query field : ShoeData.shoeId
     * @return Bitmap shoe thumbnail, null if not found
     */
    static public Bitmap getShoeThumbnail(final Context context, ShoeData d) {
        // The result is null when the database cannot be opened, the id is not found, or the
        // stored blob is NULL or cannot be decoded.
        Bitmap shoe_thumbnail;
        shoe_thumbnail = null;
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            shoe_thumbnail = queryShoeThumbnail(context, db, d);
            dh.close();
            db.close();
        }
        return shoe_thumbnail;
    }

    /**
     * Query shoe thumbnail for shoe id  from database
     *
     * @param context   Context
     * @param db        SQLiteDatabase
     * @param input_data ShoeData  query field : ShoeData.shoeId
     * @return             Bitmap
     */
    static public Bitmap queryShoeThumbnail(final Context context, SQLiteDatabase db, ShoeData input_data) {


        if (db == null) return null;
        Bitmap bitmap;
        bitmap=null;
        try {
            long shoe_id = input_data.shoeId;
            // Only the thumbnail column is fetched. SQLite matches column names without regard to
            // case, so "thumbnail" reaches the THUMBNAIL column.
            String queryString = "SELECT shoe.thumbnail ";
            queryString = queryString + " FROM " + TABLE_NAME + " where id=" + shoe_id;
            Cursor c = db.rawQuery(queryString, null);

            if (c.moveToFirst()) {
                do {
                    byte[] shoe_image = c.getBlob(c.getColumnIndex(ShoeDao.THUMBNAIL_COLUMN));
                    // A NULL blob comes back as null, so a shoe without a stored image yields a
                    // null bitmap.
                    if (shoe_image != null) {
                        bitmap = bytesToBitmap(shoe_image);
                        Log.d(LOG_TAG, "load_shoe_image: shoe_id=" + shoe_id + ", image size=" + shoe_image.length);

                    } else {
                        bitmap = null;
                    }


                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }

        return bitmap;
    }

    /**
     * Get shoe name  by id
     *
     * @param context Context
     * @param shoe_id  id of shoe
     * @return String shoe name, empty if not found
     */
    static public String getShoeName(final Context context, final long shoe_id) {
        String shoe_name;
        shoe_name = "";
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            shoe_name = queryShoeName(context, db, shoe_id);
            dh.close();
            db.close();
        }
        return shoe_name;
    }

    /**
     * Query for shoe name from shoe table
     *
     * @param context Context
     * @param db      SQLiteDatabase, opened database
     * @param shoe_id id of shoe in database
     * @return String, shoe name
     */
    static public String queryShoeName(final Context context, SQLiteDatabase db, final long shoe_id) {
        String shoe_name = "";
        if (db == null) return shoe_name;

        try {
            String queryString = "SELECT * FROM ";
            queryString = queryString + TABLE_NAME + " where id=" + shoe_id ;
            Cursor c = db.rawQuery(queryString, null);

            if (c.moveToFirst()) {
                    // Only the first row is read, since id is the primary key and at most one row
                    // matches.
                    shoe_name = c.getString(c.getColumnIndex(ShoeDao.NAME_COLUMN));
            }
            c.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }
        return shoe_name;
    }

    /**
     * Query shoe data from table
     *
     * @param context          Context
     * @param where_condition  Where condition string
     * @param order_condition  order by string
     * @param limit_condition  limit string
     * @param offset_condition offset string
     * @return list of shoe data
     */
    static public ArrayList<ShoeData> listShoes(Context context, String where_condition, String order_condition, String limit_condition, String offset_condition) {

        ArrayList<ShoeData> rt_list = new ArrayList<>();

        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            // The list is empty when the database cannot be opened.
            rt_list = queryShoes(db, where_condition, order_condition, limit_condition, offset_condition);
            dh.close();
            db.close();
        }
        return rt_list;
    }

    /**
     * Query shoe data from table
     *
     * @param db               SQlite Database
     * @param where_condition  Where condition string
     * @param order_condition  order by string
     * @param limit_condition  limit string
     * @param offset_condition offset string
     * @return list of shoe data
     */
    static public ArrayList<ShoeData> queryShoes(SQLiteDatabase db, String where_condition, String order_condition, String limit_condition, String offset_condition) {
        ArrayList<ShoeData> rt_list = new ArrayList<>();
        if (db == null) return rt_list;

        try {
            String queryString = "SELECT * FROM ";
            // Unlike queryOils, an empty order_condition gets no default, so SQLite chooses the
            // order. The clauses are pasted in verbatim and must carry their keywords. Thumbnails
            // are not loaded here, so callers use getShoeThumbnail for each shoe.
            queryString = queryString + TABLE_NAME + " " + where_condition + "  " + order_condition + "  " + limit_condition + "  " + offset_condition + " ";
            Cursor c = db.rawQuery(queryString, null);

            if (c.moveToFirst()) {

                do {
                    ShoeData shoe_data = new ShoeData();

                    shoe_data.shoeId = c.getLong(c.getColumnIndex(ID_COLUMN));
                    shoe_data.brand = c.getString(c.getColumnIndex(ShoeDao.NAME_COLUMN));
                    shoe_data.size = c.getString(c.getColumnIndex(ShoeDao.DESC_COLUMN));
                    shoe_data.model = c.getString(c.getColumnIndex(ShoeDao.NOTE_COLUMN));
                    shoe_data.description = c.getString(c.getColumnIndex(ShoeDao.WEBSITE_COLUMN));
                    rt_list.add(shoe_data);
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }

        return rt_list;
    }


    /**
     * update shoe data on data written.
     *
     * @param context   Context
     * @param shoe_data ShoeData
     * @return true upon success
     */
    static public boolean updateShoe(Context context, ShoeData shoe_data) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            // -1 marks a shoe that was never inserted, and no update is attempted.
            if (shoe_data.shoeId == -1) {
                dh.close();
                db.close();
                return false;
            }
            ContentValues values = new ContentValues();
            values.put(ShoeDao.NAME_COLUMN, shoe_data.brand);
            values.put(DESC_COLUMN, shoe_data.size);
            values.put(NOTE_COLUMN, shoe_data.model);
            values.put(WEBSITE_COLUMN, shoe_data.description);
            // THUMBNAIL is always written, so updating a shoe without an image clears any stored
            // thumbnail. A bare null cannot be passed because several put overloads accept it, so
            // the byte[] cast chooses one.
            if (shoe_data.image != null) {
                byte[] image = bitmapToBytes(shoe_data.image);
                values.put(THUMBNAIL_COLUMN, image);

            } else
                values.put(THUMBNAIL_COLUMN, (byte[]) null);    //NOTE : cannot use values.put(THUMBNAIL_COLUMN, null)

            int rows_affected;
            // rows_affected is only logged. The method returns true whenever the database opens
            // and shoeId is not -1.
            rows_affected = db.update(TABLE_NAME, values, "id=" + shoe_data.shoeId, null);

            dh.close();
            db.close();
            Log.v("bowlapp", "Update shoe : " + shoe_data.brand + ", id=" + shoe_data.shoeId + ", rows affected=" + rows_affected);
            return true;
        }
        return false;
    }


}
