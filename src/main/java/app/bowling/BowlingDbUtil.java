package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import table.Column;

/* 收集SQLITE相關的helper function
*/
public class BowlingDbUtil {
    // 在TABLENAME中插入新的欄位. 假如已經存在,不做任何事情

    /**
     * 在某一個database中插入新的欄位. 假如已經存在,不做任何事情
     *
     * @param context       context
     * @param strTablename  table名稱
     * @param strColumnName 欄位名稱
     * @param strType       欄位的數據類型
     */
    public static void addColumn(Context context, String strTablename, String strColumnName, String strType) {
        ArrayList<String> columnNameList;

        // The lookup opens and closes its own connection, so the write below opens a second one
        // afterwards.
        columnNameList = getColumnNames(context, strTablename);
        boolean isFound = false;
        for (int i = 0; i < columnNameList.size(); i++) {
            // The match ignores case, so asking for "Lane" counts as found when the table already
            // has "LANE", in line with SQLite treating column names case-insensitively; the loop
            // does not stop at the first hit but the result is the same.
            if (columnNameList.get(i).compareToIgnoreCase(strColumnName) == 0) {
                isFound = true;
            }
        }
        if (isFound)
            return;
        // 新增欄位進入table
        DatabaseHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getWritableDatabase();
        if (db == null) {
            return;
        }
        // Name and type go in unquoted and unchecked, e.g. ("game", "LANE", "TEXT") gives "alter
        // table game add LANE TEXT".
        String strSql = "alter table " + strTablename + " add " + strColumnName + " " + strType;
        h.execSql(db, strSql);
        h.close();
        db.close();
    }

    // 根據strCond的條件刪除一個或多個記錄(程式會先建立新的DatabaseHelper)
    public static void deleteRowByCondition(Context context, String TABLE, String strCond) {
        DatabaseHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getWritableDatabase();

        if (db == null) {
            return;
        }

        // strCond is raw SQL without the WHERE keyword, e.g. "SUMMARY_ID=3" on table pin becomes
        // "DELETE FROM pin WHERE SUMMARY_ID=3".
        String strSql = String.format("DELETE FROM %s WHERE %s", TABLE, strCond);
        h.execSql(db, strSql);

        db.close();
        h.close();

        Log.d("bowlapp", "Delete_Row_By_Condition: TABLE=" + TABLE + ", strCond=" + strCond);
    }

    // 根據ID, 刪除其中一個record
    public static void deleteRowById(Context context, String TABLE, long id) {
        DatabaseHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The key column is always ID, e.g. TABLE "game" and id 42 give "DELETE FROM game WHERE
        // ID=42"; a missing id deletes nothing.
        String strSql = String.format("DELETE FROM %s WHERE ID=%d", TABLE, id);
        h.execSql(db, strSql);
        db.close();
        h.close();
    }


