package app.bowling;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.bowling.stats.SummaryReport;

import com.norritec.data.ActivityData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;

import java.util.ArrayList;

//======== Access to the "summary" table.
public class SummaryDatabase {
    public static String LOG_TAG = "bowlapp";
    /**
     * These column names are concatenated into the SQL of the insert, update and read methods and
     * are looked up by name in readSummary. Renaming one changes every statement that uses it, so
     * the table column must carry the same name.
     */
    public static String seriesAchievementColumn = "SERIES_ACHIEVEMENT";
    public static String gameAchievementColumn = "GAME_ACHIEVEMENT";
    public static String activityIdColumn = "ACTIVITY_ID";


    /**
     * GetLanes
     * <p>
     * Get list of Lanes , avoid duplicate from database. ORDER BY lane ASC
     *
     * @param ctx (x)
     * @return ArrayList<String>
     */
    public static ArrayList<String> getLanes(Context ctx) {
        ArrayList<String> item = new ArrayList<String>();
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return item;
        }

        // DISTINCT still returns one NULL row when any lane is NULL, which the loop skips. An
        // empty lane string is kept.
        String s = "SELECT distinct LANE FROM summary order by LANE ASC";
        Cursor c = db.rawQuery(s, null);
        if (c.moveToFirst()) {
            do {
                String lane = c.getString(c.getColumnIndex("LANE"));
                if (lane != null) {
                    item.add(lane);
                }
            } while (c.moveToNext());
        }
        c.close();


        helper.close();
        db.close();

