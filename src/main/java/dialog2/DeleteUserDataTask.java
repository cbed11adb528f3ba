/*
 * Deletes every stored row for one user on a background thread while a progress dialog that cannot
 * be cancelled is shown, then notifies a handler. doInBackground opens the database and loads the
 * user's pin ids before any deletion. It then deletes from user, summary and game, deletes pins by
 * id in one transaction, and finally deletes from hcp. The helper and database fields are only
 * assigned inside doInBackground, so the delete methods work only during that call. On completion,
 * the handler receives message code 1000.
 */
package dialog2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.DatabaseHelper;
import app.bowling.PinTableDao;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class DeleteUserDataTask extends AsyncTask<String, Integer, Void> {
    final String logTag = "bowlapp";

    ProgressDialog progressDialog;
    Activity activity;
    Context context;
    Myapp app;
    long userId;
    Handler handler;

    long startTime = 0;

    DatabaseHelper helper;
    SQLiteDatabase database;

    /**
     * Pin rows are matched by id, not by user, so this list must be filled by loadPinIds before
     * deletePins runs.
     */
    ArrayList<PinRecord> pins = new ArrayList<>();

    public DeleteUserDataTask(Context context, Myapp app, Activity activity, ProgressDialog progressDialog, Handler deleteHandler,
                              long userId) {
        super();
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.handler = deleteHandler;
        this.userId = userId;
        this.app = app;
    }


    /**
     * Builds raw SQL by inserting both strings as they are, e.g. deleteRows("hcp", "user_id=7")
     * runs "DELETE FROM hcp WHERE user_id=7".
     */
    public void deleteRows(String tableName, String whereClause) {
        String query = String.format("DELETE FROM %s WHERE %s", tableName, whereClause);
        helper.execSql(database, query);
    }

    public void deletePins(ArrayList<PinRecord> pins) {
        int i = 0;
        String dbTable = "pin";
        String dbField = "id";
        String sql = "delete from " + dbTable + " where " + dbField + "=?";
        // One compiled statement is reused for every pin, with its bindings cleared before each
        // new id is bound.
        SQLiteStatement stmt = database.compileStatement(sql);

        database.beginTransaction();
        try {
            for (i = 0; i < pins.size(); i++) {
                stmt.clearBindings();

                stmt.bindLong(1, pins.get(i).pinId);
                stmt.execute();

                if (Build.VERSION.SDK_INT >= 11) {
                    stmt.executeUpdateDelete();
                } else {
                    stmt.execute();
                }
            }
            stmt.close();

            // The transaction is marked successful only if the loop finishes. If any delete
            // throws, endTransaction in the finally block rolls back all pin deletions. An empty
            // list commits nothing.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteHcpRows() {
        deleteRows("hcp", "user_id=" + this.userId);
    }


    public void deleteUserRows() {
        // for user table
        deleteRows("user", "id=" + this.userId);

        // for summary table
        deleteRows("summary", "user_id=" + this.userId);

        // for game table
        deleteRows("game", "user_id=" + this.userId);

        // for pin table
        deletePins(pins);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs on the UI thread before the background work. The dialog is made non-cancelable so the
     * user cannot dismiss it during the deletion.
     */
    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.DELETING));
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        startTime = System.currentTimeMillis();

        helper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = helper.getWritableDatabase();

        // Deletion happens only when a writable database was obtained. Both the database and the
        // helper are closed afterwards.
        if (database != null && helper != null) {
            //1. retrieve all pinids of that user
            loadPinIds();

            deleteUserRows();

            deleteHcpRows();

            database.close();
            helper.close();
        }
        return null;
    }

    /**
     * Replaces the pins list with the DAO result for this user's id.
     */
    public void loadPinIds() {
        pins = PinTableDao.getPinIdsForUser(context, database, userId);
        Log.d(logTag, "get_pinid_by_userid: count=" + pins.size());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismissal is skipped while the activity is finishing. The handler is still notified in
        // that case if it is set.
        if (!activity.isFinishing()) {
            dismissProgress();
        }

        //notify the handler
        if (handler != null) {
            Message m = new Message();
            m.what = 1000;
            handler.sendMessage(m);
        }
    }
}
