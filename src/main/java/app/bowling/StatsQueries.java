/*
 * Reads bowling statistics from the SQLite file bowling.db. It builds raw SQL over the game,
 * summary, pin and user tables and copies the aggregate results into BowlingStats, StatData_Ex,
 * PinData and RankEntry objects. Each method that queries directly builds its own DatabaseHelper,
 * runs one query, then closes the cursor, helper and database before returning, so no connection
 * or state is shared between calls. Most methods take a where_sql fragment that is pasted after
 * the joins, and several append more conditions with a leading and, so they expect that fragment
 * to already be a where clause. getStatistics is the composite entry point: it calls most of the
 * other methods in turn to fill one BowlingStats.
 */
package app.bowling;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;

import app.bowling.stats.BowlingStats;
import app.bowling.stats.GameStats;
import jalririo.stats.RankEntry;

import java.util.ArrayList;

/**
 * Holds only static methods and keeps no fields, so every result is read fresh from the database
 * on each call.
 */
public class StatsQueries {
    /**
     * Get game stats
     *
     * @param where_sql    SQL where clause
     * @param pin_or_score TRUE: use score, FALSE: use pin_total
     * @return the stats
     */
    public static BowlingStats getGameStats(Context context, String where_sql, boolean pin_or_score) {
        // Starts from a new BowlingStats, so if the database cannot be opened the caller gets the
        // object's default field values.
        BowlingStats stats = new BowlingStats();

        // The file name bowling.db and version 1 are repeated in every method here, so changing
        // either means changing each constructor call in this class.
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase sd = dbh.getReadableDatabase();
        String sql;

        if (sd != null) {
            // pin_or_score picks the per-game column that feeds max, min, avg and the sixth sum;
            // the remaining sums are the same in both branches. where_sql follows the join
            // directly, so it must be empty or a complete where clause.
            if (pin_or_score)
                sql = "SELECT  max(game.SCORE), min(game.SCORE),avg(game.SCORE),sum(game.STRIKE), count(*),  sum(game.score), sum(game.ball), sum(game.spare), sum(game.spare_frame), sum(game.open_frame)  from game inner join summary on summary.id = game.summary_id  " + where_sql + " ";
            else
                sql = "SELECT  max(game.pin_total), min(game.pin_total),avg(game.pin_total),sum(game.STRIKE), count(*),  sum(game.pin_total), sum(game.ball), sum(game.spare), sum(game.spare_frame), sum(game.open_frame)  from game inner join summary on summary.id = game.summary_id  " + where_sql + " ";

            // An aggregate select without group by yields exactly one row, so the loop below runs
            // once even when no game matches the filter.
            Cursor cursor = sd.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    // Columns are read by position, with i advancing after each read, so the
                    // assignments must stay in the same order as the select list: 0 max, 1 min, 2
                    // avg, 3 strike sum, 4 count, and on up to 9 open frames. Adding a column to
                    // the query without a matching read here shifts every later field.
                    stats.bestScore = cursor.getInt(i++);
                    stats.worstScore = cursor.getInt(i++);
                    stats.averageScore = cursor.getDouble(i++);
                    stats.strikeCount = cursor.getInt(i++);
                    stats.gameCount = cursor.getInt(i++);
                    // games receives the sum of score or pin_total, not a count; the count(*) at
                    // index 4 goes into gameCount.
                    stats.games = cursor.getInt(i++);
                    stats.throwCount = cursor.getInt(i++);
                    stats.spareCount = cursor.getInt(i++);
                    stats.spareChances = cursor.getInt(i++);
                    stats.openFrameCount = cursor.getInt(i++);    // open frame
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            sd.close();
        }
        return stats;
    }

