/*
 * Keeps one row of handicap settings per HcpData in the hcp table of bowling.db. The column-name
 * fields feed every SQL string here, so createTable, the inserts, update and queryWith stay
 * consistent only while those names do. Writes record the row id in the object's dbId, with -1
 * meaning not yet stored: insert skips objects that already have an id and update refuses those
 * without one. query and findByUserId open their own connection, while queryWith runs on a
 * connection the caller owns.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.HcpData;

import java.util.ArrayList;

/** Stores and queries per-user handicap settings. */
public class HcpStore {
    public static String logTag = "bowlapp";
    /**
     * Changing any of these names after rows exist would point the SQL at columns the existing
     * table lacks, since createTable leaves an existing table as it is.
     */
    public static String tableName = "hcp";
    public static String idColumn = "id";
    public static String userIdColumn = "user_id";
    public static String enableColumn = "enable";
    public static String autoCalColumn = "auto_cal";
    public static String hcpColumn = "hcp";
    public static String basisScoreColumn = "basis_score";
    public static String factorPercentColumn = "factor_percent";
    public static String avgColumn = "avg";

    public static void createTable(Context ctx) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // IF NOT EXISTS makes repeat calls leave an existing table and its rows unchanged.
            String createSql = "CREATE TABLE IF NOT EXISTS " + tableName
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + userIdColumn + " INTEGER, "
                    + enableColumn + " INTEGER, " + autoCalColumn + " INTEGER, "
                    + hcpColumn + " INTEGER, " + basisScoreColumn + " INTEGER , "
                    + factorPercentColumn + " INTEGER , " + avgColumn + " INTEGER )";
            dbHelper.execSql(db, createSql);
            dbHelper.close();
            db.close();
        }
    }

    public static void insertAll(Context ctx, ArrayList<HcpData> items) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            String insertSql = "insert into " + tableName
                    + "( " + userIdColumn + "," + enableColumn + "," + autoCalColumn
                    + "," + hcpColumn + "," + basisScoreColumn + "," + factorPercentColumn
                    + "," + avgColumn + ") " + "values(?,?,?,?,?, ?,? )";

            SQLiteStatement stmt = db.compileStatement(insertSql);
            db.beginTransaction();

            try {
                for (int i = 0; i < items.size(); i++) {
                    HcpData h = items.get(i);
                    stmt.clearBindings();
                    stmt.bindLong(1, h.userId);
                    stmt.bindLong(2, h.hcpEnabled ? 1 : 0);
                    stmt.bindLong(3, h.autoCalc ? 1 : 0);
                    stmt.bindLong(4, h.hcp);
                    stmt.bindLong(5, h.baseMax);
                    stmt.bindLong(6, h.percent);
                    stmt.bindLong(7, h.average);
                    long newId = stmt.executeInsert();
                    // executeInsert returns -1 for a row it could not insert; the id is narrowed
                    // to int before being stored.
                    h.dbId = (int) newId;
                    Log.d(logTag, "insert_fast : hcp_id=" + h.dbId);
                }
                stmt.close();
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            dbHelper.close();
            db.close();
        }
    }

    public static boolean update(Context ctx, HcpData row) {
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            // An id of -1 means the row was never inserted, so there is nothing to match and false
            // is returned without writing.
            boolean missingId = row.dbId == -1;
            if (missingId) {
                dbHelper.close();
                db.close();
                return false;
            }

            ContentValues values = new ContentValues();
            values.put(userIdColumn, row.userId);
            values.put(enableColumn, row.hcpEnabled ? 1 : 0);
            values.put(autoCalColumn, row.autoCalc);
            values.put(hcpColumn, row.hcp);
            values.put(basisScoreColumn, row.baseMax);
            values.put(factorPercentColumn, row.percent);
            values.put(avgColumn, row.average);

            // The row is picked by dbId alone; true is returned once the update ran, even when
            // rowsUpdated is 0 because no row had that id.
            int rowsUpdated = db.update(tableName, values, "id=" + row.dbId, null);
            dbHelper.close();
            db.close();

            Log.v("bowlapp", "Update hcp : id=" + row.dbId + ", rows affected=" + rowsUpdated);
            return true;
        }
        return false;
    }

    public static void insert(Context ctx, HcpData row) {
        // A stored row already has an id, so calling insert twice for the same object writes it
        // once.
        boolean alreadySaved = row.dbId != -1;
        if (alreadySaved) return;

        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (db != null) {
            ContentValues values = new ContentValues();
            values.put(userIdColumn, row.userId);
            values.put(enableColumn, row.hcpEnabled ? 1 : 0);
            values.put(autoCalColumn, row.autoCalc);
            values.put(hcpColumn, row.hcp);
            values.put(basisScoreColumn, row.baseMax);
            values.put(factorPercentColumn, row.percent);
            values.put(avgColumn, row.average);

            long newId = db.insert(tableName, null, values);
            // db.insert returns -1 on failure, which leaves dbId at -1 so a later insert call
            // tries again.
            row.dbId = newId;
            dbHelper.close();
            db.close();

            Log.v("bowlapp", "Insert hcp : id=" + row.dbId);
        }
    }

    /**
     * Each clause is spliced verbatim into the SELECT, so it must carry its own keyword, such as
     * "where user_id=3", or be an empty string.
     */
    public static ArrayList<HcpData> query(Context ctx, String whereClause, String groupClause,
            String havingClause, String orderClause) {
        ArrayList<HcpData> rows = new ArrayList<HcpData>();
        DatabaseHelper dbHelper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (db != null) {
            rows = queryWith(ctx, db, whereClause, groupClause, havingClause, orderClause);
            dbHelper.close();
            db.close();
        }

        return rows;
    }

    public static ArrayList<HcpData> queryWith(Context ctx, SQLiteDatabase db, String whereClause,
            String groupClause, String havingClause, String orderClause) {
        ArrayList<HcpData> rows = new ArrayList<HcpData>();
        if (db == null) return rows;

        String selectSql = "SELECT * FROM " + tableName + " " + whereClause + "  " + groupClause
                + "  " + havingClause + "  " + orderClause + " ";

        // Any failure while reading is logged and the rows collected so far are returned, so to
        // callers an error looks the same as fewer matches.
        try {
            Cursor cursor = db.rawQuery(selectSql, null);
            if (cursor.moveToFirst()) {
                do {
                    HcpData item = new HcpData();
                    item.dbId = cursor.getLong(cursor.getColumnIndex(idColumn));
                    item.userId = cursor.getLong(cursor.getColumnIndex(userIdColumn));
                    // Flags are read back as true only when the stored value is exactly 1.
                    item.hcpEnabled = 1 == cursor.getInt(cursor.getColumnIndex(enableColumn));
                    item.autoCalc = 1 == cursor.getInt(cursor.getColumnIndex(autoCalColumn));
                    item.hcp = cursor.getInt(cursor.getColumnIndex(hcpColumn));
                    item.baseMax = cursor.getInt(cursor.getColumnIndex(basisScoreColumn));
                    item.percent = cursor.getInt(cursor.getColumnIndex(factorPercentColumn));
                    item.average = cursor.getInt(cursor.getColumnIndex(avgColumn));
                    rows.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
        }
        return rows;
    }

    public static HcpData findByUserId(Context ctx, long userId) {
        HcpData fallback = new HcpData();
        // Without an order clause, a user with several rows gets whichever row SQLite returns
        // first; with no match, a fresh HcpData is returned, never null.
        ArrayList<HcpData> rows = query(ctx, "where user_id=" + userId, "", "", "");
        if (rows.size() != 0) {
            return rows.get(0);
        }
        return fallback;
    }
}
