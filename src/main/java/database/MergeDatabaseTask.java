/*
 * Merges a second bowling database into the local bowling.db on a background thread, behind a
 * non-cancelable progress dialog, then posts msgMergeDone with the merge counts to the caller's
 * Handler. onPreExecute shows the dialog and starts the clock on the UI thread. doInBackground
 * opens both databases writable, lets ResultMerger combine them and closes them. onPostExecute
 * logs the time, closes the dialog and sends the message. The result field carries the
 * CounterState from the worker thread to the UI thread.
 */
package database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_database.Activity_database;

import app.bowling.DatabaseHelper;
import app.bowling.ResultMerger;
import app.bowling.util.FileUtil;

/**
 * MergeDatabaseTask
 * In background thread, merge the given database into the local one
 * Inform Caller thread via handler when merging is done. msgMergeDone
 */
public class MergeDatabaseTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Handler handler;
    int progress = 0;
    int retries = 0;
    int step = 0;
    ProgressDialog progressDialog;
    String sourcePath;    //source path
    CounterState result;

    //merge database
    DatabaseHelper localhelper, mergehelper;
    SQLiteDatabase localdb,mergedb;

    //for time taken
    long startTime, elapsed;


    Activity activity;

    public MergeDatabaseTask(Context context, Handler handler, String sourcePath, Activity activity, ProgressDialog progressDialog) {
        this.context = context;
        this.handler = handler;
        this.sourcePath = sourcePath;
        this.activity = activity;
        this.progressDialog = progressDialog;
        // Starting with an empty CounterState means onPostExecute sends a zeroed counter object
        // rather than null when doInBackground returns before merging.
        result = new CounterState();
    }

    //dismiss the progress dialog if it is showing
    public void dismissProgress() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected Void doInBackground(String... params) {
        // open current database and merge db
        String msg = params[0];

        //open local db
        localhelper = new DatabaseHelper(context, "bowling.db", null, 1);
        localdb = localhelper.getWritableDatabase();
        if(localhelper==null || localdb==null) return null;

        //open merge db
        String mergeDbName= FileUtil.getFileName(sourcePath);
        mergehelper = new DatabaseHelper(context, mergeDbName, null, 1);
        mergedb = mergehelper.getWritableDatabase();
        if(mergehelper==null || mergedb==null) return null;

        //merge
        ResultMerger merger=new ResultMerger(context,localdb,mergedb);
        result=merger.merge();

        //close db
        localdb.close();
        mergedb.close();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        elapsed=System.currentTimeMillis()-startTime;
        Log.v("bowlapp","=== Merge DB completed  "+elapsed + " ms");

        // dismiss progress dialog
        if(!activity.isFinishing()) dismissProgress();
        // handler message is sent
        if (handler != null) {
            Message resultMsg = new Message();
            resultMsg.arg1 = Activity_database.msgMergeDone;
            // this.result is needed because the parameter named result shadows the field inside
            // this method.
            resultMsg.obj=this.result;
            handler.sendMessage(resultMsg);
        }
    }



    @Override
    protected void onPreExecute() {
        progress = 0;
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime=System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
