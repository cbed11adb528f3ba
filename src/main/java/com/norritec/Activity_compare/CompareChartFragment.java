/*
 * Draws a radar chart comparing two bowlers on five percentages: strike, spare, open frame, split
 * and split conversion. The values come from the CompareSeries held by the hosting
 * Activity_compare_tab. onCreateView finds the chart, stores the application and draws once. The
 * host can call onResumeFromActivity to draw again from its current data. Each draw rebuilds both
 * data sets, the legend, the web and the axis labels from scratch, using the scratch-or-final mode
 * read from the application.
 */
package com.norritec.Activity_compare;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.mybowling.Myapp;

import app.bowling.UserDatabase;
import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompareChartFragment extends Fragment
{
    RadarChart chart;
    Myapp app;

    public CompareChartFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(com.norritec.mybowling.R.layout.frag_compare_chart, null);
        initViews(view);
        Log.d("bowlapp", "Frag_compare_chart : onCreateView: ");

        // app must be assigned before showChart, which reads isFinalScore from it.
        app = ((Myapp)getActivity().getApplication());
        showChart();
        return view;
    }

    public void initViews(View v)
    {
        chart = (RadarChart) v.findViewById(com.norritec.mybowling.R.id.radarChart);
    }

    public void onResumeFromActivity()
    {
        Log.d("bowlapp", "Frag_compare_chart : resumeFromActivity: ");
        showChart();
    }

    /**
     * Reads five percentages from each series as floats and wraps each group in a styled
     * RadarDataSet. The first group is blue and the second orange, each named with a "#1 " or "#2
     * " prefix and the bowler's user name. It then configures the chart, attaches the data and
     * starts a one-second Y animation.
     */
    public void showChart()
    {

        Log.d("bowlapp", "show_chart1: ");
        // Returns without drawing when getActivity() yields null.
        if (getActivity() == null) {
            return;
        }
        Log.d("bowlapp", "show_chart2: ");
        FragmentActivity activity = getActivity();
        // The cast assumes the host is an Activity_compare_tab; the series and both filters are
        // read from its fields.
        Activity_compare_tab pa = (Activity_compare_tab) getActivity();
        CompareSeries compareData = pa.compareData;
        FilterExData filter1Data = pa.filter1Data;
        FilterExData filter2Data = pa.filter2Data;

        int box1_color = getResources().getColor(com.norritec.mybowling.R.color.blue_lightDark);
        int box2_color = getResources().getColor(com.norritec.mybowling.R.color.orange_lightDark);

        // Both series are read in the same mode so the two shapes compare like with like.
        boolean b_scratch = !this.app.isFinalScore();
        float f_strike = (float) compareData.filter1Series.strikePercentValue(b_scratch);
        float f_spare = (float) compareData.filter1Series.sparePercentValue(b_scratch);
        float f_openframe = (float) compareData.filter1Series.openFramePercentValue(b_scratch);
        float f_split = (float) compareData.filter1Series.splitPercentValue(b_scratch);
        float f_splitConvert = (float) compareData.filter1Series.splitConvertPercentValue(b_scratch);

        float f2_strike = (float) compareData.filter2Series.strikePercentValue(b_scratch);
        float f2_spare = (float) compareData.filter2Series.sparePercentValue(b_scratch);
        float f2_openframe = (float) compareData.filter2Series.openFramePercentValue(b_scratch);
        float f2_split = (float) compareData.filter2Series.splitPercentValue(b_scratch);
        float f2_splitConvert = (float) compareData.filter2Series.splitConvertPercentValue(b_scratch);

        Log.d("bowlapp", "show_chart: f_strike=" + f_strike + ", " + f2_strike);
        Log.d("bowlapp", "show_chart: f_spare=" + f_spare + ", " + f2_spare);
        Log.d("bowlapp", "show_chart: f_openframe=" + f_openframe + ", " + f2_openframe);
        Log.d("bowlapp", "show_chart: f_split=" + f_split + ", " + f2_split);
        Log.d("bowlapp", "show_chart: f_splitConvert=" + f_splitConvert + ", " + f2_splitConvert);

        //--------------------- Create data --------------------------------------------------------------

        List<RadarEntry> entries1 = new ArrayList<>();

        // the entries
        entries1.add(new RadarEntry(f_strike));
        // The order of entries here, strike, spare, open frame, split, split conversion, must
        // match label_arr, because each axis label is picked by entry index.
        entries1.add(new RadarEntry(f_spare));
        entries1.add(new RadarEntry(f_openframe));
        entries1.add(new RadarEntry(f_split));
        entries1.add(new RadarEntry(f_splitConvert));

        // The legend label is "#1 " plus the user name looked up from the first filter's userId.
        String name1 = "#1 " + UserDatabase.getUserName(activity, filter1Data.userId);
        RadarDataSet set1 = new RadarDataSet(entries1, name1);
        set1.setColor(box1_color);
        set1.setFillColor(box1_color);
        set1.setDrawFilled(true);
        // A fill alpha of 128 out of 255 draws the area about half opaque, so the region where
        // both shapes overlap still shows each one.
        set1.setFillAlpha(128);
        set1.setLineWidth(2.0f);
        set1.setValueTextSize(13f);
        // Values are not printed at the vertices; the legend and axis labels carry the reading.
        set1.setDrawValues(false);

        List<RadarEntry> entries2 = new ArrayList<>();

        // Uses the same five-item order as entries1, so vertex i of each shape shows the same
        // statistic.
        entries2.add(new RadarEntry(f2_strike));
        entries2.add(new RadarEntry(f2_spare));
        entries2.add(new RadarEntry(f2_openframe));
        entries2.add(new RadarEntry(f2_split));
        entries2.add(new RadarEntry(f2_splitConvert));

        String name2 = "#2 " + UserDatabase.getUserName(activity, filter2Data.userId);
        RadarDataSet set2 = new RadarDataSet(entries2, name2);
        set2.setColor(box2_color);
        set2.setFillColor(box2_color);
        set2.setDrawFilled(true);
        set2.setFillAlpha(128);
        set2.setLineWidth(2.0f);
        set2.setValueTextSize(13f);
        set2.setDrawValues(false);


        // set1 is passed first, so the legend lists the "#1" bowler before "#2".
        RadarData data = new RadarData(set1, set2);

        // ----------------------------Legend ---------------------------------------------------------------------------
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(true);

        //--------------------------- Web ------------------------------------------------------------------------------
        chart.setWebLineWidth(1f);
        // The web and inner web colors are dark gray passed through DarkModeHelper.toDarkColor,
        // the same as the legend text.
        chart.setWebColor(DarkModeHelper.toDarkColor(getActivity(),Color.DKGRAY));
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(DarkModeHelper.toDarkColor(getActivity(), Color.DKGRAY));
        chart.setWebAlpha(100);

        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setYOffset(0f);
        legend.setTextSize(13f);
        legend.setTextColor(DarkModeHelper.toDarkColor(getActivity(),Color.DKGRAY));

        // ------------------------Axis ---------------------------------------------------------------------------------
        List<String> label_arr = Arrays.asList(getString(com.norritec.mybowling.R.string.STRIKE) + " %", getString(com.norritec.mybowling.R.string.SPARE)+ " %",
                                                getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " %", getString(com.norritec.mybowling.R.string.SPLIT)+ " %",
                                                getString(com.norritec.mybowling.R.string.SPLIT_CONVERT) + " %");

        XAxis xAxis = chart.getXAxis();
        // IndexAxisValueFormatter maps axis index to label_arr position. For example, index 2
        // shows the open frame label with " %" appended.
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(label_arr);
        xAxis.setValueFormatter(formatter);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        // The axis labels use the first series' color rather than a neutral one.
        xAxis.setTextColor(box1_color);
        xAxis.setTextSize(13f);
        YAxis yAxis = chart.getYAxis();
        // Y labels and grid are hidden; the web lines stand in as the scale.
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);



        // ----------------------------------------general-----------------------------------------------------------------------
        chart.animateY(1000);
        // Touch is disabled, so the chart cannot be rotated or selected by gestures.
        chart.setTouchEnabled(false);
        // invalidate forces a redraw with the data set above.
        chart.invalidate();
    }
}
