/*
 * Shows a leaderboard of top averages for one calendar year or one calendar month, chosen with the
 * radio group. cld_start and cld_end hold the shown period as a half-open range. updateDateLabel
 * snaps cld_start to the first day of its year or month, sets cld_end one period later and labels
 * the date button. reloadList then queries AverageStore with that range and hands the rows to the
 * adapter. The previous and next buttons, the date picker and the radio group each change the
 * period and then call these two methods in that order, and onResume reloads the list.
 */
package com.norritec.Activity_leaderboard;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.AverageStore;

import java.util.ArrayList;
import java.util.Calendar;

import stats.AverageRecord;
import leaderboard.LeaderboardAdapter;

import app.bowling.util.DateUtils;
import app.bowling.util.AndroidVersion;

public class Activity_leaderboard extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    LeaderboardAdapter adapter;
    ListView lv;
    ArrayList<AverageRecord> rows = new ArrayList<>();

    ImageButton ibtn_prev, ibtn_next;
    Button btn_date;
    RadioGroup rg_group;

    Myapp myapp;
    final String TAG = "bowlapp";
    /**
     * Start and end of the shown period; reloadList keeps start times at or after cld_start and
     * before cld_end. Both begin at the current moment until updateDateLabel snaps them.
     */
    Calendar cld_start = Calendar.getInstance();
    Calendar cld_end = Calendar.getInstance();
    String[] month_array = new String[12];

    private void bindViews() {
        rg_group = findViewById(R.id.rg_group);
        // Switching between year and month re-snaps the period around the current cld_start, so a
        // month view of March 2024 becomes the year 2024, and then the list is reloaded.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateDateLabel();
                reloadList();
            }
        });

        ibtn_prev = findViewById(R.id.ibtn_prev);
        ibtn_next = findViewById(R.id.ibtn_next);
        btn_date = findViewById(R.id.btn_date);
        ibtn_prev.setOnClickListener(this);
        ibtn_next.setOnClickListener(this);
        btn_date.setOnClickListener(this);

        lv = findViewById(R.id.lv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        // When AndroidVersion.getVersion reports below 7.0, the screen is locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        myapp = (Myapp) getApplication();

        setTitle(getString(R.string.leaderboard));
        // No other result is set in this class, so the caller receives RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        bindViews();

        month_array = DateUtils.monthNames();
        // The adapter starts on the empty rows list; reloadList later hands it each new result
        // through setData.
        adapter = new LeaderboardAdapter(context, this, rows);
        lv.setAdapter(adapter);
        // Runs after bindViews so that rg_group and btn_date exist; the first query happens in
        // onResume.
        updateDateLabel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so data changed while another
        // screen was open is queried again.
        reloadList();
    }

    /**
     * Opens the picker on cld_start, which is the first day of the shown year or month.
     */
    public void showDatePicker() {
        int year = cld_start.get(Calendar.YEAR);
        int month = cld_start.get(Calendar.MONTH);
        int day = cld_start.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The dialog reports a zero-based month, but setDate takes it one-based, so March
                // arrives as 2 and is passed on as 3.
                month++;
                Log.v("DATE", "date=" + year + "-" + month + "-" + day);
                setDate(year, month, day);
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Moves cld_start to midnight of the picked day. updateDateLabel then snaps it to the first of
     * its year or month, so picking 2024-03-15 in month mode shows March 2024.
     */
    public void setDate(int y, int m, int d) {
        long start = DateUtils.toMillisGregorian(y, m, d, 0, 0, 0);
        cld_start.setTimeInMillis(start);
        updateDateLabel();
        reloadList();
    }

    public void showNextPeriod() {
        int id = rg_group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rad_year:
                // Only cld_start's new value decides the period, because updateDateLabel below
                // recomputes cld_end from it.
                cld_start.set(cld_start.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1, 0, 0, 0);
                cld_end.add(Calendar.YEAR, 1);
                break;

            case R.id.rad_month:
                // Month + 1 relies on Calendar's lenient rollover: December 2023 (MONTH 11) set to
                // month 12 becomes January 2024.
                cld_start.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH) + 1, 1, 0, 0, 0);
                cld_end.add(Calendar.MONTH, 1);
                break;
        }

        updateDateLabel();
        reloadList();
    }

    public void showPreviousPeriod() {
        int id = rg_group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rad_year:
                cld_start.set(cld_start.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1, 0, 0, 0);
                cld_end.add(Calendar.YEAR, 1);
                break;

            case R.id.rad_month:
                // Month - 1 rolls back the same way: January 2024 set to month -1 becomes December
                // 2023.
                cld_start.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH) - 1, 1, 0, 0, 0);
                cld_end.add(Calendar.MONTH, 1);
                break;
        }

        updateDateLabel();
        reloadList();

    }

    public void reloadList() {
        // Keeps rows whose summary.STARTTIME is at or after the formatted cld_start and before the
        // formatted cld_end, so a game starting exactly at the next period's first moment is left
        // out. The comparison is done on the strings that DateUtils.formatCompact produces.
        String s_sql = "where summary.STARTTIME>=" + "'" + DateUtils.formatCompact(cld_start.getTimeInMillis()) + "' " +
                "and summary.STARTTIME<" + "'" + DateUtils.formatCompact(cld_end.getTimeInMillis()) + "'";
        // rows is replaced by the returned list, which the adapter receives before it is told to
        // redraw.
        rows = AverageStore.topAverages(context, s_sql);
        adapter.setData(rows);
        adapter.notifyDataSetChanged();
    }

    public void updateDateLabel() {
        int id = rg_group.getCheckedRadioButtonId();
        // If no radio button is checked, neither case runs, and both calendars and the label stay
        // unchanged.
        switch (id) {
            case R.id.rad_year:
                cld_start.set(cld_start.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                // cld_end is exclusive: for the year 2024 it becomes 2025-01-01 at midnight.
                cld_end.add(Calendar.YEAR, 1);
                btn_date.setText(DateUtils.formatYear(cld_start.getTimeInMillis()));
                break;

            case R.id.rad_month:
                cld_start.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH), 1, 0, 0, 0);
                cld_end.set(cld_start.get(Calendar.YEAR), cld_start.get(Calendar.MONTH), 1, 0, 0, 0);
                cld_end.add(Calendar.MONTH, 1);
                btn_date.setText(DateUtils.formatYearMonth(cld_start.getTimeInMillis()));
                break;
        }
        Log.d(TAG, "show_date: " + DateUtils.formatCompact(cld_start.getTimeInMillis()) + " ~ " + DateUtils.formatCompact(cld_end.getTimeInMillis()));
    }

    @Override
    public void onClick(View view) {
        // Each check compares view identity, so a click matches at most one branch.
        if (view == ibtn_prev) {
            showPreviousPeriod();
        }
        if (view == ibtn_next) {
            showNextPeriod();
        }

        if (view == btn_date) {
            showDatePicker();
        }
    }
}
