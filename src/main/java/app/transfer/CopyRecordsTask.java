/*
 * Copies selected bowling summaries, with their games and pins, to the user given by userId in the
 * background, behind a progress dialog the user cannot cancel. doInBackground opens bowling.db and
 * runs the filter's summary query into the shared cursor field. copyRecords then reads each
 * selected summary from that cursor and skips it if the user already has one with the same start
 * time. Otherwise it inserts the summary, its games and their pins. The handler finally gets a
 * message holding the CopyResult counts.
 */
package app.transfer;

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
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;
import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;

import java.util.ArrayList;

public class CopyRecordsTask extends AsyncTask<String, Integer, Void> {
    ProgressDialog progressDialog;
    Context context;
    Myapp app;
    Activity activity;

    int resultCode;
    Handler handler;

    SQLiteDatabase database;
    DatabaseHelper helper;
    Cursor cursor;
    /**
     * Placeholder divisor until doInBackground replaces it with the number of selected summaries;
     * onProgressUpdate skips its update while this is zero.
     */
    int total = 10;
    long lastUpdate;
    /**
     * Time of the last progress publish; doInBackground sets it to the start time, so the first
     * update can appear only after a second of work.
     */
    long lastPublish = 0;
    int recordProcessed = 0;
    int failedCount = 0;

    CopyResult result;
    boolean includeFlag;
    FilterData filter;
    int[] summaryIds;

    long fromMs;
    long userId;

    public CopyRecordsTask(Context context, Myapp app, Activity activity, ProgressDialog progress, Handler handler,
                             int[] ids, int resultCode,
                             FilterData filter, boolean includeFlag, long fromMs, long userId) {
        this.context = context;
        this.app = app;
        this.activity = activity;
        this.progressDialog = progress;
        this.handler = handler;
        this.summaryIds = ids;
        this.resultCode = resultCode;
        this.filter = filter;
        this.includeFlag = includeFlag;
        this.fromMs = fromMs;
        this.userId = userId;
        result = new CopyResult();
    }

    public void queryCursor() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            String sql = filter.buildSummaryQuery(context, includeFlag, fromMs);
            cursor = database.rawQuery(sql, null);
            // An empty result and any exception both leave cursor null, so doInBackground's null
            // check alone decides whether anything is copied.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
            cursor = null;
        }
    }

    /**
     * copy summary, game and pin from "cursor"
     */
    public int copyRecords() {
        for (int i = 0; i < summaryIds.length; i++) {
            SettingData setting = CursorReader.readSettingData(context, database, cursor, summaryIds[i]);
            Log.d("bowlapp", "copy_records: summary=" + setting.id + ", user_id=" + setting.team.teamId);

            //compose where string
            String where = "where user_id=" + userId + " and STARTTIME_MS=" + setting.toSeconds();
            int count = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", where);
            if (count != 0) {
                //found record
                result.skippedCount++;
                continue;
            }


            //insert summary, get new id
            result.copiedCount++;
            setting.userId = userId;
            // new_id keeps setting.id as read from the cursor, before insertSummary runs, so the
            // game query below uses that id; the inserted games and pins use setting.id as it
            // stands after the insert.
            long new_id = setting.id;
            SummaryDatabase.insertSummary(context, setting);

            where = "where " + "summary_id=" + new_id;
            ArrayList<GameData> gameList = GameTable.queryGames(context, where, "", "", "", true);

            //insert games
            for (int j = 0; j < gameList.size(); j++) {
                GameData newgame = gameList.get(j);
                newgame.summaryId = setting.id;
                gameList.set(j, newgame);
                GameTable.addGame(context, setting.id, newgame);
                //update pin data
                for (int k = 0; k < newgame.pins.size(); k++) {
                    PinData pin = newgame.pins.get(k);
                    pin.summaryId = setting.id;
                    // Pins take newgame.id only after addGame has run, so any id that addGame
                    // assigns reaches the pin rows.
                    pin.gameId = newgame.id;
                    newgame.pins.set(k, pin);
                }
                PinTableDao.insertAllColumns(context, newgame.pins);
                //update progress
                recordProcessed++;
                lastUpdate = System.currentTimeMillis();
                if (lastUpdate - lastPublish > 1000) {
                    publishProgress(recordProcessed);
                    lastPublish = lastUpdate;
                }
            }
        }
        return 0;
    }

    public void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        lastPublish = System.currentTimeMillis();
        helper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = helper.getWritableDatabase();

        if (database != null && helper != null) {

            queryCursor();
            if (cursor != null) {
                total = summaryIds.length;
                copyRecords();
                cursor.close();
            }

            database.close();
            helper.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog is dismissed only while the activity is not finishing; the handler message is
        // sent either way, with arg1 carrying the caller's resultCode and obj the CopyResult.
        if (!activity.isFinishing()) {
            dismissProgress();
        }

        if (handler != null) {
            Message msg;
            msg = new Message();
            msg.what = 0;
            msg.arg1 = resultCode;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (total != 0) {
            // The percentage is summaries handled (copied plus skipped) over the selected
            // summaries; the published value is ignored. For example, 3 of 12 gives "25.0 %".
            double percent = 100.0 * (double) (result.copiedCount+result.skippedCount) / total;
            String msg = String.format("%.1f %%", percent);
            progressDialog.setMessage(msg);
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.copy));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
