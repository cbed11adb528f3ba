package com.norritec.Activity_filter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.LocationStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.SummaryDatabase;

import app.bowling.util.DateFormatter;
import app.bowling.util.DateUtils;

import query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Filter settings for the bowling history list. They are persisted in the "pref" SharedPreferences
 * as a global set and as numbered slots, passed between screens as a Parcelable, and turned into
 * SQL clauses over the summary and game tables.
 */
public class FilterData implements Parcelable {
    public final String dbName = "bowlapp";
    /**
     * Must equal the length of filterEnabled and the number of indexes handled in getFilterLabel
     * and getFilterDescription. The save and load loops write one "FILTER_ON" key per index.
     */
    static public int filterCount = 14;
    public long dateStart, dateEnd;
    public int gameInSeries;       //no of games in the series
    public int scoreMin, scoreMax;      //score range
    public int scoringSystem;      //scoring system.   0=traditional ,  1 = modern scoring
    public boolean[] filterEnabled = new boolean[filterCount];    //filter enable setting:  0:date, 1:input type, 2: games in a series, 3:score 4: location 5: note  6: ball 7: lane 8. Activity 9. oil   10. scoring   11. handicap 12. no tap  13. shoe
    public long locationId;     //location id
    public long activityId;    //activity id
    public long oilId;  //oil id
    public String note;   //content of note
    public String lane;   //lane
    public String ballName;   //ball used
    public long ballId;   //ball id
    public int inputMethod; //input type filter
    /**
     * The values 0, 1 and 2 match dateModeRange, dateModeToday and dateModeLastNGames below.
     * getDateModeText switches on the same literals, so the two must change together.
     */
    public int dateMode;   //date spinner. 0: date range  1: last n days  2: last n games.
    public int lastNDays;       //last n days mode
    public int lastNGames;      //last n games mode
    public int dateModeRange = 0;   //0 : date range
    public int dateModeToday = 1;   //1 : last n days
    public int dateModeLastNGames = 2;   //2 : last n games
    public boolean handicapFilter;  //+- handicap entry   false: disable ,  true: enable
    public int noTapValue;      //notap filter
    public long shoeId;         //shoe filter id


    /**
     * Constructor to create default FilterData object or read global config from sharedpreference
     *
     * @param c Application context
     */
    public FilterData(Context c) {
        // Mode 0 is Context.MODE_PRIVATE. Every default below is what a fresh install sees, and
        // hasChanged compares against these same defaults.
        SharedPreferences sp = c.getSharedPreferences("pref", 0);
        dateStart = sp.getLong("DATE_START", System.currentTimeMillis());
        dateEnd = sp.getLong("DATE_END", System.currentTimeMillis());
        locationId = sp.getLong("LOCATION_ID_LONG", -1L);
        note = sp.getString("NOTE", "");
        // Keys run from "FILTER_ON0" to "FILTER_ON13". A missing key leaves that filter disabled.
        for (int i = 0; i < filterCount; i++) {
            filterEnabled[i] = sp.getBoolean("FILTER_ON" + i, false);
        }
        scoreMin = sp.getInt("SCORE_MIN", 0);
        scoreMax = sp.getInt("SCORE_MAX", 300);
        ballName = sp.getString("FILTER_BALLNAME", "");
        lane = sp.getString("FILTER_LANE", "");
        activityId = sp.getLong("ACTIVITY_ID", 1L);
        oilId = sp.getLong("OIL_ID", -1L);
        ballId = sp.getLong("BALL_ID", -1L);
        dateMode = sp.getInt("spin_date_idx", 0);
        lastNDays = sp.getInt("last_n_days", 7);
        lastNGames = sp.getInt("last_n_games", 10);
        scoringSystem = sp.getInt("scoringSystem", 0);
        handicapFilter = sp.getBoolean("filter_hcp", false);
        noTapValue = sp.getInt("filter_notap_value", 10);
        shoeId = sp.getLong("filter_shoe_id", -1L);
        gameInSeries = sp.getInt("filter_game_in_series", 1);
        inputMethod = sp.getInt("filter_input_method",0);
    }

    /**
     * Constructor to create FilterData object from android parcel object
     *
     * @param in Android parcel
     */
    public FilterData(Parcel in) {
        // Reads must follow the exact order and types used in writeToParcel. Any mismatch shifts
        // every later field.
        dateStart = in.readLong();
        dateEnd = in.readLong();
        scoreMin = in.readInt();
        scoreMax = in.readInt();
        locationId = in.readLong();
        note = in.readString();
        // Fills the existing array of filterCount elements, so the writer's array must have the
        // same length.
        in.readBooleanArray(filterEnabled);
        ballName = in.readString();
        lane = in.readString();
        activityId = in.readLong();
        oilId = in.readLong();
        ballId = in.readLong();
        dateMode = in.readInt();
        lastNDays = in.readInt();
        lastNGames = in.readInt();
        scoringSystem = in.readInt();
        // The handicap flag travels as an int, 1 for true, because writeToParcel stores it that
        // way.
        handicapFilter = (1 == in.readInt());
        noTapValue = in.readInt();
        shoeId = in.readLong();
        gameInSeries = in.readInt();
        inputMethod = in.readInt();
    }