    /**
     * Get top scores(max 10)
     *
     * @param user_id user id
     * @return list of RankEntry objects
     */
    public static ArrayList<RankEntry> getTopScores(Context context, long user_id, boolean pin_or_score) {
        // At most ten entries come back, highest first, because the query sorts the chosen column
        // descending and applies LIMIT 10.
        ArrayList<RankEntry> rank_list = new ArrayList<>();

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase sd = dbh.getReadableDatabase();
        String sql;                // sql query
        String s;

        if (sd != null) {
            // The user id is formatted with %d, giving for example where summary.user_id=7; this
            // is the whole where clause, so no caller fragment is taken here.
            s = String.format("where summary.user_id=%d", user_id);
            if (pin_or_score)
                sql = "SELECT game.score as myscore, summary.starttime_ms , summary.starttime FROM  game  inner join summary on game.summary_id = summary.id  " + s + " order by SCORE desc LIMIT 10";    // table game inner join table summary
            else
                sql = "SELECT game.pin_total as myscore , summary.starttime_ms , summary.starttime FROM  game  inner join summary on game.summary_id = summary.id  " + s + " order by game.pin_total desc LIMIT 10";
            Cursor cursor = sd.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    int col_index = cursor.getColumnIndex("CFS");    // column may be missing, default to 0
                    int gametype = 0;
                    if (col_index != -1)
                        gametype = cursor.getInt(col_index);
                    // GameData is built so that setTimestamp can turn the STARTTIME text into a
                    // timestamp; the -1 ids and empty string fill arguments not needed for
                    // ranking. The looked-up names STARTTIME_MS, myscore and STARTTIME must match
                    // the columns and alias selected above.
                    GameData gd = new GameData(-1, -1, cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS")),
                            "", cursor.getInt(cursor.getColumnIndex("myscore")), 0, 0);
                    gd.gameType = gametype;
                    gd.setTimestamp(cursor.getString(cursor.getColumnIndex("STARTTIME")));

                    // Only the parsed timestamp and the score are kept; the GameData object is
                    // dropped after each row.
                    RankEntry re = new RankEntry();
                    re.date = gd.timestamp;
                    re.score = gd.score;
                    rank_list.add(re);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            sd.close();
        }
        return rank_list;
    }

    /**
     * Get top series
     *
     * @param user_id user id
     * @return list of RankEntry objects
     */
    public static ArrayList<RankEntry> getTopSessions(Context context, long user_id, boolean pin_or_score, int num_of_game) {
        // Ranks whole series rather than single games: num_of_game keeps only summaries with that
        // many games, for example 3 for three-game series.
        ArrayList<RankEntry> rank_list = new ArrayList<>();

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase sd = dbh.getReadableDatabase();
        String sql;                // sql query
        String s;

        if (sd != null) {
            s = String.format("where summary.user_id=%d", user_id);
            // The join with game repeats each summary once per game, so distinct folds those
            // identical rows into one per summary before order by and LIMIT 10 choose the ten
            // best. Without it, a single three-game series would take three of the ten places.
            if (pin_or_score)    // get top score
                sql = "SELECT distinct(summary.id), summary.TOTAL_SCORE as myscore, summary.starttime_ms , summary.starttime FROM  game  inner join summary on game.summary_id = summary.id  " + s + " and summary.NO_OF_GAME=" + num_of_game + " order by myscore desc LIMIT 10";    // table game inner join table summary
            else
                sql = "SELECT distinct(summary.id), summary.pin_total as myscore , summary.starttime_ms , summary.starttime FROM  game  inner join summary on game.summary_id = summary.id  " + s + " and summary.NO_OF_GAME=" + num_of_game + " order by myscore desc LIMIT 10";
            Cursor cursor = sd.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    // Cursor values go into SettingData and are read back through dateMillis and
                    // seriesTotal once setDateFromString has parsed STARTTIME.
                    SettingData sett = new SettingData(-1L, cursor.getDouble(cursor.getColumnIndex("STARTTIME_MS")), 0, cursor.getInt(cursor.getColumnIndex("myscore")), 0, 0, "", 0);
                    sett.setDateFromString(cursor.getString(cursor.getColumnIndex("STARTTIME")));

                    RankEntry re = new RankEntry();
                    re.date = sett.dateMillis;
                    re.score = sett.seriesTotal;
                    rank_list.add(re);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            sd.close();
        }
        return rank_list;
    }

