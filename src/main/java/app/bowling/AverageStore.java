/*
 * Builds one aggregate SQL query over the summary table, grouped per user, and turns each of up to
 * five result rows into an AverageRecord carrying the context, the user id and the average.
 */
package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import stats.AverageRecord;

import java.util.ArrayList;

/**
 * Queries average data from the database.
 */
public class AverageStore {

    // Return the five users with the highest average score over the summary rows
    // selected by whereClause.
    public static ArrayList<AverageRecord> topAverages(Context ctx, String whereClause) {
        ArrayList<AverageRecord> out = new ArrayList<AverageRecord>();
        DatabaseHelper dbh = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();

        if (db != null) {
            // whereClause is spliced verbatim between the table name and GROUP BY, so it must
            // carry its own WHERE keyword or be an empty string; the average is total score over
            // game count, e.g. 540 across 3 games ranks as 180.
            String sql = "select summary.user_id, sum(summary.total_score)/sum(summary.no_of_game) as avg_score from summary  "
                    + whereClause + "  group by summary.user_id  order by avg_score DESC  limit 5";
            Log.d("bowlapp", "query: " + sql);

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    double avg = 0.0;
                    long uid = -1;
                    int col;

                    // A missing column leaves the defaults in place, so such a row is still added
                    // with user id -1 and average 0.0.
                    col = cursor.getColumnIndex("USER_ID");
                    if (col != -1) {
                        uid = cursor.getLong(col);
                    }
                    col = cursor.getColumnIndex("avg_score");
                    if (col != -1) {
                        avg = cursor.getDouble(col);
                    }

                    out.add(new AverageRecord(ctx, uid, avg));
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return out;
    }
}
