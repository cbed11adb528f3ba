/*
 * Shows a bowler's recent results as a line chart plus a list, either per session or per game,
 * depending on the radio group. The selected spinner picks the metric. reloadData queries the
 * summaries through SummaryReader, using the filter and user id passed in the launching intent's
 * extras, then sorts them by date. It then pushes them to ChartListAdapter and redraws through
 * LineChartHelper. A radio change reloads the data, while a spinner change only refreshes the
 * visible columns, the adapter filter and the chart from the already loaded summaries. onResume
 * reloads every time the activity comes to the front, and a language change made in the
 * preferences screen restarts the activity.
 */
package com.norritec.Activity_chart2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.norritec.Activity_chart.GameSummary;
import com.norritec.Activity_chart2.chart_common.Aaxis_Prop;
import com.norritec.Activity_chart2.chart_common.LinePropery;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.SummaryReader;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.chart2.AxisScale;
import app.chart2.LineChartHelper;
import chart.ChartListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_chart2 extends MyLangCompat implements RadioGroup.OnCheckedChangeListener {
    /**
     * The activity itself, handed to the readers, filter, adapter and chart helper wherever a
     * Context is needed.
     */
    Context context = this;
    String logTag = "Bowling";
    ChartListAdapter adapter;
    // views
    ListView listView;
    /**
     * Replaced on every reloadData. The chart uses each element's list index as its x value, which
     * is how getLabel maps an x position back to a date.
     */
    ArrayList<GameSummary> summaries = new ArrayList<GameSummary>();

    RadioGroup radioGroup;
    Spinner chartTypeSpinner, gameSpinner;
    /**
     * True when the session radio button is checked. It decides which spinner's position is read,
     * which query runs and which value table getValue uses.
     */
    boolean useDaily;

    FilterData filter;

    LineChart lineChart;
    TextView chartTitle, yUnit, xUnit;
    LinearLayout chartLayout, chartAllLayout, readingLayout;
    TextView readingX, readingY;

    PreferenceData preferenceData;
    Myapp app;

    long userId;
    boolean filterOn;
    /**
     * Tags the preferences launch so onActivityResult reacts only to that result.
     */
    final int requestCode = 1000;

    /**
     * Gets all required views from xml file
     */
    private void findViews() {
        // Must run after setContentView, because every lookup here reads the inflated
        // activity_chart2 layout.
        listView = findViewById(R.id.lv);
        chartTypeSpinner = findViewById(R.id.spinner_chart_type);
        gameSpinner = findViewById(R.id.spinner_chart_type_game);

        radioGroup = findViewById(R.id.rg_group);
        // Registers this activity as the radio listener, so onCheckedChanged, and with it
        // reloadData, fires when the mode changes.
        radioGroup.setOnCheckedChangeListener(this);
        lineChart = findViewById(R.id.linechart1);

        chartTitle = findViewById(R.id.tv_chart_title1);
        yUnit = findViewById(R.id.tv_y_unit1);
        xUnit = findViewById(R.id.tv_x_unit1);

        chartLayout = findViewById(R.id.ll_chart1);
        chartAllLayout = findViewById(R.id.ll_chart_all1);
        readingLayout = findViewById(R.id.ll_reading1);

        readingX = findViewById(R.id.tv_reading1_x);
        readingY = findViewById(R.id.tv_reading1_y);
    }

    /**
     * Draw line chart
     */
    public void drawChart() {
        // Builds the chart entries with x equal to the summary's index. For session position 0 it
        // builds three series from firstRollPins, getAverage and secondRollPins; every other
        // selection builds one series from getValue.
        float f;
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = null;
        ArrayList<Entry> yVals3 = null;
        int mode = chartTypeSpinner.getSelectedItemPosition();

        // Only this combination fills yVals2 and yVals3; in all other cases they stay null and the
        // helper receives a single series.
        if (useDaily && (mode == 0)) {
            yVals2 = new ArrayList<Entry>();
            yVals3 = new ArrayList<Entry>();
            for (int i = 0; i < summaries.size(); i++) {
                GameSummary g = summaries.get(i);
                f = i;
                yVals1.add(new Entry(f, g.firstRollPins));
                yVals2.add(new Entry(f, (float) g.getAverage(app.isRoundUp())));
                yVals3.add(new Entry(f, g.secondRollPins));
            }         // loop for every game
        } else {
            for (int i = 0; i < summaries.size(); i++) {
                GameSummary g = summaries.get(i);
                float val = getValue(g, i);
                yVals1.add(new Entry(i, val));
            }         // loop for every game
        }

/**************************** draw chart *****************************************/

        LinePropery lp = new LinePropery();

        lp.title = getChartTitle();
        lp.showLegend = false;
        lp.showGrid = true;
        // Alpha 200 with hue 217, saturation 0.72 and value 0.7.
        lp.lineColor = Color.HSVToColor(200, new float[]{217, (float) (0.72), (float) (0.7)});
        lp.drawValues = false;
        lp.xLabel = "";
        lp.yLabel = "";
        lp.drawCircles = false;

        lp.xAxisInfo = new Aaxis_Prop("", "", 1);
        lp.yAxisInfo = new Aaxis_Prop("", "", 1);
        lp.lineStyle = 0;


        AxisScale scale = new AxisScale();
        // fixMax returns the scale to use, so its result is assigned back rather than discarded.
        scale = scale.fixMax(1000);
        // A new helper is built on every draw and given the chart, title, unit and reading views
        // from findViews.
        LineChartHelper lch = new LineChartHelper(lineChart, chartTitle, yUnit, xUnit, chartLayout, chartAllLayout, readingLayout, readingX, readingY);
        lch.drawChart(context, this, yVals1, yVals2, yVals3, lp, scale);
    }

    /**
     * The two spinners order their entries differently. In session mode position 0 is max_avg_min
     * and position 4 is total score, while in game mode position 0 is total score and position 4
     * is pin total. A position with no case returns an empty string.
     */
    public String getChartTitle() {
        String s = "";

        if (useDaily) {
            int mode = chartTypeSpinner.getSelectedItemPosition();
            switch (mode) {
                case 0:
                    s = getString(R.string.max_avg_min);
                    break;
                case 1:
                    s = getString(R.string.STRIKE) + " %";
                    break;
                case 2:
                    s = getString(R.string.SPARE) + " %";
                    break;
                case 3:
                    s = getString(R.string.OPEN_FRAME) + " %";
                    break;
                case 4:
                    s = getString(R.string.TOTAL_SCORE);
                    break;
                case 5:
                    s = getString(R.string.pin_total);
                    break;
            }
        } else {
            int mode = gameSpinner.getSelectedItemPosition();
            switch (mode) {
                case 0:
                    s = getString(R.string.TOTAL_SCORE);
                    break;
                case 1:
                    s = getString(R.string.STRIKE) + " %";
                    break;
                case 2:
                    s = getString(R.string.SPARE) + " %";
                    break;
                case 3:
                    s = getString(R.string.OPEN_FRAME) + " %";
                    break;
                case 4:
                    s = getString(R.string.pin_total);
                    break;

            }

        }
        return s;
    }

    public String getLabel(int index) {
        // Guards chart callbacks for x positions outside the loaded list; for example, index -1 or
        // summaries.size() yields an empty label.
        if ((index < 0) || (index >= summaries.size())) return "";

        return summaries.get(index).formatDate(app, this);

    }

    /**
     * Looks up the metric by spinner position in a table whose order matches getChartTitle. For
     * example, session position 4 gives totalScore, while game position 4 gives pinTotal. Session
     * position 0 maps to 0.0 because drawChart builds that mode from three series itself. All
     * three percentages are computed on every call, whichever one is selected.
     */
    public float getValue(GameSummary g, int index) {
        int type_daily = chartTypeSpinner.getSelectedItemPosition();
        int type_game = gameSpinner.getSelectedItemPosition();
        boolean is_round_up = app.isRoundUp();


        double val = 0;
        if (useDaily) {

            val = new double[]{
                    0.0, g.getStrikePercent(is_round_up), g.getSparePercent(is_round_up), g.getOpenFramePercent(is_round_up),
                    g.totalScore, g.pinTotal
            }[type_daily];
        } else {
            double[] yVals = new double[]{
                    g.totalScore, g.getStrikePercent(is_round_up), g.getSparePercent(is_round_up),
                    g.getOpenFramePercent(is_round_up), g.pinTotal

            };
            int i1 = type_game;
            val = (float) yVals[i1];
        }

        return (float) val;
    }

    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);

        // Started for a result so onActivityResult can compare the language before and after.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Picks one of three queries, each capped by the chart record count preference. Filtered
     * sessions use the filter's summary query with a limit appended. Unfiltered sessions use a
     * user_id clause ordered by STARTTIME_MS descending. Games use the filter's where clause,
     * which also receives filterOn, ordered by start time descending. With descending order and a
     * limit, only the newest N records are returned.
     */
    public void reloadData() {
        String list, arrHdr;
        if (useDaily) {
            if (filterOn) {
                list = filter.buildSummaryQuery(context, true, userId);
                list += " limit " + app.preferenceData.getChartRecordCount();
                Log.d(logTag, "re_load_data: query=" + list);
                summaries = SummaryReader.loadGames(context, list);
            } else {
                // With userId 7 this yields "where summary.user_id=7".
                list = String.format("where summary.user_id=%d", userId);
                arrHdr = " limit " + app.preferenceData.getChartRecordCount();
                summaries = SummaryReader.loadSummaries(context, list, " order by STARTTIME_MS desc", arrHdr, "");
            }

        } else {

            list = filter.buildWhereClause(context, filterOn, userId);
            arrHdr = " limit " + app.preferenceData.getChartRecordCount();
            summaries = SummaryReader.loadGameStats(context, list, "order by summary.starttime desc ", arrHdr, "");
        }

        // Re-sorts the newest-first query result with GameSummary.DateComparator, so the list and
        // the chart x positions follow the comparator's date order.
        Collections.sort(summaries, new GameSummary.DateComparator());


        int pos_chart = chartTypeSpinner.getSelectedItemPosition();
        int pos_spinner = gameSpinner.getSelectedItemPosition();

        // The adapter and chart steps come after summaries is reassigned, so they all see the new
        // list; display mode is 1 for session and 0 for game.
        updateVisibility(pos_chart, pos_spinner);
        adapter.setDisplayMode(useDaily ? 1 : 0);
        adapter.setEntries(summaries);

        adapter.setFilter(pos_chart, pos_spinner);
        adapter.notifyDataSetChanged();
        drawChart();
    }

    /**
     * decide which avg/max/min to show according to chart selection
     *
     * @param pos_chart position of the session chart type spinner
     * @param bowl_mode position of the game chart type spinner
     */
    public void updateVisibility(int pos_chart, int bowl_mode) {
        // The order of these eight views fixes the meaning of each index in the vis arrays below:
        // max, avg, min, strike, spare, open frame, pin total, game score.
        TextView[] vcht = new TextView[]{
                findViewById(R.id.tv_max), findViewById(R.id.tv_avg), findViewById(R.id.tv_min),
                findViewById(R.id.tv_strike), findViewById(R.id.tv_spare), findViewById(R.id.tv_openframe),
                findViewById(R.id.tv_pintotal), findViewById(R.id.tv_game_score)
        };

        boolean[] vis = null;
        if (useDaily) {
            switch (pos_chart) {
                case 0:
                    // Session position 0 shows max, avg and min; positions 1 to 3 show avg plus
                    // the three percentage views.
                    vis = new boolean[]{true, true, true, false, false, false, false, false};
                    break;
                case 1:
                case 2:
                case 3:
                    vis = new boolean[]{false, true, false, true, true, true, false, false};
                    break;
                case 4:
                    vis = new boolean[]{false, false, false, false, false, false, false, true};
                    break;
                case 5:
                    vis = new boolean[]{false, false, false, false, false, false, true, false};
                    break;
            }
        } else {
            switch (bowl_mode) {
                case 0:
                    // Game mode never shows max, avg or min; position 0 shows only the game score
                    // view.
                    vis = new boolean[]{false, false, false, false, false, false, false, true};
                    break;
                case 1:
                case 2:
                case 3:
                    vis = new boolean[]{false, false, false, true, true, true, false, false};
                    break;
                case 4:
                    vis = new boolean[]{false, false, false, false, false, false, true, false};
                    break;
            }
        }

        // The bound 8 matches the length of vcht and of every vis array.
        for (int i = 0; i < 8; i++) {
            vcht[i].setVisibility(vis[i] ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int _requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored. A fresh PreferenceData is compared with the snapshot
        // taken in onCreate, and only a changed locale index triggers a restart.
        if (_requestCode == requestCode) {
            PreferenceData p = new PreferenceData(context);
            if (preferenceData.langPref.getLocaleIndex() != p.langPref.getLocaleIndex()) {
                finish();

                // Reusing the original intent keeps its extras, so the restarted activity gets the
                // same filter, filter flag and user id.
                Intent intent = getIntent();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int i) {
        // Reads the checked id from the field rather than the listener argument.
        boolean b = (radioGroup.getCheckedRadioButtonId() == R.id.rad_session);

        // Set before reloadData, which branches on useDaily.
        useDaily = b;

        if (b) {
            chartTypeSpinner.setVisibility(View.VISIBLE);
            gameSpinner.setVisibility(View.GONE);
        } else {
            chartTypeSpinner.setVisibility(View.GONE);
            gameSpinner.setVisibility(View.VISIBLE);
        }
        Log.d(logTag, "onCheckedChanged: bUseDaily=" + (useDaily ? "1" : "0"));
        // A mode change needs a new query because sessions and games come from different loaders.
        reloadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab;
        setContentView(R.layout.activity_chart2);

        // When the version value from AndroidVersion is below 7.0, the screen is locked to
        // portrait.
        boolean is_above_lollipop = AndroidVersion.getVersion(this) >= 7.0;
        if (!is_above_lollipop) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.CHART));
        findViews();
        filter = new FilterData(context);
        filterOn = false;
        // Without extras, the filter stays a fresh FilterData, filterOn stays false and userId
        // keeps the long default of 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filter = (FilterData) extras.getParcelable("filterData");
            filterOn = extras.getBoolean("bFilterOn");
            userId = extras.getLong("user_id");
        }

        // The activity always opens in session mode with both spinners at position 0.
        useDaily = true;
        chartTypeSpinner.setVisibility(View.VISIBLE);
        gameSpinner.setVisibility(View.GONE);
        chartTypeSpinner.setSelection(0);
        gameSpinner.setSelection(0);
        // Must be set before the first reloadData in onResume, since loading and getValue read
        // app.preferenceData and app.isRoundUp().
        app = (Myapp) getApplication();

        // The adapter starts on the empty initial list; reloadData later hands it each new list
        // through setEntries.
        adapter = new ChartListAdapter(context, this, summaries);
        listView.setAdapter(adapter);

        // Metric changes only re-filter and redraw the summaries already loaded; no query runs
        // here.
        chartTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("bowlapp", "pos = " + i);


                int chart_mode = chartTypeSpinner.getSelectedItemPosition();
                int bowl_mode = gameSpinner.getSelectedItemPosition();

                updateVisibility(chart_mode, bowl_mode);
                // i is the newly selected position of chartTypeSpinner, the same value as
                // chart_mode.
                adapter.setFilter(i, gameSpinner.getSelectedItemPosition());
                adapter.notifyDataSetChanged();

                drawChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        gameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.v("bowlapp", "pos = " + i);


                int chart_mode = chartTypeSpinner.getSelectedItemPosition();
                int bowl_mode = gameSpinner.getSelectedItemPosition();

                updateVisibility(chart_mode, bowl_mode);
                adapter.setFilter(chart_mode, bowl_mode);
                adapter.notifyDataSetChanged();

                drawChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // This snapshot is the baseline that onActivityResult compares against after preferences
        // close.
        preferenceData = new PreferenceData(context);

        ab = getSupportActionBar();
        // A user id of -1 gets a "---" placeholder subtitle; any other id is resolved to a name
        // through UserDatabase.
        if (userId == -1) {

            String s = getString(R.string.BOWLER) + " : ---";
            ab.setSubtitle(s);
        } else {

            String user_name = UserDatabase.getUserName(context, userId);
            String s = getString(R.string.BOWLER) + " : " + user_name;
            ab.setSubtitle(s);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.d(logTag, "onCreate: metrics=" + metrics.toString());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chart, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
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
        // Runs after onCreate on first start and again after returning from preferences, so the
        // chart always reflects current data and settings.
        reloadData();

    }
}