        return item;
    }

    /**
     * InsertSummary
     * <p>
     * Concept : insert into Summary table.
     *
     * @param ctx (x)
     * @param md  (x)
     * @return int. Returns new row_id in table, -1 if the database cannot be opened
     */
    public static int insertSummary(Context ctx, SettingData md) {
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return -1;
        }
        //1. check whether "p.LocationName" exist in Location Table
        // if not exist , insert into table and get id immediately.
        int id = LocationStore.findId(ctx, md.location.locationName);
        // findId returns -1 when the name is not stored yet. In that case the name is inserted and
        // its id is looked up again.
        if (id == -1) {
            LocationStore.getOrInsertId(ctx, md.location.locationName);
            id = LocationStore.findId(ctx, md.location.locationName);
            md.location.locationId = id;
        }
        // LocationId must be set before toContentValues, which writes LOCATION_ID from it.
        md.location.locationId = id;
        //2. Insert into summary table
        long row_id = db.insert("summary", null, toContentValues(ctx, md));
        helper.close();
        db.close();

        // md.id receives the new row id, or -1 when db.insert fails, matching the return value.
        md.id = (int) row_id;
        return (int) row_id;
    }

    /**
     * toContentValues
     * <p>
     * Build the values of one summary row. Only the columns present in the current table are filled.
     *
     * @param ctx (i)
     * @param md  (i)
     * @return ContentValues
     */
    private static ContentValues toContentValues(Context ctx, SettingData md) {
        // the number of columns tells which schema version the table has
        int col_count = BowlingDbUtil.getColumnCount(ctx, "bowling.db", "summary");
        ContentValues values = new ContentValues();
        values.put("STARTTIME_MS", Double.valueOf(md.toSeconds()));
        values.put("STARTTIME", md.formatCompactStamp());
        values.put("PLAY_ID", Integer.valueOf(-1));
        values.put("LOCATION_ID", Integer.valueOf(md.location.locationId));
        values.put("NO_OF_GAME", Integer.valueOf(md.gameCount));
        values.put("TOTAL_SCORE", Integer.valueOf(md.seriesTotal));
        values.put("BALL", Integer.valueOf(md.pinTotal));
        values.put("STRIKE", Integer.valueOf(md.strikeCount));
        values.put("NOTE", md.note);
        // Each threshold is the column count at which that field exists in the table. The base
        // table from createSummaryTable has 11 columns, id through MAX_SCORE, so a fresh table
        // receives the nine fields above plus MAX_SCORE; at 12 OPEN_FRAME is added, at 14 SPARE
        // and SPARE_FRAME. A group sharing one threshold is written as soon as the count reaches
        // it, so its columns must always be added to the table together. The checks assume columns
        // are appended in this order.
        if (col_count >= 11) {
            values.put("MAX_SCORE", Integer.valueOf(md.maxScore));
        }
        if (col_count >= 12) {
            values.put("OPEN_FRAME", Integer.valueOf(md.openFrames));
        }
        if (col_count >= 14) {
            values.put("SPARE", Integer.valueOf(md.spareSum));
            values.put("SPARE_FRAME", Integer.valueOf(md.spareChances));
        }
        if (col_count >= 15) {
            values.put("MIN_SCORE", Integer.valueOf(md.minScore));
        }
        if (col_count >= 16) {
            values.put("BALL_NAME", md.ballName);
            values.put("LANE", md.lane);
        }
        if (col_count >= 18) {
            values.put("USER_ID", Long.valueOf(md.userId));
        }
        if (col_count >= 19) {
            values.put("SCORE_ONLY", Integer.valueOf(md.hideStats ? 1 : 0));
        }
        if (col_count >= 20) {
            values.put("ACTIVITY_ID", Long.valueOf(md.activity.id));
        }
        if (col_count >= 21) {
            values.put("INPUT_METHOD", Integer.valueOf(md.inputMethod));
        }
        if (col_count >= 22) {
            values.put("OIL_ID", Long.valueOf(md.oil.oilId));
        }
        if (col_count >= 23) {
            values.put("BALL_ID", Long.valueOf(md.ball.id));
        }
        if (col_count >= 24) {
            values.put("CFS", Integer.valueOf(md.scoringSystem));
        }
        if (col_count >= 25) {
            values.put("HANDICAP_EN", Integer.valueOf(md.hcpEnabled ? 1 : 0));
            values.put("AUTO_CAL", Integer.valueOf(md.autoCalc ? 1 : 0));
            values.put("HCP_SCORE", Integer.valueOf(md.hcp));
            values.put("PIN_TOTAL", Integer.valueOf(md.baseTotal));
            values.put("BASIS_SCORE", Integer.valueOf(md.baseMax));
            values.put("FACTOR_PERCENT", Integer.valueOf(md.percent));
            values.put("HANDICAP_AVG", Integer.valueOf(md.average));
        }
        if (col_count >= 32) {
            values.put("NO_TAP", Integer.valueOf(md.noTap));
        }
        if (col_count >= 33) {
            values.put("shoe_id", Long.valueOf(md.shoe.shoeId));
        }
        if (col_count >= 34) {
            values.put(seriesAchievementColumn, Long.valueOf(md.bracket));
        }
        if (col_count >= 35) {
            values.put(gameAchievementColumn, Long.valueOf(md.encodedScores));
        }
        return values;
    }

    /**
     * insertSummaries
     * <p>
     * Insert multiple SettingData using one transaction.
     *
     * @param ctx (i)
     * @param al  (i)
     */
    public static void insertSummaries(Context ctx, ArrayList<UserTeamData> al) {
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        // The column list, the 26 placeholders and the bind indexes below must stay in step;
        // adding a column means adding a placeholder and a bind at the same position. PLAY_ID is
        // not listed, so it is not set here.
        String sql = "insert into summary( STARTTIME_MS, STARTTIME, LOCATION_ID, NO_OF_GAME, TOTAL_SCORE , BALL, STRIKE, NOTE   ,MAX_SCORE, OPEN_FRAME , SPARE, SPARE_FRAME,MIN_SCORE, BALL_NAME, LANE, USER_ID, SCORE_ONLY , ACTIVITY_ID, INPUT_METHOD, OIL_ID , BALL_ID , CFS , NO_TAP , shoe_id , " +
                seriesAchievementColumn + " , " + gameAchievementColumn +
                " ) values(?,?,?,?, ?,?,?,?, ?,?,?,?, ?,?,?,?,?,?,?, ?,?,?,?, ?,?,? )";
        SQLiteStatement st = db.compileStatement(sql);

        //start transaction
        db.beginTransaction();
        // All rows go in one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData s = al.get(i).settings;
                st.clearBindings();

                st.bindDouble(1, s.toSeconds());
                st.bindString(2, s.formatCompactStamp());

                st.bindLong(3, s.location.locationId);
                st.bindLong(4, s.gameCount);
                st.bindLong(5, s.seriesTotal);

                st.bindLong(6, s.pinTotal);
                st.bindLong(7, s.strikeCount);
                // bindString rejects null, so note, ballName and lane must be non-null.
                // readSummary replaces a null ballName or lane with an empty string.
                st.bindString(8, s.note);

                st.bindLong(9, s.maxScore);
                st.bindLong(10, s.openFrames);
                st.bindLong(11, s.spareSum);
                st.bindLong(12, s.spareChances);

                st.bindLong(13, s.minScore);
                st.bindString(14, s.ballName);
                st.bindString(15, s.lane);
                // USER_ID comes from the UserTeamData id, not from the setting's userId.
                st.bindLong(16, al.get(i).teamId);
                st.bindLong(17, (s.hideStats == true) ? 1 : 0);   //score only
                st.bindLong(18, s.activity.id); //activity id
                st.bindLong(19, s.inputMethod);   //input method
                st.bindLong(20, s.oil.oilId); //Oil_ID
                st.bindLong(21, s.ball.id); //Ball_ID
                st.bindLong(22, s.scoringSystem);  //CFS
                st.bindLong(23, s.noTap);  //NO_TAP
                st.bindLong(24, s.shoe.shoeId);  //shoe_id
                st.bindLong(25, s.bracket);  //series_achieve
                st.bindLong(26, s.encodedScores);  //game_achieve

                long row_id = st.executeInsert();

                //set id back
                s.id = (int) row_id;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            st.close();
            helper.close();
            db.close();
        }
    }

    /**
     * getSummaryById
     *
     * @param ctx (i)
     * @param id  (i)
     * @return SettingData
     */
    public static SettingData getSummaryById(Context ctx, int id) {
        ArrayList<SettingData> al = fetchSummaries(ctx, "bowling.db", "where id=" + id,
                " order by STARTTIME desc" , "" , "" );
        // No match yields a fresh SettingData, never null. Since id is the primary key, at most
        // one row can match.
        if (al.size() == 0) {
            return new SettingData();
        } else {
            SettingData md = al.get(0);
            return md;
        }
    }

    /**
     * <h1>Concept </h1>
     * - Get weighted Average of the summary table.
     * - Formula : sum ( PIN_TOTAL )/ sum ( NO_OF_GAME ), rounded down
     *
     * @param db_name  (i)
     * @param where    (i)
     * @param group_by (i)
     * @param order_by (i)
     * @param limit    (i)
     * @return double. -1 means insufficient data
     */
    public static double getAverage(Context ctx, String db_name, String where, String group_by,
                                    String order_by, String limit) {
        int row_count = BowlingDbUtil.getRowCount(ctx, "bowling.db", "summary", where);
        if (row_count == 0) {
            return -1.0;
        }

        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return -1.0;
        }


        // SQLite divides two INTEGER sums as integers, so the result is already truncated; for
        // example, 1535 pins over 9 games gives 170. The cast below keeps the same rounding if
        // either sum comes back as REAL. The where, group_by, order_by and limit fragments are
        // appended as raw SQL, so where must carry its own "where" keyword.
        String sql = "select sum(pin_total)/sum(no_of_game) from summary  ";
        sql += where + "  " + group_by + "  " + order_by + "  " + limit + " ";
        Log.d(LOG_TAG, "get_average : query=" + sql);

        Cursor c = db.rawQuery(sql, null);
        // -1 is also returned when the query yields no row at all.
        double avg = -1.0;
        if (c.moveToFirst()) {
            avg = c.getDouble(0);
            avg = (int) avg;    //round down
        }
        c.close();


        helper.close();
        db.close();

        return avg;

    }

    /**
     * countSummaries
     * <p>
     * Concept : count distinct summaries joined with the GAME table
     *
     * @param ctx      (i)
     * @param db_name  (i)
     * @param where    (i)
     * @param order_by (i) default order by STARTTIME desc when empty
     * @param limit    (i)
     * @param suffix   (i)
     */
    public static int countSummaries(Context ctx, String db_name, String where, String order_by,
                                     String limit, String suffix) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return 0;
        }
        int ret = 0;
        // order_by must not be null. An empty string is replaced by the default ordering, which
        // does not change the count.
        order_by = (order_by.length() == 0) ? " order by summary.STARTTIME desc" : order_by;
        String s = "SELECT count( distinct(summary.id)) FROM summary  ";
        // The join yields one row per game, so a summary with three games appears three times.
        // Counting distinct summary.id counts it once, and a summary with no game rows is not
        // counted at all.
        s += "join game on summary.id = game.summary_id  ";
        s += where + "  " + order_by + "  " + limit + "  " + suffix + " ";

        Cursor cursor = db.rawQuery(s, null);
        if (cursor.moveToFirst()) {
            ret = cursor.getInt(0);
        }
        cursor.close();

        helper.close();
        db.close();
        return ret;
    }

    /**
     * querySummaries
     * <p>
     * Return list of SettingData .
     *
     * @param db       (i)
     * @param where    (i)
     * @param order_by (i)
     * @param limit    (i)
     * @param suffix   (i)
     * @return ArrayList<SettingData> . cannot be null
     */
    public static ArrayList<SettingData> querySummaries(Context ctx, SQLiteDatabase db, String where, String order_by, String limit, String suffix) {
        ArrayList<SettingData> al = new ArrayList<SettingData>();
        if (db == null) {
            return al;
        }

        // Each fragment is raw SQL, so where must carry its own "where" keyword. The db belongs to
        // the caller and stays open after this call.
        String s = "SELECT * FROM ";
        s += "summary " + where + "  " + order_by + "  " + limit + "  " + suffix + " ";
        Cursor cursor = db.rawQuery(s, null);
        if (cursor.moveToFirst()) {
            do {
                SettingData md = readSummary(ctx, db, cursor);
                // readSummary returns null only for a null cursor, so every row read here is
                // added.
                if (md != null) {
                    al.add(md);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return al;
    }

    /**
     * <h1>Concept</h1>
     * Return list of summaries.
     * </p>
     * Possible calling format :<br>
     * -   fetchSummaries( ctx , db_name , "" , "" , "limit 5" ,"")
     * -   fetchSummaries( ctx , db_name , where , "" , "limit 5" , "" );
     * <p>
     * NOTES :<br>
     * If where=="" , fetch all summaries.<br>
     * If where="where" , limit to specified where Clause.<br>
     * The default database "bowling.db" is always read.
     *
     * @param ctx      (i)
     * @param where    (i)
     * @param order_by (i)
     * @param limit    (i)
     * @param suffix   (i)
     * @return ArrayList<SettingData> . empty list on error.
     */
    public static ArrayList<SettingData> fetchSummaries(Context ctx, String db_name, String where, String order_by, String limit, String suffix) {
        ArrayList<SettingData> al = new ArrayList<SettingData>();

        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        // db_name is not used; bowling.db is always opened, as the method comment states.
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return al;
        }
        al = querySummaries(ctx, db, where, order_by, limit, suffix);

        helper.close();
        db.close();
        return al;
    }

    /**
     * <h1>Concept</h1>
     * read SettingData from Cursor.
     * <p>
     * WARNING: cursor must contain the id column.
     *
     * @param db     (i)
     * @param cursor (i)
     * @return SettingData. null if cursor is null.
     */
    public static SettingData readSummary(Context ctx, SQLiteDatabase db, Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        SettingData md = new SettingData();

        //Get LocationName with id
        int ti = cursor.getColumnIndex("LOCATION_ID");
        // LOCATION_ID is read as int and widened; -1 stands for a cursor without the column and is
        // passed to the name lookup as is.
        long location_id = (ti != -1) ? cursor.getInt(ti) : -1;
        String location_name = LocationStore.getNameWith(ctx, db, location_id);

        //General info
        md = new SettingData(location_id, cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS")),
                cursor.getInt(cursor.getColumnIndex("NO_OF_GAME")),
                cursor.getInt(cursor.getColumnIndex("TOTAL_SCORE")),
                cursor.getInt(cursor.getColumnIndex("BALL")),
                cursor.getInt(cursor.getColumnIndex("STRIKE")),
                cursor.getString(cursor.getColumnIndex("NOTE")),
                cursor.getInt(cursor.getColumnIndex("MAX_SCORE")));
        // The columns given to the constructor above, together with id and STARTTIME, are read
        // without an index check, so the cursor must contain them. Every other column is optional
        // and keeps the SettingData default when absent.
        ti = cursor.getColumnIndex("OPEN_FRAME");
        if (ti != -1) {
            md.openFrames = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("SPARE");
        if (ti != -1) {
            md.spareSum = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("SPARE_FRAME");
        if (ti != -1) {
            md.spareChances = cursor.getInt(ti);
        }


        //Identification data
        md.id = cursor.getInt(cursor.getColumnIndex("id"));

        ti = cursor.getColumnIndex("MIN_SCORE");
        if (ti != -1) {
            md.minScore = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("BALL_NAME");
        if (ti != -1) {
            md.ballName = cursor.getString(ti);
        }
        ti = cursor.getColumnIndex("LANE");
        if (ti != -1) {
            md.lane = cursor.getString(ti);
        }
        md.ballName = (md.ballName == null) ? "" : md.ballName;   //put empty string to prevent later nullpointer exception
        md.lane = (md.lane == null) ? "" : md.lane;   //put empty string to prevent later nullpointer exception

        ti = cursor.getColumnIndex("SCORE_ONLY");
        if (ti != -1) {
            // Only the stored value 1 maps to true; any other value reads as false. HANDICAP_EN
            // and AUTO_CAL below follow the same rule.
            md.hideStats = ((cursor.getInt(ti) == 1) ? true : false);
        }
        ti = cursor.getColumnIndex(activityIdColumn);
        if (ti != -1) {
            md.activity.id = cursor.getLong(ti); //Update value in ActivityData
            md.activity.name = ActivityDao.getNameByIdInDb(ctx, db, md.activity.id);
        }
        ti = cursor.getColumnIndex("INPUT_METHOD");
        if (ti != -1) {
            md.inputMethod = cursor.getInt(ti);
        }

        ti = cursor.getColumnIndex("USER_ID");
        if (ti != -1) {
            // The user id is kept both in md.userId and in md.user.id.
            md.userId = cursor.getInt(ti); //Update value in SettingData
            md.team.teamId = md.userId;
            md.team.teamName = UserDatabase.getUserNameInDb(ctx, db, md.userId);
        }
        //LocationData
        md.location.locationName = location_name;
        md.location.locationId = (int) location_id;

        md.setDateFromString(cursor.getString(cursor.getColumnIndex("STARTTIME")));

        //OIL_ID and BALL_ID
        ti = cursor.getColumnIndex("OIL_ID");
        // An id of -1 means no linked oil, so the name lookup is skipped; ball and shoe below
        // follow the same rule. The lookups are given the open db of the caller.
        if (ti != -1) {
            md.oil.oilId = cursor.getLong(cursor.getColumnIndex("OIL_ID"));
            //get OIL data
            if (md.oil.oilId != -1) {
                md.oil.oilName = OilDao.queryOilName(ctx, db, md.oil.oilId);
            }
        }
        ti = cursor.getColumnIndex("BALL_ID");
        if (ti != -1) {
            md.ball.id = cursor.getLong(cursor.getColumnIndex("BALL_ID"));
            //get Ball data
            if (md.ball.id != -1) {
                md.ball.name = BallTable.queryNameById(ctx, db, md.ball.id);
            }
        }
        //CFS , LevelOfDifficulty
        ti = cursor.getColumnIndex("CFS");
        if (ti != -1) {
            md.scoringSystem = cursor.getInt(ti);
        }

        ti = cursor.getColumnIndex("HANDICAP_EN");
        if (ti != -1) {
            md.hcpEnabled = (cursor.getInt(ti) == 1) ? true : false;
        }
        ti = cursor.getColumnIndex("AUTO_CAL");
        if (ti != -1) {
            md.autoCalc = (cursor.getInt(ti) == 1) ? true : false;
        }
        ti = cursor.getColumnIndex("HCP_SCORE");
        if (ti != -1) {
            md.hcp = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("PIN_TOTAL");
        if (ti != -1) {
            md.baseTotal = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("BASIS_SCORE");
        if (ti != -1) {
            md.baseMax = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("FACTOR_PERCENT");
        if (ti != -1) {
            md.percent = cursor.getInt(ti);
        }
        ti = cursor.getColumnIndex("HANDICAP_AVG");
        if (ti != -1) {
            md.average = cursor.getInt(ti);
        }
        //updateUserName
        md.team.teamId = md.userId;
        // This lookup runs whether or not USER_ID was present, so md.user always mirrors md.userId
        // from here on.
        md.team.teamName = UserDatabase.getUserNameInDb(ctx, db, md.team.teamId);

        ti = cursor.getColumnIndex("NO_TAP");
        if (ti != -1) {
            md.noTap = cursor.getInt(ti);
        }

        ti = cursor.getColumnIndex("shoe_id");
        if (ti != -1) {
            md.shoe.shoeId = cursor.getLong(cursor.getColumnIndex("shoe_id"));
            //get Shoe data
            if (md.shoe.shoeId != -1) {
                md.shoe.brand = ShoeDao.queryShoeName(ctx, db, md.shoe.shoeId);
            }
        }

        ti = cursor.getColumnIndex(seriesAchievementColumn);
        if (ti != -1) {
            md.bracket = cursor.getLong(cursor.getColumnIndex(seriesAchievementColumn));
        }
        ti = cursor.getColumnIndex(gameAchievementColumn);
        if (ti != -1) {
            md.encodedScores = cursor.getLong(cursor.getColumnIndex(gameAchievementColumn));
        }
        return md;
    }

    /**
     * getSummaryRange
     * <p>
     * Concept : Get summary info(Table SUMMARY )of starting point, ending point , count= total number of records.
     *
     * @param ctx (i)
     * @return SummaryReport. null on error or when the table has no records
     */
    public static SummaryReport getSummaryRange(Context ctx, String db_name) {
        ArrayList<SettingData> t = new ArrayList<SettingData>();

        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        SummaryReport ret = new SummaryReport();
        ArrayList<SettingData> al = new ArrayList<SettingData>();

        // Only rows with id greater than 0 are counted. The earliest and latest rows are picked by
        // STARTTIME_MS, so both are the same row when only one exists.
        ret.recordCount =
        BowlingDbUtil.getRowCount(ctx, db_name, "summary", "id>0");

        // With a count of 0 the method returns null rather than an empty report.
        if (ret.recordCount != 0) {
            //start time
            al = querySummaries(ctx, db, "", "order by STARTTIME_MS ASC", "limit 1", "");
            if (al.size() != 0) {
                ret.startDate = al.get(0);
            }
            //end time
            al = querySummaries(ctx, db, "", "order by STARTTIME_MS DESC", "limit 1", "");
            if (al.size() != 0) {
                ret.endDate = al.get(0);
            }

            helper.close();
            db.close();
            return ret;
        }
        helper.close();
        db.close();


        return null;
    }

    /**
     * getBallNames
     * <p>
     * Get list of ball names in SummaryTable.
     *
     * @param ctx (i)
     * @return ArrayList<String>
     */
    public static ArrayList<String> getBallNames(Context ctx, String db_name) {
        ArrayList<String> al = new ArrayList<String>();

        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return al;
        }
        al = queryBallNames(ctx, db);
        helper.close();
        db.close();
        return al;
    }

    /**
     * queryBallNames
     *
     * @param db (i)
     * @return ArrayList<String> . empty list on error .
     */
    public static ArrayList<String> queryBallNames(Context ctx, SQLiteDatabase db) {
        ArrayList<String> al = new ArrayList<String>();
        if (db == null) {
            return al;
        }

        String s = "SELECT BALL_NAME FROM summary ";
        // NULL names also fail the comparison with '' and are left out. Grouping yields each name
        // once, so the result is distinct and sorted.
        s += "where BALL_NAME <> \'\' " + "  ";
        s += "group by BALL_NAME " + "  ";
        s += "order by BALL_NAME ASC " + " ";
        Cursor cursor = db.rawQuery(s, null);
        if (cursor.moveToFirst()) {
            do {
                String str = cursor.getString(0);
                al.add(str);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return al;
    }

    /**
     * createSummaryTable
     * <p>
     * Create table "summary" if it does not exist yet.
     *
     * @param ctx (i)
     */
    public static void createSummaryTable(Context ctx) {
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        // IF NOT EXISTS leaves an existing table and its added columns untouched. A new table has
        // 11 columns, which toContentValues treats as the base schema.
        String sql = "CREATE TABLE IF NOT EXISTS summary(" +
                //General data
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "STARTTIME_MS DOUBLE, " +
                "STARTTIME TEXT, " +
                "PLAY_ID INTEGER, " +
                "LOCATION_ID INTEGER, " +
                "NO_OF_GAME INTEGER, " +
                "TOTAL_SCORE INTEGER, " +
                "BALL INTEGER, " +
                "STRIKE INTEGER, " +
                "NOTE TEXT, " +
                "MAX_SCORE INTEGER" +
                ")";
        helper.execSql(db, sql);

        helper.close();
        db.close();
    }


    /**
     * getDistinctActivities
     * <p>
     * Get all distinct selected activities used by a user.
     *
     * @param ctx     (i)
     * @param db_name (i)
     * @param user_id (i)
     * @return ArrayList<ActivityData>. empty list on error.
     */
    public static ArrayList<ActivityData> getDistinctActivities(Context ctx, String db_name, long user_id) {
        ArrayList<ActivityData> al = new ArrayList<ActivityData>();

        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, db_name, null, 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db == null) {
            return al;
        }

        //Get from Activity Table with distinct constraint
        String s = "select * from activity where sel_flag=1 and  id in (select distinct(activity_id) from summary where user_id="
                + user_id + ")";
        // Only activities with sel_flag=1 that appear in at least one summary of this user are
        // returned. user_id is a number, so it is appended without quotes.
        Log.d(LOG_TAG, "get_distinct_activity : query=" + s);

        //execute query
        Cursor c = db.rawQuery(s, null);
        if (c.moveToFirst()) {
            do {
                ActivityData data = new ActivityData();
                data.id = c.getLong(c.getColumnIndex(ActivityDao.columnId));
                data.name = c.getString(c.getColumnIndex(ActivityDao.columnName));
                // The query already requires sel_flag=1, so selected is true for every row
                // whenever the column is present.
                int ti = c.getColumnIndex(ActivityDao.columnSelFlag);
                if (ti != -1) {
                    data.selected = (1 == c.getInt(ti)) ? true : false;
                }
                al.add(data);
            } while (c.moveToNext());
        }
        c.close();

        helper.close();
        db.close();

        return al;
    }

    //==========================UPDATE
    /**
     * updateUserId
     * <p>
     * Update user_id in Table.
     *
     * @param ctx        (i)
     * @param summary_id (i)
     * @param user_id    (i)
     */
    public static void updateUserId(Context ctx, int summary_id, long user_id) {
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("USER_ID", Long.valueOf(user_id));
        // Only the row with this id changes; an unknown id changes nothing.
        db.update("summary", values, "id=" + summary_id, null);

        helper.close();
        db.close();
    }

    /**
     * updateActivityId
     * <p>
     * Update activity_id in Table.
     *
     * @param ctx          (i)
     * @param PlayBoard_Id (i)
     * @param Activity_id  (i)
     */
    public static void updateActivityId(Context ctx, int PlayBoard_Id, long Activity_id) {
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        String where = "id=" + PlayBoard_Id;
        ContentValues values = new ContentValues();
        values.put(activityIdColumn, Activity_id);
        // Only the row with this id changes; an unknown id changes nothing.
        db.update("summary", values, where, null);

        helper.close();
        db.close();
    }

    /**
     * updateBallIdFast
     * <p>
     * Concept : change ball id.
     *
     * @param ctx (i)
     * @param al  (i)
     */
    public static void updateBallIdFast(Context ctx, ArrayList<SettingData> al) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set BALL_ID=? where id=? ";
        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        // The whole list is updated in one transaction. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls back every update; the other
        // fast update methods follow the same pattern.
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.ball.id);
                st.bindLong(2, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                // count sums the rows changed. An id with no row adds 0, so count can be lower
                // than the list size.
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "update_ball_id_fast: rows_affected=" + count);
    }

    /**
     * Update Series Achievement
     * <p>
     * Update the series code for all the series.
     *
     * @param ctx
     * @param al
     */
    public static void updateSeriesAchieve(Context ctx, ArrayList<SettingData> al) {
        //open database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set " + seriesAchievementColumn + "=? where id=? ";
        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        // The series code of each listed row is written in one transaction; the game code is left
        // unchanged.
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.bracket);
                st.bindLong(2, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "update_series_achieve_used: row_affected = " + count);
    }

    /**
     * SaveSummary
     * <p>
     * Concept : Auto perform insert / update into summary table.
     * - update when summary.id exist
     * - insert when summary.id not exist
     *
     * @param ctx (i)
     * @param md  (i)
     */
    public static void saveSummary(Context ctx, SettingData md) {
        // An md.id that matches no row takes the insert path, and the new id is written back into
        // md.
        int cnt = BowlingDbUtil.getRowCount(ctx, "bowling.db",
                "summary", " id=" + md.id);
        if (cnt == 0) {
            //INSERT new record
            int new_id = insertSummary(ctx, md);
            md.id = new_id;
        } else {
            //UPDATE new record
            updateSummary(ctx, md);
        }
    }

    /**
     * updateSummary
     * <p>
     * Concept : update table SUMMARY
     * <h2>Method</h2>
     * - if location not in table,
     * - 1. automatically insert new location
     * - 2. update the location id
     *
     * @param ctx (i)
     * @param md  (i)
     */
    public static void updateSummary(Context ctx, SettingData md) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }

        String where = "id=" + md.id;
        //1. check whether "p.LocationName" exist in Location Table
        // if not exist , insert into table and get id immediately.
        int id = LocationStore.getOrInsertId(ctx, md.location.locationName);
        // getOrInsertId is used directly here, so a new location name is stored before the row is
        // updated.
        md.location.locationId = id;

        // Only columns present in the table are written. This also resets PLAY_ID to -1, since
        // toContentValues always sets it.
        db.update("summary", toContentValues(ctx, md), where, null);

        //close resource
        helper.close();
        db.close();
    }


    //=================PRIVATE FUNCTIONS
    /**
     * migrateInputMethod
     * <p>
     * Migrate Summary table input method from ScoreOnly and the pin table.<br>
     * score only --->  0  <br>
     * pinboard updated ----> 2   <br>
     *
     * @param ctx
     */
    public static void migrateInputMethod(Context ctx) {
        //set ScoreOnly data
        String sql = "update summary set INPUT_METHOD=0 ";
        sql += "where " + " ";
        sql += " id in  (select summary.id from summary where score_only=1) ";
        // Each execSql call opens and closes its own connection, so the two updates are not in one
        // transaction.
        execSql(ctx, sql);

        //set Input_method value "2" , board
        sql = "update summary set INPUT_METHOD=2 ";
        // The two updates run in this order, so a summary that is score-only and also has pin rows
        // ends with INPUT_METHOD 2. Rows matching neither query keep their current value. Grouping
        // lists each summary id once, however many pin rows it has.
        sql += "where id in  (select summary.id from summary ";
        sql += " inner join pin on summary.id = pin.SUMMARY_ID " + " ";
        sql += "group by summary.id) ";
        execSql(ctx, sql);
    }

    /**
     * Update Summary Fast.
     * <p>
     * Fast version . Only update necessary fields.
     * <p>
     * List of fields to be updated:<br>
     * (1)STARTTIME_MS , (2) STARTTIME (3) LOCATION_ID (4) NO_OF_GAME <br>
     * (5) TOTAL_SCORE (6) BALL (7) STRIKE (8)NOTE <br>
     * (9) MAX_SCORE (10) OPEN_FRAME (11) SPARE <br>
     * (12) SPARE_FRAME (13) MIN_SCORE (14)BALL_NAME <br>
     * (15) LANE  (16)USER_ID (17)OIL_ID (18)BALL_ID <br>
     * (19) HANDICAP_EN (20) AUTO_CAL (21) HCP_SCORE (22) PIN_TOTAL (23) BASIS_SCORE <br>
     * (24) FACTOR_PERCENT (25) HANDICAP_AVG (26) NO_TAP (27) shoe_id <br>
     * (28) SERIES_ACHIEVEMENT (29) GAME_ACHIEVEMENT <br>
     *
     * @param ctx (i)
     * @param al  (i)
     */
    public static void updateSummaryFast(Context ctx, ArrayList<UserTeamData> al) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        // The 29 assigned columns plus the id give 30 bindings, in the order listed in the method
        // comment. SCORE_ONLY, ACTIVITY_ID, INPUT_METHOD, CFS and PLAY_ID are not changed by this
        // statement.
        String sql = "update  summary  set ";
        sql += "STARTTIME_MS=?, STARTTIME=?, ";
        sql += "LOCATION_ID=?, NO_OF_GAME=?, ";
        sql += "TOTAL_SCORE=? , BALL=?, ";
        sql += "STRIKE=?, NOTE=?   ,";
        sql += "MAX_SCORE=?, OPEN_FRAME=? , ";
        sql += "SPARE=?, SPARE_FRAME=?,";
        sql += "MIN_SCORE=?, BALL_NAME=?, ";
        sql += "LANE=?, USER_ID=? , ";
        sql += "OIL_ID=? , BALL_ID=? , HANDICAP_EN=?, ";
        sql += "AUTO_CAL=?, " +
                "HCP_SCORE=?, PIN_TOTAL=?, BASIS_SCORE=?, " +
                "FACTOR_PERCENT=?, HANDICAP_AVG=? , " +
                "NO_TAP=? , shoe_id=? , " +
                seriesAchievementColumn + "=? , " + gameAchievementColumn + "=? " +
                "where id=? ";
        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i).settings;

                st.clearBindings();
                st.bindDouble(1, md.toSeconds());
                st.bindString(2, md.formatCompactStamp());
                st.bindLong(3, md.location.locationId);
                st.bindLong(4, md.gameCount);
                st.bindLong(5, md.seriesTotal);
                st.bindLong(6, md.pinTotal);
                st.bindLong(7, md.strikeCount);
                st.bindString(8, md.note);
                st.bindLong(9, md.maxScore);
                st.bindLong(10, md.openFrames);
                st.bindLong(11, md.spareSum);
                st.bindLong(12, md.spareChances);
                st.bindLong(13, md.minScore);
                st.bindString(14, md.ballName);
                st.bindString(15, md.lane);
                // USER_ID is taken from the UserTeamData id, not from the setting's userId.
                st.bindLong(16, al.get(i).teamId);
                st.bindLong(17, md.oil.oilId); //Oil id
                st.bindLong(18, md.ball.id); //Ball id
                st.bindLong(19, (md.hcpEnabled == true) ? (long) 1 : 0);
                st.bindLong(20, (md.autoCalc == true) ? (long) 1 : 0);
                st.bindLong(21, md.hcp);
                st.bindLong(22, md.baseTotal);
                st.bindLong(23, md.baseMax);
                st.bindLong(24, md.percent);
                st.bindLong(25, md.average);
                st.bindLong(26, md.noTap);      //NO_TAP
                st.bindLong(27, md.shoe.shoeId);      //shoe_id
                st.bindLong(28, md.bracket);      //series_achievement
                st.bindLong(29, md.encodedScores);      //game_achievement
                // Binding 30 selects the row. A setting whose id has no row updates nothing and
                // adds 0 to count.
                st.bindLong(30, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            st.close();
            helper.close();
            db.close();
        }

        Log.d(LOG_TAG, "update_summary_fast: rows_affected=" + count);

    }

    /**
     * Save Series (fast)
     * <p>
     * Concept : save all the 3 datatables into the database.
     * <p>
     * 1. if summary id not found in table, do the following.
     * - Insert into SummaryTable , get the SummaryTable.ID
     * - Then insert into GameTable for each game.
     * 2. else summary id found in table, do the following.
     * - Update Summary table .
     * - Then insert into GameTable.
     * 3. Update/Insert into PinTable.
     *
     * @param ctx          (i)
     * @param md           (i)
     * @param md_arraylist (i) games of the series
     */
    public static void saveSeries(Context ctx, SettingData md, ArrayList<GameData> md_arraylist) {
        // A null summary or a null game list saves nothing. An empty game list still saves the
        // summary.
        if ((md == null) || (md_arraylist == null)) {
            return;
        }
        String where = " id=" + md.id;
        int row_count = BowlingDbUtil.getRowCount(ctx, "bowling.db", "summary", where);

        //Insert or update Summary
        int summary_id = -1;
        // A row count of 0 for md.id means insert, and the new row id replaces md.id. Otherwise
        // md.id is kept and the existing row is updated in place.
        if (row_count == 0) {
            summary_id = insertSummary(ctx, md);
        } else {
            summary_id = md.id;
            updateSummary(ctx, md);
        }
        md.id = summary_id;


        // Every game is added through GameTable.addGame on both the insert and the update path.
        // The returned game id links the pin records written from frameScores.
        for (int i = 0; i < md_arraylist.size(); i++) {
            GameData md_game = md_arraylist.get(i);

            //Insert into GameTable and get ID
            int tmp_game_id = GameTable.addGame(ctx, summary_id, md_game);

            //Update Pin table. Two possible ways to update.
            //1st: pin frames available
            if (md_game.pins.size() != 0) {
                // pinFrames takes precedence over frameScores, and a game with both lists empty
                // gets its game row but no pin records. summaryId is set here because
                // insertPinsByGame receives only the game.
                md_game.summaryId = summary_id;
                PinTableDao.insertPinsByGame(ctx, md_game);
            }
            //2nd: otherwise use the frame scores if there are any.
            else if (md_game.notes.size() != 0) {
                int total_frames = 10;    //bowling
                for (int f = 0; f < total_frames; f++) {
                    String s1 = "", s2 = "", s3 = "";
                    // frameScores is a flat list. Frames 1 to 9 take two entries each, starting at
                    // f*2, so frame 4 (f=3) reads indices 6 and 7. Frame 10 (f=9) reads indices
                    // 18, 19 and 20, for 21 entries at most. Any index past the end of the list
                    // yields an empty string.
                    if (f < (total_frames - 1)) {
                        int j1 = f * 2;
                        //Frame 1-9
                        s1 = (j1 < md_game.notes.size()) ? md_game.notes.get(j1) : "";
                        int j2 = j1 + 1;
                        if (j2 < md_game.notes.size()) {
                            s2 = md_game.notes.get(j2);
                            // A second entry of "S", in either case, is stored as an empty second
                            // ball. The third ball is always empty for frames 1 to 9.
                            if (s2.compareToIgnoreCase("S") == 0) {
                                s2 = "";
                                s3 = "";
                            } else {
                                s3 = "";
                            }
                        } else {
                            s2 = "";
                            s3 = "";
                        }
                    } else {
                        //Frame 10
                        int j1 = f * 2;
                        s1 = (j1 < md_game.notes.size()) ? md_game.notes.get(j1) : "";
                        int j2 = j1 + 1;
                        s2 = (j2 < md_game.notes.size()) ? md_game.notes.get(j2) : "";
                        int j3 = j1 + 2;
                        s3 = (j3 < md_game.notes.size()) ? md_game.notes.get(j3) : "";
                    }

                    //Update db
                    PinTableDao.insertPinRecord(ctx, summary_id, tmp_game_id, f + 1, s1, s2, s3);
                }    //each frame
            }
        }    //for each game

    }

    /**
     * execSql
     * <p>
     * Execute a sql.
     *
     * @param ctx (x)
     * @param sql (x)
     */
    private static void execSql(Context ctx, String sql) {
        // get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        helper.execSql(db, sql);
        helper.close();
        db.close();
    }

    /**
     * updateHandicapFast
     * <p>
     * update Handicap-related fields fast.
     *
     * @param ctx (i)
     * @param al  (i)
     */
    public static void updateHandicapFast(Context ctx, ArrayList<SettingData> al) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set   ";
        sql += "TOTAL_SCORE=?,MAX_SCORE=?, MIN_SCORE=?, HANDICAP_EN=?, ";
        sql += "AUTO_CAL=?, HCP_SCORE=?, PIN_TOTAL=?, ";
        sql += "BASIS_SCORE=?, FACTOR_PERCENT=?, HANDICAP_AVG=? ";
        sql += "where id=? ";


        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        // TOTAL_SCORE, MAX_SCORE and MIN_SCORE are rewritten along with the handicap fields.
        // Booleans are stored as 1 or 0.
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.seriesTotal);
                st.bindLong(2, md.maxScore);
                st.bindLong(3, md.minScore);
                st.bindLong(4, (md.hcpEnabled == true) ? (long) 1 : 0);
                st.bindLong(5, (md.autoCalc == true) ? (long) 1 : 0);
                st.bindLong(6, md.hcp);
                st.bindLong(7, md.baseTotal);
                st.bindLong(8, md.baseMax);
                st.bindLong(9, md.percent);
                st.bindLong(10, md.average);
                st.bindLong(11, md.id);


                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "DB_summary : update_hcp_fast : row_affected = " + count);

    }

    /**
     * updateMaxMinFast
     * <p>
     * Update Max and Min score only. (simple)
     *
     * @param al (i)
     */
    public static void updateMaxMinFast(Context ctx, ArrayList<SettingData> al) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set  ";
        sql += "MAX_SCORE=?, MIN_SCORE=? ";
        sql += "where id=? ";

        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.maxScore);
                st.bindLong(2, md.minScore);
                st.bindLong(3, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "DB_summary : update_max_min_fast_forUpgrade : row_affected = " + count);

    }

    /**
     * updatePinTotalFast
     * <p>
     * Update pin-total field only. (simple)
     *
     * @param al (i)
     */
    public static void updatePinTotalFast(Context ctx, ArrayList<SettingData> al) {
        //get database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set   ";
        sql += "PIN_TOTAL=?  ";
        sql += "where id=? ";

        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.baseTotal);
                st.bindLong(2, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "DB_summary : update_pintotal_fast: row_affected = " + count);

    }

    /**
     * Update achievement
     * <p>
     * Update the achievement code for all the series.
     *
     * @param ctx
     * @param al
     */
    public static void updateAchievementsFast(Context ctx, ArrayList<SettingData> al) {
        //open database
        DatabaseHelper helper = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) {
            return;
        }
        String sql = "update  summary  set " + seriesAchievementColumn + "=? , " +
                gameAchievementColumn + "=? where id=? ";
        SQLiteStatement st = db.compileStatement(sql);
        int count = 0;

        //start transaction
        db.beginTransaction();
        // Both achievement codes are written together in one transaction, keyed by md.id.
        try {
            for (int i = 0; i < al.size(); i++) {
                SettingData md = al.get(i);

                st.clearBindings();
                st.bindLong(1, md.bracket);
                st.bindLong(2, md.encodedScores);

                st.bindLong(3, md.id);

                long num_rows_affted = st.executeUpdateDelete();
                count += num_rows_affted;
            }
            st.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        helper.close();
        db.close();

        Log.d(LOG_TAG, "update_series_achieve2_fast_upgrade : row_affected = " + count);
    }

}
