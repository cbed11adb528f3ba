package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.OilData;

import java.util.ArrayList;

/**
 * Static helpers for the "oil" table in bowling.db. Each method that takes only a Context opens
 * its own DatabaseHelper and closes it before returning. The query* methods instead use a database
 * the caller already opened, and leave closing it to the caller.
 */
public class OilDao {
    static public String TABLE_NAME = "oil";
    static public String ID_COLUMN = "id";
    static public String NAME_COLUMN = "NAME";

    /**
     * Get oil id  by name
     *
     * @param context Context
     * @param oilname name of oil
     * @return long oil id, -1 if not found
     */
    static public long getOilIdByName(final Context context, final String oilname) {
        long act_id;
        act_id=-1;
        // This opens a read-only connection for one lookup. The result stays -1 when the database
        // cannot be opened or no row matches.
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();
        if (db != null) {
            act_id=queryOilIdByName(context, db, oilname);
            dh.close();
            db.close();
        }
        return act_id;
    }

    /**
     * Query for oil id from oil table
     * @param context Context
     * @param db SQLiteDatabase, opened database
     * @param oil_name  name of oil
     * @return   long, oil id
     */
    static public long queryOilIdByName(final Context context, SQLiteDatabase db, String oil_name)
    {
        long oil_id=-1;
        if (db == null) return -1;
        try {
            String queryString = "SELECT * FROM ";
            // The name is bound as a parameter. COLLATE NOCASE makes "Shell" and "shell" match the
            // same row, so insertOil treats names that differ only in case as duplicates.
            queryString = queryString + TABLE_NAME + " where " + NAME_COLUMN + " =? COLLATE NOCASE ";
            Cursor c = db.rawQuery(queryString, new String[]{oil_name});

            // If several rows match, each one overwrites oil_id, so the id of the last row
            // returned wins.
            if (c.moveToFirst()) {

                do {
                    oil_id = c.getLong(c.getColumnIndex(OilDao.ID_COLUMN));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            // On any exception the error is logged and the method returns -1, or the id read
            // before the failure.
            Log.i("bowlapp", e.getMessage());
        }
        return oil_id;
    }
    /**
     * Create Oil table if not exists
     *
     * @param context Context
     */
    static public void createTable(final Context context) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            // AUTOINCREMENT keeps the highest id in sqlite_sequence, so ids of deleted rows are
            // not handed out again.
            String sqlStr = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME_COLUMN + " TEXT)";
            dh.execSql(db, sqlStr);
            dh.close();
            db.close();
        }
    }

    /**
     * Insert oil data to table
     *
     * @param context Context
     * @param d       OilData
     * @return true if oil insert successfully
     */
    static public boolean insertOil(final Context context, OilData d) {
        //check 1. input data not empty 2. oil name does not exist
        if (d.oilName.length() == 0) return false;
        // The duplicate check opens and closes its own connection before the write connection
        // below is opened. oilName must be non-null, because its length is read above.
        long oilid = getOilIdByName(context, d.oilName);
        if (oilid != -1) return false;

        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(NAME_COLUMN, d.oilName);

            // d.oilId receives the new row id, or -1 if SQLite rejects the insert.
            d.oilId = db.insert(TABLE_NAME, null, values);

            dh.close();
            db.close();

            Log.v("bowlapp", "Insert oil : " + d.oilName + ", id=" + d.oilId);
            return true;

        }
        return false;
    }

    /**
     * Query oil table
     *
     * @param context          Context
     * @param where_condition  Where condition string
     * @param order_condition  order by string, empty to order by name
     * @param limit_condition  limit string
     * @param offset_condition offset string
     * @return list of oil data
     */
    static public ArrayList<OilData> queryOils(final Context context, final String where_condition, String order_condition, String limit_condition, String offset_condition) {

        ArrayList<OilData> rt_list = new ArrayList<OilData>();

        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();

        if (db != null) {
            String order_condition_str = order_condition;
            // order_condition must be non-null. An empty string becomes "order by NAME ASC".
            // where, limit and offset are pasted in verbatim, so each must be a whole clause with
            // its keyword, such as "where NAME like 'S%'", "limit 10" or "offset 20". An empty
            // string leaves that clause out.
            if (order_condition.length() == 0) {
                order_condition_str = "order by NAME ASC";
            }

            try {

                String queryString = "SELECT * FROM ";
                queryString = queryString + TABLE_NAME + " " + where_condition + "  " + order_condition_str + "  " + limit_condition + "  " + offset_condition + " ";
                Cursor c = db.rawQuery(queryString, null);


                if (c.moveToFirst()) {

                    do {
                        OilData ball = new OilData();

                        ball.oilId = c.getLong(c.getColumnIndex(ID_COLUMN));
                        ball.oilName = c.getString(c.getColumnIndex(OilDao.NAME_COLUMN));
                        rt_list.add(ball);
                    } while (c.moveToNext());
                }
                c.close();

            } catch (Exception e) {
                // On failure the method returns the rows read before the exception, possibly none.
                Log.i("bowlapp", e.getMessage());
            }

            dh.close();
            db.close();
        }

        return rt_list;
    }

    /**
     * Get oil name  from oil table
     *
     * @param context Context
     * @param oil_id  oil id in database
     * @return name of the oil. Or empty string
     */
    static public String getOilName(final Context context, final long oil_id) {
        // The result stays "" when the database cannot be opened or no row has this id.
        String oil_name = "";

        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getReadableDatabase();

        if (db != null) {
            oil_name = queryOilName(context, db, oil_id);

            dh.close();
            db.close();
        }
        return oil_name;
    }

    /**
     * Query for oil name from oil table
     *
     * @param context Context
     * @param db      SQLiteDatabase, opened database
     * @param id      id of oil in database
     * @return String, oil name
     */
    static public String queryOilName(final Context context, SQLiteDatabase db, long id) {
        String oil_name = "";
        if (db == null) return oil_name;

        try {
            String queryString = "SELECT * FROM ";
            // id is a long, so the concatenation always yields a numeric literal.
            queryString = queryString + TABLE_NAME + " where id=" + id;
            Cursor c = db.rawQuery(queryString, null);

            if (c.moveToFirst()) {

                do {
                    oil_name = c.getString(c.getColumnIndex(OilDao.NAME_COLUMN));
                } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }
        return oil_name;
    }

    /**
     * update oil name on data written.
     *
     * @param context Context
     * @param d       OilData
     * @return true upon success
     */
    static public boolean updateOil(Context context, OilData d) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();
        if (db != null) {
            // -1 marks an oil that was never inserted, and no update is attempted.
            if (d.oilId == -1) { dh.close(); db.close(); return false; }
            ContentValues values = new ContentValues();
            values.put(OilDao.NAME_COLUMN, d.oilName);
            int rows_affected;
            // rows_affected is only logged. The method returns true as soon as the database opens
            // and oilId is not -1.
            rows_affected = db.update(TABLE_NAME, values, "id=" + d.oilId, null);

            dh.close();
            db.close();
            Log.v("bowlapp", "Update oil : " + d.oilName + ", id=" + d.oilId + ", rows affected=" + rows_affected);
            return true;
        }
        return false;
    }

}
