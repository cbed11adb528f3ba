/*
 * Deletes selected summaries, with their games and pins, from bowling.db in the background, behind
 * a progress dialog the user cannot cancel. doInBackground opens the database, and queryCursor
 * runs the filter's query for the user in the given order. deleteSelected turns each selected
 * entry into a summary id through that cursor, and deleteRows removes matching rows from the
 * summary, game and pin tables. When done, the handler receives a message whose arg1 is the
 * caller's resultCode.
 */
package app.transfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import query.QueryBuilder;

public class DeleteRecordsTask extends AsyncTask<String, Integer, Void> {
    ProgressDialog progressDialog;
    Context context;
    Activity activity;
    Myapp app;
    int resultCode;
    Handler handler;
    String orderStr;

    SQLiteDatabase database;
    DatabaseHelper helper;
    Cursor cursor;
    /**
     * Replaced by the cursor's row count before deleting; onProgressUpdate divides by it only when
     * it is non-zero.
     */
    int total = 10;
    long lastPublish = 0;
    int processed = 0;
    int failedCount = 0;

    boolean includeFlag;
    FilterData filter;
    int[] summaryIds;

    long userId;

    public DeleteRecordsTask(Context context, Myapp app, Activity activity, ProgressDialog dialog, Handler handler,
                             int[] ids, int resultCode,
                             FilterData filter, boolean includeFlag, long userId, String strOrder) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = dialog;
        this.app = app;
        this.handler = handler;
        this.summaryIds = ids;
        this.resultCode = resultCode;
        this.filter = filter;
        this.includeFlag = includeFlag;
        this.userId = userId;
        this.orderStr = strOrder;
    }

    /**
     * query selected summary records
     */
    public void queryCursor() {
        try {
            if (cursor != null) {
                cursor.close();
            }
            QueryBuilder qb = filter.buildQueryPair(context, includeFlag, userId);
            // The order string is set before build, so it becomes part of the SQL the cursor runs.
            qb.setOrder(orderStr);
            String sql = qb.build();
            cursor = database.rawQuery(sql, null);
            // An empty result or any exception leaves cursor null, so doInBackground then deletes
            // nothing.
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
     * delete rows from sqlite database in one transaction
     *
     * @param ids   values bound to the where clause
     * @param table table name
     * @param where where clause with one parameter
     */
    public void deleteRows(int[] ids, String table, String where) {
        String sql = "delete from " + table + " " + where;
        // The statement is compiled once and rebound for each id; the where clause must hold
        // exactly one placeholder, which is bound as a long.
        SQLiteStatement stat = database.compileStatement(sql);
        // Each call is its own transaction. If any execute throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every delete from that call, while tables handled
        // by earlier calls stay committed.
        database.beginTransaction();
        try {
            for (int i = 0; i < ids.length; i++) {
                stat.clearBindings();
                stat.bindLong(1, ids[i]);
                stat.execute();
            }
            stat.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteSelected() {
        int real_id[] = new int[summaryIds.length];

        //get real_id
        for (int i = 0; i < summaryIds.length; i++) {
            real_id[i] = CursorReader.readId(context, cursor, summaryIds[i]);
        }
        deleteRows(real_id, "summary", "where id=?");
        deleteRows(real_id, "game", "where summary_id=?");
        deleteRows(real_id, "pin", "where summary_id=?");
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
                total = cursor.getCount();
                deleteSelected();
                cursor.close();
            }

            database.close();
            helper.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (!activity.isFinishing()) {
            dismissProgress();
        }

        // No result object is attached; the message carries only what=0 and the resultCode.
        if (handler != null) {
            Message msg;
            msg = new Message();
            msg.what = 0;
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int processed = values[0];
        if (total != 0) {
            // For example, 4 processed of 16 total gives "25.0 %"; the zero check on total keeps
            // an infinite or undefined percentage out of the text.
            double percent = 100.0 * processed / total;
            String msg = String.format("%.1f %%", percent);
            progressDialog.setMessage(msg);
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.EXPORT));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
