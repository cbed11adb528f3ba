/*
 * Shows a chart and a matching list of one bowler's results, either per session ("daily") or per
 * game, with a radio group choosing the mode. reloadData queries records through SummaryReader
 * according to the mode and the filter flag, sorts them oldest first, then refreshes the list
 * adapter and header columns and rebuilds the chart. The two spinners choose which statistic is
 * plotted and only redraw from the records already loaded. useDaily, records, filterData and the
 * spinner positions are shared state read by every redraw path, so useDaily must be set before
 * reloadData runs. onResume triggers the first load after onCreate has bound views, created the
 * adapter and read the intent extras.
 */
package com.norritec.Activity_chart;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.chart.ChartBuilder;
import app.chart.ChartListAdapter;
import chartdata.ChartSeries;
import app.style.ChartRenderer;
import app.bowling.SummaryReader;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_chart extends MyLangCompat implements RadioGroup.OnCheckedChangeListener {


    /**
     * The activity itself, kept as a Context so field initialisers and the anonymous listeners can
     * pass it to builders and queries.
     */
    Context context = this;
    ListView listView;
    RadioGroup radioGroup;
    Spinner chartTypeSpinner;

    LinearLayout chartLayout;
    private ChartSeries series = new ChartSeries();
    private ChartRenderer renderer = new ChartRenderer();
    ChartBuilder chartBuilder;
    /**
     * Chart view currently attached to chartLayout; null means drawChart must create and attach a
     * new one. Every path that clears chartLayout also resets this to null.
     */
    private org.achartengine.b_2 chartView;
    ChartListAdapter adapter;
    /**
     * Rows shown in both the list and the chart; reloadData replaces this list and leaves it
     * sorted by ascending date.
     */
    ArrayList<GameSummary> records = new ArrayList<>();
    /**
     * Request code for the preferences screen; onActivityResult tests the literal 1000, so the two
     * values must stay equal.
     */
    final int requestCode = 1000;
    FilterData filterData;
    PreferenceData preferences;
    String TAG = "Bowling";
    /**
     * Bowler whose data is queried, read from the user_id extra; -1 is shown as no bowler in the
     * action bar, and without extras it stays 0.
     */
    long userId;
    Myapp app;
    boolean useDaily;  // true for daily, false=per game

    Spinner chartTypeGameSpinner;
    /**
     * Colours indexed by spinner position: drawChart picks one entry by the daily spinner's
     * position and one by the game spinner's position, so the array must cover every position
     * either spinner can report (getChartTitle handles daily positions 0 to 5). Each colour has
     * alpha 200 of 255 and the same saturation and value, differing only in hue.
     */
    final int[] seriesColors = {
            Color.HSVToColor(200, new float[]{217, .72f, .70f}),
            Color.HSVToColor(200, new float[]{4, .72f, .70f}),
            Color.HSVToColor(200, new float[]{44, .72f, .70f}),
            Color.HSVToColor(200, new float[]{136, .72f, .70f}),
            Color.HSVToColor(200, new float[]{217, .72f, .70f}),
            Color.HSVToColor(200, new float[]{217, .72f, .70f})
    };

    /**
     * Whether filterData's criteria restrict the queries; taken from the bFilterOn extra,
     * otherwise false.
     */
    boolean filterOn;

    /**
     * Must run after setContentView, since every lookup here reads the activity_chart layout.
     */
    private void bindViews() {
        chartLayout = findViewById(R.id.ll_chart);
        listView = findViewById(R.id.lv);
        chartTypeSpinner = findViewById(R.id.spinner_chart_type);
        chartTypeGameSpinner = findViewById(R.id.spinner_chart_type_game);

        radioGroup = findViewById(R.id.rg_group);
        radioGroup.setOnCheckedChangeListener(this);


    }

    /**
     * Builds the data set and renderer from records for the current spinner positions, then either
     * creates a chart view and adds it to chartLayout or, when one already exists, calls a() on
     * it. Callers that change what is plotted clear chartLayout and null chartView first, so that
     * the view is created from the newly built series and renderer.
     */
    public void drawChart() {
        int posDaily = chartTypeSpinner.getSelectedItemPosition();
        int posGame = chartTypeGameSpinner.getSelectedItemPosition();
        // Both colours are chosen here, e.g. daily position 1 and game position 0 pass
        // seriesColors[1] and seriesColors[0]; useDaily and the handicap setting go along with
        // them.
        chartBuilder = new ChartBuilder(context, this, records, seriesColors[posDaily], seriesColors[posGame], posDaily, posGame, useDaily, getChartTitle(), app.isUseHandicap());
        chartBuilder.buildChart();
        series = chartBuilder.dataSet;
        renderer = chartBuilder.renderer;


        if (chartView == null) {
            DateFormatter.getDatePattern(context, this);
            chartView = org.achartengine.a_2.b(context, series, renderer);
            chartLayout.addView(chartView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
            chartView.a();
        } else
            chartView.a();
    }

    /**
     * Maps the position of the spinner that matches the current mode to a title; strike, spare and
     * open-frame titles get a " %" suffix. In daily mode position 5 is pin total and position 4
     * falls back to SCORE, while in per-game mode pin total is position 4; unknown positions give
     * SCORE.
     */
    public String getChartTitle() {
        int posDaily = chartTypeSpinner.getSelectedItemPosition();
        int posGame = chartTypeGameSpinner.getSelectedItemPosition();
        if (useDaily) {
            switch (posDaily) {
                case 0:
                    return getString(R.string.SCORE);
                case 1:
                    return getString(com.norritec.mybowling.R.string.STRIKE) + " %";
                case 2:
                    return getString(com.norritec.mybowling.R.string.SPARE) + " %";
                case 3:
                    return getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " %";
                case 4:
                    return getString(R.string.SCORE);
                case 5:
                    return getString(R.string.pin_total);
                default:
                    return getString(R.string.SCORE);

            }
        } else {
            switch (posGame) {
                case 0:
                    return getString(R.string.SCORE);
                case 1:
                    return getString(com.norritec.mybowling.R.string.STRIKE) + " %";
                case 2:
                    return getString(com.norritec.mybowling.R.string.SPARE) + " %";
                case 3:
                    return getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " %";
                case 4:
                    return getString(R.string.pin_total);
                default:
                    return getString(R.string.SCORE);

            }
        }


    }

    /**
     * The result comes back to onActivityResult under requestCode.
     */
    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivityForResult(intent, requestCode);
    }


    /**
     * Picks one of three queries: filtered sessions (FilterData's summary query plus a limit),
     * unfiltered sessions for userId, or per-game stats whose where clause FilterData builds with
     * or without the filter. Each is capped at the preference's chart record count, and the two
     * paths that set an order here sort newest first, so the limit keeps the latest records.
     */
    public void reloadData() {
        if (useDaily) {
            if (filterOn) {
                String query = filterData.buildSummaryQuery(context, true, userId);
                query += (" limit " + app.preferences.getChartRecordCount());
                records = SummaryReader.loadGames(context, query);
            } else {
                // userId is formatted with %d, e.g. 7 gives "where summary.user_id=7".
                String clause = String.format("where summary.user_id=%d", userId);
                String limit = " limit " + app.preferences.getChartRecordCount();
                records = SummaryReader.loadSummaries(context, clause, " order by STARTTIME_MS desc", limit, "");
            }

        } else {
            String where = filterData.buildWhereClause(context, filterOn, userId);
            String orderBy = "order by summary.starttime desc ";
            String limit = " limit " + app.preferences.getChartRecordCount();
            records = SummaryReader.loadGameStats(context, where, orderBy, limit, "");
        }
        // Re-sorts oldest first so both the list and the chart run forward in time, whatever order
        // the query used.
        Collections.sort(records, new GameSummary.DateComparator());

        // Clearing the layout and nulling chartView makes drawChart build a fresh view for the new
        // records.
        chartLayout.removeAllViewsInLayout();
        chartView = null;
        int posDaily = chartTypeSpinner.getSelectedItemPosition();
        int posGame = chartTypeGameSpinner.getSelectedItemPosition();
        updateColumnVisibility(posDaily, posGame);
        // The adapter takes 1 for daily rows and 0 for per-game rows.
        adapter.setMode(useDaily ? 1 : 0);
        adapter.setItems(records);
        adapter.setModes(posDaily, posGame);
        adapter.notifyDataSetChanged();
        drawChart();
    }

    /**
     * Shows only the header columns that belong to the selected statistic. tv and each vb row line
     * up by index: max, avg, min, strike, spare, open frame, pin total, game score. For example,
     * per-game position 1 shows the strike, spare and open-frame columns, while daily position 1
     * shows avg as well.
     */
    public void updateColumnVisibility(int posDaily, int posGame) {
        TextView[] tv = new TextView[]{
                findViewById(R.id.tv_max),
                findViewById(R.id.tv_avg),
                findViewById(R.id.tv_min),
                findViewById(R.id.tv_strike),
                findViewById(R.id.tv_spare),
                findViewById(R.id.tv_openframe),
                findViewById(R.id.tv_pintotal),
                findViewById(R.id.tv_game_score)

        };

        boolean[] vb = null;
        if (useDaily) {
            switch (posDaily) {
                case 0:         // SCORE: max, avg, min
                    vb = new boolean[]{true, true, true, false, false, false, false, false};
                    break;
                case 1:         // STRIKE
                    vb = new boolean[]{false, true, false, true, true, true, false, false};
                    break;
                case 2:         // SPARE
                    vb = new boolean[]{false, true, false, true, true, true, false, false};
                    break;
                case 3:         // OPEN FRAME
                    vb = new boolean[]{false, true, false, true, true, true, false, false};
                    break;
                case 4:         // SCORE: grid_score
                    vb = new boolean[]{false, false, false, false, false, false, false, true};
                    break;
                case 5:         // PINS
                    vb = new boolean[]{false, false, false, false, false, false, true, false};
                    break;
            }

        } else {
            switch (posGame) {
                case 0:         // SCORE: grid_score
                    vb = new boolean[]{false, false, false, false, false, false, false, true};
                    break;
                case 1:         // STRIKE
                    vb = new boolean[]{false, false, false, true, true, true, false, false};
                    break;
                case 2:         // SPARE
                    vb = new boolean[]{false, false, false, true, true, true, false, false};
                    break;
                case 3:         // OPEN FRAME
                    vb = new boolean[]{false, false, false, true, true, true, false, false};
                    break;
                case 4:         // PINS
                    vb = new boolean[]{false, false, false, false, false, false, true, false};
                    break;
            }

        }

        // GONE rather than INVISIBLE, so hidden columns take no width in the header row.
        for (int i = 0; i < tv.length; i++) {
            if (vb[i]) {
                tv[i].setVisibility(View.VISIBLE);
            } else {
                tv[i].setVisibility(View.GONE);
            }
        }
    }


    /**
     * resultCode is not checked: any return from preferences re-reads the stored preferences, and
     * only a locale index that differs from the snapshot taken in onCreate restarts the activity
     * with the same intent, keeping its filter and bowler extras.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            // setting changed. reopen activity
            PreferenceData pref = new PreferenceData(context);
            if (preferences.getLocaleIdx() != pref.getLocaleIdx()) {
                finish();
                startActivity(getIntent());
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of checkedId; rad_session means daily mode,
        // anything else per-game mode.
        useDaily = (radioGroup.getCheckedRadioButtonId() == R.id.rad_session);
        if (useDaily) {
            chartTypeSpinner.setVisibility(View.VISIBLE);
            chartTypeGameSpinner.setVisibility(View.GONE);
        } else {
            chartTypeSpinner.setVisibility(View.GONE);
            chartTypeGameSpinner.setVisibility(View.VISIBLE);
        }
        Log.d(TAG, "onCheckedChanged: bUseDaily=" + (useDaily ? "1" : "0"));
        // A full reload is needed because the two modes use different queries and record shapes.
        reloadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        // Any value below 7 locks the screen to portrait.
        double version = AndroidVersion.getVersion(this);
        if (version < 7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        setTitle(getString(R.string.CHART));
        bindViews();
        filterData = new FilterData(context);
        filterOn = false;

        // Extras replace the defaults just set; without them filterData stays a fresh FilterData,
        // filterOn stays false and userId stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            filterData = bundle.getParcelable("filterData");
            filterOn = bundle.getBoolean("bFilterOn");
            userId = bundle.getLong("user_id");
        }
        // Starts in daily mode with only the daily spinner shown, the same state onCheckedChanged
        // sets for rad_session.
        useDaily = true;
        chartTypeSpinner.setVisibility(View.VISIBLE);
        chartTypeGameSpinner.setVisibility(View.GONE);

        chartTypeSpinner.setSelection(0);
        chartTypeGameSpinner.setSelection(0);


        app = (Myapp) getApplication();
        // The adapter starts with the empty initial list; later lists reach it through setItems,
        // because reloadData replaces the records field.
        adapter = new ChartListAdapter(context, this, records);
        listView.setAdapter(adapter);


        // A new statistic only needs a redraw: the columns, adapter modes and chart change, but
        // records is not queried again.
        chartTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("bowlapp", "pos = " + position);
                chartLayout.removeAllViewsInLayout();
                chartView = null;

                int chartPos = chartTypeSpinner.getSelectedItemPosition();
                int gamePos = chartTypeGameSpinner.getSelectedItemPosition();
                updateColumnVisibility(chartPos, gamePos);
                adapter.setModes(position, chartTypeGameSpinner.getSelectedItemPosition());
                adapter.notifyDataSetChanged();

                drawChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same redraw as the daily spinner, except that both positions are read back from the
        // spinners.
        chartTypeGameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.v("bowlapp", "pos = " + position);
                chartLayout.removeAllViewsInLayout();
                chartView = null;

                int chartPos = chartTypeSpinner.getSelectedItemPosition();
                int gamePos = chartTypeGameSpinner.getSelectedItemPosition();
                updateColumnVisibility(chartPos, gamePos);
                adapter.setModes(chartPos, gamePos);
                adapter.notifyDataSetChanged();

                drawChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Snapshot of the preferences that onActivityResult compares against to detect a locale
        // change.
        preferences = new PreferenceData(context);
        ActionBar ab = G();
        // -1 shows a placeholder instead of looking up a bowler name in UserDatabase.
        if (userId == -1) {
            ab.w(getString(com.norritec.mybowling.R.string.BOWLER) + " : ---");
        } else {
            String user_name = UserDatabase.getUserName(context, userId);
            ab.w(getString(com.norritec.mybowling.R.string.BOWLER) + " : " + user_name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the chart view and drops the reference held in chartView.
        chartLayout.removeAllViewsInLayout();
        chartView = null;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_preference) {
            openPreferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate and each return from
        // preferences, so a changed chart record count takes effect.
        reloadData();

    }
}