    /**
     * Adjust starttime, endtime into same day's 00:00 to 23:59.
     */
    public void normalizeDateRange() {
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(dateStart);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based. One is added because toMillisGregorian is given a 1-based
        // month here.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = 0;
        int min = 0;
        int sec = 0;
        dateStart = DateUtils.toMillisGregorian(year, month, day, hour, min, sec);

        cal.setTimeInMillis(dateEnd);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = 23;
        min = 59;
        sec = 59;
        dateEnd = DateUtils.toMillisGregorian(year, month, day, hour, min, sec);
    }

    /**
     * Get starttime of filter, either as "2016-02-06" or in the short date format
     * @param c Application context
     * @param a Activity
     * @return formatted start date
     */
    public String getStartDateText(Context c, Activity a) {
        Myapp app = (Myapp) a.getApplication();

        if (app.isIsoDateFormat()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(dateStart);
        } else {
            return DateFormatter.formatDateShort(dateStart);
        }
    }

    /**
     * get endtime of filter, either as "2016-02-06" or in the short date format
     * @param c       Application context
     * @param activity Activity
     * @return formatted end date
     */
    public String getEndDateText(Context c, Activity activity) {
        Myapp app = (Myapp) activity.getApplication();

        if (app.isIsoDateFormat()) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            return formatter.format(dateEnd);
        } else {
            return DateFormatter.formatDateShort(dateEnd);
        }
    }

    /**
     * Get starttime timestamp of filter
     *
     * @return  Timestamp.   Ex: "20150122000548" means 2015-01-22T00:05:48 .
     */
    public String getStartTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(dateStart);
    }

    /**
     * Get endtime timestamp of filter
     *
     * @return  timestamp.   Ex: "20150122000548" means 2015-01-22T00:05:48 .
     */
    public String getEndTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(dateEnd);
    }

    /**
     * Check is the scoring system is modern scoring
     *
     * @return true if it is modern scoring
     */
    public boolean isWorldBowlingScoring() {
        // Only the value 1 selects this scoring. Any other value, including out-of-range ones,
        // reads as traditional.
        return (1 == scoringSystem);
    }

    /**
     * Check if any parameters differ from the config saved in sharedpreference.
     *
     * @param c Application context
     * @return true: both are different.
     */
    public boolean hasChanged(Context c) {
        FilterData new_fd = new FilterData(c);

        if (new_fd.filterEnabled[0] != filterEnabled[0]) return true; //date filter
        if (new_fd.filterEnabled[1] != filterEnabled[1]) return true; //input method
        if (new_fd.filterEnabled[2] != filterEnabled[2]) return true; //game in series
        if (new_fd.filterEnabled[3] != filterEnabled[3]) return true; //score filter
        if (new_fd.filterEnabled[4] != filterEnabled[4]) return true; //location filter
        if (new_fd.filterEnabled[5] != filterEnabled[5]) return true; //note filter
        if (new_fd.filterEnabled[6] != filterEnabled[6]) return true; //ball filter
        if (new_fd.filterEnabled[7] != filterEnabled[7]) return true; //lane filter
        if (new_fd.filterEnabled[8] != filterEnabled[8]) return true; //activity filter
        if (new_fd.filterEnabled[9] != filterEnabled[9]) return true; //oil pattern filter
        if (new_fd.filterEnabled[10] != filterEnabled[10]) return true; //scoring filter
        if (new_fd.filterEnabled[11] != filterEnabled[11]) return true; //handicap filter
        if (new_fd.filterEnabled[12] != filterEnabled[12]) return true; //no tap filter
        if (new_fd.filterEnabled[13] != filterEnabled[13]) return true; //shoe filter

        if (new_fd.scoreMin != scoreMin) return true;
        if (new_fd.scoreMax != scoreMax) return true;
        if (new_fd.dateStart != dateStart) return true;
        if (new_fd.dateEnd != dateEnd) return true;
        if (new_fd.locationId != locationId) return true;
        // Note and lane compare without regard to case. An edit that only changes letter case
        // counts as unchanged, so save writes nothing for it.
        if (new_fd.note.equalsIgnoreCase(note) == false) return true;
        if (new_fd.lane.equalsIgnoreCase(lane) == false) return true;
        if (new_fd.activityId != activityId) return true;
        if (new_fd.oilId != oilId) return true;
        if (new_fd.ballId != ballId) return true;
        if (new_fd.dateMode != dateMode) return true;
        if (new_fd.lastNDays != lastNDays) return true;
        if (new_fd.lastNGames != lastNGames) return true;
        if (new_fd.scoringSystem != scoringSystem) return true;
        if (new_fd.handicapFilter != handicapFilter) return true;
        if (new_fd.noTapValue != noTapValue) return true;
        if (new_fd.shoeId != shoeId) return true;
        if (new_fd.gameInSeries != gameInSeries) return true;
        if (new_fd.inputMethod != inputMethod) return true;

        return false;
    }

    /**
     * Save filter global config to sharedpreference
     *
     * @param c Application context
     */
    public void save(Context c) {
        // Each key written below must match a key in FilterData(Context). A renamed key silently
        // falls back to its default on the next load.
        if (hasChanged(c) == false) return;

        SharedPreferences sp = c.getSharedPreferences("pref", 0);
        SharedPreferences.Editor spe = sp.edit();

        spe.putLong("DATE_START", dateStart);
        spe.putLong("DATE_END", dateEnd);
        spe.putLong("LOCATION_ID_LONG", locationId);
        spe.putInt("SCORE_MIN", scoreMin);
        spe.putInt("SCORE_MAX", scoreMax);
        spe.putString("NOTE", note);

        for (int i = 0; i < filterCount; i++) {
            spe.putBoolean("FILTER_ON" + i, filterEnabled[i]);
        }
        spe.putString("FILTER_BALLNAME", ballName);
        spe.putString("FILTER_LANE", lane);
        spe.putLong("ACTIVITY_ID", activityId);
        spe.putLong("OIL_ID", oilId);
        spe.putLong("BALL_ID", ballId);

        spe.putInt("spin_date_idx", dateMode);
        spe.putInt("last_n_days", lastNDays);
        spe.putInt("last_n_games", lastNGames);

        spe.putInt("scoringSystem", scoringSystem);
        spe.putBoolean("filter_hcp", handicapFilter);
        spe.putInt("filter_notap_value", noTapValue);
        spe.putLong("filter_shoe_id", shoeId);
        spe.putInt("filter_game_in_series", gameInSeries);
        spe.putInt("filter_input_method", inputMethod);

        // commit writes synchronously on the calling thread.
        spe.commit();
    }

    /**
     * Save FilterData object as numbered slot.
     *
     * @param c Application context
     * @param n slot number
     */
    public void saveSlot(Context c, int n) {
        // Slot n is always written, since it may differ from the global set.
        SharedPreferences sp = c.getSharedPreferences("pref", 0);
        SharedPreferences.Editor spe = sp.edit();

        spe.putLong("DATE_START_" + n, dateStart);
        spe.putLong("DATE_END_" + n, dateEnd);
        spe.putLong("LOCATION_ID_LONG_" + n, locationId);
        spe.putInt("SCORE_MIN_" + n, scoreMin);
        spe.putInt("SCORE_MAX_" + n, scoreMax);
        spe.putString("NOTE_" + n, note);

        for (int i = 0; i < filterCount; i++) {
            spe.putBoolean("FILTER_ON" + i + "_" + n, filterEnabled[i]);
        }
        spe.putString("FILTER_BALLNAME_" + n, ballName);
        spe.putString("FILTER_LANE_" + n, lane);
        spe.putLong("ACTIVITY_ID_" + n, activityId);
        spe.putLong("OIL_ID_" + n, oilId);
        spe.putLong("BALL_ID_" + n, ballId);

        spe.putInt("spin_date_idx_" + n, dateMode);
        spe.putInt("last_n_days_" + n, lastNDays);
        spe.putInt("last_n_games_" + n, lastNGames);

        spe.putInt("scoringSystem_" + n, scoringSystem);
        spe.putBoolean("filter_hcp_" + n, handicapFilter);
        spe.putInt("filter_notap_value_" + n, noTapValue);
        spe.putLong("filter_shoe_id_" + n, shoeId);
        spe.putInt("filter_game_in_series_" + n, gameInSeries);
        spe.putInt("filter_input_method_" + n, inputMethod);

        spe.commit();
    }

    /**
     * Constructor to read previously saved numbered slot filterdata
     *
     * @param c Application context
     * @param n slot number
     */
    public FilterData(Context c, int n) {
        SharedPreferences sp = c.getSharedPreferences("pref", 0);
        dateStart = sp.getLong("DATE_START_" + n, System.currentTimeMillis());
        dateEnd = sp.getLong("DATE_END_" + n, System.currentTimeMillis());
        locationId = sp.getLong("LOCATION_ID_LONG_" + n, -1L);
        note = sp.getString("NOTE_" + n, "");
        for (int i = 0; i < filterCount; i++) {
            filterEnabled[i] = sp.getBoolean("FILTER_ON" + i + "_" + n, false);
        }
        scoreMin = sp.getInt("SCORE_MIN_" + n, 0);
        scoreMax = sp.getInt("SCORE_MAX_" + n, 300);
        ballName = sp.getString("FILTER_BALLNAME_" + n, "");
        lane = sp.getString("FILTER_LANE_" + n, "");
        activityId = sp.getLong("ACTIVITY_ID_" + n, 1L);
        oilId = sp.getLong("OIL_ID_" + n, -1L);
        ballId = sp.getLong("BALL_ID_" + n, -1L);
        dateMode = sp.getInt("spin_date_idx_" + n, 0);
        lastNDays = sp.getInt("last_n_days_" + n, 7);
        lastNGames = sp.getInt("last_n_games_" + n, 10);
        scoringSystem = sp.getInt("scoringSystem_" + n, 0);
        handicapFilter = sp.getBoolean("filter_hcp_" + n, false);
        noTapValue = sp.getInt("filter_notap_value_" + n, 10);
        shoeId = sp.getLong("filter_shoe_id_" + n, -1L);
        gameInSeries = sp.getInt("filter_game_in_series_" + n, 1);
        inputMethod = sp.getInt("filter_input_method_" + n, 0);
    }

    /**
     * Check if start and end date are reversed.   If so, swap the two dates
     * Ex: start =12-1, end=11-1. Swap the two dates.
     */
    public void fixDateOrder() {
        if (dateStart > dateEnd) {
            long temp = dateStart;
            dateStart = dateEnd;
            dateEnd = temp;
        }
    }

    /**
     * Create QueryBuilder object based on filter data.
     *
     * @param c       Application context
     * @param bUseFilter  true: will apply filter on the query
     * @param userId userid to apply in the query
     * @return QueryBuilder object
     */
    public QueryBuilder buildQueryPair(Context c, boolean bUseFilter, long userId) {
        String cmd0, cmd1, cmd_pair_str;

        cmd0 = buildSelectClause(c, bUseFilter);
        cmd1 = buildWhereClause(c, bUseFilter, userId);
        cmd_pair_str = " order by summary.starttime desc ";
        return new QueryBuilder(cmd0, cmd1, cmd_pair_str);
    }

    /**
     * Build the complete sql query, including select, filter and order clauses
     *
     * @param c       Application context
     * @param bUseFilter  true: will apply filter on the query
     * @param userId userid to apply in the query
     * @return sql query string
     */
    public String buildSummaryQuery(Context c, boolean bUseFilter, long userId) {
        String str = "";
        // Also mutates this object's dates as a side effect.
        normalizeDateRange();

        if (bUseFilter == false) {
            str = "select * from summary " + String.format("where summary.USER_ID=%d ", userId) + "order by starttime desc ";
            return str;
        }

        String where_str = buildWhereClause(c, bUseFilter, userId);

        str = "select  distinct(summary.id), summary.starttime_ms, summary.starttime, summary.location_id,  ";
        str += "summary.no_of_game, summary.total_score, summary.ball, summary.strike, summary.note, ";
        str += "summary.max_score , summary.open_frame  , summary.spare, summary.SPARE_FRAME , summary.MIN_SCORE, ";
        str += "summary.BALL_NAME, summary.LANE, summary.user_id, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id , ";
        str += "summary.CFS , summary.HANDICAP_EN, summary.NO_TAP, summary.pin_total, summary.shoe_id , summary.";
        // The two achievement column names come from SummaryDatabase. The leading "summary." is
        // left dangling on the previous line so they join into a qualified name.
        str += SummaryDatabase.seriesAchievementColumn + " , summary.";
        str += SummaryDatabase.gameAchievementColumn + " from summary join game on summary.id = game.summary_id ";
        str += where_str;
        str += " order by summary.starttime desc";

        return str;
    }

    /**
     * Build select clause of sql query
     *
     * @param c       Application context
     * @param bUseFilter true: will apply filter on the query clause
     * @return sql select clause string
     */
    public String buildSelectClause(Context c, boolean bUseFilter) {
        String str = "";
        normalizeDateRange();

        if (bUseFilter == false) {
            str = "select * from summary " ;
            return str;
        }

        str = "select  distinct(summary.id), summary.starttime_ms, summary.starttime, summary.location_id,  ";
        str += "summary.no_of_game, summary.total_score, summary.ball, summary.strike, summary.note, ";
        str += "summary.max_score , summary.open_frame  , summary.spare, summary.SPARE_FRAME , summary.MIN_SCORE, ";
        str += "summary.BALL_NAME, summary.LANE, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id , ";
        str += "summary.CFS , summary.HANDICAP_EN, summary.NO_TAP, summary.pin_total, summary.shoe_id , summary.";
        str += SummaryDatabase.seriesAchievementColumn + " , summary.";
        str += SummaryDatabase.gameAchievementColumn + ", summary.user_id from summary join game on summary.id = game.summary_id ";

        return str;
    }

    /**
     * Build date filter clause
     *
     * @param c         Application context
     * @param filter_count no of clauses the caller has applied. Any number > 0, cmd clause will start with "and"
     * @return sql date filter  clause
     */
    public String buildDateClause(Context c, int filter_count) {
        int filter_idx = filter_count;
        String cmd0 = "", cmd_str1 = "";

        if (dateMode == dateModeRange) {     // date range
            cmd_str1 = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", ((filter_idx == 0) ? " where" : " and"), getStartTimestamp(), getEndTimestamp());
        } else if (dateMode == dateModeLastNGames) {   // last n games
            ArrayList<SettingData> aList = null;
            String order_str = "order by starttime_ms desc";
            // The list is ordered newest first and holds at most lastNGames rows. The range spans
            // from the oldest row returned to the newest.
            aList = SummaryDatabase.fetchSummaries(c, "bowling.db", "", order_str, "limit " + lastNGames, "");
            if (aList.size() == 0) {
                // A column never differs from itself, so when no summaries exist this condition
                // matches no rows, except those with a null starttime. The SQL stays valid.
                cmd_str1 = String.format("%s summary.starttime != summary.starttime", ((filter_idx == 0) ? " where" : " and"));
                Log.v("bowlapp", "[history] size=0");
            } else {
                SettingData ld = aList.get(0);
                SettingData first_ld = aList.get(aList.size() - 1);
                // The last element is the oldest, so it supplies the start. Element 0 is the
                // newest and supplies the end.
                dateStart = (long) first_ld.dateMillis;
                dateEnd = (long) ld.dateMillis;
                cmd_str1 = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", ((filter_idx == 0) ? " where" : " and"), DateUtils.formatCompact(dateStart), DateUtils.formatCompact(dateEnd));
            }
        } else  //last n days
        {
            Calendar cal = Calendar.getInstance();
            Calendar start_date = Calendar.getInstance();
            long today = cal.getTimeInMillis();
            start_date.setTimeInMillis(today);
            // Today counts as one of the days. For example, lastNDays = 7 moves the start back 6
            // days, and normalizeDateRange then widens the range to 00:00:00 on that day through
            // 23:59:59 today.
            start_date.add(Calendar.DATE, (lastNDays - 1) * (-1));

            dateStart = start_date.getTimeInMillis();
            dateEnd = cal.getTimeInMillis();
            normalizeDateRange();
            cmd_str1 = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", ((filter_idx == 0) ? " where" : " and"), DateUtils.formatCompact(dateStart), DateUtils.formatCompact(dateEnd));
        }
        cmd0 += cmd_str1;
        return cmd0;
    }

    /**
     * Get descriptive text for dateMode, which is either date range between start date and end date, or number of previous days, or previous n games
     *
     * @param c       Application context
     * @param activity Activity
     * @return String . Ex: "2015-12-1 ~   2015-12-31" / "Last 5 days"  / "Last 5 games"
     */
    public String getDateModeText(Context c, Activity activity) {
        String str = "";
        switch (dateMode) {
            case 0:   //date range
            {
                str = String.format("%s ~ %s", getStartDateText(c, activity), getEndDateText(c, activity));
            }
            break;

            case 1:   //last n days
            {
                str = String.format(c.getString(R.string.Last_n_days_format), lastNDays);
            }
            break;
            case 2:   //last n games
            {
                str = String.format(c.getString(R.string.Last_n_games_format), lastNGames);
            }
            break;
        }
        return str;
    }

    /**
     * build the WHERE clause of filter condition. The "WHERE" keyword is included in the output string
     *
     * @param c       Application context
     * @param bUseFilter  true: will use filter conditions
     * @param userId user id to be put in the query
     * @return  string   ex: " where summary.LOCATION_ID=1  and summary.USER_ID=2 "
     */
    public String buildWhereClause(Context c, boolean bUseFilter, long userId) {
        int filter_idx = 0;
        String str = "";
        normalizeDateRange();

        if (bUseFilter == false) {
            return String.format("where summary.USER_ID=%d ", userId);
        }

        // Date goes first so buildDateClause gets filter_idx 0 and emits the where keyword when it
        // is enabled.
        if (filterEnabled[0]) {
            str += buildDateClause(c, filter_idx);
            filter_idx++;
        }

        //summary.no_of_game, summary.total_score, "score " is game table's field
        if (filterEnabled[3]) {
            // This tests game.score, so the clause is only valid with the select that joins the
            // game table.
            str += String.format("%s game.score>=%d and game.score<=%d ", ((filter_idx == 0) ? " where" : " and"), scoreMin, scoreMax);
            filter_idx++;
        }

        //summary.location_id
        if (filterEnabled[4]) {
            str += String.format("%s summary.LOCATION_ID=%d ", ((filter_idx == 0) ? " where " : " and "), locationId);
            filter_idx++;
        }

        //summary.note, double quotes escaped for the quoted literal
        if ((filterEnabled[5]) && (note.length() != 0)) {
            str += String.format("%s summary.note like \"%%%s%%\" ", ((filter_idx == 0) ? " where" : " and"), note.replace("\"", "\"\""));
            filter_idx++;
        }

        //ball
        if (filterEnabled[6]) {
            // Matches a summary if the ball was used on any of the three ball slots of any pin
            // row.
            String ball_cmd = String.format("%s summary.id IN ( select distinct(pin.summary_id) from pin where pin.ball1_id=%d or pin.ball2_id=%d or pin.ball3_id=%d) ", ((filter_idx == 0) ? " where" : " and"), ballId, ballId, ballId);
            str += ball_cmd;
            filter_idx++;
        }

        //summary.lane, double quotes escaped for the quoted literal
        if ((filterEnabled[7]) && (lane.length() != 0)) {
            str += String.format("%s summary.lane like \"%%%s%%\" ", ((filter_idx == 0) ? " where" : " and"), lane.replace("\"", "\"\""));
            filter_idx++;
        }

        //summary.activity
        if (filterEnabled[8]) {
            str += String.format("%s summary.activity_id=%d ", ((filter_idx == 0) ? " where" : " and"), activityId);
            filter_idx++;
        }

        //summary oil
        if (filterEnabled[9]) {
            str += String.format("%s summary.oil_id=%d ", ((filter_idx == 0) ? " where" : " and"), oilId);
            filter_idx++;
        }

        //summary CFS
        if (filterEnabled[10]) {
            str += String.format("%s summary.CFS=%d ", ((filter_idx == 0) ? " where" : " and"), scoringSystem);
            filter_idx++;
        }

        if (filterEnabled[11]) {
            // The boolean is stored in the column as 1 or 0.
            str += String.format("%s summary.HANDICAP_EN=%d ", ((filter_idx == 0) ? " where" : " and"), (handicapFilter == true) ? 1 : 0);
            filter_idx++;
        }

        if (filterEnabled[12]) {
            str += String.format("%s summary.NO_TAP=%d ", ((filter_idx == 0) ? " where" : " and"), noTapValue);
            filter_idx++;
        }

        if (filterEnabled[13]) {
            str += String.format("%s summary.shoe_id=%d ", ((filter_idx == 0) ? " where" : " and"), shoeId);
            filter_idx++;
        }

        if (filterEnabled[2]) {
            str += String.format("%s summary.no_of_game=%d ", ((filter_idx == 0) ? " where" : " and"), gameInSeries);
            filter_idx++;
        }

        //input method
        if (filterEnabled[1]) {
            str += String.format("%s summary.INPUT_METHOD=%d ", (filter_idx == 0) ? " where" : " and", inputMethod);
            filter_idx++;
        }

        str += String.format("%s summary.USER_ID=%d ", ((filter_idx == 0) ? " where " : " and "), userId);

        return str;
    }

    /**
     * build the where clause of filter condition. The "WHERE" keyword is included in the output string when any filter applies
     *
     * @param c       Application context
     * @param bUseFilter  true: will use filter conditions
     * @return  string   ex: " where summary.LOCATION_ID=1 "
     */
    public String buildFilterClause(Context c, boolean bUseFilter) {
        int filter_idx = 0;
        String str = "";
        normalizeDateRange();

        if (bUseFilter == false) {
            return "";
        }

        if (filterEnabled[0]) {
            str += buildDateClause(c, filter_idx);
            filter_idx++;
        }

        //summary.no_of_game, summary.total_score, "score " is game table's field
        if (filterEnabled[3]) {
            str += String.format("%s game.score>=%d and game.score<=%d ", ((filter_idx == 0) ? " where" : " and"), scoreMin, scoreMax);
            filter_idx++;
        }

        //summary.location_id
        if (filterEnabled[4]) {
            str += String.format("%s summary.LOCATION_ID=%d ", ((filter_idx == 0) ? " where " : " and "), locationId);
            filter_idx++;
        }

        //summary.note, double quotes escaped for the quoted literal
        if ((filterEnabled[5]) && (note.length() != 0)) {
            str += String.format("%s summary.note like \"%%%s%%\" ", ((filter_idx == 0) ? " where" : " and"), note.replace("\"", "\"\""));
            filter_idx++;
        }

        //ball
        if (filterEnabled[6]) {
            String ball_cmd = String.format("%s summary.id IN ( select distinct(pin.summary_id) from pin where pin.ball1_id=%d or pin.ball2_id=%d or pin.ball3_id=%d) ", ((filter_idx == 0) ? " where" : " and"), ballId, ballId, ballId);
            str += ball_cmd;
            filter_idx++;
        }

        //summary.lane, double quotes escaped for the quoted literal
        if ((filterEnabled[7]) && (lane.length() != 0)) {
            str += String.format("%s summary.lane like \"%%%s%%\" ", ((filter_idx == 0) ? " where" : " and"), lane.replace("\"", "\"\""));
            filter_idx++;
        }

        //summary.activity
        if (filterEnabled[8]) {
            str += String.format("%s summary.ACTIVITY_ID=%d ", ((filter_idx == 0) ? " where " : " and "), activityId);
            filter_idx++;
        }

        //summary oil
        if (filterEnabled[9]) {
            str += String.format("%s summary.oil_id=%d ", ((filter_idx == 0) ? " where" : " and"), oilId);
            filter_idx++;
        }

        //summary CFS
        if (filterEnabled[10]) {
            str += String.format("%s summary.CFS=%d ", ((filter_idx == 0) ? " where" : " and"), scoringSystem);
            filter_idx++;
        }

        //summary HANDICAP
        if (filterEnabled[11]) {
            str += String.format("%s summary.HANDICAP_EN=%d ", ((filter_idx == 0) ? " where" : " and"), (handicapFilter == true) ? 1 : 0);
            filter_idx++;
        }

        //summary NO_TAP
        if (filterEnabled[12]) {
            str += String.format("%s summary.NO_TAP=%d ", ((filter_idx == 0) ? " where" : " and"), noTapValue);
            filter_idx++;
        }

        //summary SHOE
        if (filterEnabled[13]) {
            str += String.format("%s summary.shoe_id=%d ", ((filter_idx == 0) ? " where " : " and "), shoeId);
            filter_idx++;
        }

        //summary number_of_game = gameInSeries
        if (filterEnabled[2]) {
            str += String.format("%s summary.no_of_game=%d ", ((filter_idx == 0) ? " where " : " and "), gameInSeries);
            filter_idx++;
        }

        //input method
        if (filterEnabled[1]) {
            str += String.format("%s summary.INPUT_METHOD=%d ", (filter_idx == 0) ? " where " : " and ", inputMethod);
            filter_idx++;
        }

        return str;

    }

    /**
     * Appends the user condition to buildFilterClause, opening it with where only when the filter
     * text does not already contain that keyword.
     */
    public String buildUserWhereClause(Context c, boolean bUseFilter, long userId) {
        String filter_str = buildFilterClause(c, bUseFilter);
        int filter_idx = 0;
        String str = "";

        if (bUseFilter == false) {
            return String.format("where summary.user_id=%d ", userId);
        }

        if (filter_str.indexOf("where") != -1) {  //already have a where clause
            filter_idx++;
        }
        str = filter_str;
        str += String.format("%s summary.USER_ID=%d ", (filter_idx == 0) ? " where " : " and ", userId);
        return str;
    }

    /**
     * Put value to another FilterData object
     *
     * @param c Application context
     * @return FilterData object
     */
    public FilterData copy(Context c) {
        FilterData fd = new FilterData(c);

        fd.dateStart = dateStart;
        fd.dateEnd = dateEnd;
        fd.scoreMin = scoreMin;
        fd.scoreMax = scoreMax;
        fd.locationId = locationId;
        // The new String calls give the copy its own string instances.
        fd.note = new String(note);
        fd.ballName = new String(ballName);
        fd.lane = new String(lane);
        fd.activityId = activityId;
        fd.oilId = oilId;
        fd.ballId = ballId;
        fd.dateMode = dateMode;
        fd.lastNGames = lastNGames;
        fd.lastNDays = lastNDays;
        fd.scoringSystem = scoringSystem;
        fd.handicapFilter = handicapFilter;
        fd.noTapValue = noTapValue;
        fd.shoeId = shoeId;
        fd.gameInSeries = gameInSeries;
        fd.inputMethod = inputMethod;
        System.arraycopy(filterEnabled, 0, fd.filterEnabled, 0, filterCount);

        return fd;
    }

    /**
     * Set scoreMin and scoreMax to correct order "minscore - maxscore"  instead of "maxscore - minscore"
     */
    public void fixScoreRange() {
        if (scoreMin > scoreMax) {
            int temp = scoreMin;
            scoreMin = scoreMax;
            scoreMax = temp;
        }
    }

    /**
     * Disable all filters
     */
    public void clearFilters() {
        for (int i = 0; i < filterCount; i++) {
            filterEnabled[i] = false;
        }
    }

    /**
     * Take in a filter index,  generate corresponding text
     *
     * @param c             Application Context
     * @param item_index index of the filter   0 to 13
     * @return String of filter label          Ex:"DATE",  "SCORE",  "LOCATION"
     */
    public String getFilterLabel(Context c, int item_index) {
        String label = "";
        if ((item_index < 0) || (item_index >= filterCount)) return label;
        switch (item_index) {
            case 0:
                label = c.getString(R.string.DATE);
                break;
            case 1:
                label = c.getString(R.string.INPUT_TYPE);
                break;
            case 2:
                label = c.getString(R.string.SERIES);
                break;
            case 3:
                label = c.getString(R.string.SCORE);
                break;
            case 4:
                label = c.getString(R.string.PLACE);
                break;
            case 5:
                label = c.getString(R.string.NOTE);
                break;
            case 6:
                label = c.getString(R.string.BALL);
                break;
            case 7:
                label = c.getString(R.string.LANE);
                break;
            case 8:
                label = c.getString(R.string.Activity);
                break;
            case 9:
                label = c.getString(R.string.OIL_PATTERN);
                break;
            case 10:
                label = c.getString(R.string.SCORING);
                break;
            case 11:
                label = c.getString(R.string.handicap);
                break;
            case 12:
                label = c.getString(R.string.no_tap);
                break;
            case 13:
                label = c.getString(R.string.shoe);
                break;
        }
        return label;
    }

    /**
     * Get filter description.  if enabled, return descriptve word,  if not enable, return "---".
     * @param c             Application Context
     * @param activity      Activity
     * @param item_index index of the filter 0 to 13.
     * @return String of filter value  Ex: "---", "2015-11-1     2015-11-30",  "100 - 140", "Red Pin"
    */
    public String getFilterDescription(Context c, Activity activity, int item_index) {
        String desc = "";
        if ((item_index < 0) || (item_index >= filterCount)) return desc;
        String notAvailString="---";
        // Indexed by 10 - noTapValue. For example, 9 gives index 1 for the 9-pin text, and 5 gives
        // index 5. Only noTapValue 5 to 10 falls inside the six entries.
        String pin_str[] = {"---", c.getString(R.string.p9_pin), c.getString(R.string.p8_pin), c.getString(R.string.p7_pin), c.getString(R.string.p6_pin), c.getString(R.string.p5_pin)};

        switch (item_index) {
            case 0:   //date
                if (filterEnabled[item_index]) {
                    desc = String.format("%s - %s", getStartDateText(c, activity), getEndDateText(c, activity));
                } else desc = notAvailString;
                break;
            case 1:   //input method
                String input_type_array[] = c.getResources().getStringArray(R.array.INPUT_TYPE_ARRAY);
                if (filterEnabled[item_index]) {
                    // inputMethod is used directly as an index into INPUT_TYPE_ARRAY.
                    desc = input_type_array[inputMethod];
                } else desc = notAvailString;
                break;
            case 2:   //games in a series
            {
                String list_array_str[] = c.getResources().getStringArray(R.array.SERIES_ARRAY);
                if (filterEnabled[item_index]) {
                    // gameInSeries is 1-based. A series of 1 game maps to the first entry of
                    // SERIES_ARRAY.
                    desc = list_array_str[gameInSeries-1];
                } else desc = notAvailString;
            }
            break;
            case 3:   //score
                if (filterEnabled[item_index]) {
                    desc = String.format("%d - %d", scoreMin, scoreMax);
                } else desc = notAvailString;
                break;
            case 4:   //location_id
                if (filterEnabled[item_index]) {
                    desc = LocationStore.getName(c, locationId);
                } else desc = notAvailString;
                break;
            case 5:   //note
                if (filterEnabled[item_index]) {
                    desc = note;
                } else desc = notAvailString;
                break;
            case 6:   //ball
                desc = BallTable.getNameById(c, ballId);
                if (filterEnabled[item_index] == false) desc = notAvailString;
                break;
            case 7:  //lane
                if (filterEnabled[item_index]) {
                    desc = lane;
                } else desc = notAvailString;
                break;
            case 8:   //activity id
                desc = ActivityDao.getNameById(c, activityId);
                if (filterEnabled[item_index] == false) desc = notAvailString;
                break;
            case 9: //oil pattern
                desc = OilDao.getOilName(c, oilId);
                if (filterEnabled[item_index] == false) desc = notAvailString;
                break;
            case 10: //scoring
                if (filterEnabled[item_index]) {
                    desc = isWorldBowlingScoring() ? c.getString(R.string.world_bowling_scoring) : c.getString(R.string.traditional_scoring);
                } else desc = notAvailString;
                break;
            case 11://handicap
                if (filterEnabled[item_index]) {
                    desc = c.getString((handicapFilter == true) ? R.string.enable : R.string.disable);
                } else desc = notAvailString;
                break;
            case 12: //notap
                if (filterEnabled[item_index]) {
                    desc = pin_str[10 - noTapValue];
                } else desc = notAvailString;
                break;
            case 13:  // shoe
                desc = ShoeDao.getShoeName(c, shoeId);
                if (filterEnabled[item_index] == false) desc = notAvailString;
                break;
        }
        return desc;
    }

    /**
     * Write data to parcel object
     *
     * @param out   android parcel object
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(dateStart);
        out.writeLong(dateEnd);
        out.writeInt(scoreMin);
        out.writeInt(scoreMax);
        out.writeLong(locationId);
        out.writeString(note);
        out.writeBooleanArray(filterEnabled);
        out.writeString(ballName);
        out.writeString(lane);
        out.writeLong(activityId);
        out.writeLong(oilId);
        out.writeLong(ballId);
        out.writeInt(dateMode);
        out.writeInt(lastNDays);
        out.writeInt(lastNGames);
        out.writeInt(scoringSystem);
        out.writeInt((handicapFilter == true) ? 1 : 0);
        out.writeInt(noTapValue);
        out.writeLong(shoeId);
        out.writeInt(gameInSeries);
        out.writeInt(inputMethod);
    }

    /**
     * Parcelable contents description
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. It rebuilds the object through the Parcel constructor.
     */
    public static final Parcelable.Creator<FilterData> CREATOR = new Parcelable.Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel in) {
            return new FilterData(in);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };


}
