/*
 * Draws a five-axis radar chart of strike, spare, open-frame, split and split-conversion
 * percentages, taken from the `stats` field of the hosting Activity_stat_tab. The chart is built
 * once in onCreateView and rebuilt each time the activity calls resumeFromActivity after replacing
 * its statistics. The handicap choice comes from the application object, not from the activity.
 * The host must be an Activity_stat_tab, because showChart casts it.
 */
package com.norritec.Activity_stat;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.bowling.stats.BowlingStats;
import app.bowling.util.DarkModeHelper;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

public class StatChartFragment extends Fragment {
    final String TAG = "bowlapp";
    Myapp app;


    /**
     * Filled by findViews during onCreateView; showChart needs it set.
     */
    RadarChart radarChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stat_chart, null);
        findViews(view);
        Log.d(TAG, "Frag_stat_chart : onCreateView: ");
        // Assigned before showChart, which reads app.isFinalScore().
        app = (Myapp) getActivity().getApplication();
        showChart();
        return view;

    }

    public void findViews(View view) {
        radarChart = (RadarChart) view.findViewById(R.id.radarChart);

    }

    /**
     * Called by the activity's refreshFragments after each read_stat, so the chart tracks the
     * current query.
     */
    public void resumeFromActivity() {
        Log.d(TAG, "Frag_stat_chart : resumeFromActivity: ");
        showChart();
    }

    // show radar chart

    public void showChart() {
        // Nothing is drawn while getActivity() returns null.
        if (getActivity() == null) {
            return;
        }

        // Reads the activity's current statistics directly instead of keeping its own copy.
        Activity_stat_tab activity = (Activity_stat_tab) getActivity();

        BowlingStats stats = activity.stats;
        

        int blue = 0, orange = 0;

        blue = getResources().getColor(R.color.blue_lightDark);
        orange = getResources().getColor(R.color.orange_lightDark);

        // Uses the flag that onHandicapChanged stores in the app, so a handicap switch changes
        // every percentage below.
        boolean useHandicap = app.isFinalScore();

        float f_strike = (float) stats.strikePercentValue(useHandicap);
        float f_spare = (float) stats.sparePercentValue(useHandicap);
        float f_openframe = (float) stats.openFramePercentValue(useHandicap);
        float f_split = (float) stats.splitPercentValue(useHandicap);
        float f_splitConvert = (float) stats.splitConvertPercentValue(useHandicap);

        Log.d(TAG, "show_chart: f_strike=" + f_strike);
        Log.d(TAG, "show_chart: f_spare=" + f_spare);
        Log.d(TAG, "show_chart: f_openframe=" + f_openframe);
        Log.d(TAG, "show_chart: f_split=" + f_split);
        Log.d(TAG, "show_chart: f_splitConvert=" + f_splitConvert);

        // Entry order must match the order of the label list further down: entry i is drawn on
        // axis i with label i.
        List<RadarEntry> list = new ArrayList<>();
        list.add(new RadarEntry(f_strike));
        list.add(new RadarEntry(f_spare));
        list.add(new RadarEntry(f_openframe));
        list.add(new RadarEntry(f_split));
        list.add(new RadarEntry(f_splitConvert));

        RadarDataSet set = new RadarDataSet(list, "Data Set");
        set.setColor(blue);
        set.setFillColor(blue);
        set.setDrawFilled( true);
        // 128 out of 255 makes the fill about half transparent, so the web lines stay visible
        // beneath it.
        set.setFillAlpha( 128);
        set.setLineWidth( 2.0f);

        set.setValueTextSize(13f);
        set.setDrawValues(true);
        set.setValueTextColor(orange);

        RadarData radarData = new RadarData(set);

        radarChart.getDescription().setEnabled(false);

        radarChart.getLegend().setEnabled(false);

        //radar chart
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(DarkModeHelper.toDarkColor(getActivity(),Color.DKGRAY));

        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(DarkModeHelper.toDarkColor(getActivity(),Color.DKGRAY));

        radarChart.setWebAlpha(100);
        radarChart.setData(radarData);

        List<String> word = Arrays.asList(
                getString(R.string.STRIKE) + " %",
                getString(R.string.SPARE) + " %",
                getString(R.string.OPEN_FRAME) + " %",
                getString(R.string.SPLIT) + " %",
                getString(R.string.SPLIT_CONVERT) + " %"
        );

        XAxis xAxis = radarChart.getXAxis();
        // IndexAxisValueFormatter turns axis index 0..4 into the matching label string.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(word));
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(blue);
        xAxis.setTextSize(13f);

        YAxis yAxis = radarChart.getYAxis();

        // The radial value scale is hidden because each point already prints its own value.
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);

        // The one-second animation replays on every rebuild; touch is off, so the chart is display
        // only.
        radarChart.animateY(1000);
        radarChart.setTouchEnabled(false);
        radarChart.invalidate();
    }
}
