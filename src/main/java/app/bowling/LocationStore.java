/*
 * Maps venue names to integer ids in the location table, which holds an autoincrement id and a
 * LOCATION text column. getOrInsertId and rename call findId first, so a name is stored at most
 * once through them, and deleteIfUnused removes a row only when no summary row refers to its id.
 * Methods ending in With run on a connection the caller owns and leave it open; the others open
 * and close their own.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norritec.data.LocationData;

import java.util.ArrayList;

/** Stores venue names in the location table and resolves them to ids. */
public class LocationStore {
    public static String tableName = "location";

    public static void createTable(Context ctx) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
                    + "(id INTEGER PRIMARY KEY AUTOINCREMENT, LOCATION TEXT)";
            dbHelper.execSql(db, createSql);
            dbHelper.close();
            db.close();
        }
    }

    public static int getOrInsertId(Context ctx, String name) {
        // Returns -1 for an empty name without touching the database; name must not be null, as
        // length() is called on it.
        boolean emptyName = name.length() == 0;
        if (emptyName) return -1;

        int existingId = findId(ctx, name);
        boolean alreadyExists = existingId != -1;
        if (alreadyExists) return existingId;

        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) return -1;

        ContentValues values = new ContentValues();
        values.put("LOCATION", name);

        // A failed insert returns -1, which the caller gets as the id.
        int insertedId = (int) db.insert("location", null, values);
        dbHelper.close();
        db.close();
        return insertedId;
    }

    // Return a name by location id.
    public static String getName(Context ctx, long locationId) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // An empty string is returned both when no row has that id and when the database could not
        // be opened.
        if (db == null) return "";

        String name = getNameWith(ctx, db, locationId);
        dbHelper.close();
        db.close();

        return name;
    }

    public static void rename(Context ctx, LocationData data) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db == null) return;

        // The new name is looked up across all rows, including this one, so renaming to the
        // current name or to another venue's name leaves the table unchanged and the caller is not
        // told.
        int existingId = findId(ctx, data.locationName);
        boolean duplicateName = existingId != -1;
        if (duplicateName) {
            dbHelper.close();
            db.close();
            return;
        }

        ContentValues values = new ContentValues();
        values.put("LOCATION", data.locationName);
        db.update(tableName, values, "id=" + data.locationId, null);

        dbHelper.close();
        db.close();
    }

    // Return a single location id by name.
    public static int findId(Context ctx, String name) {
        int matchedId = -1;
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            String selectSql = "SELECT id FROM " + tableName + " where LOCATION=?";
            // The name is bound as a parameter, and String.valueOf turns a null name into the text
            // "null", so null searches for that literal.
            Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(name)});

            if (cursor.moveToFirst()) {
                // If several rows share the name, the first one returned is used.
                matchedId = cursor.getInt(0);
            }
            cursor.close();
            dbHelper.close();
            db.close();
        }
        return matchedId;
    }

    public static int findIdWith(Context ctx, SQLiteDatabase db, String name) {
        int matchedId = -1;
        // The caller keeps ownership of db; only the cursor is closed here.
        if (db == null) return matchedId;

        String selectSql = "SELECT id FROM " + tableName + " where LOCATION=?";
        Cursor cursor = db.rawQuery(selectSql, new String[]{String.valueOf(name)});

        if (cursor.moveToFirst()) {
            matchedId = cursor.getInt(0);
        }
        cursor.close();
        return matchedId;
    }

    public static String getNameWith(Context ctx, SQLiteDatabase db, long locationId) {
        String matchedName = "";
        if (db == null) return matchedName;

        String selectSql = "SELECT LOCATION FROM location where ID=" + locationId;
        Cursor cursor = db.rawQuery(selectSql, null);

        if (cursor.moveToFirst()) {
            // ID is the primary key, so at most one row matches and the loop reads it once; no
            // match leaves the empty string.
            do {
                matchedName = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return matchedName;
    }

    public static ArrayList<LocationData> getAll(Context ctx, SQLiteDatabase db) {
        // Empty clauses select every location.
        return queryWith(ctx, db, "", "", "", "");
    }

    public static ArrayList<LocationData> query(Context ctx, String whereClause, String groupClause,
            String havingClause, String orderClause) {
        ArrayList<LocationData> rows = new ArrayList<LocationData>();
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            rows = queryWith(ctx, db, whereClause, groupClause, havingClause, orderClause);
            dbHelper.close();
            db.close();
        }

        return rows;
    }

    public static ArrayList<LocationData> queryWith(Context ctx, SQLiteDatabase db,
            String whereClause, String groupClause, String havingClause, String orderClause) {
        ArrayList<LocationData> rows = new ArrayList<LocationData>();
        String selectSql = "SELECT * FROM " + tableName + " " + whereClause + "  " + groupClause
                + "  " + havingClause + "  " + orderClause + " ";

        // db is not checked for null here; a null db throws inside the try, which is caught and
        // logged, giving an empty list.
        try {
            Cursor cursor = db.rawQuery(selectSql, null);
            if (cursor.moveToFirst()) {
                do {
                    LocationData item = new LocationData();
                    // Columns are read by position, relying on createTable's order of id then
                    // LOCATION; with SELECT *, a column added before LOCATION would shift these
                    // reads.
                    item.locationId = cursor.getInt(0);
                    item.locationName = cursor.getString(1);
                    rows.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
        }
        return rows;
    }

    public static boolean deleteIfUnused(Context ctx, LocationData data) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The connection is opened only to check that it can be, then closed before the checks
        // below.
        if (db == null) return false;
        dbHelper.close();
        db.close();
        if (data == null) return false;

        int rowCount = BowlingDbUtil.getRowCount(ctx, "bowling.db", "summary",
                " where " + "location_id" + "=" + data.locationId);
        boolean stillInUse = rowCount != 0;
        if (stillInUse) return false;

        BowlingDbUtil.deleteRowById(ctx, tableName, data.locationId);
        return true;
    }
}
