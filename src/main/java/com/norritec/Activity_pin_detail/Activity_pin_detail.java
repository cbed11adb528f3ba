package com.norritec.Activity_pin_detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.ui2.JalriRioAdapter;
import app.bowling.ui2.StatLoadTask;
import app.bowling.util.AndroidVersion;

/**
 * Detail of one leave picked in the pin statistics: its standing pins, how often it happened and
 * was spared, and below, each second-ball result that followed it with its share of the leave.
 */
public class Activity_pin_detail extends MyLangCompat {
    Context context = this;
    Myapp app;
    JalriRioData leave;
    FilterData filterData;
    boolean filterOn = false;
    long userId;
    int remainPin = 0;
    SettingData settingData;
    ArrayList<JalriRioData> results = new ArrayList<>();
    JalriRioAdapter adapter;
    ListView listView;
    TextView pinText;
    TextView occurrenceText;
    TextView spareText;
    ProgressDialog progressDialog;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_detail);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setTitle(getString(R.string.PIN_STAT));
        listView = findViewById(R.id.lv);
        pinText = findViewById(R.id.tv_pin);
        occurrenceText = findViewById(R.id.tv_occurance);
        spareText = findViewById(R.id.tv_spare);

        // The keys are those Activity_jalririo puts in when a leave is tapped.
        Bundle bin = getIntent().getExtras();
        leave = bin.getParcelable("jalririo");
        filterData = bin.getParcelable("filterData");
        filterOn = bin.getBoolean("bFilterOn");
        userId = bin.getLong("user_id");
        remainPin = bin.getInt("remain_pin_num");

        pinText.setText(leave.getStandingPins());
        occurrenceText.setText(getString(R.string.INCIDENCE) + " : " + leave.formatHits(app.isRoundUp()));
        spareText.setText(getString(R.string.SPARE) + " : " + leave.formatSecond(app.isRoundUp()));

        // Each result row shows its count as a share of this leave's occurrences.
        adapter = new JalriRioAdapter(context, results, leave);
        listView.setAdapter(adapter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onResultsLoaded(msg);
            }
        };
        progressDialog = new ProgressDialog(context);

        settingData = new SettingData();
        settingData.loadPrefs(context);
        loadResults();
    }

    /**
     * Results come back through handler with the same filter, user and remaining-pin count as the
     * list this leave was picked from.
     */
    public void loadResults() {
        StatLoadTask task = new StatLoadTask(context, this, progressDialog, handler, results, filterData,
                filterOn, userId, leave, settingData, remainPin);
        task.execute("");
    }

    public void onResultsLoaded(Message msg) {
        if (msg == null) {
            return;
        }
        results = (ArrayList<JalriRioData>) msg.obj;
        adapter.setItems(results);
        adapter.notifyDataSetChanged();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
