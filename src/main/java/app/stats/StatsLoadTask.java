/*
 * Loads two sets of bowling achievement statistics off the UI thread and delivers them to a
 * Handler as a FramePairList. onPreExecute shows a progress dialog and records the start time;
 * doInBackground opens the database, runs queryGames once for each filter and pairs the two
 * results; onPostExecute dismisses the dialog and posts the pair. queryGames turns the series
 * matching a filter, together with all their games, into StatRecords. The lists and the pair are
 * kept in fields so the UI-thread callback can read what the background step produced.
 */
package app.stats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.bowling.GameTable;
import app.bowling.SummaryDatabase;

import stat.StatRecord;

import java.util.ArrayList;

public class StatsLoadTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    Handler handler;
    ProgressDialog progressDialog;
    DatabaseHelper dbHelper;
    SQLiteDatabase database;

    long startTimeMs, elapsedMs;
    int progress = 0, count = 0, step = 0;
    FilterExData firstFilter, secondFilter;
    Myapp app;
    public static String TAG = "bowlapp";

    FramePairList comparison;
    ArrayList<StatRecord> firstList;
    ArrayList<StatRecord> secondList;

    public StatsLoadTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, FilterExData firstFilter, FilterExData secondFilter) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.handler = handler;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
        // Casting getApplication() to Myapp means the activity must belong to an app whose
        // Application class is Myapp.
        this.app = (Myapp) activity.getApplication();
    }

    /**
     * Works in three stages: one SQL query for the matching series, one GameTable query per series
     * for its games, then StatRecord.build over both lists.
     */
    protected ArrayList<StatRecord> queryGames(FilterExData f) {
        ArrayList<SettingData> series_list = new ArrayList<>();
        // Get achieve summary
        String strQuery = "select  distinct(summary.id), summary.starttime_ms, summary.starttime, summary.location_id,  summary.no_of_game, summary.total_score, summary.ball, summary.strike, summary.note, summary.max_score , summary.open_frame  , summary.spare, summary.SPARE_FRAME , summary.MIN_SCORE, summary.BALL_NAME, summary.LANE, summary.ACTIVITY_ID, summary.OIL_ID, summary.INPUT_METHOD , summary.ball_id , summary.CFS , summary.HANDICAP_EN, summary.NO_TAP, summary.pin_total, summary.shoe_id , summary."
                + SummaryDatabase.seriesAchievementColumn + " , summary." + SummaryDatabase.gameAchievementColumn + " from summary join game on summary.id = game.summary_id ";
        String str_where = f.buildWhereClause(context, true);
        // The added condition starts with and, so it relies on the filter's clause already opening
        // a where; it keeps series with any series or game achievement.
        str_where += "  and (summary." + SummaryDatabase.seriesAchievementColumn + "<>0 or summary." + SummaryDatabase.gameAchievementColumn + "<>0 ) ";

        strQuery += str_where;
        // Joining game repeats a series once per game; distinct over these summary-only columns
        // folds them back to one row per series.
        Cursor c = database.rawQuery(strQuery, null);
        Log.d(TAG, "OnBtnTest_click: strQuery=" + strQuery);

        if (c != null) {
            for (int i = 0; i < c.getCount(); i++) {
                SettingData s = CursorReader.readSettingData(context, database, c, i);
                series_list.add(s);
            }
            c.close();
        }

        // Collect the games of every matching series
        ArrayList<GameData> game_data_list = new ArrayList<>();

        for (int i = 0; i < series_list.size(); i++) {
            SettingData s = series_list.get(i);
            Log.d(TAG, "OnBtnTest_click: summary_id=" + s.id + ", sereis=" + s.seriesTotal + ", series_achieve=" + s.bracket + ", game_archieve=" + s.encodedScores);
            // read Games
            ArrayList<GameData> glist = GameTable.queryGames(context, "where summary_id=" + s.id, "", "", "", false);
            for (int j = 0; j < glist.size(); j++) {
                game_data_list.add(glist.get(j));
            }
        }

        ArrayList<StatRecord> frame_rec_list = StatRecord.build(series_list, game_data_list, false);
        for (int i = 0; i < frame_rec_list.size(); i++) {
            StatRecord r = frame_rec_list.get(i);
            Log.d(TAG, "OnBtnTest_click: " + r.describe());
        }
        return frame_rec_list;
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        // get mode from string[0]
        String cur_mode = strings[0];

        dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (dbHelper == null || database == null) {
            return null;
        }

        firstList = queryGames(firstFilter);
        secondList = queryGames(secondFilter);
        // startTimeMs comes from onPreExecute, which runs on the UI thread before this method, so
        // the wait below counts from when the dialog was shown and spins the background thread
        // rather than blocking the UI.
        comparison = new FramePairList(firstList, secondList);

        // keep the progress dialog visible for at least 500 ms
        while (System.currentTimeMillis() - startTimeMs < 500) {
        }
        // cleanup
        database.close();

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        elapsedMs = System.currentTimeMillis() - startTimeMs;
        Log.v(TAG, "===  Async_ball_stat : onPostExecute:  " + elapsedMs + " ms");
        if (!activity.isFinishing()) {
            dismissDialog();
        }
        if (handler != null) {
            // The Handler gets the FramePairList itself, so the receiver calls buildFrameList;
            // comparison stays null if doInBackground returned before the queries.
            Message m = new Message();
            m.what = 0;
            m.obj = comparison;
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onPreExecute() {
        // A new dialog replaces any one given to the constructor, so dismissDialog closes this
        // one; setCancelable(false) keeps the back key from closing it mid-load.
        progressDialog = new ProgressDialog(context);// progress bar
        progress = 0;
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTimeMs = System.currentTimeMillis();
        Log.d(TAG, "Async_ball_stat : onPreExecute: ");
    }
}
