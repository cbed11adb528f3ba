/*
 * Copies the file behind a content Uri into a file named targetName on a background thread, behind
 * a non-cancelable progress dialog, and reports the outcome to the caller's Handler. onPreExecute
 * shows the dialog and records the start time on the UI thread. doInBackground runs
 * FileUtil.copyUriToFile and builds resultMessage. onPostExecute logs the elapsed time, closes the
 * dialog and sends that message. resultMessage is the state handed from the worker thread to the
 * UI thread.
 */
package database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_database.Activity_database;

import app.bowling.util.FileUtil;

public class CopyCloudFileTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Handler handler;
    int progress = 0;
    int retries = 0;
    int step = 0;
    Message resultMessage;
    boolean done = false;
    String message = "";
    ProgressDialog progressDialog;
    Uri sourceUri;
    String targetName;
    long elapsed;
    long startTime;
    Activity activity;

    public CopyCloudFileTask(Context context, Activity activity, ProgressDialog progressDialog, Handler handler, Uri uri, String name) {
        this.context = context;
        this.handler = handler;
        this.sourceUri = uri;
        this.targetName = name;
        this.activity=activity;
        this.progressDialog=progressDialog;
    }

    // Dismiss the progress dialog if it is showing
    public void dismissProgress() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected Void doInBackground(String... params) {
        String message = params[0];
        resultMessage = new Message();

        // copy uri to file
        Message msg_result = FileUtil.copyUriToFile(context, sourceUri, targetName);
        // The utility reports success with arg1 equal to 1; any other value is treated as a
        // failure, and its obj is forwarded unchanged as the error payload.
        if (msg_result.arg1 == 1) {
            resultMessage.arg1 = Activity_database.msgImportDb;
            resultMessage.obj = targetName;
        } else {
            resultMessage.arg1 = Activity_database.msgError;
            resultMessage.obj = msg_result.obj;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        elapsed = System.currentTimeMillis() - startTime;
        Log.v("bowlapp","=== copy cloud file = " + elapsed + " ms");
        // The dialog is left alone while the activity is finishing, when its window may already be
        // going away.
        if(!activity.isFinishing()) dismissProgress();
        if (handler != null) {
            handler.sendMessage(resultMessage);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    @Override
    protected void onPreExecute() {
        progress = 0;
        // progressDialog is used here without a null check, so the constructor must receive a real
        // dialog even though dismissProgress tolerates null.
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        startTime=System.currentTimeMillis();
    }
}
