package achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.bowling.DatabaseHelper;

/* AsyncTask<Params, Progress, Result>:
    Params – the type (Object/primitive) you pass to the AsyncTask from .execute()
    Progress – the type that gets passed to onProgressUpdate()
    Result – the type returns from doInBackground()
*/
public class MigrationTask extends AsyncTask<String, Integer, Void>
{
	ProgressDialog progressDialog;
	Activity activity;
	Context context;
	Handler handler;

	SQLiteDatabase database;
	DatabaseHelper helper;

	int progress = 0;
	int migrated = 0;
	int failed = 0;
	long startTime;
	long elapsed;


	/**
	 * Sent as arg1 of the completion message so the handler can tell this task's result from
	 * others.
	 */
	public static int completionCode = 1000;


	public MigrationTask(Context cxt, Activity act, Handler h, ProgressDialog dialog)
	{
		super();
		context = cxt;
		activity = act;
		handler = h;
		progressDialog = dialog;

	}


	public void dismissDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}

	}

	@Override
	protected void onPreExecute()
	{
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		progress = 0;
		progressDialog.setMessage("");
		progressDialog.setCancelable(false);
		progressDialog.show();
		startTime = System.currentTimeMillis();
	}

	protected Void doInBackground(String... key)
	{

		// execute() must pass at least one argument, or key[0] throws
		// ArrayIndexOutOfBoundsException.
		String folder_name = key[0];
		helper = new DatabaseHelper(context, "bowling.db", null, 1);
		database = helper.getWritableDatabase();
		// The database and helper are closed only after the update has finished on this background
		// thread.
		if (helper != null && database != null)
		{



			// update achievement data of all games and summaries
			AchievementUpdater.updateAchievements(context);
			database.close();
			helper.close();
		}


		return null;
	}


	protected void onPostExecute(Void result)
	{
		elapsed = System.currentTimeMillis() - startTime;
		Log.v("bowlapp", "=== Migration DB completed : " + elapsed + " ms");

		// Dismissing a dialog whose activity window is already gone can throw, so it is dismissed
		// only while the activity is alive.
		if (!activity.isFinishing())
		{
			dismissDialog();
		}

		// The handler is optional. When it is null, completion is only logged.
		if (handler != null)
		{
			Message m = new Message();
			m.arg1 = completionCode;
			handler.sendMessage(m);
		}
	}

	// onProgressUpdate receives progress updates from doInBackground and runs on the UI thread; no progress is shown here
	protected void onProgressUpdate(Integer... p)
	{


	}
} //MigrationTask
