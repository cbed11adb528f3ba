package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Must be set before the first database open. onCreate runs only when the file is first
     * created, and an empty string creates a database with no tables.
     */
    public String createSql = "";

    /**
     * DatabaseHelper constructor
     *
     * @param context  Context from activity
     * @param filename database file name
     * @param c        Cursor Factory
     * @param version  database version
     */
    public DatabaseHelper(Context context, String filename, SQLiteDatabase.CursorFactory c, int version) {
        super(context, filename, c, version);
    }

    /**
     * execute SQL command
     *
     * @param db
     * @param sql
     */
    public void execSql(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        // An empty createSql leaves the new database with no tables.
        if (createSql.isEmpty()) return;
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
