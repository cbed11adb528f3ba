package app.stats2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;

import app.bowling.DatabaseHelper;
import app.bowling.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class JalriRioTask extends AsyncTask<String, Integer, Void> {
    final String TAG = "bowlapp";
    Context context;
    Activity activity;
    Handler handler;
    Myapp app;
    long starttime, elapsedtime;
    ProgressDialog progressDialog;
    int progress = 0;
    /**
     * filters to be compared
     */
    FilterExData filter1;           // Bowler1 + filterE1
    FilterExData filter2;           // Bowler2 + filterE2
    /**
     * stats per remaining-pin combination for filter1
     */
    ArrayList<JalriRioData> jalriRioList1 = new ArrayList<>();
    /**
     * stats per remaining-pin combination for filter2
     */
    ArrayList<JalriRioData> jalriRioList2 = new ArrayList<>();
    /**
     * contains both jalriRioList1 and JalriRioList2 in each JalriRioData row
     */
    ArrayList<JalriRioData> mergedJalriRioList = new ArrayList<>();
    int pin1 = 0;
    int totalpin = 0;
    SQLiteDatabase bowling_db;
    DatabaseHelper dbHelper;
    SettingData settingData;
    // pin length filter value
    int pinLengthFilter;

    boolean enableEXport = false;

    public JalriRioTask(Context context, Activity activity, ProgressDialog p, Handler h, ArrayList<JalriRioData> jalriRioList1, ArrayList<JalriRioData> jalriRioList2, FilterExData filter1, FilterExData filter2, SettingData settingData, int lengthFilter) {
        super();
        this.context = context;
        this.activity = activity;
        this.progressDialog = p;
        this.handler = h;
        this.jalriRioList1 = jalriRioList1;
        this.jalriRioList2 = jalriRioList2;
        this.filter1 = filter1;
        this.filter2 = filter2;
        app = (Myapp) activity.getApplication();
        this.settingData = settingData;
        pinLengthFilter = lengthFilter;
    }

    /**
     * merge jalriRioList1 and jalriRioList2 into one mergedJalriRioList.
     * This is not a sorted merge!!
     */
    public ArrayList<JalriRioData> mergeStats() {
        ArrayList<JalriRioData> mergedJalriRioList = new ArrayList<>();

        // do list 1 first. jalriRioList1 => mergedJalriRioList first fields
        for (int i = 0; i < jalriRioList1.size(); i++)
            mergedJalriRioList.add(jalriRioList1.get(i).copy());

        // now process jalriRioList2. Update mergedJalriRioList second fields
        for (int i = 0; i < jalriRioList2.size(); i++) {
            JalriRioData right = jalriRioList2.get(i).copy();      // list 2 stays as built for the export

            // see if pinString same in mergedJalriRioList
            Boolean found = false;
            for (int j = 0; j < mergedJalriRioList.size(); j++) {
                JalriRioData merged = mergedJalriRioList.get(j);
                if (merged.pinString.equalsIgnoreCase(right.pinString)) {
                    // same pinString in both lists. Update the second fields
                    merged.firstHits = right.pinsHit;      // incidence for 2nd list
                    merged.lastHits = right.secondHits;         // spares for 2nd list
                    merged.firstTotal = right.pinsTotal;              // total frames for 2nd list
                    mergedJalriRioList.set(j, merged);
                    found = true;
                    break;
                }
            }
            if (found == false) {
                // no same pinString in list 1. Move right's stats to the second fields and add it as a new row
                right.firstHits = right.pinsHit;
                right.lastHits = right.secondHits;
                right.firstTotal = right.pinsTotal;
                right.pinsHit = 0;
                right.secondHits = 0;
                right.pinsTotal = 0;
                mergedJalriRioList.add(right);
            }
        }
        return mergedJalriRioList;
    }

    /**
     * @param totalFrame total frame count for this filter
     * @param where      sql where clause of the filter
     * @return stats for each distinct SLOT1 value
     */
    public ArrayList<JalriRioData> buildStatsList(int totalFrame, String where) {

        ArrayList<JalriRioData> list = new ArrayList<>();
        // get the distinct SLOT1 values
        String sql = "SELECT pin.slot1 from " + "game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id "
            + where +
            "   and pin.FRAME<=10 group by slot1";
        Cursor c;

        Log.v(TAG, sql);

        c = bowling_db.rawQuery(sql, null);

        if (c.moveToFirst()) {
            do {

                String pinString = c.getString(0);
                if (pinString.compareTo("123456789:") != 0)
                    list.add(buildJalriRio(totalFrame, pinString, where));               // build stat for this SLOT1 value
            }
            while (c.moveToNext());
        }
        c.close();

        return list;
    }

    /**
     * count the frames with the given SLOT1 value and how many of them have a full SLOT2
     *
     * @param whereSummary sql where clause of the filter
     * @param pinString    SLOT1 value
     */
    public JalriRioData buildJalriRio(int totalFrame, String pinString, String whereSummary) {
        JalriRioData stat = new JalriRioData(settingData.scoringSystem);

        String sqlLong = "SELECT pin.slot2 from " + "game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id "
            + ((whereSummary.length() == 0) ? (" WHERE SLOT1=?")
            : (whereSummary + " AND SLOT1=?"))
            + "    and pin.FRAME<=10 ";
        Cursor c = bowling_db.rawQuery(sqlLong, new String[]{pinString});
        int temp_fallenpins = 0, temp_pins2 = 0;
        if (c.moveToFirst()) {
            do {
                String temp_slot2 = c.getString(c.getColumnIndex("SLOT2"));
                if (temp_slot2.compareTo("123456789:") == 0)
                    temp_pins2++;

                temp_fallenpins++;
            }
            while (c.moveToNext());
        }
        c.close();


        stat.pinsHit = temp_fallenpins;
        stat.secondHits = temp_pins2;
        stat.pinsTotal = totalFrame;
        stat.pinString = pinString;

        return stat;
    }


    /**
     * @param sqlWhere sql where clause of the filter
     * @return total number of frames matching the filter
     */
    public int getTotalFrames(String sqlWhere) {
        int iTotalFrame = 0;
        String sql = "SELECT count(*) from game join pin on game.id = pin.game_id join summary on game.summary_id = summary.id "
            + sqlWhere
            + " and pin.FRAME<=10 ";
        Cursor c = bowling_db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            iTotalFrame = c.getInt(0);
        }
        c.close();

        Log.d(TAG, "GetTotalFrame: where=" + sql);
        Log.d(TAG, "GetTotalFrame: itotalFrame=" + iTotalFrame);
        return iTotalFrame;
    }


    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progress = 0;
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
        starttime = System.currentTimeMillis();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected Void doInBackground(String... arg0) {
        String id = arg0[0];
        dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        if (dbHelper != null) {
            bowling_db = dbHelper.getWritableDatabase();
            if (bowling_db != null) {
                runComparison();
                bowling_db.close();
            }
        }
        return null;
    }

    public void exportToCsv() {
        // get filename
        long time = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        String d = f.format(time);
        String fname = app.getExportDir() + "/" + d + ".csv";
        CsvExporter.exportJalriRioLists(context, activity, fname, jalriRioList1, jalriRioList2, mergedJalriRioList);
        // scan the exported file
        FileUtil.scanMediaFiles(context, new String[]{fname, fname});
    }

    public String buildLengthClause() {
        String sql = "";
        if (pinLengthFilter == 0) {
            sql = "";
        } else {
            sql = " AND length(pin.SLOT1)=" + String.valueOf(10 - pinLengthFilter) + " ";
        }
        return sql;
    }

    @Override
    protected void onPostExecute(Void param) {
        elapsedtime = System.currentTimeMillis() - starttime;
        Log.v(TAG, "=== end of pin compare = " + elapsedtime + "");

        if (activity.isFinishing() == false) {
            dismissProgress();
        }
        // place mergedJalriRioList to handler and let that activity decide what to do.
        if (handler != null) {
            Message m = new Message();
            m.what = 0;
            m.obj = mergedJalriRioList;
            handler.sendMessage(m);
        }
    }

    /**
     * Run the compare between the two filters.
     * Place result to jalriRioList1, jalriRioList2 and mergedJalriRioList
     */
    protected void runComparison() {
        String sql1 = filter1.buildWhereClause(context, true);
        String sql2 = filter2.buildWhereClause(context, true);
        int totalFrame1 = getTotalFrames(sql1);
        int totalFrame2 = getTotalFrames(sql2);
        sql1 += buildLengthClause();
        sql2 += buildLengthClause();
        // build the comparison array
        jalriRioList1 = buildStatsList(totalFrame1, sql1);
        jalriRioList2 = buildStatsList(totalFrame2, sql2);
        // Now merge jalriRioList1 and jalriRioList2. Place result to mergedJalriRioList
        mergedJalriRioList = mergeStats();

        // sort by pinstring
        Collections.sort(mergedJalriRioList, new JalriRioData.SortByPinString());
        // export if need to
        if (enableEXport == true)
            exportToCsv();
    }

}
