/*
 * Stores and reads bowling activities in the "activity" table of bowling.db, converting between
 * table rows and ActivityData objects. Nearly every method opens its own DatabaseHelper, does its
 * work and closes the helper and database before returning. The two InDb lookups use a database
 * passed in by the caller instead and leave it open. The table may have two, three or four
 * columns, because SEL_FLAG and CATEGORY are optional. Each write first asks BowlingDbUtil for the
 * column count and then writes only the columns that exist. Reads check each optional column's
 * index before using it.
 */
package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.norritec.data.ActivityData;

import java.util.ArrayList;

/**
 * A data access object for table "activity"
 */
public class ActivityDao
{
    /**
     * Column names used in SQL and ContentValues; SQLite matches column names without regard to
     * case, so "id" and "NAME" also match the lower-case "name" in the default sort order.
     */
    public static String columnId = "id";
    public static String columnName = "NAME";
    public static String columnSelFlag = "SEL_FLAG";
    public static String columnCategory = "CATEGORY";

    /* create table if not exists */
    public static void createTable(Context context)
    {
        // Version 1 of bowling.db; every method in this class opens the database with the same
        // name and version.
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db != null)
        {
            // Only id and NAME are created here, so a new table has two columns and the writers
            // below fall back to their two-column forms.
            String sql = "CREATE TABLE IF NOT EXISTS activity(id INTEGER PRIMARY KEY AUTOINCREMENT, " + columnName + " TEXT)";
            helper.execSql(db, sql);
            helper.close();
            db.close();
        }
    }

    /**
     * insert multiple rows using transaction
     *
     * @param context    context
     * @param internalAL list of activity
     */
    public static void insertActivities(Context context, ArrayList<ActivityData> internalAL)
    {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db == null)
            return;


        // get column count for version upgrade
        int column_count = BowlingDbUtil.getColumnCount(context, "bowling.db", "activity");

        // sql statement
        String sqlCmd = "";

        // The statement is chosen by column count: 2 writes NAME only, 3 adds SEL_FLAG, and any
        // other count uses the full three-column form.
        if (column_count == 2)
        {
            sqlCmd = "insert into activity( NAME ) values(? )";
        } else if (column_count == 3)
        {
            sqlCmd = "insert into activity( NAME, SEL_FLAG ) values(?,? )";
        } else
        {
            sqlCmd = "insert into activity( NAME, SEL_FLAG, CATEGORY  ) values(?,?,? )";
        }


        // One compiled statement is reused for every row, and the transaction commits all inserts
        // together; if any insert throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the whole batch back.
        SQLiteStatement stat = db.compileStatement(sqlCmd);
        db.beginTransaction();
        try
        {
            for (int i = 0; i < internalAL.size(); i++)
            {
                ActivityData rec = internalAL.get(i);

                // Clearing bindings stops a value from the previous row from carrying over when
                // this row binds fewer parameters.
                stat.clearBindings();
                stat.bindString(1, rec.name);

                // Bind positions follow the placeholders in sqlCmd, so with 3 columns there are
                // two parameters (name, flag) and with 4 columns there are three (name, flag,
                // category).
                if (column_count >= 3)
                {
                    stat.bindLong(2, rec.selected ? 1 : 0);
                }

                if (column_count >= 4)
                {
                    stat.bindLong(3, rec.type);
                }
                // Each record receives its new row id in place, so callers can use the list's ids
                // after the call.
                rec.id = stat.executeInsert();       // return assigned ID
            }

            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            stat.close();
            helper.close();
            db.close();
        }

    }


    public static boolean insertActivity(Context context, ActivityData cur_activity)
    {
        // An empty name is rejected before the database is opened; a null name would throw here
        // instead.
        if (cur_activity.name.length() == 0)
        {
            return false;
        }
        // Names are matched case-insensitively, so adding "Strike" when "STRIKE" already exists
        // returns false and inserts nothing.
        long id = ActivityDao.findIdByName(context, cur_activity.name);

        if (id != -1)
        {
            return false;
        }

        // get column count for version upgrade
        int column_count = BowlingDbUtil.getColumnCount(context, "bowling.db", "activity");
        // findIdByName has already opened and closed its own helper, so this opens a second one
        // for the write.
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db != null)
        {
            ContentValues values = new ContentValues();

            values.put(ActivityDao.columnName, cur_activity.name);

            if (column_count >= 3)
                values.put(ActivityDao.columnSelFlag, cur_activity.selected ? 1 : 0);

            if (column_count >= 4)
                values.put(ActivityDao.columnCategory, (int) cur_activity.type);

            // ContentValues holds only the columns that exist, so older two- or three-column
            // tables still accept the row; SQLiteDatabase.insert gives -1 if the row could not be
            // inserted, and that value is copied into cur_activity.id.
            long activity_id = db.insert("activity", null, values);

            cur_activity.id = (long) activity_id;
            helper.close();
            db.close();
            Log.v("bowlapp", "Insert activity : " + cur_activity.name + ", activity_id=" + cur_activity.id);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the row id for a name, or -1 when no row matches or the query throws; the
     * exception's message is only logged.
     */
    public static long findIdByName(Context context, String name)
    {
        String sql;
        long id = -1;

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db == null)
            return id;
        try
        {
            // COLLATE NOCASE compares ASCII letters without case, so "Spare" finds a row stored as
            // "spare"; the name is passed as a bound parameter rather than spliced into the SQL.
            sql = "SELECT * FROM activity where " + columnName + " =? COLLATE NOCASE ";
            Cursor cursor = db.rawQuery(sql, new String[] { name });

            // the last matching row wins
            if (cursor.moveToFirst())
            {
                do
                {
                    id = cursor.getLong(cursor.getColumnIndex(columnId));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        helper.close();
        db.close();
        return id;
    }


    /**
     * find activity_id by activity name in external transaction
     *
     * @param context  context
     * @param db       external transaction
     * @param name     activity name
     */
    public static long findIdByNameInDb(Context context, SQLiteDatabase db, String name)
    {
        String sql;
        long id = -1;

        if (db == null)
            return id;
        try
        {
            sql = "SELECT * FROM activity where " + columnName + " =? COLLATE NOCASE ";
            Cursor cursor = db.rawQuery(sql, new String[] { name });

            // the last matching row wins
            if (cursor.moveToFirst())
            {
                do
                {
                    id = cursor.getLong(cursor.getColumnIndex(columnId));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        return id;
    }

    /**
     * Returns the NAME of the row with this id, or an empty string when no row matches, the
     * database cannot be opened or the query throws.
     */
    public static String getNameById(Context context, long id)
    {
        String sql;
        String name = "";

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (db == null)
            return name;
        try
        {
            // The id is a long, so concatenating it places only a number in the SQL text.
            sql = "SELECT * FROM activity where id=" + id;
            Cursor cursor = db.rawQuery(sql, null);

            // the last matching row wins
            if (cursor.moveToFirst())
            {
                do
                {
                    name = cursor.getString(cursor.getColumnIndex(columnName));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        helper.close();
        db.close();
        return name;
    }

    /**
     * find activity name by activity_id in external transaction
     *
     * @param context  context
     * @param db       external transaction
     * @param id       activity_id
     */
    public static String getNameByIdInDb(Context context, SQLiteDatabase db, long id)
    {
        String sql;
        String name = "";

        if (db == null)
            return name;
        try
        {
            sql = "SELECT * FROM activity where id=" + id;
            Cursor cursor = db.rawQuery(sql, null);

            // the last matching row wins
            if (cursor.moveToFirst())
            {
                do
                {
                    name = cursor.getString(cursor.getColumnIndex(columnName));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.i("bowlapp", e.getMessage());
        }
        return name;
    }

    /**
     * read in an array list of activities
     *
     * @param context    application context
     * @param having     WHERE clause
     * @param order      ORDER BY clause default "order by name ASC"
     * @param limit      LIMIT clause e.g. "LIMIT 4 OFFSET 2"
     * @param group      clause appended at the end of the query
     * @return arraylist of activities
     */
    public static ArrayList<ActivityData> queryActivities(Context context, String having, String order, String limit, String group)
    {
        // create empty arraylist
        ArrayList<ActivityData> activity_list = new ArrayList<ActivityData>();

        // read from database
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        // A fresh empty list is returned when the database cannot be opened, so callers always get
        // a list.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null)
            return activity_list;

        // order must not be null, because its length is read here; an empty string selects the
        // default sort by name.
        if (order.length() == 0)
            order = "order by name ASC";

        try
        {
            // The clauses are joined verbatim in the order having, order, limit, group, so each
            // must bring its own keyword; for example having "where SEL_FLAG=1", order "" and
            // limit "LIMIT 4" give "SELECT * from  activity where SEL_FLAG=1  order by name ASC
            // LIMIT 4" followed by trailing spaces.
            String sql = "SELECT * from  activity " + having + "  " + order + "  " + limit + "  " + group + " ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst())
            {
                do
                {
                    ActivityData rec = new ActivityData();
                    rec.id = cursor.getLong(cursor.getColumnIndex(columnId));
                    rec.name = cursor.getString(cursor.getColumnIndex(columnName));

                    int column_index = cursor.getColumnIndex(columnSelFlag);
                    if (column_index != -1) // older tables lack this column
                    {
                        rec.selected = (1 == cursor.getInt(column_index));
                    }

                    // As with SEL_FLAG, a table without CATEGORY leaves rec.type as ActivityData
                    // sets it.
                    column_index = cursor.getColumnIndex(columnCategory);
                    if (column_index != -1)
                    {
                        rec.type = cursor.getInt(column_index);
                    }

                    activity_list.add(rec);
                } while (cursor.moveToNext());
            }

            cursor.close();
        } catch (Exception e)
        {
            // A failed query is only logged, and the rows read before the failure are still
            // returned.
            Log.i("bowlapp", e.getMessage());
        }

        helper.close();
        db.close();
        return activity_list;
    }


    /**
     * update activity into database
     *
     * @param context           context to find database
     * @param cur_activity      activity
     * @return true if update is successful
     */
    public static boolean updateActivity(Context context, ActivityData cur_activity)
    {
        // create/open database and update data
        boolean ret = true;
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db == null)
            return false;

        // An id of -1 marks an activity with no stored row, so the update is refused and the
        // database is closed first.
        if (cur_activity.id == -1)
        {
            helper.close();
            db.close();
            return false;
        }

        // get column count for version upgrade
        int column_count = BowlingDbUtil.getColumnCount(context, "bowling.db", "activity");

        // update activity name of the row with this activity_id
        ContentValues values = new ContentValues();
        values.put(ActivityDao.columnName, cur_activity.name); // activity name

        if (column_count >= 3)
            values.put(ActivityDao.columnSelFlag, cur_activity.selected ? 1 : 0);

        if (column_count >= 4)
            values.put(ActivityDao.columnCategory, (int) cur_activity.type);

        // The row is chosen by its numeric id; the number of affected rows is only logged and does
        // not change ret.
        int affected_rows = db.update("activity", values, "id=" + cur_activity.id, null);
        helper.close();
        db.close();
        Log.v("bowlapp", "Update activity : " + cur_activity.name + ", activity_id=" + cur_activity.id + ", rows affected=" + affected_rows);
        return ret;
    }


    /**
     * update multiple rows in activity table
     *
     * @param context    context
     * @param internalAL list of activity
     */
    public static void updateActivities(Context context, ArrayList<ActivityData> internalAL)
    {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (db == null)
            return;


        // get column count for version upgrade
        int column_count = BowlingDbUtil.getColumnCount(context, "bowling.db", "activity");

        // sql statement
        String sqlCmd = "";

        // The id is always the last placeholder, so its bind index moves from 2 to 3 to 4 as the
        // column count grows.
        if (column_count == 2)
        {
            sqlCmd = "update activity set " + columnName + "=?  where id=?";
        } else if (column_count == 3)
        {
            sqlCmd = "update activity set " + columnName + "=? , " + columnSelFlag + "=? where id=?";
        } else
        {
            sqlCmd = "update activity set " + columnName + "=? , " + columnSelFlag
                    + "=?, " + columnCategory + "=? where id=?";
        }


        SQLiteStatement stat = db.compileStatement(sqlCmd);
        db.beginTransaction();
        try
        {
            for (int i = 0; i < internalAL.size(); i++)
            {
                ActivityData rec = internalAL.get(i);

                stat.clearBindings();

                // The binding branches mirror the statement branches above and must stay in step
                // with them; with three columns the binds are name to 1, flag to 2 and id to 3.
                if (column_count == 2)
                {
                    stat.bindString(1, rec.name);
                    stat.bindLong(2, rec.id);
                } else if (column_count == 3)
                {
                    stat.bindString(1, rec.name);
                    stat.bindLong(2, rec.selected ? 1 : 0);
                    stat.bindLong(3, rec.id);
                } else
                {
                    stat.bindString(1, rec.name);
                    stat.bindLong(2, rec.selected ? 1 : 0);
                    stat.bindLong(3, rec.type);
                    stat.bindLong(4, rec.id);
                }

                // A record whose id matches no row changes nothing and raises no error, because
                // execute does not report how many rows it affected.
                stat.execute();
            }

            // All updates commit together; an exception in any row skips this line, and
            // endTransaction then rolls back the whole batch.
            db.setTransactionSuccessful();

        } finally
        {
            db.endTransaction();
            stat.close();
            db.close();
            helper.close();
        }
    }

}
