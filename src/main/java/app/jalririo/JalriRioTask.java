/*
 * Computes pin-pattern statistics off the UI thread: onPreExecute shows a progress dialog and
 * records the start time, doInBackground opens bowling.db and runs queryPins, and onPostExecute
 * hides the dialog and posts the result list to the handler. queryPins turns the filter into a
 * WHERE clause and counts the matching frames. It then takes each distinct first-ball pin string
 * and counts its rows, along with how many second-ball strings equal a fixed pattern. The database
 * field is set only in doInBackground, so the query methods work only after that point.
 */
package app.jalririo;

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
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import app.bowling.DatabaseHelper;

import java.util.ArrayList;

public class JalriRioTask extends AsyncTask<String, Integer, Void> {
    public static String TAG = "bowlapp";
    Context context;
    Activity activity;
    Handler handler;
    ProgressDialog progressDialog;
    int progress = 0;
    long startTime;
    int lastCount = 0;
    int totalCount = 0;
    long elapsedMs;
    /**
     * queryPins replaces this list wholesale, so the handler receives the newly built list, not
     * the one passed to the constructor.
     */
    ArrayList<JalriRioData> results = new ArrayList<JalriRioData>();
    boolean running = true;
    DatabaseHelper databaseHelper;
    SQLiteDatabase database;

    FilterData filter;
    boolean includeAll;
    long rangeStart;
    int slotCount;
    Myapp app;
    SettingData settings;


    public JalriRioTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, ArrayList<JalriRioData> results, FilterData filter, boolean includeAll, long rangeStart, int slotCount, SettingData setting) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.handler = handler;
        this.results = results;
        this.filter = filter;
        this.includeAll = includeAll;
        this.rangeStart = rangeStart;
        this.slotCount = slotCount;
        this.app = (Myapp) activity.getApplication();
        this.settings = setting;
    }

    public ArrayList<JalriRioData> loadPinStats(int iTotalFrames, String pinAndUserWhereClause) {
        ArrayList<JalriRioData> myResult = new ArrayList<>();
        // The clause must already begin with WHERE, since " and ..." is appended directly. GROUP
        // BY gives one row per distinct SLOT1, and each costs a further query in buildJalriRio.
        String sql = "SELECT pin.slot1 from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id  " + pinAndUserWhereClause + " and pin.FRAME<=10 and summary.INPUT_METHOD=2 and not(length(pin.slot1)<10 and pin.ball1='X') group by slot1";
        Log.v("bowlapp", "Async_jalririo : query=" + sql);
        Cursor c = database.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {

                String psString = c.getString(0);
                // skip the "123456789:" pattern
                if (psString.compareTo("123456789:") != 0) {
                    JalriRioData data = buildJalriRio(iTotalFrames, psString, pinAndUserWhereClause);
                    myResult.add(data);
                }
            } while (c.moveToNext());
        }
        c.close();
        return myResult;
    }

    /**
     * For one first-ball pattern, counts every matching row as pinsHit and the rows whose
     * second-ball string equals the fixed pattern as secondHits. For example, 12 rows, 3 of them
     * matching, give pinsHit 12 and secondHits 3.
     */
    public JalriRioData buildJalriRio(int iTotalFrames, String slot1_pat, String userWhereClause) {
        // Takes the scoring system from settings, not this task's slotCount field.
        JalriRioData data = new JalriRioData(settings.scoringSystem);
        int nHit = 0;
        int nHit2 = 0;

        // Unlike the other queries, this one handles an empty clause by opening its own WHERE, and
        // it binds the pattern as a parameter.
        String where = (userWhereClause.length() == 0) ? " WHERE SLOT1=?" : userWhereClause + " AND SLOT1=?";
        String sql = "SELECT pin.slot2 from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id " +
                where
                + " and pin.frame<=10  and summary.INPUT_METHOD=2 and not(length(pin.slot1)<10 and pin.ball1='X') ";
        Cursor c = database.rawQuery(sql, new String[]{slot1_pat});
        if (c.moveToFirst()) {
            do {
                int col_index = c.getColumnIndex("SLOT2");
                String slot2_str = c.getString(col_index);
                if (slot2_str.compareTo("123456789:") == 0) {
                    nHit2++;
                }
                nHit++;
            } while (c.moveToNext());
        }
        c.close();
        data.pinsHit = nHit;
        data.secondHits = nHit2;
        data.pinsTotal = iTotalFrames;
        data.pinString = slot1_pat;
        return data;
    }

    /**
     * Counts frames 1 to 10 from input-method-2 games under the filter clause. Unlike the pattern
     * queries, it neither drops rows with ball1 'X' and a short slot1 nor applies the slot filter.
     * Its count becomes pinsTotal on every pattern.
     */
    public int countFrames(String userWhereClause) {
        int iTotalFrame = 0;

        String sql = "SELECT count(*) from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id "
                + userWhereClause + " and pin.FRAME<=10  and summary.INPUT_METHOD=2 ";
        Cursor c = database.rawQuery(sql, null);
        if (c.moveToFirst()) {
            iTotalFrame = c.getInt(0);
        }
        c.close();
        Log.d(TAG, "GetTotalFrame: where=" + sql);
        Log.d(TAG, "GetTotalFrame: itotalFrame=" + iTotalFrame);
        return iTotalFrame;
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(String... path) {
        String path0 = path[0];
        // A new helper and connection are opened for each run and closed before this method
        // returns.
        databaseHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = databaseHelper.getWritableDatabase();

        if (databaseHelper != null) {
            if (database != null) {
                queryPins();
                long l = 500;

                // wait until l ms have passed since start before closing the database
                while (System.currentTimeMillis() - startTime < l) {

                }
                database.close();
            }
        }
        return null;
    }

    /**
     * Restricts the first-ball string length to 10 minus slotCount; e.g. slotCount 3 gives " AND
     * length(pin.SLOT1)=7 ", and 0 adds nothing.
     */
    public String buildSlotFilter() {
        String s = "";
        if (slotCount != 0)
            s = " AND length(pin.SLOT1)=" + (10 - slotCount) + " ";
        return s;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // startTime comes from onPreExecute, so this duration includes the minimum wait in
        // doInBackground.
        elapsedMs = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== end of pin compare = " + elapsedMs + " ms");
        if (!activity.isFinishing())
            dismissProgress();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = results;
            handler.sendMessage(msg);
        }
    }

    protected void queryPins() {
        // The user clause is built once: countFrames gets it bare, and the pattern queries get it
        // with the slot filter appended.
        String strUserWhere = filter.buildUserWhereClause(context, includeAll, rangeStart);
        int iTotalFrames = countFrames(strUserWhere);
        String strPinAndUserWhereClause = strUserWhere + buildSlotFilter();
        results = loadPinStats(iTotalFrames, strPinAndUserWhereClause);
    }

    @Override
    protected void onPreExecute() {
        // Creates a new dialog that replaces any dialog passed to the constructor, so this task
        // never shows or dismisses the constructor's dialog.
        progressDialog = new ProgressDialog(context);
        progress = 0;
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }
}
