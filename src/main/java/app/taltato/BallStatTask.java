/*
 * Counts strikes and spares for each ball in the background from the SQLite game database,
 * filtered by a WHERE clause built by FilterData. The resulting BallStat list is handed to a
 * Handler. onPreExecute shows a non-cancelable progress dialog and records the start time.
 * doInBackground opens the database, runs four count queries per ball and keeps the dialog up for
 * at least 500 ms. onPostExecute dismisses the dialog and sends the list as message 0. The stats
 * list is filled on the worker thread and read by the handler only after the task ends.
 */
package app.taltato;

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
import com.norritec.data.BallData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import app.bowling.DatabaseHelper;

import java.util.ArrayList;

public class BallStatTask extends AsyncTask<String, Integer, Void> {
    public static String logTag = "bowlapp";
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    int progress = 0, count = 0, total = 0;
    boolean started = true;
    Myapp app;
    ArrayList<BallData> balls;
    FilterData filter;
    boolean includeAll;
    long leagueId;
    SettingData settings;
    SQLiteDatabase database;
    DatabaseHelper helper;
    ArrayList<BallStat> stats;
    long startTime;
    Handler handler;
    long elapsedTime;

    /**
     * The pd argument is replaced by a new dialog in onPreExecute.
     */
    public BallStatTask(Context context, Activity activity, ProgressDialog pd, Handler parent_handler, ArrayList<BallData> balls, FilterData filter, boolean include_all, long league_id, SettingData settings) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = pd;
        this.handler = parent_handler;
        this.balls = balls;
        this.filter = filter;
        this.includeAll = include_all;
        this.leagueId = league_id;
        app = (Myapp) activity.getApplication();
        this.settings = settings;
        stats = new ArrayList<>();
    }

    public void dismiss_progressbar() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The new dialog cannot be cancelled by the user and stays up until onPostExecute
        // dismisses it.
        progressDialog = new ProgressDialog(context);

        progress = 0;

        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // startTime drives both the minimum display time in doInBackground and the elapsed time
        // logged at the end.
        startTime = System.currentTimeMillis();

        Log.d(logTag, "Async_ball_stat : onPreExecute: ");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected Void doInBackground(String... params) {
        String path = params[0];
        helper = new DatabaseHelper(context, "bowling.db", null, 1);
        // A database is opened for each run and closed after collecting. If helper or database is
        // null, no stats are gathered and an empty list is still posted.
        database = helper.getWritableDatabase();

        if (helper != null && database != null) {
            collectStats();

            // keep the progress dialog visible for at least 500 ms
            while (System.currentTimeMillis() - startTime < 500) {
            }

            database.close();
        }
        return null;
    }

    /**
     * Builds the filter clause and runs the four counts with it. Each query appends " and ..."
     * directly after str_where, so the clause must be a WHERE clause with at least one condition.
     */
    public BallStat buildBallStat(long ball_id) {
        BallStat ballStat = new BallStat();
        String str_where = filter.buildWhereClause(context, includeAll, leagueId);
        Log.d(logTag, "get_ball_stat: where =" + str_where);

        ballStat.ballId = ball_id;
        ballStat.strikeCount = countStrikes(ball_id, str_where);
        ballStat.firstBallCount = countFirstBalls(ball_id, str_where);
        ballStat.spareCount = countSpares(ball_id, str_where);
        ballStat.totalSpareCount = countTotalSpares(ball_id, str_where);
        return ballStat;
    }

    /**
     * Counts frames 1-10 whose first ball was this ball. This is the strike-percentage
     * denominator. The joins let the filter clause use columns from pin, summary and game.
     */
    public int countFirstBalls(long ball_id, String str_where) {
        String strQuery = "select count(*) from pin inner join summary on pin.summary_id  = summary.id inner join game on pin.game_id = game.id  " +
                str_where + " and pin.frame<=10 and pin.ball1_id=" + ball_id;
        Log.d(logTag, "get_first_ball_count: strQuery=" + strQuery);
        int count = 0;
        Cursor cursor = database.rawQuery(strQuery, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts frames 1-10 where slot1 is not the value the strike query matches, slot2 is that
     * value, and this ball threw the second ball.
     */
    public int countSpares(long ball_id, String str_where) {
        String strQuery = "select count(*) from pin inner join summary on pin.summary_id  = summary.id inner join game on pin.game_id = game.id  " +
                str_where + " and pin.slot1<>'123456789:' and pin.slot2='123456789:' and pin.frame<=10 and pin.ball2_id=" + ball_id;
        Log.d(logTag, "get_spare_count: strQuery=" + strQuery);
        int count = 0;
        Cursor cursor = database.rawQuery(strQuery, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts frames 1-10 whose first ball was this ball and whose slot1 equals the full-rack value
     * that the spare queries test against.
     */
    public int countStrikes(long ball_id, String str_where) {
        String strQuery = " select count(*)  from pin inner join summary on pin.summary_id  = summary.id inner join game on pin.game_id = game.id  " + str_where +
                "  and pin.slot1='123456789:' and pin.frame<=10 and pin.ball1_id=" + ball_id;
        Log.d(logTag, "get_strike_count: strQuery=" + strQuery);
        int count = 0;
        Cursor cursor = database.rawQuery(strQuery, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Counts the same frames as countSpares but without the slot2 condition. This gives every
     * spare chance taken with this ball, which is the spare-percentage denominator.
     */
    public int countTotalSpares(long ball_id, String str_where) {
        String strQuery = "select count(*) from pin inner join summary on pin.summary_id  = summary.id inner join game on pin.game_id = game.id  " +
                str_where + " and pin.slot1<>'123456789:'   and pin.frame<=10 and pin.ball2_id=" + ball_id;
        Log.d(logTag, "get_total_spare_count: strQuery=" + strQuery);
        int count = 0;
        Cursor cursor = database.rawQuery(strQuery, null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    protected void onPostExecute(Void path) {
        elapsedTime = System.currentTimeMillis() - startTime;
        Log.v(logTag, "===  Async_ball_stat : onPostExecute:  " + elapsedTime + " ms");

        // The dialog is dismissed only while the activity is not finishing.
        if (!activity.isFinishing()) {
            dismiss_progressbar();
        }


        if (handler != null) {
            // The message has what = 0 and obj set to the stats list, in the same order as balls.
            Message msg_obj = new Message();
            msg_obj.what = 0;
            msg_obj.obj = stats;
            handler.sendMessage(msg_obj);
        }
    }


    /**
     * Appends one BallStat per ball in balls order. This keeps stats parallel to balls, as
     * BallStatAdapter and exportToFile read them by shared index.
     */
    protected void collectStats() {

        for (int i = 0; i < balls.size(); i++) {
            BallData ball = balls.get(i);
            BallStat ballStat = buildBallStat(ball.id);
            stats.add(ballStat);
        }

    }


}
