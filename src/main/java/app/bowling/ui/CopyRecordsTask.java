/*
 * Copies selected score summaries, with their games and pin rows, to another user on a background
 * thread while a progress dialog shows a percentage. onPreExecute shows the dialog and
 * doInBackground runs copyRecords. onProgressUpdate reads the shared stats counters to set the
 * dialog message. onPostExecute dismisses the dialog and hands stats to the handler. A summary
 * whose start time already exists for the target user is skipped and counted rather than copied.
 */
package app.bowling.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;
import app.bowling.CursorReader;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.transfer.CopyResult;

import java.util.ArrayList;

public class CopyRecordsTask extends AsyncTask<String, Integer, Void>
{
	Context context;
	Activity activity;
	/**
	 * Divisor for the progress percentage. doInBackground replaces it with the number of summary
	 * ids, so it stays 10 only when the cursor is null, and then no copying runs.
	 */
	int totalCount = 10;
	long startTime = 0;


	ProgressDialog progressDialog;
	Handler handler;
	Cursor cursor;
	SQLiteDatabase database;
	long targetUserId;
	int[] summaryIds;
	int messageArg;
	Myapp app;

	CopyResult stats;

	long activityId;
	long now;

	public CopyRecordsTask(Context cxt, Myapp app, Activity act, ProgressDialog progressDialog, Handler h, SQLiteDatabase db, Cursor cursor, int[] summaryIds, int messageArg, long activity_id, long target_user_id)
	{
		this.context = cxt;
		this.app = app;
		this.activity = act;
		this.progressDialog = progressDialog;
		this.handler = h;
		this.database = db;
		this.cursor = cursor;
		this.summaryIds = summaryIds;
		this.messageArg = messageArg;
		this.activityId = activity_id;
		this.targetUserId = target_user_id;

		stats = new CopyResult();
	}

	/**
	 * Counts copied games, not summaries, and is the value passed to publishProgress; the
	 * percentage shown uses the per-summary counts in stats instead.
	 */
	int copiedCount = 0;
	int errorCount = 0;

	public int copyRecords()
	{
		for (int i = 0; i < summaryIds.length; i++)
		{
			// Get record data
			int summary_id = summaryIds[i];
			SettingData s = CursorReader.readSettingData(context, database, cursor, summary_id);

			// check whether same time record is present in target user id
			Log.d("bowlapp", "copy_records: summary=" + s.formatSummary(context, app.isRoundUp()) + ", user_id=" + s.team.teamId);
			// A summary counts as already present when the target user has a summary row whose
			// STARTTIME_MS equals this summary's toSeconds value.
			String filter = "where user_id=" + targetUserId + " and STARTTIME_MS=" + s.toSeconds();
			int result_count = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", filter);

			// Any matching row skips this summary together with all of its games and pins.
			if (result_count != 0)
			{
				stats.skippedCount++;
				continue;
			}
			else
			{
				stats.copiedCount++;
			}

			s.userId = targetUserId;
			// The source id is kept before the insert because games are queried by it, while the
			// copied games and pins are attached to s.id afterwards.
			long srcSummaryId = s.id;
			SummaryDatabase.insertSummary(context, s);


			// copy all the games of the source summary
			String filter_game = "where summary_id=" + srcSummaryId;
			ArrayList<GameData> games = GameTable.queryGames(context, filter_game, "", "", "", true);

			//For each record, insert to target user id
			for (int gameIndex = 0; gameIndex < games.size(); gameIndex++)
			{
				GameData g = games.get(gameIndex);
				g.summaryId = s.id;
				g.userId = targetUserId;
				games.set(gameIndex, g);

				GameTable.addGame(context, s.id, g);

				//update game id in pin table
				for (int pin_index = 0; pin_index < g.pins.size(); pin_index++)
				{
					PinData p = g.pins.get(pin_index);
					p.summaryId = s.id;
					p.gameId = g.id;
					g.pins.set(pin_index, p);
				}
				PinTableDao.insertAllColumns(context, g.pins);
				copiedCount++;

				now = System.currentTimeMillis();
				// Progress is published about once a second at most. With startTime at 0 ms, a
				// game finishing at 1200 ms publishes and resets startTime to 1200, so the next
				// publish needs a game finishing after 2200 ms.
				if (now - startTime> 1000)
				{
					publishProgress(copiedCount);
					startTime = now;
				}
			}
		}
		return 0;
	}

	public void dismissProgress()
	{
		if ( (progressDialog != null) && (progressDialog.isShowing()))
		{
			progressDialog.dismiss();
		}
	}

	@Override
	protected Void doInBackground(String... args)
	{
		startTime = System.currentTimeMillis();
		if (cursor != null)
		{
			totalCount = summaryIds.length;
			copyRecords();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		// The dialog is dismissed only while the activity is not finishing, but the handler still
		// receives the result either way.
		if (!activity.isFinishing())
		{
			dismissProgress();
		}
		if (handler != null)
		{
			// The message carries what 0, the caller's messageArg in arg1 and the CopyResult
			// counts in obj.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = messageArg;
			msg.obj = stats;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		if (totalCount == 0) return;
		// Percentage of summaries handled, whether copied or skipped: 3 of 8 gives 37.5, shown as
		// "37.5 %".
		double percent = (stats.copiedCount + stats.skippedCount) * 100.0 / totalCount;
		String str = String.format("%.1f %%", percent);
		progressDialog.setMessage(str);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.setTitle(context.getString(R.string.copy));
		progressDialog.setMessage("");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