    public static ArrayList<String> getColumnNames(Context context, String TABLE) {
        ArrayList<String> columnNameList = new ArrayList<>();
        SQLiteOpenHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("PRAGMA table_info( " + TABLE + " )", null);
            if (c.moveToFirst()) {
                do {
                    columnNameList.add(c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
            h.close();
            db.close();
        }

        return columnNameList;
    }


    // 列出table的所有欄位名稱.  fuction會自己新建SQLiteOpenHelper和SQLiteDatabase, 不要直接指定一個SQLiteDatabase
    public static ArrayList<String> getColumnNamesFromDb(Context context, String dbName, String TABLE) {
        ArrayList<String> columnNameList = new ArrayList<>();
        // Same steps as getColumnNames, but against the database file named by dbName.
        SQLiteOpenHelper h = new DatabaseHelper(context, dbName, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("PRAGMA table_info( " + TABLE + " )", null);
            if (c.moveToFirst()) {
                do {
                    columnNameList.add(c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
            h.close();
            db.close();
        }
        return columnNameList;
    }

    /**
     * 取得table中的rowcount數量. strWhere中沒有where時會自動加上where.
     *
     * @param context    context
     * @param dbName     database名稱, 可以是別的database
     * @param TABLE      table名稱
     * @param strWhere strCond詳細的搜尋條件
     * @return rowcount
     */
    static public int getRowCount(Context context, String dbName, String TABLE, String strWhere) {
        SQLiteOpenHelper h = new DatabaseHelper(context, dbName, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        int count = 0;

        if (db != null) {
            // Only the exact spellings "where" and "WHERE" are looked for, anywhere in the string;
            // any other case such as "Where" is not seen and a second keyword is prepended.
            int pos_where = strWhere.indexOf("where");
            int pos_WHERE = strWhere.indexOf("WHERE");
            String whereHead = "";
            if (pos_where == -1 && pos_WHERE == -1) {
                whereHead = "where ";
            }

            // e.g. strWhere " STARTTIME='x'" on table summary gives "SELECT count(*) FROM summary
            // where  STARTTIME='x'"; a string already holding "where" is appended as it stands.
            String strSql = "SELECT count(*) FROM " + TABLE + " " + whereHead + strWhere;
            Log.d("bowlapp", "GetRowCount_Table: query=" + strSql);

            try {
                Cursor cursor = db.rawQuery(strSql, null);
                if (cursor.moveToFirst()) {
                    // count(*) comes back as a long and is narrowed to int.
                    count = (int) cursor.getLong(0);
                }
                cursor.close();
            } catch (Exception e) {
                // A failed query is shown to the user as a long Toast, logged, and leaves count at
                // 0.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("bowlapp", e.getMessage());
            }
            h.close();
            db.close();
            Log.d("bowlapp", "GetRowCount_Table: count=" + count);
        }
        return count;
    }

    /**
     * 取得table中的rowcount數量. 假如不設定strCond(要自己加上where字),將返回所有count 可以執行join指令
     *
     * @param context  context
     * @param dbName   database名稱, 可以是別的database
     * @param TABLE    table名稱
     * @param strQuery Const詳細的搜尋條件
     * @return rowcount
     */
    static public int getRowCountRaw(Context context, String dbName, String TABLE, String strQuery) {
        SQLiteOpenHelper h = new DatabaseHelper(context, dbName, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        int count = 0;

        if (db != null) {
            // strQuery is appended verbatim, so it can carry a join before its own where, e.g.
            // "where SCORE>200" on game; an empty strQuery counts every row.
            String strSql = "SELECT count(*) FROM " + TABLE + " " + strQuery + " ";
            try {
                Cursor cursor = db.rawQuery(strSql, null);
                if (cursor.moveToFirst()) {
                    count = (int) cursor.getLong(0);
                }
                cursor.close();
            } catch (Exception e) {
                // Unlike getRowCount, a failure is only logged, with no Toast, and 0 is returned.
                Log.i("bowlapp", e.getMessage());
            }
            h.close();
            db.close();
            Log.d("bowlapp", "GetRowCount_Table: count=" + count);
        }
        return count;
    }

    static public ArrayList<String> getTableNames(Context context, String dbName) {
        ArrayList<String> tableList = new ArrayList<>();
        SQLiteOpenHelper h = new DatabaseHelper(context, dbName, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();

        if (db != null) {
            // Lists every table in dbName; with AUTOINCREMENT tables present this includes
            // SQLite's own sqlite_sequence.
            Cursor c = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE type='table' ", null);
            if (c.moveToFirst()) {
                do {
                    tableList.add(c.getString(0));
                } while (c.moveToNext());
            }
            c.close();
            h.close();
            db.close();
        }

        return tableList;
    }

    static public ArrayList<Column> getColumnInfos(Context context, String TABLE) {
        ArrayList<Column> infoList = new ArrayList<>();
        Column info;

        SQLiteOpenHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery("PRAGMA table_info( " + TABLE + " )", null);
            if (c.moveToFirst()) {
                do {
                    info = new Column();
                    info.name = c.getString(1);

                    String strType = c.getString(2);
                    // A column declared without a type reports an empty type string; it is
                    // recorded as TEXT so that the isText/isInteger checks in fillRowValues and
                    // queryGrid have something to match.
                    if (strType.length() == 0) {
                        info.type = "TEXT";
                    } else {
                        info.type = strType;
                    }
                    info.notNull = c.getInt(3);
                    // The default value is read with getInt whatever its declared type.
                    info.defaultValue = c.getInt(4);
                    info.primaryKey = c.getInt(5);
                    infoList.add(info);
                } while (c.moveToNext());
            }
            c.close();
            h.close();
            db.close();
        }

        return infoList;
    }

    /**
     * Returns true only when the file exists under the app's database path and actually opens
     * read-only; a missing file or an SQLiteException while opening both give false.
     */
    static public boolean isDatabaseExists(Context c, String strDbName) {

        SQLiteDatabase db = null;
        try {
            File dbFile = c.getDatabasePath(strDbName);

            if (dbFile.exists()) {
                Log.i("Database", "Found");
                String path = dbFile.getAbsolutePath();
                Log.i("Database Path", path);
                // Opening proves the file is a readable SQLite database, not merely present; the
                // handle is closed right after.
                db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            } else {
                Log.i("Database", "Not Found");
            }
        } catch (SQLiteException e) {
            Log.i("Database", "Not Found");
        }
        if (db != null) {
            db.close();
            return true;
        }
        return false;
    }


    // 執行沒有返回值的sql指令
    static public void execSql(Context context, String sql) {
        DatabaseHelper h = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = h.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The statement text goes to DatabaseHelper.execSql on bowling.db unchanged.
        h.execSql(db, sql);
        h.close();
        db.close();
    }

    // 檢查database中是否存在TABLE
    public static boolean isTableExists(Context context, String DBNAME, String TABLE) {
        Cursor c = null;
        boolean ret = false;
        // null or empty names return false before any database is opened.
        if (TABLE == null)
            return ret;

        if (TABLE.length() == 0) {
            return ret;
        }
        SQLiteOpenHelper h = new DatabaseHelper(context, DBNAME, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db == null) {
            return ret;
        }
        try {
            // The table name is bound as a parameter and compared exactly against
            // sqlite_master.name; any query error is swallowed and leaves ret false.
            c = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE type='table' AND name=?", new String[]{TABLE});
            if (c != null) {
                if (c.getCount() > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
        }
        if (c != null) {
            c.close();
        }
        h.close();
        db.close();
        return ret;
    }

    // 檢查table的欄位數量
    public static int getColumnCount(Context context, String DBNAME, String TABLE) {
        ArrayList<String> ColumnList = new ArrayList<>();
        SQLiteOpenHelper h = new DatabaseHelper(context, DBNAME, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db == null) {
            return 0;
        }
        Cursor cursor = db.rawQuery("PRAGMA table_info( " + TABLE + " )", null);
        if (cursor.moveToFirst()) {
            do {
                ColumnList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        h.close();
        db.close();

        return ColumnList.size();
    }

    public static void fillRowValues(Context context, String DBNAME, String TABLE,
                              ArrayList<Column> rowData, int offset_row) {
        SQLiteOpenHelper h = new DatabaseHelper(context, DBNAME, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db == null) {
            return;
        }
        // Selects exactly one row at zero-based position offset_row, e.g. 0 reads the first row;
        // an offset past the end returns no row and leaves rowData untouched.
        String strCmd = "select * from " + TABLE
                + " limit 1   offset " + offset_row + " ";
        Cursor cursor = db.rawQuery(strCmd, null);

        if (cursor.moveToFirst()) {
            do {
                // Entry i of rowData is filled from cursor column i, so rowData must list the
                // columns in table order, as getColumnInfos returns them; a type that matches no
                // check gets valueType 5 and no value.
                for (int i = 0; i < rowData.size(); i++) {
                    Column info = rowData.get(i);
                    // valueType: 0=string, 1=int, 2=float, 3=double, 5=其他
                    if (info.isText()) {
                        info.valueType = 0;
                        info.stringValue = cursor.getString(i);
                    } else if (info.isInteger()) {
                        info.valueType = 1;
                        info.intValue = cursor.getLong(i);
                    } else if (info.isFloat()) {
                        info.valueType = 2;
                        info.floatValue = cursor.getFloat(i);
                    } else if (info.isDouble()) {
                        info.valueType = 3;
                        info.doubleValue = cursor.getDouble(i);
                    } else {
                        info.valueType = 5;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        h.close();
        db.close();
    }

    // 使用SQL Query指令, 取得資料庫中的資料, 包含column header
    // 注意: 必須是完整的Query指令.
    // input: dbFilename -> database filename
    //        query -> 完整的query指令
    //        headerList -> column header的指令
    static public ArrayList<ArrayList<Column>> queryGrid(Context context, String dbFileName, String dbQuery, ArrayList<Column> headerList) {

        // One inner list per result row, one Column per header entry.
        ArrayList<ArrayList<Column>> gridData = new ArrayList<>();          // 存放搜尋到的資料整理在tableRowData中

        SQLiteOpenHelper h = new DatabaseHelper(context, dbFileName, null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        if (db != null) {
            // dbQuery runs exactly as given, so it must be a full SELECT whose result columns line
            // up with headerList.
            Cursor cursor = db.rawQuery(dbQuery, null);
            // 處理搜尋到的資料

            if (cursor.moveToFirst()) {
                do {
                    ArrayList<Column> tableRowData = new ArrayList<>();     // 搜尋到的每一列資料
                    // 處理每一列
                    for (int i = 0; i < headerList.size(); i++) {
                        Column info = headerList.get(i);
                        // A fresh Column per cell, copying only name and type from the header, so
                        // rows never share objects with headerList or with each other.
                        Column cInfo = new Column();                         // 存放每一格搜尋到的每一格資料
                        cInfo.name = info.name;
                        cInfo.type = info.type;

                        if (info.isText()) // string
                        {
                            String celldata = cursor.getString(i);
                            cInfo.setStringValue(celldata);
                        } else if (info.isInteger()) // integer
                        {
                            long celldata = cursor.getLong(i);
                            cInfo.setIntValue(celldata);
                        } else if (info.isFloat()) // float
                        {
                            float celldata = cursor.getFloat(i);
                            cInfo.setFloatValue(celldata);
                        } else if (info.isDouble()) // double
                        {
                            double celldata = cursor.getDouble(i);
                            cInfo.setDoubleValue(celldata);
                        } else {
                            // Types that are not text, integer, float or double are stored as null
                            // cells.
                            cInfo.setNull();
                        }

                        tableRowData.add(cInfo);
                    }
                    gridData.add(tableRowData);
                } while (cursor.moveToNext());
            }
            cursor.close();
            h.close();
            db.close();
        }
        return gridData;
    }
}
