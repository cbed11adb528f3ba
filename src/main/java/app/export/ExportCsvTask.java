/*
 * Exports grouped game statistics from the local bowling database to a tab-separated UTF-16 text
 * file on a worker thread while a progress dialog shows. doInBackground opens the database,
 * loadSummary fills the shared cursor with one row per session start time, and writeCsv reads the
 * rows chosen by convertDateCode from that cursor, so the two must run in that order.
 * onPostExecute closes the dialog and posts a message carrying resultCode to the optional handler.
 */
package app.export;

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
import com.norritec.data.StatData_Ex;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class ExportCsvTask extends AsyncTask<String , Integer , Void>
{
   Context context;
   Myapp app;
   Activity activity;
   String filePath = "";
   boolean includeFilter;
   ProgressDialog progressDialog;
   DatabaseHelper dbHelper;
   SQLiteDatabase database;
   Cursor cursor;
   /**
    * Denominator for progress percentages; doInBackground replaces this initial value with the
    * cursor's row count.
    */
   int rowCount = 10;
   long startTime = 0;
   int exportedRows = 0;
   int failedRows = 0;
   FilterData filter;
   /**
    * Cursor positions of the rows to export, written in array order.
    */
   int[] convertDateCode;

   /* When background task end, use handler to let activity know the event.
     If null, don't send message
         */
   Handler handler;  // the handler that receive this message
   /**
    * Returned as arg1 of the completion message so the handler can tell which request finished.
    */
   int resultCode;

   /*Constructor*/
   public ExportCsvTask(Context _context, Myapp _app, Activity _activity, ProgressDialog _dlg, Handler _handler, int[] convert_datecode, int _result_code, String _filePath, FilterData _filter, boolean _includeFilter)
   {
      // Only references are stored; the database is opened later on the worker thread.
      context = _context;
      activity = _activity;
      progressDialog = _dlg;
      app = _app;
      handler = _handler;
      convertDateCode = convert_datecode;
      resultCode = _result_code;
      filePath = _filePath;
      filter = _filter;
      includeFilter = _includeFilter;
   }

   public void loadSummary()
   {
      String filter_clause = "";
      try
      {
         // Closes a cursor left from an earlier call before replacing it.
         if (cursor != null)
         {
            cursor.close();
         }
         {
            filter_clause = filter.buildFilterClause(context, includeFilter);
            // The filter clause is spliced directly before group by, so it must be empty or end in
            // whitespace. The query yields one row per session start time, newest first.
            String statement = "select   sum(game.SCORE) as total_score , sum(game.BALL) as total_ball , sum(game.STRIKE) as total_strike , sum(game.OPEN_FRAME) as total_openframe , sum(game.SPARE) as total_spare " +
                    ", sum(game.SPARE_FRAME) as total_spareframe , count(*) as total_games , max(game.SCORE) as max_score , min(game.SCORE) as min_score , summary.STARTTIME as DATETIME_STR " +
                    "\tfrom game \tinner join summary on summary.id=game.SUMMARY_ID " + filter_clause +
                    "group by summary.STARTTIME order by summary.STARTTIME DESC ";
            cursor = database.rawQuery(statement, null);
            // An empty result leaves cursor null, so doInBackground writes no file.
            if (cursor.moveToFirst() == false)
            {
               cursor.close();
               cursor = null;
            }
         }
      } catch (Exception ex)
      {
         Log.i("bowlapp", ex.getMessage());
         // Query failures are only logged; the null cursor again means nothing is exported.
         cursor = null;
      }

   }

   public int writeCsv()
   {
      int i = 0;
      String filter_clause = filter.buildFilterClause(context, includeFilter);
      FileOutputStream fileOutputStream = null;

      try
      {
         File file = new File(filePath);
         // For an existing file createNewFile does nothing and the stream below truncates it.
         file.createNewFile();
         fileOutputStream = new FileOutputStream(file);

         // The little-endian byte order mark is written raw before the writer exists, so it comes
         // first; the UTF-16LE writer adds none itself.
         byte[] utf16Bom = new byte[]{(byte) 0xFF, (byte) 0xFE};
         fileOutputStream.write(utf16Bom);

         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-16LE");

         // write filter
         if (includeFilter)
         {
            // A title line, then one label and description line per filter index from 0 to
            // filterCount - 1, then a blank line; every line ends in CRLF.
            outputStreamWriter.append(context.getString(R.string.FILTER) + "\r\n");
            for (int j = 0; j < FilterData.filterCount; j++)
            {
               outputStreamWriter.append(filter.getFilterLabel(context, j) + "\t" + filter.getFilterDescription(context,activity ,j) + "\r\n");
            }
            outputStreamWriter.append("\r\n");
         }

         // write header line
         {
            // Column titles in the same order as each data row's values below.
            outputStreamWriter.append(context.getString(R.string.DATE) + "\t"
                    + context.getString(R.string.STRIKE) + "\t"
                    + context.getString(R.string.SPARE) + "\t"
                    + context.getString(R.string.OPEN_FRAME) + "\t"
                    + context.getString(R.string.MAX) + "\t"
                    + context.getString(R.string.AVG) + "\t"
                    + context.getString(R.string.MIN) + "\t"
                    + context.getString(R.string.TOTAL)
            );
            outputStreamWriter.append("\r\n");
         }

         // write data line
         for (i = 0; i < convertDateCode.length; i++)
         {
            // Reads the i-th selected row of the cursor; filter_clause is passed along for that
            // row's statistics.
            StatData_Ex statData_ex = CursorReader.readStatData(context, cursor, convertDateCode[i], filter_clause);

            outputStreamWriter.append(statData_ex.formatDateTime(context, activity, statData_ex.parseDateCode()) + "\t");
            // Percentages and average follow the app's round-up setting; max, min and total do
            // not.
            outputStreamWriter.append(statData_ex.getStrikePercentText(app.isRoundUp()) + "\t");
            outputStreamWriter.append(statData_ex.getSparePercentText(app.isRoundUp()) + "\t");
            outputStreamWriter.append(statData_ex.getOpenPercentText(app.isRoundUp()) + "\t");
            outputStreamWriter.append(statData_ex.getMaxText() + "\t");
            outputStreamWriter.append(statData_ex.getAverageText(app.isRoundUp()) + "\t");
            outputStreamWriter.append(statData_ex.getMinText() + "\t");
            outputStreamWriter.append(statData_ex.getTotalText());
            outputStreamWriter.append("\r\n");
         }
         // Closing the writer flushes its buffer and closes the file stream too.
         outputStreamWriter.close();
         fileOutputStream.close();
      } catch (Exception ex)
      {
         Log.e("bowlapp", "WriteCSV: " + ex.getMessage());
         // After a failure the stream is closed to release the file; whatever was written stays in
         // it.
         if (fileOutputStream != null)
         {
            try
            {
               fileOutputStream.close();
            } catch (Exception closeEx)
            {
               Log.e("bowlapp", "WriteCSV: " + closeEx.getMessage());
            }
         }
      }
      // Returns 0 on success and failure alike; failures show only in the log.
      return 0;
   }

   @Override
   protected Void doInBackground(String... strings)
   {
      startTime = System.currentTimeMillis();
      dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
      database = dbHelper.getWritableDatabase();
      if (database != null)
      {
         if (dbHelper != null)
         {
            loadSummary();

            // Null when the query failed or found no sessions; the database is closed either way.
            if (cursor != null)
            {
               rowCount = cursor.getCount();
               writeCsv();
               cursor.close();
            }
            database.close();
            dbHelper.close();
         }
      }
      return null;
   }

   public void dismissDialog()
   {
      if ((progressDialog != null) && progressDialog.isShowing())
      {
         progressDialog.dismiss();
      }
   }

   @Override
   protected void onPostExecute(Void aVoid)
   {
      // dismiss wait dialog if activity is still running
      if (activity.isFinishing() == false)
      {
         dismissDialog();
      }

      // successful is complete, send message to handler
      if (handler != null)
      {
         // Posted after every run, including runs that exported nothing.
         Message msg = new Message();
         msg.what = 0;
         msg.arg1 = resultCode;
         handler.sendMessage(msg);
      }
   }

   @Override
   protected void onProgressUpdate(Integer... values)
   {
      String s;
      double percent = 0;
      if (rowCount != 0)
      {
         // Example: values[0] of 5 with 20 rows gives 25.0, shown as "25.0 %"; with zero rows the
         // message is left unchanged.
         percent = values[0] * 100.0 / rowCount;
         s = String.format("%.1f %%", percent);
         progressDialog.setMessage(s);
      }
   }

   @Override
   protected void onPreExecute()
   {
      progressDialog.setTitle(context.getString(R.string.EXPORT));
      progressDialog.setMessage("");
      // Not cancelable, so it stays up until onPostExecute dismisses it.
      progressDialog.setCancelable(false);
      progressDialog.show();
   }
}
