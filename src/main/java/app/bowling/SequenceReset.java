/*
 * Sets the stored AUTOINCREMENT counter back to zero for the summary, game and pin tables, using
 * one writable connection that it closes afterward.
 */
package app.bowling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 *  Sequence id reset functions
 */
public class SequenceReset {

    /**
     * reset summary, game and pin sequence table
     *
     * @param context Context
     */
    static public void resetSequences(final Context context) {
        DatabaseHelper dh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dh.getWritableDatabase();

        if (db != null) {

            String sqlstr = "";
            // Only tables that have ever had a row inserted have an entry in sqlite_sequence, so a
            // table without one is left as is.
            sqlstr = "update sqlite_sequence set seq=\"0\" where name=\"summary\"";
            dh.execSql(db, sqlstr);


            sqlstr = "update sqlite_sequence set seq=\"0\" where name=\"game\"";
            dh.execSql(db, sqlstr);
            sqlstr = "update sqlite_sequence set seq=\"0\" where name=\"pin\"";
            dh.execSql(db, sqlstr);

            dh.close();
            db.close();
        }
    }
}