    /**
     * Get extended stats
     *
     * @param where_sql SQL where statement
     * @return StatData_Ex object
     */
    public static StatData_Ex getStatDataEx(Context context, String where_sql) {
        // Unlike the positional reads in getGameStats, each aggregate here is aliased and read by
        // name, so column order does not matter but the aliases must match the strings used below.
        StatData_Ex sd_ex = new StatData_Ex();
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "select   sum(game.SCORE) as total_score , sum(game.BALL) as total_ball , sum(game.STRIKE) as total_strike , sum(game.OPEN_FRAME) as total_openframe , sum(game.SPARE) as total_spare , sum(game.SPARE_FRAME) as total_spareframe , count(*) as total_games , max(game.SCORE) as max_score , min(game.SCORE) as min_score \tfrom game \tinner join summary on summary.id=game.SUMMARY_ID " + where_sql;
            // With no group by, this yields one row even when nothing matches.
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                sd_ex.totalPins = cursor.getInt(cursor.getColumnIndex("total_score"));
                sd_ex.hitCount = cursor.getInt(cursor.getColumnIndex("total_ball"));
                sd_ex.strikeCount = cursor.getInt(cursor.getColumnIndex("total_strike"));
                sd_ex.openCount = cursor.getInt(cursor.getColumnIndex("total_openframe"));
                sd_ex.spareCount = cursor.getInt(cursor.getColumnIndex("total_spare"));
                sd_ex.spareChances = cursor.getInt(cursor.getColumnIndex("total_spareframe"));
                sd_ex.gameCount = cursor.getInt(cursor.getColumnIndex("total_games"));
                sd_ex.maxScore = cursor.getInt(cursor.getColumnIndex("max_score"));
                sd_ex.minScore = cursor.getInt(cursor.getColumnIndex("min_score"));
            }
            cursor.close();
            dbh.close();
            db.close();

