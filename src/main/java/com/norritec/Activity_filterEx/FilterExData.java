/*
 * Holds one set of statistics-filter criteria and turns it into display text and SQL for other
 * screens. A filter is loaded from SharedPreferences by a constructor, either from unindexed keys
 * or from a numbered slot, and edited through its public fields. It is written back by save or
 * saveAt, which first rebuild the stored version and skip the write when isChanged finds no
 * difference. filterOn decides which of the 14 categories apply: getFilterLabel and
 * getFilterValueText show them, and buildWhereClause emits one SQL condition per enabled category
 * plus the user condition. writeToParcel and the Parcel constructor carry the same fields between
 * activities in one fixed order.
 */
package com.norritec.Activity_filterEx;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import app.bowling.util.DateUtils;
import app.bowling.util.DateFormatter;

/*!
 * @class   FilterExData
 * @brief   Filter criteria containing date range, score range, locations,
 *          note keywords, ball/lane/activity/oil lookups, and input
 *          method/series flags. Supports SharedPreferences save/load
 *          and Parcelable marshaling for inter-activity transport.
 */
public class FilterExData implements Parcelable {
    /**
     * Sizes filterOn and bounds the loops in save, saveAt, copy and the preference constructors.
     * isChanged, getFilterValueText, getFilterLabel and buildWhereClause name indices 0 to 13 one
     * by one, so they must follow any change to this count.
     */
    public static int filter_count = 14;         /*! Number of filter categories */
    /**
     * Epoch milliseconds bounding the absolute date filter, used only when useDateHistory is
     * false; buildWhereClause moves them to the start and end of their days.
     */
    public long dateStart;
    public long dateEnd;
    /**
     * Inclusive bounds compared against game.score; they default to 0 and 300, and orderScores
     * swaps them when entered reversed.
     */
    public int scoreMin;
    public int scoreMax;
    /**
     * -1 when no location has been stored.
     */
    public long locationId;
    public String note;
    /**
     * One flag per category in this index order: 0 date, 1 input method, 2 games in series, 3
     * score, 4 location, 5 note, 6 ball, 7 lane, 8 activity, 9 oil, 10 scoring system, 11
     * handicap, 12 no-tap, 13 shoe. Labels, value texts and the FILTER_ON keys all use the same
     * order.
     */
    public boolean[] filterOn;
    /**
     * Saved, loaded, copied and parceled, but the ball condition in buildWhereClause matches on
     * ballId.
     */
    public String ballName;
    /**
     * Matched as a substring of summary.lane; an empty string adds no condition even when the lane
     * flag is on.
     */
    public String lane;
    /**
     * When true, the date filter uses the relative choice in dateSpinnerIndex instead of dateStart
     * and dateEnd.
     */
    public boolean useDateHistory;
    /**
     * Position in COMPARE_SESSION_ARRAY. buildWhereClause treats 0 as the latest session, 1 to 4
     * as the last 10, 20, 30 or 50 summary records, and 5 to 7 as the month, quarter and year
     * ranges built through DateUtils.
     */
    public int dateSpinnerIndex;
    /**
     * Appended to every filtered WHERE clause, whether or not any flag is set.
     */
    public long userId;
    public long activityId;
    public long oilId;
    public long ballId;
    /**
     * Compared with summary.CFS; 1 means world scoring, as isWorldScoring tests.
     */
    public int scoringSystem;
    public boolean handicap;
    /**
     * Pin count for the no-tap filter, expected 5 to 10. getFilterValueText maps it with 10 minus
     * this value, so the default 10 shows the first entry, "---".
     */
    public int noTapValue;
    public long shoeId;
    public int gameInSeries;                      /*! Filter by series count */
    public int inputMethod;                       /*! Filter by input method */

