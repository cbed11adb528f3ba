/*
 * Counts awards as an AsyncTask. onPreExecute shows a non-cancelable progress dialog on the UI
 * thread, and doInBackground opens the database and fills records from two filtered queries.
 * onPostExecute then closes the dialog and hands the list on. The dialog given to the constructor
 * is replaced in onPreExecute, so from then on dismissProgress closes the task's own dialog.
 */
package stat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;

import app.bowling.DatabaseHelper;
import app.bowling.GameTable;
import app.bowling.SummaryDatabase;

import java.util.ArrayList;

/**
 * Counts the awards of one bowler's filtered series and games off the UI thread. In onPostExecute
 * it posts the list of StatRecord to the handler as what 0.
 */
public class StatLoadTask extends AsyncTask<String, Integer, Void> {
    public static String logTag = "bowlapp";
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Handler handler;
    FilterData filter;
    boolean includeAll;
    long userId;
    SettingData settings;
    DatabaseHelper helper;
    SQLiteDatabase database;
    /**
     * Starts empty, so the handler still receives an empty list when the database cannot be
     * opened.
     */
    ArrayList<StatRecord> records = new ArrayList<>();

    public StatLoadTask(Context context, Activity activity, ProgressDialog pd, Handler handler, FilterData filter, boolean include_all, long user_id, SettingData settings) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = pd;
        this.handler = handler;
        this.filter = filter;
        this.includeAll = include_all;
        this.userId = user_id;
        this.settings = settings;
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        // Opened on the worker thread and closed right after counting, only when it opened.
        helper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = helper.getWritableDatabase();
        if (database != null) {
            collectStats();
            database.close();
        }
        return null;
    }

    /**
     * The filter's where clause may test game columns, so it picks the games through the joined
     * tables; the series are those of the picked games.
     */
    protected void collectStats() {
        // The clause is appended right after the join, so it must carry its own where keyword or
        // be empty.
        String str_where = filter.buildWhereClause(context, includeAll, userId);
        Log.d(logTag, "StatLoadTask: where=" + str_where);
        // This id subquery is used twice: once nested through game.summary_id to pick the series,
        // once to pick the games. Both lists therefore come from the same set of games.
        String games = "select game.id from summary join game on summary.id = game.summary_id " + str_where;
        ArrayList<SettingData> series = SummaryDatabase.querySummaries(context, database,
                "where summary.id in (select game.summary_id from game where game.id in (" + games + "))", "", "", "");
        ArrayList<GameData> gameList = GameTable.queryGamesWithDb(context, database, "where game.id in (" + games + ")", "", "", "", false);
        // With skipEmpty false all 23 types stay, so a record's list index equals its type.
        records = StatRecord.build(series, gameList, false);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A finishing activity's dialog is not dismissed, so its window is not touched while it
        // goes away.
        if (!activity.isFinishing()) {
            dismissProgress();
        }
        // With no handler the records are dropped; the message is still sent when the activity is
        // finishing.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = records;
            handler.sendMessage(msg);
        }
    }
}