            // These two counts run after the database is closed, through GameTable and
            // SummaryDatabase, using the same filter. AND is appended directly, so where_sql must
            // already hold a where clause; an empty fragment would leave the condition starting
            // with AND.
            sd_ex.frameCount = GameTable.countGames(context, String.format("%s AND summary.input_method!=0", where_sql));
            // eighthCount receives the number of summaries matching where_sql, as returned by
            // SummaryDatabase.countSummaries.
            sd_ex.eighthCount = SummaryDatabase.countSummaries(context, "bowling.db", where_sql, "", "", "");
        }
        return sd_ex;
    }

    /**
     * Return list of extended stats with users as separator
     *
     * @param where_sql SQL where statement, this should not including order by user
     * @return list of StatData_Ex
     */
    public static ArrayList<StatData_Ex> getStatDataByUser(Context context, String where_sql) {
        // Builds one StatData_Ex per user who has matching games, in ascending name order. The
        // inner joins drop users with no matching game.
        ArrayList<StatData_Ex> stats_list = new ArrayList<>();
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        String sql;
        if (db != null) {
            // The result has one row per user, ordered by name.
            sql = "select sum(game.SCORE) as total_score , sum(game.BALL) as total_ball , sum(game.STRIKE) as total_strike , sum(game.OPEN_FRAME) as total_openframe , sum(game.SPARE) as total_spare , sum(game.SPARE_FRAME) as total_spareframe , count(*) as total_games  , max(game.SCORE) as max_score , min(game.SCORE) as min_score , summary.user_id as userid , user.name as username from game inner join summary on summary.id=game.SUMMARY_ID inner join user on summary.user_id= user.id " + where_sql + " group by summary.user_id order by user.name ASC ";
            Log.d("bowlapp", "get_StatDataEx_users: sql=" + sql);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    StatData_Ex sd_ex = new StatData_Ex();
                    sd_ex.totalPins = cursor.getInt(cursor.getColumnIndex("total_score"));
                    sd_ex.hitCount = cursor.getInt(cursor.getColumnIndex("total_ball"));
                    sd_ex.strikeCount = cursor.getInt(cursor.getColumnIndex("total_strike"));
                    sd_ex.openCount = cursor.getInt(cursor.getColumnIndex("total_openframe"));
                    sd_ex.spareCount = cursor.getInt(cursor.getColumnIndex("total_spare"));
                    sd_ex.spareChances = cursor.getInt(cursor.getColumnIndex("total_spareframe"));
                    sd_ex.gameCount = cursor.getInt(cursor.getColumnIndex("total_games"));
                    sd_ex.maxScore = cursor.getInt(cursor.getColumnIndex("max_score"));
                    sd_ex.minScore = cursor.getInt(cursor.getColumnIndex("min_score"));
                    // teamId is read as an int here and then reused below to limit the two
                    // per-user counts to this user.
                    sd_ex.userTeam.teamId = cursor.getInt(cursor.getColumnIndex("userid"));
                    sd_ex.userTeam.teamName = cursor.getString(cursor.getColumnIndex("username"));

                    // where sql exists ? if not add "where", if exists then add " and "
                    boolean where_exists = where_sql.indexOf("where") != -1;
                    // Only lowercase where is detected. For user 3, an empty where_sql gives where
                    // summary.input_method!=0 and summary.user_id=3, and where
                    // summary.no_of_game=3 gives where summary.no_of_game=3 and
                    // summary.input_method!=0 and summary.user_id=3.
                    sd_ex.frameCount = GameTable.countGames(context, String.format("%s summary.input_method!=0 and summary.user_id=%d", where_exists ? where_sql + " and " : "where ", sd_ex.userTeam.teamId));
                    // This uses the same joining rule as frameCount but without the input_method
                    // condition. Both counts run inside the loop, so each user row costs two more
                    // lookups while this cursor is still open.
                    sd_ex.eighthCount = SummaryDatabase.countSummaries(context, "bowling.db", String.format("%s summary.user_id=%d", where_exists ? where_sql + " and " : "where ", sd_ex.userTeam.teamId), "", "", "");
                    stats_list.add(sd_ex);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return stats_list;
    }

    /**
     * Return no of clean games.
     */
    public static int getCleanGameCount(Context context, String where_sql) {
        // The result is the sum of CLEAN_GAME over matching games, and it stays 0 when the
        // database cannot be opened.
        int cnt = 0;
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;

        if (db != null) {
            sql = "select sum(CLEAN_GAME)   from game  inner join summary on summary.id = game.summary_id  " + where_sql + " ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }

        return cnt;
    }

    /**
     * Return count of records from game table
     *
     * @return count of games
     */
    public static int getGameCount(Context context, String where_sql) {
        // count(*) over the game-summary join gives one row per game, so this counts the games
        // whose own row and summary row satisfy where_sql. getStatistics calls it five times with
        // score bounds appended.
        int cnt = 0;
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "select   count(*) " +
                    "\tfrom game " +
                    "\tinner join summary on summary.id=game.SUMMARY_ID " + where_sql;

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                cnt = cursor.getInt(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return cnt;
    }

    /**
     * Get first ball average value
     */
    public static double getFirstBallAverage(Context context, String where_sql) {
        double value = 0;
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;

        if (db != null) {
            // Dividing by 10.0 first makes SQLite use real arithmetic, and dividing by count(*)
            // averages per game. Example: two games with FIRST_BALL_TOTAL 80 and 90 give 170 /
            // 10.0 / 2 = 8.5.
            sql = "SELECT  sum(game.FIRST_BALL_TOTAL)/10.0/count(*) from game inner join summary on summary.id=game.summary_id " + where_sql + " ";    // table game inner join table summary
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                value = cursor.getDouble(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }

        return value;
    }

    /**
     * Get the list of game numbers
     */
    static ArrayList<Integer> getGameNumbers(Context context, String where_sql) {
        // Returns the distinct series lengths in ascending order; group by summary.no_of_game
        // turns the joined game rows into one row per length. Example: summaries of 3, 3 and 4
        // games give [3, 4].
        ArrayList<Integer> gameno_list = new ArrayList<>();
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getWritableDatabase();
        String sql;
        if (db != null) {
            sql = "select  summary.no_of_game  from game  inner join summary  on summary.id=game.SUMMARY_ID  " + where_sql + "  group by summary.no_of_game  order by summary.no_of_game ASC ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    gameno_list.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return gameno_list;
    }

    /**
     * Return the pin records with a second ball, grouped by second target, standing pins and ball.
     *
     * @return list of pin data objects
     */
    public static ArrayList<PinData> getPinDataList(Context context, String where_sql, int input_method) {
        // Each PinData returned stands for one group of second-ball target, standing pins and
        // second ball id, ordered by target2 descending. Columns outside the group by come from
        // one row of each group, as SQLite chooses it.
        ArrayList<PinData> pin_list = new ArrayList<>();
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;
        if (db != null) {
            // only frames with a second ball (slot2<>'')
            sql = "SELECT pin.id, pin.summary_id, pin.game_id, pin.frame, pin.slot1, pin.slot2, pin.slot3 , pin.target1, pin.stand1 , pin.target2, pin.stand2 , pin.target3, pin.stand3 , pin.ball1_id, pin.ball2_id, pin.ball3_id from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id  " + where_sql + " and pin.slot2<>'' group by pin.target2 , pin.stand2, pin.ball2_id order by pin.target2 desc ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    // The stored FRAME value is passed minus one, so frame 1 reaches PinData as 0.
                    PinData pd = new PinData(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getInt(cursor.getColumnIndex("SUMMARY_ID")),
                            cursor.getInt(cursor.getColumnIndex("GAME_ID")),
                            cursor.getInt(cursor.getColumnIndex("FRAME")) - 1,
                            cursor.getString(cursor.getColumnIndex("SLOT1")),
                            cursor.getString(cursor.getColumnIndex("SLOT2")),
                            cursor.getString(cursor.getColumnIndex("SLOT3")),
                            input_method
                    );

                    // Targets and stands go into slots 0 to 2 for balls one to three after
                    // construction, alongside the three ball ids.
                    pd.targets[0] = cursor.getInt(cursor.getColumnIndex("TARGET1"));
                    pd.targets[1] = cursor.getInt(cursor.getColumnIndex("TARGET2"));
                    pd.targets[2] = cursor.getInt(cursor.getColumnIndex("TARGET3"));
                    pd.stands[0] = cursor.getInt(cursor.getColumnIndex("STAND1"));
                    pd.stands[1] = cursor.getInt(cursor.getColumnIndex("STAND2"));
                    pd.stands[2] = cursor.getInt(cursor.getColumnIndex("STAND3"));
                    pd.stampFirst = cursor.getInt(cursor.getColumnIndex("BALL1_ID"));
                    pd.stampSecond = cursor.getInt(cursor.getColumnIndex("BALL2_ID"));
                    pd.stampThird = cursor.getInt(cursor.getColumnIndex("BALL3_ID"));

                    pin_list.add(pd);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return pin_list;
    }

    /**
     * return value of an aggregate expression, read as integer. eg: min(pin_total), max(score)
     */
    public static double getAggregateValue(Context context, String expr, String where_sql) {
        // -1 is returned only when the database cannot be opened or no row comes back. An
        // aggregate select always yields a row, so callers that need -1 for an empty set wrap the
        // expression in ifnull, as getStatistics does.
        double result = -1;

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;

        if (db != null) {
            // Here the join lists summary first and game second, the reverse of the other methods;
            // an inner join produces the same rows either way.
            sql = "SELECT " + expr + "  from summary inner join game on summary.id = game.summary_id  " + where_sql + " ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // The value is read with getInt, so an avg expression loses its fraction before
                // widening to double. Example: an average of 187.6 comes back as 187.0.
                result = cursor.getInt(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return result;
    }

    /**
     * get extended stats on each user in the user table. InnerJoin method
     *
     * @param where_sql SQL where statement, this should not including order by user
     * @return list of StatData_Ex
     */
    public static ArrayList<StatData_Ex> getStatDataByUserJoin(Context context, String where_sql) {
        // Uses the same per-user grouping as getStatDataByUser, but reads the user id as a long
        // and copies a STARTTIME into dateCode. It appends its extra conditions with AND directly,
        // so where_sql must already start with a where clause.
        ArrayList<StatData_Ex> stats_list = new ArrayList<>();
        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;
        if (db != null) {
            sql = "select   sum(game.SCORE) as total_score , sum(game.BALL) as total_ball , sum(game.STRIKE) as total_strike , sum(game.OPEN_FRAME) as total_openframe , sum(game.SPARE) as total_spare , sum(game.SPARE_FRAME) as total_spareframe , count(*) as total_games , max(game.SCORE) as max_score , min(game.SCORE) as min_score , summary.STARTTIME as DATETIME_STR , user.name , summary.user_id as user_id2\tfrom game \tinner join summary on summary.id=game.SUMMARY_ID  inner join user on summary.user_id = user.id " + where_sql + " group by summary.user_id order by user.name ASC ";
            Log.d("bowlapp", "get_session_stat_by_user_innerjoin: query=" + sql);
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    StatData_Ex sd_ex = new StatData_Ex();
                    sd_ex.totalPins = cursor.getInt(cursor.getColumnIndex("total_score"));
                    sd_ex.hitCount = cursor.getInt(cursor.getColumnIndex("total_ball"));
                    sd_ex.strikeCount = cursor.getInt(cursor.getColumnIndex("total_strike"));
                    sd_ex.openCount = cursor.getInt(cursor.getColumnIndex("total_openframe"));
                    sd_ex.spareCount = cursor.getInt(cursor.getColumnIndex("total_spare"));
                    sd_ex.spareChances = cursor.getInt(cursor.getColumnIndex("total_spareframe"));
                    sd_ex.gameCount = cursor.getInt(cursor.getColumnIndex("total_games"));
                    sd_ex.maxScore = cursor.getInt(cursor.getColumnIndex("max_score"));
                    sd_ex.minScore = cursor.getInt(cursor.getColumnIndex("min_score"));
                    // summary.STARTTIME is not aggregated, so SQLite takes it from one row of the
                    // user's group; the query does not fix which session that is.
                    sd_ex.dateCode = cursor.getString(cursor.getColumnIndex("DATETIME_STR"));
                    sd_ex.userTeam.teamName = cursor.getString(cursor.getColumnIndex("NAME"));
                    sd_ex.userTeam.teamId = cursor.getLong(cursor.getColumnIndex("user_id2"));

                    // Example for user 5 with where summary.no_of_game=3: the game filter becomes
                    // where summary.no_of_game=3 AND summary.input_method!=0 and
                    // summary.user_id=5.
                    sd_ex.frameCount = GameTable.countGames(context, String.format("%s AND summary.input_method!=0 and summary.user_id=%d", where_sql, sd_ex.userTeam.teamId));
                    sd_ex.eighthCount = SummaryDatabase.countSummaries(context, "bowling.db", String.format("%s AND summary.user_id=%d", where_sql, sd_ex.userTeam.teamId), "", "", "");
                    stats_list.add(sd_ex);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return stats_list;
    }

    public static BowlingStats getStatistics(Context context, String where_sql, boolean pin_or_score) {
        // Every call below runs its own query, so one getStatistics call opens the database about
        // thirty times, plus five more for each series length found. where_sql must be a non-empty
        // where clause because each step appends conditions starting with and.
        BowlingStats stats = getGameStats(context, where_sql, pin_or_score);    // this has all average, max and min values

        // get sum of pin_total
        stats.pinTotal = getSumValue(context, "sum(game.pin_total)", where_sql);

        // count of games by score range
        String col = pin_or_score ? "game.score" : "game.pin_total";
        // The bands overlap except the first. A 260 game counts in up150Count, up200Count and
        // up250Count, while a 140 game counts only in dn150Count; only exactly 300 counts as
        // perfect.
        stats.dn150Count = getGameCount(context, where_sql + " and " + col + "<150 ");
        stats.up150Count = getGameCount(context, where_sql + " and " + col + ">=150 ");
        stats.up200Count = getGameCount(context, where_sql + " and " + col + ">=200 ");
        stats.up250Count = getGameCount(context, where_sql + " and " + col + ">=250 ");
        stats.perfectGameCount = getGameCount(context, where_sql + " and " + col + "=300 ");

        // get strike count using game table
        stats.strikeCount = getSumValue(context, "sum(game.STRIKE)", where_sql);

        // get first ball average (only valid if score string exists)
        stats.firstBallAverage = getFirstBallAverage(context, where_sql + " and game.SCORE_STR<>'---------------------' ");

        // inner join tables: PIN and GAME, to get number of split, split conversion from pin table
        fillSplitStats(context, where_sql + " and pin.frame<12 and pin.SPLIT_SUPPORT=1 ", stats); // fill in No of split and split conversion
        // fillSplitStats resets splitChances to 0, so it has to run before fillSplitCount.
        // Swapping the two calls would leave splitChances at 0.
        fillSplitCount(context, where_sql + " and ball1<>'' and pin.SPLIT_SUPPORT=1 ", stats);    // fill in total frames where we can expect split
        Log.d("bowlapp", "get_statistics_ex: split_cnt=" + stats.splitCount + ", split_conv=" + stats.splitConvertCount + ", total_frames=" + stats.splitChances);

        stats.cleanGameCount = getCleanGameCount(context, where_sql);

        // max series total for 3, 4 and 5 game series (-1 if none)
        String maxCol = pin_or_score ? "ifnull(max(summary.total_score),-1)" : "ifnull(max(summary.pin_total),-1)";
        // ifnull(...,-1) turns the null from a series length with no summaries into -1. The
        // maximum totals for 3, 4 and 5 game series go to highSeriesScore, bestStrikeCount and
        // worstSplitCount, in that order.
        stats.highSeriesScore = (int) getAggregateValue(context, maxCol, where_sql + " and summary.no_of_game=3 ");
        stats.bestStrikeCount = (int) getAggregateValue(context, maxCol, where_sql + " and summary.no_of_game=4 ");
        stats.worstSplitCount = (int) getAggregateValue(context, maxCol, where_sql + " and summary.no_of_game=5 ");

        // min series total for 3, 4 and 5 game series (-1 if none)
        String minCol = pin_or_score ? "ifnull(min(summary.total_score),-1)" : "ifnull(min(summary.pin_total),-1)";
        // The minimum totals for 3, 4 and 5 game series go to lowSeriesScore, bestSplitCount and
        // bestCleanCount, in that order.
        stats.lowSeriesScore = (int) getAggregateValue(context, minCol, where_sql + " and summary.no_of_game=3 ");
        stats.bestSplitCount = (int) getAggregateValue(context, minCol, where_sql + " and summary.no_of_game=4 ");
        stats.bestCleanCount = (int) getAggregateValue(context, minCol, where_sql + " and summary.no_of_game=5 ");

        // average series total for 3, 4 and 5 game series (-1 if none)
        String avgCol = pin_or_score ? "ifnull(avg(summary.total_score),-1)" : "ifnull(avg(summary.pin_total),-1)";
        // Averages pass through getInt in getAggregateValue and then the int cast, so a series
        // average of 612.7 is stored as 612. The 3, 4 and 5 game averages go to
        // bestFirstBallScore, worstSeriesAverage and bestFirstBallAverage.
        stats.bestFirstBallScore = (int) getAggregateValue(context, avgCol, where_sql + " and summary.no_of_game=3 ");
        stats.worstSeriesAverage = (int) getAggregateValue(context, avgCol, where_sql + " and summary.no_of_game=4 ");
        stats.bestFirstBallAverage = (int) getAggregateValue(context, avgCol, where_sql + " and summary.no_of_game=5 ");    // avg of score or pin_total

        // 6 game series: max, min and average
        stats.worstCleanCount = (int) getAggregateValue(context, maxCol, where_sql + " and summary.no_of_game=6 ");
        stats.bestOpenCount = (int) getAggregateValue(context, minCol, where_sql + " and summary.no_of_game=6 ");
        stats.bestGameAverage = (int) getAggregateValue(context, avgCol, where_sql + " and summary.no_of_game=6 ");

        // most strikes and spares in a single game
        stats.maxStrikesPerGame = (int) getAggregateValue(context, " max(game.strike) ", where_sql);
        stats.maxSparesPerGame = (int) getAggregateValue(context, " max(game.spare) ", where_sql);

        // stats for each series length of more than one game
        ArrayList<Integer> no_of_game_list;
        // One-game lengths are excluded, so only series of two or more games get a GameStats
        // entry. A user with both 3-game and 4-game series gets two entries, in ascending order.
        no_of_game_list = getGameNumbers(context, where_sql + " and summary.no_of_game>1 ");
        for (int i = 0; i < no_of_game_list.size(); i++) {
            int no_of_game = no_of_game_list.get(i);
            GameStats g_stats = new GameStats(no_of_game);
            // get score / pin_total min , max, avg, max strike, max spare
            g_stats.lowScore = (int) getAggregateValue(context, minCol, where_sql + " and summary.no_of_game=" + no_of_game);
            g_stats.average = (int) getAggregateValue(context, avgCol, where_sql + " and summary.no_of_game=" + no_of_game);
            g_stats.highScore = (int) getAggregateValue(context, maxCol, where_sql + " and summary.no_of_game=" + no_of_game);
            // Strike and spare figures here are the largest per-summary totals among series of
            // this length, taken from summary rather than game.
            g_stats.strikeCount = (int) getAggregateValue(context, " max(summary.strike) ", where_sql + " and summary.no_of_game=" + no_of_game);
            g_stats.spareCount = (int) getAggregateValue(context, " max(summary.spare) ", where_sql + " and summary.no_of_game=" + no_of_game);
            Log.d("bowlapp", "get_statistics_ex: " + g_stats.describe());
            stats.gameStatsList.add(g_stats);    // add to object
        }

        // foulCount is the sum of game.foul over matching games, read as a whole number like the
        // other getAggregateValue results.
        stats.foulCount = (int) getAggregateValue(context, "sum(game.foul) ", where_sql);

        // non-split spares and non-split spare frames
        stats.makeableSpares = (int) getAggregateValue(context, "sum(game.NON_SPLIT_SPARE_CNT) ", where_sql);
        stats.makeableSpareChances = (int) getAggregateValue(context, "sum(game.NON_SPLIT_SPARE_FRAME_CNT) ", where_sql);

        // lineCount counts games whose summary input_method is not 0, the same filter used for
        // frameCount in the StatData_Ex methods.
        stats.lineCount = GameTable.countGames(context, String.format("%s AND summary.input_method!=0", where_sql));
        return stats;
    }

    // general aggregate sum method
    public static int getSumValue(Context context, String expr, String where_sql) {
        // Runs any single-value expression over the game-summary join and reads the first column
        // as an int. It returns 0 when the database cannot be opened; getStatistics uses it for
        // the pin_total and STRIKE sums.
        int value = 0;

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;

        if (db != null) {
            sql = "SELECT  " + expr + " from game inner join summary on summary.id=game.summary_id " + where_sql + " ";    // table game inner join table summary
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }
        return value;
    }

    // Count pin frames matching the where clause
    public static void fillSplitCount(Context context, String where_sql, BowlingStats rd) {
        // splitChances is cleared first so it reads 0 if the database cannot be opened.
        rd.splitChances = 0;

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;
        if (db != null) {
            // Counts pin rows joined to both summary and game, so where_sql can filter on columns
            // of all three tables. getStatistics adds ball1<>'' and pin.SPLIT_SUPPORT=1 to that
            // filter.
            sql = "select count(*)   from pin  inner join summary on summary.id = pin.summary_id  inner join game on game.id = pin.game_id  " + where_sql + " ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                rd.splitChances = cursor.getInt(0);
            }
            cursor.close();
            dbh.close();
            db.close();
        }
    }

    // fill in No of split, and split conversion from pin table
    public static void fillSplitStats(Context context, String where_sql, BowlingStats stats) {
        // default values
        stats.splitCount = 0;
        // All three outputs are reset, including splitChances, which this method's query never
        // sets; that is why fillSplitCount has to run after it.
        stats.splitConvertCount = 0;
        stats.splitChances = 0;

        DatabaseHelper dbh = new DatabaseHelper(context, "bowling.db", null, 1);
        SQLiteDatabase db = dbh.getReadableDatabase();
        String sql;
        if (db != null) {
            // The two sums come back as columns 0 and 1. getStatistics limits the rows to
            // pin.frame<12 with SPLIT_SUPPORT=1.
            sql = "select sum(pin.split), sum(pin.split_conv)  from pin  inner join summary on summary.id = pin.summary_id  inner join game on game.id = pin.game_id  " + where_sql + " ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                stats.splitCount = cursor.getInt(0);
                stats.splitConvertCount = cursor.getInt(1);
            }
            cursor.close();
            dbh.close();
            db.close();
        }
    }

}