    /*! Set start date to 00:00:00 and end date to 23:59:59 of their days */
    public void setDayBounds() {
        // Uses the device's default time zone for both the split and the rebuild. Calendar months
        // are 0-based, hence the +1 passed to DateUtils.toMillis. Example: a start at 14:30
        // becomes 00:00:00 of that day, and an end at 09:15 becomes 23:59:59 of its day, so the
        // whole end day is included.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateStart);
        dateStart = DateUtils.toMillis(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.setTimeInMillis(dateEnd);
        dateEnd = DateUtils.toMillis(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
    }

    /*! Return formatted end date string */
    public String getDateEndText(Context ctx, Activity c) {
        // c must be an activity of this app whose Application is Myapp, or the cast fails; ctx is
        // not used.
        Myapp app = (Myapp) c.getApplication();

        // The app setting selects ISO yyyy-MM-dd; otherwise DateFormatter's short style is used.
        if (app.isIsoDateFormat())
            return new SimpleDateFormat("yyyy-MM-dd").format(dateEnd);
        else {
            return DateFormatter.formatDateShort(dateEnd);
        }
    }

    /*! Return date end as 14-digit numeric key yyyyMMddHHmmss */
    public String getDateEndKey() {
        // The fixed-width, zero-padded form makes string order match time order, which the quoted
        // string comparisons on summary.starttime in buildWhereClause rely on; formatting uses the
        // default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateEnd);
    }

    /*! Return formatted start date string */
    public String getDateStartText(Context ctx, Activity c) {
        // Same format rule as getDateEndText, applied to dateStart.
        Myapp app = (Myapp) c.getApplication();

        if (app.isIsoDateFormat())
            return new SimpleDateFormat("yyyy-MM-dd").format(dateStart);
        else {
            return DateFormatter.formatDateShort(dateStart);
        }
    }

    /*! Return date start as 14-digit numeric key yyyyMMddHHmmss */
    public String getDateStartKey() {
        // After setDayBounds this key ends in 000000, and the end key in 235959.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(dateStart);
    }

    /*! Compare with stored preferences to detect unsaved changes */
    public boolean isChanged(FilterExData saved) {
        // The baseline is what is stored where this filter is saved: the unindexed "pref" values
        // for save, the slot's values for saveAt.
        if (
                (saved.filterOn[0] != filterOn[0]) ||
                        (saved.filterOn[1] != filterOn[1]) ||
                        (saved.filterOn[2] != filterOn[2]) ||
                        (saved.filterOn[3] != filterOn[3]) ||
                        (saved.filterOn[4] != filterOn[4]) ||
                        (saved.filterOn[5] != filterOn[5]) ||
                        (saved.filterOn[6] != filterOn[6]) ||
                        (saved.filterOn[7] != filterOn[7]) ||
                        (saved.filterOn[8] != filterOn[8]) ||
                        (saved.filterOn[9] != filterOn[9]) ||
                        (saved.filterOn[10] != filterOn[10]) ||
                        (saved.filterOn[11] != filterOn[11]) ||
                        (saved.filterOn[12] != filterOn[12]) ||
                        (saved.filterOn[13] != filterOn[13]) ||
                        (saved.scoreMin != scoreMin) ||
                        (saved.scoreMax != scoreMax) ||
                        (saved.dateStart != dateStart) ||
                        (saved.dateEnd != dateEnd) ||
                        (saved.locationId != locationId) ||
                        !(saved.note.equalsIgnoreCase(note)) ||
                        !(saved.lane.equalsIgnoreCase(lane)) ||
                        (saved.useDateHistory != useDateHistory) ||
                        (saved.dateSpinnerIndex != dateSpinnerIndex) ||
                        (saved.userId != userId) ||
                        (saved.activityId != activityId) ||
                        (saved.oilId != oilId) ||
                        (saved.ballId != ballId) ||
                        (saved.scoringSystem != scoringSystem) ||
                        (saved.handicap != handicap) ||
                        (saved.noTapValue != noTapValue) ||
                        (saved.shoeId != shoeId) ||
                        (saved.gameInSeries != gameInSeries) ||
                        (saved.inputMethod != inputMethod)
                ) {
            // Reached when any flag or compared field differs. note and lane are compared ignoring
            // case, so changing only their letter case reports no change, and save or saveAt then
            // write nothing.
            return true;
        } else {
            // Every compared value matches, so save and saveAt treat the filter as already stored.
            return false;
        }
    }


    /*! Create a deep copy of this filter data */
    public FilterExData copy(Context ctx) {
        // The constructor loads the unindexed preferences, but every field is overwritten below,
        // so the result depends only on this object.
        FilterExData fd = new FilterExData(ctx);

        // Copy fields to fd
        for (int i = 0; i < filter_count; i++) {
            // Copying element by element gives the copy its own array, so toggling a flag on one
            // object leaves the other unchanged.
            fd.filterOn[i] = filterOn[i];
        }
        fd.dateStart = dateStart;
        fd.dateEnd = dateEnd;
        fd.scoreMin = scoreMin;
        fd.scoreMax = scoreMax;
        fd.locationId = locationId;
        // new String throws on a null argument, so note, ballName and lane must be non-null here.
        fd.note = new String(note);
        fd.ballName = new String(ballName);
        fd.lane = new String(lane);
        fd.useDateHistory = useDateHistory;
        fd.dateSpinnerIndex = dateSpinnerIndex;
        fd.userId = userId;
        fd.activityId = activityId;
        fd.oilId = oilId;
        fd.ballId = ballId;
        fd.scoringSystem = scoringSystem;
        fd.handicap = handicap;
        fd.noTapValue = noTapValue;
        fd.shoeId = shoeId;
        fd.gameInSeries = gameInSeries;
        fd.inputMethod = inputMethod;
        return fd;
    }

    /*! Save filter data into SharedPreferences (pref) */
    public void save(Context ctx) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // The baseline is read from the same unindexed keys written below, so an unchanged filter
        // causes no write.
        boolean is_changed = isChanged(new FilterExData(ctx));

        if (is_changed == false) return;

        // Mode 0 is MODE_PRIVATE.
        pref = ctx.getSharedPreferences("pref", 0);
        editor = pref.edit();
        editor.putLong("DATE_START", dateStart);
        editor.putLong("DATE_END", dateEnd);
        editor.putLong("LOCATION_ID_LONG", locationId);
        editor.putInt("SCORE_MIN", scoreMin);
        editor.putInt("SCORE_MAX", scoreMax);
        editor.putString("NOTE", note);
        for (int i = 0; i < filter_count; i++)
            editor.putBoolean("FILTER_ON" + i, filterOn[i]);
        editor.putString("FILTER_BALLNAME", ballName);
        editor.putString("FILTER_LANE", lane);
        // Stored as int 1 or 0 because the constructor reads this key with getInt. The type
        // written must match the type read, or SharedPreferences throws a ClassCastException.
        editor.putInt("bUseDateHistory", (useDateHistory == true) ? 1 : 0);
        editor.putInt("spinner_date_idx", dateSpinnerIndex);
        editor.putLong("FILTER_USER_ID", userId);
        editor.putLong("FILTER_ACTIVITY_ID", activityId);
        editor.putLong("OIL_ID", oilId);
        editor.putLong("BALL_ID", ballId);
        editor.putInt("scoringSystem", scoringSystem);
        editor.putBoolean("filter_hcp", handicap);
        editor.putInt("filter_notap_value", noTapValue);
        editor.putLong("FILTER_SHOE_ID", this.shoeId);
        editor.putInt("filter_game_in_series", gameInSeries);
        editor.putInt("filter_input_method", inputMethod);

        // commit writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    /*! Save filter data at indexed SharedPreferences slot */
    public void saveAt(Context ctx, int idx) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // Compares against slot idx, read by the (Context, int) constructor, so saving to a slot
        // never looks at the unindexed values.
        boolean is_changed = isChanged(new FilterExData(ctx, idx));

        if (is_changed == false) return;

        pref = ctx.getSharedPreferences("pref", 0);
        editor = pref.edit();
        // Every key gets the suffix _idx; for slot 2, DATE_START becomes DATE_START_2. These names
        // must match the slot constructor exactly.
        editor.putLong("DATE_START_" + idx, dateStart);
        editor.putLong("DATE_END_" + idx, dateEnd);
        editor.putLong("LOCATION_ID_LONG_" + idx, locationId);
        editor.putInt("SCORE_MIN_" + idx, scoreMin);
        editor.putInt("SCORE_MAX_" + idx, scoreMax);
        editor.putString("NOTE_" + idx, note);
        // Flag keys put the category before the slot: category 3 in slot 2 is FILTER_ON3_2.
        for (int i = 0; i < filter_count; i++)
            editor.putBoolean("FILTER_ON" + i + "_" + idx, filterOn[i]);
        editor.putString("FILTER_BALLNAME_" + idx, ballName);
        editor.putString("FILTER_LANE_" + idx, lane);
        editor.putInt("bUseDateHistory_" + idx, (useDateHistory == true) ? 1 : 0);
        editor.putInt("spinner_date_idx_" + idx, dateSpinnerIndex);
        editor.putLong("FILTER_USER_ID_" + idx, userId);
        editor.putLong("FILTER_ACTIVITY_ID_" + idx, activityId);
        editor.putLong("OIL_ID_" + idx, oilId);
        editor.putLong("BALL_ID_" + idx, ballId);
        editor.putInt("scoringSystem_" + idx, scoringSystem);
        editor.putBoolean("filter_hcp_" + idx, handicap);
        editor.putInt("filter_notap_value_" + idx, noTapValue);
        editor.putLong("FILTER_SHOE_ID_" + idx, shoeId);
        editor.putInt("filter_game_in_series_" + idx, gameInSeries);
        editor.putInt("filter_input_method_" + idx, inputMethod);
        editor.commit();
    }

    /*! Swap date start/end so they are in chronological order */
    public void orderDates() {
        long ms, me;

        ms = dateStart;
        me = dateEnd;
        // Equal values are left alone and only a reversed pair is swapped; start 500 and end 200
        // become 200 and 500.
        if (ms > me) {
            dateStart = me;
            dateEnd = ms;
        }
    }

    /*! Return human-readable display text for the filter value at given index, "---" when the filter is off */
    public String getFilterValueText(Context ctx, Activity c, int index) {
        String full_string = "";
        // An out-of-range index returns an empty string rather than the "---" used for disabled
        // categories.
        if ((index < 0) || (index >= filter_count)) return full_string;

        Resources resource = ctx.getResources();
        // Entry 0 is the no-tap-off placeholder and entries 1 to 5 are the 9- to 5-pin texts, read
        // through 10 - noTapValue in case 12.
        String[] notapvalue = new String[]{"---", ctx.getString(R.string.p9_pin), ctx.getString(R.string.p8_pin), ctx.getString(R.string.p7_pin), ctx.getString(R.string.p6_pin), ctx.getString(R.string.p5_pin)};

        switch (index) {
            case 0:             // current date

                if (useDateHistory == false) {
                    if (filterOn[index]) full_string = String.format("%s ~ %s", getDateStartText(ctx, c), getDateEndText(ctx, c));
                } else {
                    String[] session_array = resource.getStringArray(R.array.COMPARE_SESSION_ARRAY);
                    // dateSpinnerIndex selects the session text by position, so it must stay
                    // inside COMPARE_SESSION_ARRAY.
                    if (filterOn[index]) full_string = session_array[dateSpinnerIndex];
                }
                break;
            case 1:             // Input type
                String[] input_array = resource.getStringArray(R.array.INPUT_TYPE_ARRAY);
                // inputMethod is used directly as a position in INPUT_TYPE_ARRAY.
                if (filterOn[index]) full_string = input_array[inputMethod];
                break;
            case 2:             // Series
                String[] series_array = resource.getStringArray(R.array.SERIES_ARRAY);
                // gameInSeries is 1-based: 1 shows the first SERIES_ARRAY entry, so it must be at
                // least 1.
                if (filterOn[index]) full_string = series_array[gameInSeries - 1];
                break;
            case 3:         // score range
                if (filterOn[index]) full_string = String.format("%d - %d", scoreMin, scoreMax);
                break;
            case 4:         //location
                // The id lookups here and below run only for enabled categories; a disabled
                // category makes no lookup call.
                if (filterOn[index]) full_string = LocationStore.getName(ctx, locationId);
                break;
            case 5:         //note
                if (filterOn[index]) full_string = note;
                break;
            case 6:             // ball name
                if (filterOn[index]) full_string = BallTable.getNameById(ctx, ballId);
                break;
            case 7:             // lane
                if (filterOn[index]) full_string = lane;
                break;
            case 8:             // Activity name
                if (filterOn[index]) full_string = ActivityDao.getNameById(ctx, activityId);
                break;
            case 9:     //oil pattern
                if (filterOn[index]) full_string = OilDao.getOilName(ctx, oilId);
                break;
            case 10:    //scoring
                if (filterOn[index]) {
                    full_string = (isWorldScoring()) ? ctx.getString(R.string.world_bowling_scoring) : ctx.getString(R.string.traditional_scoring);
                }
                break;
            case 11:    //handicap
                if (filterOn[index]) {
                    int id = (handicap) ? R.string.enable : R.string.disable;
                    full_string = ctx.getString(id);
                }
                break;
            case 12:
                if (filterOn[index]) {
                    // Example: noTapValue 9 gives 10 - 9 = 1, the 9-pin text; 10 gives entry 0,
                    // "---".
                    full_string = notapvalue[10 - noTapValue];
                }
                break;
            case 13:
                if (filterOn[index]) {
                    full_string = ShoeDao.readShoeName(ctx, shoeId);
                }
        }
        // disabled filters show a placeholder
        if (!filterOn[index]) full_string = "---";
        return full_string;
    }

    /*! Return the localized label text for the filter category at index */
    public String getFilterLabel(Context ctx, int index) {
        String full_string = "";
        if ((index < 0) || (index >= filter_count)) return full_string;

        // Label order must follow the filterOn index order, so each label pairs with the value
        // getFilterValueText returns for the same index.
        switch (index) {
            case 0:
                full_string = ctx.getString(R.string.DATE);
                break;
            case 1:
                full_string = ctx.getString(R.string.INPUT_TYPE);
                break;
            case 2:
                full_string = ctx.getString(R.string.SERIES);
                break;
            case 3:
                full_string = ctx.getString(R.string.SCORE);
                break;
            case 4:
                full_string = ctx.getString(R.string.PLACE);
                break;
            case 5:
                full_string = ctx.getString(R.string.NOTE);
                break;
            case 6:
                full_string = ctx.getString(R.string.BALL);
                break;
            case 7:
                full_string = ctx.getString(R.string.LANE);
                break;
            case 8:
                full_string = ctx.getString(R.string.Activity);
                break;
            case 9:
                full_string = ctx.getString(R.string.OIL_PATTERN);
                break;
            case 10:
                full_string = ctx.getString(R.string.SCORING);
                break;
            case 11:
                full_string = ctx.getString(R.string.handicap);
                break;
            case 12:
                full_string = ctx.getString(R.string.no_tap);
                break;
            case 13:
                full_string = ctx.getString(R.string.shoe);
                break;
        }
        return full_string;
    }

    /*! Return formatted date range text (absolute or relative/history mode) */
    public String getDateRangeText(Context ctx, Activity c) {
        String full_string;
        // Unlike case 0 of getFilterValueText, this ignores filterOn[0] and returns the range text
        // even when the date filter is off.
        if (useDateHistory == false)
            full_string = String.format("%s ~ %s", getDateStartText(ctx, c), getDateEndText(ctx, c));
        else {
            Resources resource = ctx.getResources();
            String[] session_array = resource.getStringArray(R.array.COMPARE_SESSION_ARRAY);
            full_string = session_array[dateSpinnerIndex];
        }

        return full_string;
    }

    /*! Build SQL WHERE clause string from current filter flags */
    public String buildWhereClause(Context ctx, boolean b_filter) {
        // s collects the clauses. cnt counts those emitted, so the first one opens with where and
        // later ones with and.
        String s = "", scommand;
        int cnt = 0;

        // "where" or "and"
        if (b_filter == false) {    // user filter only
            // Without filtering, only the user condition is produced, and the text starts with
            // where instead of the leading space used below.
            return String.format("where summary.user_id=%d", userId);
        }


        if (filterOn[0] == true) {
            if (useDateHistory == false) {              // absolute date
                // Side effect: this overwrites dateStart and dateEnd with their day bounds, so
                // building a clause changes the object.
                setDayBounds();
                // The keys are quoted and compared as text against summary.starttime; after
                // setDayBounds the range runs from the start day's first second to the end day's
                // last second.
                scommand = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", (cnt == 0) ? " where" : " and", getDateStartKey(), getDateEndKey());
                s += scommand;
                Log.v("bowlapp", String.format("[date] %s ~ %s", getDateStartKey(), getDateEndKey()));
            } else {                                //recent games or day
                boolean b_date_history = false;
                ArrayList<SettingData> settings;
                Calendar cal_s = Calendar.getInstance();
                Calendar cal_e = Calendar.getInstance();
                Calendar cal_note = Calendar.getInstance();
                // Fetches only the newest summary by starttime_ms, both to detect an empty history
                // and to anchor the latest-session and period ranges.
                settings = SummaryDatabase.fetchSummaries(ctx, "bowling.db", "", "order by starttime_ms desc", "limit 1", "");
                if (settings.size() == 0) {     // no record
                    // x != x is never true in SQL, and NULL compares as unknown, so with no
                    // records the query matches nothing instead of ignoring the date filter.
                    scommand = String.format("%s summary.starttime != summary.starttime", (cnt == 0) ? " where" : " and");
                    s += scommand;
                    Log.v("bowlapp", "[history] size=0");
                } else {                    // 1 or more records
                    // Reset to the epoch. Cases 1 to 7 overwrite it, and an index outside 0 to 7
                    // leaves b_date_history false.
                    cal_s.setTimeInMillis(0);
                    cal_note.setTimeInMillis((long) settings.get(0).dateMillis);

                    switch (dateSpinnerIndex) {
                        case 0:     // Latest session: start and end are the latest record's time
                            // cal_s, cal_e and cal_note become one and the same Calendar object,
                            // so the range collapses to the newest record's time.
                            cal_s = cal_note;
                            cal_e = cal_s;
                            b_date_history = true;
                            break;
                        case 1: // Last 10 games
                        case 2: // Last 20 games
                        case 3: // Last 30 games
                        case 4: // Last 50 games
                            b_date_history = setRangeFromRecentGames(ctx, cal_s, cal_e);
                            break;
                        case 5:
                        case 6:
                        case 7:
                            b_date_history = setRangeByPeriod(ctx, cal_note, cal_s, cal_e);
                            break;

                    }
                    // false from either helper, or from an unlisted index, leads to the
                    // match-nothing clause below.
                    if (b_date_history == true) {
                        // The Calendar times go through DateUtils.formatCompact, whose text must
                        // have the same form as summary.starttime for these string comparisons to
                        // work.
                        scommand = String.format("%s summary.starttime>='%s' and summary.starttime<='%s' ", (cnt == 0) ? " where" : " and", DateUtils.formatCompact(cal_s.getTimeInMillis()), DateUtils.formatCompact(cal_e.getTimeInMillis()));
                        s += scommand;
                        Log.v("bowlapp", String.format("[history] %s ~ %s", DateUtils.formatCompact(cal_s.getTimeInMillis()), DateUtils.formatCompact(cal_e.getTimeInMillis())));
                    } else {
                        scommand = String.format("%s summary.starttime != summary.starttime", (cnt == 0) ? " where" : " and");
                        s += scommand;
                        Log.v("bowlapp", "[history] size=0");
                    }
                }
            }
            // Counted once for the date category whichever branch ran, including the match-nothing
            // one.
            cnt++;
        }

        if (filterOn[3] == true) {      // score range
            // game.score comes from another table, so any query using this clause must have game
            // joined to summary.
            scommand = String.format("%s game.score>=%d and game.score<=%d ", (cnt == 0) ? " where" : " and", scoreMin, scoreMax);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[4] == true) {      // location
            scommand = String.format("%s summary.LOCATION_ID=%d ", (cnt == 0) ? " where " : " and ", locationId);
            s += "" + scommand;
            cnt++;
        }
        if (filterOn[5] == true) {    //notes
            // An enabled note filter with empty text adds nothing and does not advance cnt. %% in
            // the format yields a literal %, so note abc becomes like "%abc%". Only double quotes
            // are doubled, so % or _ typed in the note still act as LIKE wildcards.
            if (note.length() != 0) {    //if note is not empty
                // double quotes are doubled so the text stays inside the quoted literal
                scommand = String.format("%s summary.note like \"%%%s%%\" ", (cnt == 0) ? " where" : " and", note.replace("\"", "\"\""));
                s += "" + scommand;
                cnt++;
            }
        }
        if (filterOn[6] == true) {      // ball name
            // Matches a summary if any of its pin rows used ballId as the first, second or third
            // ball.
            scommand = String.format("%s summary.id IN ( select distinct(pin.summary_id) from pin where pin.ball1_id=%d or pin.ball2_id=%d or pin.ball3_id=%d) ", (cnt == 0) ? " where" : " and", ballId, ballId, ballId);
            s += "" + scommand;
            cnt++;
        }
        if (filterOn[7] == true) {      //lane
            if (lane.length() != 0) {    //if lane is not empty
                // Same contains-match and quote doubling as the note clause.
                scommand = String.format("%s summary.lane like \"%%%s%%\" ", (cnt == 0) ? " where" : " and", lane.replace("\"", "\"\""));
                s += "" + scommand;
                cnt++;
            }
        }

        if (filterOn[8] == true) {      // Activity name
            scommand = String.format("%s summary.ACTIVITY_ID=%d ", (cnt == 0) ? " where " : " and ", activityId);
            s += "" + scommand;
            cnt++;
        }
        if (filterOn[9] == true) {      // oil pattern
            scommand = String.format("%s summary.oil_id=%d ", (cnt == 0) ? " where" : " and", oilId);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[10] == true) {      // CFS = world and trad.
            // scoringSystem is compared as stored; per isWorldScoring, 1 is world scoring.
            scommand = String.format("%s summary.CFS=%d ", (cnt == 0) ? " where" : " and", scoringSystem);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[11] == true) {      // hcp
            // The boolean becomes 1 or 0 for the HANDICAP_EN column.
            scommand = String.format("%s summary.HANDICAP_EN=%d ", (cnt == 0) ? " where" : " and", handicap ? 1 : 0);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[12] == true) {      // notap
            scommand = String.format("%s summary.NO_TAP=%d ", (cnt == 0) ? " where" : " and", noTapValue);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[13] == true) {     // shoe
            scommand = String.format("%s summary.shoe_id=%d ", (cnt == 0) ? " where " : " and ", shoeId);
            s += "" + scommand;
            cnt++;
        }

        if (filterOn[2] == true) {     // game in series
            // Series and input method are appended after the other categories, out of index order;
            // all clauses are joined by and, so their order does not change which rows match.
            scommand = String.format("%s summary.no_of_game=%d ", (cnt == 0) ? " where " : " and ", gameInSeries);
            s += "" + scommand;
            cnt++;
        }


        if (filterOn[1] == true) {     // input method
            scommand = String.format("%s summary.INPUT_METHOD=%d ", (cnt == 0) ? " where " : " and ", inputMethod);
            s += "" + scommand;
            cnt++;
        }

        // USER id, always true
        scommand = String.format("%s summary.USER_ID=%d ", (cnt == 0) ? " where " : " and ", userId);
        // The user condition always comes last, so the returned text is never empty. With no flags
        // set it is a single where on USER_ID, and like every other filtered result it begins with
        // a space.
        s += "" + scommand;

        return s;
    }

    /*! Return true when the world bowling scoring system is selected */
    public boolean isWorldScoring() {
        // Any other value, including the default 0, is shown as traditional scoring by
        // getFilterValueText.
        return (scoringSystem == 1);
    }


    /*! Swap score_min/score_max so min <= max */
    public void orderScores() {
        int x, y;

        x = scoreMin;
        y = scoreMax;
        if (x > y) {
            scoreMin = y;
            scoreMax = x;
        }
    }

    /*! Set start/end dates based on recent-N-games selection (dateSpinnerIndex 1-4) */
    public boolean setRangeFromRecentGames(Context ctx, Calendar cal_s, Calendar cal_e) {
        // Positions match dateSpinnerIndex; entry 0 is never read because idx must be 1 to 4.
        int[] game_count = new int[]{0, 10, 20, 30, 50};
        int idx = dateSpinnerIndex;
        if ((idx > 0) && (idx <= 4)) {
            ArrayList<SettingData> settings;
            // One extra row is fetched: for the last 10, limit 11 returns rows 0 to 10, newest
            // first.
            String s = String.format("limit %d", game_count[idx] + 1);
            settings = SummaryDatabase.fetchSummaries(ctx, "bowling.db", "", "order by starttime_ms desc", s, "");
            // Fewer than two rows cannot form a range, so false sends buildWhereClause to its
            // match-nothing clause.
            if (settings.size() == 0) {     // no record
                return false;
            } else if (settings.size() == 1) {
                return false;
            } else {
                // End is row 1's time and start is the last fetched row's, which is rows 1 to 10
                // for limit 11. The newest row falls inside only if it shares row 1's time, and
                // with fewer rows than the limit, start is the oldest record.
                cal_e.setTimeInMillis((long) settings.get(1).dateMillis);
                cal_s.setTimeInMillis((long) settings.get(settings.size() - 1).dateMillis);
                return true;
            }
        }

        return false;
    }

    /*! Set start/end dates based on period selection (dateSpinnerIndex 5-7) */
    public boolean setRangeByPeriod(Context ctx, Calendar cal_note, Calendar cal_s, Calendar cal_e) {
        // Ranges are computed from cal_note, the newest record's time, not from the current date.
        // Any index other than 5 or 6 takes the year branch, and the result is always true, so
        // buildWhereClause always gets a date clause from here.
        if (dateSpinnerIndex == 5) {
            DateUtils.setPreviousMonthRange(cal_note, cal_s, cal_e);
        } else if (dateSpinnerIndex == 6) {
            DateUtils.setPreviousQuarterRange(cal_note, cal_s, cal_e);
        } else {
            DateUtils.setPreviousYearRange(cal_note, cal_s, cal_e);
        }
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must equal the read order in FilterExData(Parcel). The two single
        // booleans travel as int 1 or 0.
        dest.writeLong(dateStart);
        dest.writeLong(dateEnd);
        dest.writeInt(scoreMin);
        dest.writeInt(scoreMax);
        dest.writeLong(locationId);
        dest.writeString(note);
        dest.writeBooleanArray(filterOn);
        dest.writeString(ballName);
        dest.writeString(lane);
        dest.writeInt((useDateHistory == true) ? 1 : 0);
        dest.writeInt(dateSpinnerIndex);
        dest.writeLong(userId);
        dest.writeLong(activityId);
        dest.writeLong(oilId);
        dest.writeLong(ballId);
        dest.writeInt(scoringSystem);
        dest.writeInt((handicap == true) ? 1 : 0);
        dest.writeInt(noTapValue);
        dest.writeLong(shoeId);
        dest.writeInt(gameInSeries);
        dest.writeInt(inputMethod);
    }

    /**
     * Reads the unindexed keys written by save; anything never saved gets the defaults here. A
     * first load therefore has every category off, both dates at the current time and scores 0 to
     * 300. save builds this object as its comparison baseline.
     */
    public FilterExData(Context ctx) {
        SharedPreferences sp;
        filterOn = new boolean[filter_count];

        sp = ctx.getSharedPreferences("pref", 0);
        dateStart = sp.getLong("DATE_START", System.currentTimeMillis());
        dateEnd = sp.getLong("DATE_END", System.currentTimeMillis());
        locationId = sp.getLong("LOCATION_ID_LONG", -1);
        note = sp.getString("NOTE", "");
        for (int i = 0; i < filter_count; i++)
            filterOn[i] = sp.getBoolean("FILTER_ON" + i, false);
        scoreMin = sp.getInt("SCORE_MIN", 0);
        scoreMax = sp.getInt("SCORE_MAX", 300);
        ballName = sp.getString("FILTER_BALLNAME", "");
        lane = sp.getString("FILTER_LANE", "");
        // Read with getInt because save writes an int 1 or 0.
        useDateHistory = (sp.getInt("bUseDateHistory", 0) == 1) ? true : false;
        dateSpinnerIndex = sp.getInt("spinner_date_idx", 0);
        userId = sp.getLong("FILTER_USER_ID", -1);
        // The activity default is 1, unlike the -1 used for the other ids.
        activityId = sp.getLong("FILTER_ACTIVITY_ID", 1);
        oilId = sp.getLong("OIL_ID", -1);
        ballId = sp.getLong("BALL_ID", -1);
        scoringSystem = sp.getInt("scoringSystem", 0);
        handicap = sp.getBoolean("filter_hcp", false);
        // 10 maps to the "---" no-tap text, and the gameInSeries default of 1 maps to the first
        // series entry.
        noTapValue = sp.getInt("filter_notap_value", 10);
        shoeId = sp.getLong("FILTER_SHOE_ID", -1);
        gameInSeries = sp.getInt("filter_game_in_series", 1);
        inputMethod = sp.getInt("filter_input_method", 0);
    }

    /*! Load filter data from indexed SharedPreferences slot (saveAt counterpart) */
    public FilterExData(Context ctx, int idx) {
        // Same defaults as the unindexed constructor, so an empty slot reads like a fresh filter
        // when saveAt compares against it.
        SharedPreferences sp;

        filterOn = new boolean[filter_count];

        sp = ctx.getSharedPreferences("pref", 0);
        dateStart = sp.getLong("DATE_START_" + idx, System.currentTimeMillis());
        dateEnd = sp.getLong("DATE_END_" + idx, System.currentTimeMillis());
        locationId = sp.getLong("LOCATION_ID_LONG_" + idx, -1);
        note = sp.getString("NOTE_" + idx, "");
        // Flag keys follow saveAt's form FILTER_ON{category}_{slot}.
        for (int i = 0; i < filter_count; i++)
            filterOn[i] = sp.getBoolean("FILTER_ON" + i + "_" + idx, false);
        scoreMin = sp.getInt("SCORE_MIN_" + idx, 0);
        scoreMax = sp.getInt("SCORE_MAX_" + idx, 300);
        ballName = sp.getString("FILTER_BALLNAME_" + idx, "");
        lane = sp.getString("FILTER_LANE_" + idx, "");
        useDateHistory = (sp.getInt("bUseDateHistory_" + idx, 0) == 1) ? true : false;
        dateSpinnerIndex = sp.getInt("spinner_date_idx_" + idx, 0);
        userId = sp.getLong("FILTER_USER_ID_" + idx, -1);
        activityId = sp.getLong("FILTER_ACTIVITY_ID_" + idx, 1);
        oilId = sp.getLong("OIL_ID_" + idx, -1);
        ballId = sp.getLong("BALL_ID_" + idx, -1);
        scoringSystem = sp.getInt("scoringSystem_" + idx, 0);
        handicap = sp.getBoolean("filter_hcp_" + idx, false);
        noTapValue = sp.getInt("filter_notap_value_" + idx, 10);
        shoeId = sp.getLong("FILTER_SHOE_ID_" + idx, -1);
        gameInSeries = sp.getInt("filter_game_in_series_" + idx, 1);
        inputMethod = sp.getInt("filter_input_method_" + idx, 0);
    }


    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    public FilterExData(Parcel in) {
        // Reads in the exact order writeToParcel writes; changing one side without the other
        // shifts every later field.
        dateStart = in.readLong();
        dateEnd = in.readLong();
        scoreMin = in.readInt();
        scoreMax = in.readInt();
        locationId = in.readLong();
        note = in.readString();
        filterOn = new boolean[filter_count];
        // readBooleanArray fills an existing array and needs its length to equal the written one,
        // so filterOn is created with filter_count first.
        in.readBooleanArray(filterOn);
        ballName = in.readString();
        lane = in.readString();
        // Any value other than 1 reads as false.
        useDateHistory = (in.readInt() == 1) ? true : false;
        dateSpinnerIndex = in.readInt();
        userId = in.readLong();
        activityId = in.readLong();
        oilId = in.readLong();
        ballId = in.readLong();
        scoringSystem = in.readInt();
        handicap = (1 == in.readInt()) ? true : false;
        noTapValue = in.readInt();
        shoeId = in.readLong();
        gameInSeries = in.readInt();
        inputMethod = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild the filter from a Parcel when it is passed between
     * activities.
     */
    public static final Creator<FilterExData> CREATOR = new Creator<FilterExData>() {
        @Override
        public FilterExData createFromParcel(Parcel in) {
            return new FilterExData(in);
        }

        @Override
        public FilterExData[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new FilterExData[size];
        }
    };}
