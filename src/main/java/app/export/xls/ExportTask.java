/*
 * Runs an XLS export off the UI thread as an AsyncTask. onPreExecute shows a progress dialog that
 * cannot be cancelled. doInBackground opens the database, runs the filter's summary query and
 * calls exportAll, which writes one workbook per entry of ids through XlsExporter and publishes
 * progress after each one. onProgressUpdate turns that index into a percentage, and onPostExecute
 * dismisses the dialog and sends the list of file names to the handler. The cursor, database and
 * file list are fields shared by these steps, and the cursor must be queried before exportAll
 * reads from it.
 */
package app.export.xls;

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
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.transfer.ExportPreferences;

import java.io.File;
import java.util.ArrayList;

public class ExportTask extends AsyncTask<String,Integer,Void> {
    Context context;
    ProgressDialog pdlg;
    /**
     * Each id yields one export file; the array length is also the progress divisor.
     */
    int ids[];
    final int headerRowLimit=489;
    final int columnLimit=36;
    final double scaleX = 1.0;
    final double scaleY = 1.8;
    Myapp app;
    FilterData filter;
    int rowCount=0;
    int fileCount=0;
    long startTime=0;
    ArrayList<String> export_file_list; //report created file
    String title;
    Activity activity;
    long reportDate;
    Handler handler;
    DatabaseHelper dbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    boolean includeFrames=false;
    ExportPreferences ep;

    public ExportTask(Context context, Myapp app, Activity activity, Handler handler,int ids[], FilterData filter, boolean include_game_frames, long reportDate, ExportPreferences ep)
    {
        this.context=context;
        this.app=app;
        this.activity=activity;
        pdlg=new ProgressDialog(context);
        this.export_file_list=new ArrayList<String>();
        this.handler=handler;
        this.ids=ids;
        this.filter=filter;
        this.includeFrames=include_game_frames;
        this.title=title;
        this.reportDate=reportDate;
        this.ep=ep;
    }

    /**
     * Replaces any open cursor. Afterwards cursor is null when the query returns no rows or
     * throws; otherwise it sits on its first row.
     */
    public void queryCursor() {
        try {
            if (cursor != null) cursor.close();
            String sql = filter.buildSummaryQuery(context, includeFrames, reportDate);
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst() == false) { cursor.close(); cursor = null; }
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
            cursor = null;
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        startTime = System.currentTimeMillis();

        //open database
        dbHelper=new DatabaseHelper(context,"bowling.db",null,1);
        db=dbHelper.getWritableDatabase();
        if (db != null && dbHelper != null) {
            queryCursor(); //query cursor
            // When a cursor exists it holds at least one row, because moveToFirst succeeded. So
            // rowCount is never zero here.
            if (cursor != null) rowCount=cursor.getCount();

            // Called even when cursor is null; exportAll then returns -3 at once, and the dialog
            // still closes with an empty file list, since the return value is not checked.
            exportAll();
            if (cursor != null) { cursor.close(); cursor = null; }
            // Closed in reverse order of opening: cursor first, then the database, then the
            // helper.
            db.close();
            dbHelper.close();
        }

        return null;
    }

    public int exportAll()
    {
        if (cursor==null) return -3;
        for (int i=0;i<ids.length;i++)
        {
            // Reads the record for this id from the shared cursor and database, so both must still
            // be open here.
            SettingData sdata = CursorReader.readSettingData(context,db, cursor, ids[i]);
            String filename = sdata.timestampForFile() + ".xls";
            String full_path_filename = app.getExportDir() + "/" + filename;
            File f = new File(full_path_filename);
            // Removes any older file with the same name. Two ids with the same timestamp therefore
            // write to one path, and the later export replaces the earlier one.
            f.delete();
            XlsExporter generator = new XlsExporter(context, activity);
            // Pin images are written only when the record has pin input and the export preference
            // also enables pins.
            generator.exportXls(full_path_filename, sdata, (sdata.isPinInput()&&ep.getExportPin()));
            // The name is added whether or not exportXls kept the file; on a failed write that
            // method deletes it.
            export_file_list.add(filename);
            // Delivers i to onProgressUpdate on the UI thread.
            publishProgress(i);
        }
        return 0;
    }


    @Override
    protected void onPostExecute(Void dummy) {
        if (pdlg != null && pdlg.isShowing()) {
            pdlg.dismiss();
        }
        if (handler!=null)
        {
            // The list holds bare file names without the export directory.
            Message msg=new Message();
            msg.what=0;
            msg.obj=export_file_list;
            handler.sendMessage(msg);
        }

    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The index i is zero-based and the divisor is ids.length. For example, with
        // 4 ids, i = 1 shows 50.0 %.
        double pc=(progress[0]+1)*100.0/ids.length;
        // %.1f keeps one decimal and %% prints a literal percent sign; for example, with 3 ids, i
        // = 0 shows 33.3 %.
        pdlg.setMessage(String.format("%.1f %%",pc));
    }

    @Override
    protected void onPreExecute() {

        pdlg.setTitle(context.getString(R.string.EXPORT));
        pdlg.setMessage("");
        pdlg.setCancelable(false);

        pdlg.show();
    }
}
