/*
 * Serves as the history hub: three buttons open personal history, session history or the summary
 * report. The summary opens only in the full version; otherwise an alert explains the limitation.
 * Screens under 7 inches are locked to portrait.
 */
package com.norritec.Activity_history_main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_history_session.Activity_session_history;
import com.norritec.Activity_report.Activity_report;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;

public class Activity_history_main extends MyLangCompat implements View.OnClickListener {

    final String TAG = "bowlapp";
    Context context = this;
    Button btnPersonalHistory, btnSessionHistory, btnSummary;
    Myapp app;


    public void initViews() {
        btnPersonalHistory = findViewById(R.id.btn_personal_history);
        btnSessionHistory = findViewById(R.id.btn_session_history);
        btnSummary = findViewById(R.id.btn_summary);

        btnPersonalHistory.setOnClickListener(this);
        btnSessionHistory.setOnClickListener(this);
        btnSummary.setOnClickListener(this);
    }

    public void openPersonalHistory() {
        Intent intent = new Intent(context, Activity_History_cursor.class);
        startActivity(intent);
    }

    public void openSessionHistory() {
        Intent intent = new Intent(context, Activity_session_history.class);
        startActivity(intent);
    }


    /**
     * Unlike the other two buttons, this is gated by Myapp.isFullVersion; in the lite version only
     * a message is shown and no activity starts.
     */
    public void openSummary() {
        if (app.isFullVersion()) {
            Intent intent = new Intent(context, Activity_report.class);
            startActivity(intent);
        } else {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.LITE_LIMITATION_MSG));
        }
    }

    @Override
    public void onClick(View v) {
        // The buttons are separate views, so at most one of these checks matches a click.
        if (v == btnPersonalHistory) openPersonalHistory();
        if (v == btnSessionHistory) openSessionHistory();
        if (v == btnSummary) openSummary();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_main);
        // Devices below 7 inches are forced to portrait; tablets keep any orientation.
        if (AndroidVersion.getScreenInches(this) >= 7.0) {
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        setTitle(getString(R.string.HISTORY));
        initViews();
    }
}
