/*
 * Keeps user records in the user table of bowling.db (a name, a visible flag, an optional PNG
 * thumbnail and, where the table has it, a RIGHT_HAND flag) and reads them back into UserTeamData
 * objects. Most public methods open their own DatabaseHelper and close it before returning. The
 * InDb variants instead work on a database the caller has opened and leave it open. Inserts first
 * look the name up case-insensitively, so a second user who differs only in letter case is not
 * stored. Writers and readers probe for RIGHT_HAND because the table createTable builds lacks it.
 * Icons are stored as PNG bytes and come back decoded, with the default icon standing in for a
 * NULL thumbnail.
 */
package app.bowling;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.bowling.stats.AppMode;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class UserDatabase {
    /**
     * Tag for the thumbnail debug logs; the other log calls pass the same literal directly.
     */
    public static String LOG_TAG = "bowlapp";

    //TABLE user
    public static String COLUMN_ID = "id";
    /**
     * Column names shared by every query and ContentValues here; SQLite matches identifiers
     * case-insensitively, so the lower-case thumbnail in the thumbnail loaders reaches the same
     * column.
     */
    public static String COLUMN_NAME = "NAME";
    public static String COLUMN_THUMBNAIL = "THUMBNAIL";       // BLOB
    public static String COLUMN_SHOW = "SHOW";
    /**
     * RIGHT_HAND is not part of the table createTable builds, so code checks hasRightHandColumn or
     * getColumnIndex before touching it.
     */
    public static String COLUMN_RIGHT_HAND = "RIGHT_HAND";

    /**
     * Creates the table only if it is missing, so calling it on every start leaves existing rows
     * alone. SHOW defaults to 1, so rows inserted without that column are visible.
     */
    public static void createTable(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (null == db) {
            return;
        }
        String cmd;
        cmd = "";
        cmd += "CREATE TABLE IF NOT EXISTS user";
        cmd += "(";
        // AUTOINCREMENT keeps ids from being reused after deletes, so an old teamId never points
        // at a different user; ids start at 1, so -1 never matches a row.
        cmd += "id INTEGER PRIMARY KEY AUTOINCREMENT, ";
        cmd += COLUMN_NAME + " TEXT, ";
        cmd += COLUMN_THUMBNAIL + " BLOB, ";
        cmd += COLUMN_SHOW + " INTEGER DEFAULT 1";
        cmd += ")";
        helper.execSql(db, cmd);
        helper.close();
        db.close();
    }

    /**
     * Inserts a full row. A blank name, or a name already stored in any letter case, returns
     * without writing and leaves team.teamId untouched. On success teamId holds the new row id, or
     * -1 if SQLite refused the insert.
     */
    public static void insertUser(Context context, UserTeamData team) {
        if (team.teamName.length() == 0) {
            return;
        }

        // The lookup opens and closes its own connection before this method opens one for the
        // write. Example: with "Bob" stored, inserting "bob" finds Bob's id and returns here.
        long user_id = UserDatabase.findUserId(context, team.teamName);
        if (user_id != -1) {
            //team name already in table
            return;
        }


        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, team.teamName);
        cv.put(COLUMN_SHOW, team.visible ? 1 : 0);

        // A null icon leaves THUMBNAIL NULL, which readers turn into the default icon.
        if (team.icon != null) {
            byte[] image_bytes = UserDatabase.toPngBytes(team.icon);
            cv.put(COLUMN_THUMBNAIL, image_bytes);
        }

        // Only databases that carry RIGHT_HAND get the flag; putting a column the table lacks
        // would make insert fail and return -1.
        if (hasRightHandColumn(db)) {
            cv.put(COLUMN_RIGHT_HAND, (team.enabled) ? 1 : 0);
        }

        team.teamId = db.insert("user", null, cv);

        helper.close();
        db.close();
        Log.v("bowlapp", "Insert user : " + team.teamName + ", user_id=" + team.teamId);

    }

    /**
     * Same guards as insertUser, but it stores only the name. SHOW falls back to its default 1 and
     * THUMBNAIL stays NULL, so the user is visible with the default icon.
     */
    public static void insertUserName(Context context, UserTeamData team) {
        if (team.teamName.length() == 0) {
            return;
        }

        long user_id = UserDatabase.findUserId(context, team.teamName);
        if (user_id != -1) {
            //team name already in table
            return;
        }


        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (null == db) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, team.teamName);

        team.teamId = db.insert("user", null, cv);

        helper.close();
        db.close();
        Log.v("bowlapp", "Insert user : " + team.teamName + ", user_id=" + team.teamId);

    }


    /**
     * Compares names with COLLATE NOCASE; if several rows match, the loop keeps the last one's id.
     * Any query error is logged and the initial -1 is returned.
     */
    public static long findUserId(Context context, String user_name) {
        // return user id.....If not found, return -1
        long ret = -1;

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return ret;
        }

        try {
            String cmd = "";
            cmd = "SELECT * FROM user where " + COLUMN_NAME + " =? COLLATE NOCASE ";
            Cursor cursor = db.rawQuery(cmd, new String[]{user_name});

            if (cursor.moveToFirst()) {
                do {
                    ret = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }


        helper.close();
        db.close();

        return ret;
    }

    /**
     * Same lookup on a database the caller owns. The database is not closed here, so the call can
     * run inside the caller's own sequence of operations.
     */
    public static long findUserIdInDb(Context context, SQLiteDatabase db, String user_name) {
        // return user id.....If not found, return -1
        long ret = -1;


        if (null == db) {
            return ret;
        }

        try {
            String cmd = "";
            cmd = "SELECT * FROM user where " + COLUMN_NAME + " =? COLLATE NOCASE ";
            Cursor cursor = db.rawQuery(cmd, new String[]{user_name});

            if (cursor.moveToFirst()) {
                do {
                    ret = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }

        return ret;
    }

    /**
     * Looks up by primary key, so at most one row matches. An unknown id or a query error yields
     * the empty string.
     */
    public static String getUserName(Context context, long user_id) {
        // return user name
        String name = "";

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return name;
        }

        try {
            String cmd = "";
            // user_id is a long, so concatenating it only ever yields digits and a possible minus
            // sign.
            cmd = "SELECT * FROM user where id=" + user_id;
            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }


        helper.close();
        db.close();

        return name;
    }

    /**
     * Variant of getUserName on the caller's open database, which stays open afterwards.
     */
    public static String getUserNameInDb(Context context, SQLiteDatabase db, long user_id) {
        // return user name
        String name = "";


        if (null == db) {
            return name;
        }

        try {
            String cmd = "";
            cmd = "SELECT * FROM user where id=" + user_id;
            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }


        return name;
    }


    /**
     * Returns false only when the database can't be opened or the team was never stored (teamId
     * -1). Otherwise it returns true even if no row had that id, since the affected count n is
     * only logged.
     */
    public static boolean updateUser(Context context, final UserTeamData team) {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (null == db) {
            return false;
        }

        if (team.teamId == -1) {
            //user not stored in table yet
            helper.close();
            db.close();
            return false;
        }

        ContentValues cv = new ContentValues();
        cv.put(COLUMN_NAME, team.teamName);
        cv.put(COLUMN_SHOW, team.visible ? 1 : 0);

        // Without an icon, THUMBNAIL is left out of cv, so the stored image is kept rather than
        // cleared.
        if (team.icon != null) {
            byte[] image_bytes = UserDatabase.toPngBytes(team.icon);
            cv.put(COLUMN_THUMBNAIL, image_bytes);
        }

        if (hasRightHandColumn(db)) {
            cv.put(COLUMN_RIGHT_HAND, (team.enabled) ? 1 : 0);
        }

        // teamId is a long, so the clause is built by concatenation without binding.
        String where_clause = "id=" + team.teamId;
        int n = db.update("user", cv, where_clause, null);

        helper.close();
        db.close();


        Log.v("bowlapp", "Update user : " + team.teamName + ", user_id=" + team.teamId + ", rows affected=" + n);

        return true;
    }


    /**
     * Writes every team in one transaction. If any bind or execute throws, endTransaction runs
     * without setTransactionSuccessful and all rows roll back, including ones already written.
     * Compiling this statement throws if the table lacks RIGHT_HAND, so it fits only databases
     * that have the column; updateUsersWithoutRightHand covers the others.
     */
    public static void updateUsersWithRightHand(Context context, final ArrayList<UserTeamData> list) {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (null == db) {
            return;
        }

        String cmd = "update user set ";
        cmd += COLUMN_NAME + "=? , ";
        cmd += COLUMN_SHOW + "=? , ";
        // A NULL thumbnail keeps the stored one, as in the single-user update.
        cmd += COLUMN_THUMBNAIL + "=coalesce(?, " + COLUMN_THUMBNAIL + ") , ";
        cmd += COLUMN_RIGHT_HAND + "=?  where id=?";

        // One compiled statement is reused for every team, with placeholders bound as 1 name, 2
        // SHOW, 3 thumbnail, 4 RIGHT_HAND, 5 id.
        SQLiteStatement statement = db.compileStatement(cmd);

        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                UserTeamData team = list.get(i);
                // Clearing first keeps a previous team's values from carrying over into this row.
                statement.clearBindings();
                // bindString rejects a null name with an exception, which ends the loop and rolls
                // back the whole batch.
                statement.bindString(1, team.teamName);

                statement.bindLong(2, (team.visible) ? 1 : 0);

                if (null != team.icon) {
                    byte[] bytes = UserDatabase.toPngBytes(team.icon);
                    statement.bindBlob(3, bytes);
                } else {
                    // A team without an icon binds NULL, so a stored icon stays and a missing one
                    // still loads as the default icon.
                    statement.bindNull(3);
                }

                statement.bindLong(4, (team.enabled) ? 1 : 0);
                // An id that matches no row updates nothing and raises no error, so such teams are
                // passed over silently.
                statement.bindLong(5, team.teamId);

                statement.execute();
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        helper.close();


    }

    /**
     * Same batch update for databases without RIGHT_HAND. Here the id is parameter 4 and
     * team.enabled is not written.
     */
    public static void updateUsersWithoutRightHand(Context context, final ArrayList<UserTeamData> list) {
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();

        if (null == db) {
            return;
        }

        String cmd = "update user set ";
        cmd += COLUMN_NAME + "=? , ";
        cmd += COLUMN_SHOW + "=? , ";
        cmd += COLUMN_THUMBNAIL + "=coalesce(?, " + COLUMN_THUMBNAIL + ")  where id=?";

        SQLiteStatement statement = db.compileStatement(cmd);

        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                UserTeamData team = list.get(i);
                statement.clearBindings();
                statement.bindString(1, team.teamName);

                statement.bindLong(2, (team.visible) ? 1 : 0);

                if (null != team.icon) {
                    byte[] bytes = UserDatabase.toPngBytes(team.icon);
                    statement.bindBlob(3, bytes);
                } else {
                    statement.bindNull(3);
                }

                statement.bindLong(4, team.teamId);

                // executeUpdateDelete returns the changed-row count, which is discarded here.
                statement.executeUpdateDelete();
            }
            statement.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.close();
        helper.close();


    }

    /**
     * LIMIT 0 fetches no rows, but the cursor still lists the table's columns, so getColumnIndex
     * gives -1 exactly when RIGHT_HAND is absent. It queries the caller's open database on every
     * call.
     */
    private static boolean hasRightHandColumn(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT * FROM user LIMIT 0", null);
        boolean has = cursor.getColumnIndex(COLUMN_RIGHT_HAND) != -1;
        cursor.close();
        return has;
    }

    /**
     * The image must be non-null; callers check icon first. PNG is lossless, so the quality
     * argument 100 has no effect on the bytes stored in THUMBNAIL.
     */
    public static byte[] toPngBytes(Bitmap image) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bytes = bos.toByteArray();
        return bytes;
    }

    /**
     * The array must be non-null because its length is read, so callers test the blob for NULL
     * first. Bytes that do not form a decodable image give a null Bitmap.
     */
    public static Bitmap decodeThumbnail(byte[] image_bytes) {
        Bitmap bm = BitmapFactory.decodeByteArray(image_bytes, 0, image_bytes.length);
        return bm;
    }

    /**
     * Wraps loadThumbnailInDb with its own open and close. A null return means no row has the
     * team's id, the database could not be opened or the query failed before an icon was set.
     */
    public static Bitmap loadThumbnail(Context context, final UserTeamData team) {
        //returns the stored icon, the default icon if none is stored, null if not available

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return null;
        }

        Bitmap bm = loadThumbnailInDb(context, db, team);


        helper.close();
        db.close();

        return bm;
    }

    public static Bitmap loadThumbnailById(Context context, long user_id) {
        //returns the stored icon, the default icon if none is stored, null if not available

        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return null;
        }

        Bitmap bm = UserDatabase.loadThumbnailByIdInDb(context, db, user_id);


        helper.close();
        db.close();

        return bm;
    }

    /**
     * Separates two empty cases: no row for user_id leaves bm null, while a row whose THUMBNAIL is
     * NULL gets the default icon. Errors are logged, and whatever bm held by then is returned.
     */
    public static Bitmap loadThumbnailByIdInDb(Context context, SQLiteDatabase db, long user_id) {
        Bitmap bm = null;

        if (null == db) {
            return null;
        }

        try {
            String cmd = "SELECT user.thumbnail  ";
            cmd += " FROM user ";
            cmd += "where id=" + user_id;
            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    byte[] icons = cursor.getBlob(cursor.getColumnIndex(COLUMN_THUMBNAIL));
                    if (null != icons) {
                        bm = decodeThumbnail(icons);
                        Log.d(LOG_TAG, "load_user_image: user_id=" + user_id + ", image size=" + icons.length);
                    } else {
                        bm = UserTeamData.loadDefaultIcon(context);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }

        return bm;
    }

    /**
     * Same as loadThumbnailByIdInDb but keyed by team.teamId, so a team that was never inserted
     * (teamId -1) finds no row and gets null.
     */
    public static Bitmap loadThumbnailInDb(Context context, SQLiteDatabase db, final UserTeamData team) {
        Bitmap bm = null;

        if (null == db) {
            return null;
        }

        try {
            String cmd = "SELECT user.thumbnail  ";
            cmd += " FROM user ";
            cmd += "where id=" + team.teamId;
            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    byte[] icons = cursor.getBlob(cursor.getColumnIndex(COLUMN_THUMBNAIL));
                    if (null != icons) {
                        bm = decodeThumbnail(icons);
                        Log.d(LOG_TAG, "load_user_image: user_id=" + team.teamId + ", image size=" + icons.length);
                    } else {
                        bm = UserTeamData.loadDefaultIcon(context);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }

        return bm;
    }

    /**
     * where_clause is appended verbatim after FROM user, so it must carry its own where keyword,
     * or be empty to scan every row. Each matching row is written into the same result object, so
     * the returned object holds the last row's values. With no match it is the freshly constructed
     * UserTeamData.
     */
    public static UserTeamData queryUser(Context context, boolean bIncludeImage, String where_clause) {
        UserTeamData result = new UserTeamData();

        //query list
        ArrayList<UserTeamData> league_team = new ArrayList<UserTeamData>();
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null != db) {
            try {
                String cmd = "SELECT *  ";
                cmd += " FROM user ";
                cmd += where_clause + " ";
                Cursor cursor = db.rawQuery(cmd, null);

                if (cursor.moveToFirst()) {
                    do {
                        result.teamId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                        result.teamName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                        result.visible = (1 == cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW)));

                        // A NULL thumbnail gets the default icon, as in the thumbnail loaders.
                        if (bIncludeImage) {        //thumbnail image
                            byte[] icons = cursor.getBlob(cursor.getColumnIndex(COLUMN_THUMBNAIL));
                            result.icon = (null != icons) ? decodeThumbnail(icons) : UserTeamData.loadDefaultIcon(context);
                        }

                        // RIGHT_HAND is read only when the row has that column; otherwise enabled
                        // keeps its constructed value.
                        if (cursor.getColumnIndex(COLUMN_RIGHT_HAND) != -1) {
                            int effect = cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_HAND));
                            result.enabled = (1 == effect) ? true : false;
                        }

                        league_team.add(result);

                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception e) {
                Log.i("bowlapp", e.getMessage());
            }

            helper.close();
            db.close();
        }
        return result;
    }

    /**
     * Reads rows without images, sorted by name, and bIncludeLimit caps the count by app mode. The
     * Activity serves only to reach the Myapp instance for the mode check.
     */
    public static ArrayList<UserTeamData> listUsersForActivity(Context context, Activity act, boolean include_invisible, boolean bIncludeLimit) {
        ArrayList<UserTeamData> result = new ArrayList<UserTeamData>();
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return result;
        }

        String limit_clause = "";
        Myapp dev = (Myapp) act.getApplication();
        // Free mode is checked first, so if both modes report true the cap is 3, and neither mode
        // gives no cap. Example: visible users Ann, Bob, Cy and Dee return Ann, Bob and Cy in free
        // mode and Ann and Bob in basic mode, because LIMIT applies after the filter and the sort.
        if (bIncludeLimit) {
            if (AppMode.isFree(dev)) {
                limit_clause = String.format(" Limit 3");
            } else if (AppMode.isBasic(dev)) {
                limit_clause = String.format(" Limit 2");
            }
        }

        try {
            String cmd = "SELECT * FROM user";
            // Without include_invisible, only rows with SHOW=1 come back; hidden users are stored
            // as 0.
            cmd += ((include_invisible) ? "" : " where SHOW=1 ");
            cmd += " order by user." + COLUMN_NAME + " ASC ";
            cmd += limit_clause;

            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    UserTeamData single = new UserTeamData();
                    single.teamId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                    single.teamName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    single.visible = (1 == cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW)));

                    if (cursor.getColumnIndex(COLUMN_RIGHT_HAND) != -1) {
                        single.enabled = (1 == cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_HAND)));
                    }

                    result.add(single);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }


        helper.close();
        db.close();

        // On a query error the rows read so far are still returned, since the catch only logs.
        return result;
    }

    /**
     * Same listing as listUsersForActivity, but it takes the Myapp directly and can also decode
     * each thumbnail when bIncludeImage is set, which adds a blob read and a decode per row.
     */
    public static ArrayList<UserTeamData> listUsers(Context context, Myapp dev,  boolean include_invisible, boolean bIncludeLimit, boolean bIncludeImage) {
        ArrayList<UserTeamData> result = new ArrayList<UserTeamData>();
        DatabaseHelper helper = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();

        if (null == db) {
            return result;
        }

        String limit_clause = "";
        if (bIncludeLimit) {
        if (AppMode.isFree(dev)) {
            limit_clause = String.format(" Limit 3");
        } else if (AppMode.isBasic(dev)) {
            limit_clause = String.format(" Limit 2");
        }
        }

        try {
            String cmd = "SELECT *  ";
            cmd += " FROM user ";
            // The filter, sort and cap combine as in listUsersForActivity, so the cap keeps the
            // first names alphabetically among the rows that pass the SHOW filter.
            cmd += ((include_invisible) ? "" : " where SHOW=1 ");
            cmd += " order by user." + COLUMN_NAME + " ASC ";
            cmd += limit_clause;

            Cursor cursor = db.rawQuery(cmd, null);

            if (cursor.moveToFirst()) {
                do {
                    UserTeamData single = new UserTeamData();
                    single.teamId = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                    single.teamName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
                    single.visible = (1 == cursor.getInt(cursor.getColumnIndex(COLUMN_SHOW)));

                    // A NULL thumbnail gets the default icon, as in the thumbnail loaders.
                    if (bIncludeImage) {        //thumbnail image
                        byte[] icons = cursor.getBlob(cursor.getColumnIndex(COLUMN_THUMBNAIL));
                        single.icon = (null != icons) ? decodeThumbnail(icons) : UserTeamData.loadDefaultIcon(context);
                    }

                    if (cursor.getColumnIndex(COLUMN_RIGHT_HAND) != -1) {
                        single.enabled = (1 == cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_HAND)));
                    }

                    result.add(single);

                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
        }


        helper.close();
        db.close();

        return result;
    }
}
