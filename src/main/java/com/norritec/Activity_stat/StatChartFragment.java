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
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import u0.h_2;
import u0.a_2;

import app.chart.radar.q_2;
import app.chart.radar.r_2;

/**
 * Radar chart tab. It only works inside Activity_stat_tab, because it casts the host to read its
 * `stats`.
 */
public class StatChartFragment extends Fragment {
    final String TAG = "bowlapp";
    Myapp app;


    RadarChart radarChart;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_stat_chart, null);
        findViews(view);
        Log.d(TAG, "Frag_stat_chart : onCreateView: ");
        // `app` must be set before showChart, which reads app.isFinalScore().
        app = (Myapp) k().getApplication();
        showChart();
        return view;

    }

    public void findViews(View view) {
        radarChart = (RadarChart) view.findViewById(R.id.radarChart);

    }

    public void resumeFromActivity() {
        Log.d(TAG, "Frag_stat_chart : resumeFromActivity: ");
        showChart();
    }

    // show radar chart

    public void showChart() {
        // Nothing is drawn while k() returns null.
        if (k() == null) {
            return;
        }

        Activity_stat_tab activity = (Activity_stat_tab) k();

        BowlingStats stats = activity.stats;
        

        int blue = 0, orange = 0;

        blue = E().getColor(R.color.blue_lightDark);
        orange = E().getColor(R.color.orange_lightDark);

        // Uses the app's final-score setting, not the activity's handicap radio group.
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

        // Entry order sets spoke order and must match the label list below: strike, spare, open
        // frame, split, split conversion.
        List<RadarEntry> list = new ArrayList<>();
        list.add(new RadarEntry(f_strike));
        list.add(new RadarEntry(f_spare));
        list.add(new RadarEntry(f_openframe));
        list.add(new RadarEntry(f_split));
        list.add(new RadarEntry(f_splitConvert));

        r_2 set = new r_2(list, "Data Set");
        set.T0(blue);
        set.k1(blue);
        set.i1( true);
        set.j1( 128);
        set.l1( 2.0f);

        set.W0(13f);
        set.U0(true);
        set.V0(orange);

        q_2 radarData = new q_2(set);

        radarChart.getDescription().g(false);

        radarChart.getLegend().g(false);

        //radar chart
        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(DarkModeHelper.toDarkColor(k(),Color.DKGRAY));

        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(DarkModeHelper.toDarkColor(k(),Color.DKGRAY));

        // Alpha is on a 0–255 scale, so 100 is about 39% opacity.
        radarChart.setWebAlpha(100);
        radarChart.setData(radarData);

        List<String> word = Arrays.asList(
                K(R.string.STRIKE) + " %",
                K(R.string.SPARE) + " %",
                K(R.string.OPEN_FRAME) + " %",
                K(R.string.SPLIT) + " %",
                K(R.string.SPLIT_CONVERT) + " %"
        );

        h_2 xAxis = radarChart.getXAxis();
        xAxis.N(new w0.e_2(word));
        xAxis.I(true);
        xAxis.H(false);
        xAxis.h(blue);
        xAxis.i(13f);

        a_2 yAxis = radarChart.getYAxis();

        yAxis.I(false);
        yAxis.H(false);

        radarChart.h(1000);
        // The chart is static; touch gestures are off.
        radarChart.setTouchEnabled(false);
        radarChart.invalidate();
    }
}
