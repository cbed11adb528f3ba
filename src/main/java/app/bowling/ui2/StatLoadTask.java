/*
 * Runs a pin-pattern count query off the UI thread behind a non-cancelable progress dialog and
 * hands the result list to a Handler. onPreExecute shows the dialog and starts the timer.
 * doInBackground opens bowling.db and calls runComparison, which builds the user's WHERE clause
 * from the filter, counts matching frames, adds the slot filter and calls loadStats. onPostExecute
 * logs the elapsed time, closes the dialog and posts the list.
 */
package app.bowling.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.PinData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import app.bowling.DatabaseHelper;

import java.util.ArrayList;

public class StatLoadTask extends AsyncTask<String, Integer, Void> {
    final String logTag = "bowlapp";
    Context context;
    Activity activity;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    ProgressDialog m_Dialog;
    long startTime;
    long elapsed_ms;
    int step = 0;
    int count = 0;

    Handler handler;
    /**
     * runComparison replaces this with the list that loadStats returns, so the list given to the
     * constructor is not filled; onPostExecute sends whatever this field holds at that point.
     */
    ArrayList<JalriRioData> results = new ArrayList<>();
    int retries = 0;

    boolean active = true;
    boolean include_all = false;

    Myapp app;
    FilterData filter;
    long reference_time;
    JalriRioData pin_template;
    SettingData setting;
    /**
     * A nonzero value makes buildSlotFilter require slot1 to have 10 - knock_down characters; 0
     * applies no such filter.
     */
    int knock_down;

    /**
     * Constructor of the async task
     */
    public StatLoadTask(Context context, Activity activity, ProgressDialog m_Dialog, Handler handler, ArrayList<JalriRioData> results, FilterData filter
            , boolean all, long reference_ms, JalriRioData pin_template, SettingData setting, int knock_down) {
        this.context = context;
        this.activity = activity;
        this.m_Dialog = m_Dialog;
        this.handler = handler;
        this.results = results;
        this.filter = filter;
        this.include_all = all;
        this.reference_time = reference_ms;
        this.pin_template = pin_template;
        // The cast throws ClassCastException if the activity's application is not a Myapp.
        this.app = (Myapp) activity.getApplication();
        this.setting = setting;
        this.knock_down = knock_down;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread; the dialog passed to the constructor is replaced here, so
        // dismissProgress only acts on this new one.
        m_Dialog = new ProgressDialog(context);
        step = 0;
        m_Dialog.setMessage("");
        m_Dialog.setCancelable(false);
        m_Dialog.show();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... params) {
        String where = params[0];
        // The database field opened here is what countFrames and loadStats query, so they only
        // work between this open and the close after runComparison.
        dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if ((dbHelper == null) || (database == null)) {
            return null;
        }

        runComparison();

        database.close();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        elapsed_ms = System.currentTimeMillis() - startTime;
        Log.v(logTag, "=== end of pin compare = " + elapsed_ms + " ms");

        // The dialog is left alone if the activity is finishing, but the handler message below is
        // still sent.
        if (activity.isFinishing() == false) {
            dismissProgress();
        }
        // 更新顯示結果
        if (handler != null) {
            // Message code 0 carries the result list in obj; the receiver has to cast it back to
            // ArrayList<JalriRioData>.
            Message m = new Message();
            m.what = 0;
            m.obj = results;
            handler.sendMessage(m);
        }
    }

    /**
     * Dismiss the progress dialog if it is currently showing.
     */
    public void dismissProgress() {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    /**
     * Execute the pin pattern comparison against the filtered game history.
     * Builds WHERE clause and slot filter, then delegates to {@link #loadStats}.
     */
    protected void runComparison() {
        // where: filter : 使用者的條件
        String where = filter.buildUserWhereClause(this.context, include_all, reference_time);
        int totalFrame = countFrames(where);

        // The slot filter goes into the loadStats clause only; totalFrame above counts frames
        // without it.
        String slot_filter = buildSlotFilter();
        // load total data
        this.results = loadStats(totalFrame, where + slot_filter);
    }

    /**
     * Load pin statistics from the database based on the given filter.
     *
     * @param total_frame total number of frames
     * @param where       WHERE clause
     * @return list of JalriRioData objects with incidence counts
     */
    public ArrayList<JalriRioData> loadStats(int total_frame, String where) {
        ArrayList<JalriRioData> ret_list = new ArrayList<JalriRioData>();
        String extra_wh = where;
        // The template's pin string is placed inside quotes in the SQL text and matched exactly
        // against slot1.
        extra_wh += " and pin.slot1='" + pin_template.pinString + "' ";
        // Yields one row per distinct slot2, with its row count as non_split_convert_cnt and the
        // highest count first. Frames above 10 are left out, as are rows whose slot1 is shorter
        // than 10 characters with ball1 'X'. The other selected columns come from one row of each
        // group, as SQLite allows for bare columns.
        String s = "SELECT pin.id, pin.summary_id, pin.game_id, pin.frame, pin.slot1, pin.slot2, pin.slot3 , " +
                "count(*) as non_split_convert_cnt " +
                "from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id  " +
                extra_wh +
                " and pin.frame<=10 and not(length(pin.slot1)<10 and pin.ball1='X') " +
                "group by slot2 order by non_split_convert_cnt desc ";
        Log.v(logTag, s);
        final Cursor c = database.rawQuery(s, null);
        if (c.moveToFirst()) {
            do {
                JalriRioData ps = new JalriRioData(setting.scoringSystem);
                PinData pd = new PinData(
                        c.getInt(c.getColumnIndex("id")),
                        c.getInt(c.getColumnIndex("SUMMARY_ID")),
                        c.getInt(c.getColumnIndex("GAME_ID")),
                        c.getInt(c.getColumnIndex("FRAME")) - 1,
                        c.getString(c.getColumnIndex("SLOT1")),
                        c.getString(c.getColumnIndex("SLOT2")),
                        c.getString(c.getColumnIndex("SLOT3")),
                        ps.frameNumber);
                int non_split_convert_cnt = c.getInt(c.getColumnIndex("non_split_convert_cnt"));
                ps.pinData = pd;
                ps.incidence = non_split_convert_cnt;
                ret_list.add(ps);
            }
            while (c.moveToNext());
        }
        c.close();

        return ret_list;
    }

    /**
     * Build the slot filter clause based on the knocked-down pin count.
     *
     * @return SQL clause string, or empty string if no knock_down filter
     */
    public String buildSlotFilter() {
        // slot filter
        String slot_filter = "";
        if (knock_down != 0) {
            // Example: knock_down 7 gives " AND length(pin.SLOT1)=3 ".
            slot_filter = " AND length(pin.SLOT1)=" + (10 - knock_down) + " ";
        }
        return slot_filter;
    }

    /**
     * Count the total number of frames matching the given WHERE clause.
     *
     * @param where SQL WHERE clause string
     * @return total number of frames
     */
    public int countFrames(String where) {
        String user_data_first_string;
        int totalFrame = 0;
        // Like loadStats, this appends " and ..." straight after where, so where must already
        // begin with a WHERE clause.
        user_data_first_string = "SELECT count(*) from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id " + where + " and pin.FRAME<=10 ";

        final Cursor c = database.rawQuery(user_data_first_string, null);
        if (c.moveToFirst()) {
            // Reads the single count(*) column; totalFrame stays 0 if no row comes back.
            totalFrame = c.getInt(0);
        }
        c.close();
        Log.d(logTag, "GetTotalFrame: where=" + user_data_first_string);
        Log.d(logTag, "GetTotalFrame: itotalFrame=" + totalFrame);
        return totalFrame;
    }

}
