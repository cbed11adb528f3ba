/*
 * Fills a LineChart and its surrounding title, subtitle, footer and info views from a LinePropery,
 * painting them all with one dark-mode-adjusted background colour. The constructor only stores the
 * views; each drawChart or drawSimpleChart call restyles them and replaces the chart data.
 * drawChart plots one or three series and stores the activity, which formatLabel then reads to get
 * x labels, so formatLabel needs drawChart to have run first. drawSimpleChart plots one series
 * whose x values are base-ten exponents. With info enabled, a selection listener writes the picked
 * point's x and y, formatted by NumberFormatter, into the two info views.
 */
package app.chart2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.util.DarkModeHelper;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.norritec.Activity_chart2.Activity_chart2;
import com.norritec.Activity_chart2.chart_common.LinePropery;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class LineChartHelper {
    final String tag = "bowlapp";
    LineChart chart;
    TextView titleView;
    TextView footerView;
    TextView subtitleView;
    LinearLayout layoutTop;
    LinearLayout layoutMid;
    LinearLayout layoutInfo;
    TextView infoView1;
    TextView infoView2;
    /**
     * Set by drawChart and read by formatLabel; drawSimpleChart leaves it untouched.
     */
    Activity activity;

    /**
     * Nothing is styled or made visible until a draw method runs.
     */
    public LineChartHelper(LineChart chart, TextView titleView, TextView footerView,
                           TextView subtitleView,
                           LinearLayout layoutTop, LinearLayout layoutMid, LinearLayout layoutInfo,
                           TextView infoView1, TextView infoView2) {
        this.chart = chart;
        this.titleView = titleView;
        this.footerView = footerView;
        this.subtitleView = subtitleView;
        this.layoutTop = layoutTop;
        this.layoutMid = layoutMid;
        this.layoutInfo = layoutInfo;
        this.infoView1 = infoView1;
        this.infoView2 = infoView2;
    }

    /**
     * Turns a base-ten exponent back into its value, e.g. 3 gives 1000 and -2 gives 0.01;
     * narrowing to float turns exponents beyond about 38 into infinity.
     */
    private float powerOfTen(double power)
    {
        return (float) Math.pow(10.0, power);
    }

    /**
     * e1 must be non-null, and its first and last entries set the x axis bounds. activity_this
     * must be an Activity_chart2, because the x axis labels are fetched from it through
     * formatLabel.
     */
    public void drawChart(Context c, Activity activity_this, ArrayList<Entry> e1, ArrayList<Entry> e2, ArrayList<Entry> e3, LinePropery prop, AxisScale ax) {
        LineDataSet dset;
        LineDataSet dset2 = null;
        LineDataSet dset3 = null;
        activity = activity_this;

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Single-line mode needs both e2 and e3 null; if only one of them is null the three-line
        // branch still runs.
        boolean bOnly1Line = (e2==null) && (e3==null);
        // One background colour, resolved from chart_bg through the dark-mode helper, is shared by
        // the chart and every surrounding layout and text view so they read as one panel.
        int color = DarkModeHelper.toDarkColor(activity,activity_this.getResources().getColor(R.color.chart_bg));
        titleView.setText(prop.title);
        subtitleView.setText(prop.subtitle);
        footerView.setText(prop.footer);

        // An empty string hides its view so no blank row takes space; the strings must be non-null
        // because length() is called on them.
        titleView.setVisibility(prop.title.length()!=0 ? View.VISIBLE:View.GONE);
        subtitleView.setVisibility(prop.subtitle.length()!=0 ? View.VISIBLE:View.GONE);
        footerView.setVisibility(prop.footer.length()!=0 ? View.VISIBLE:View.GONE);

        layoutTop.setBackgroundColor(color);
        layoutMid.setBackgroundColor(color);
        layoutInfo.setBackgroundColor(color);
        titleView.setBackgroundColor(color);
        subtitleView.setBackgroundColor(color);
        footerView.setBackgroundColor(color);
        infoView1.setBackgroundColor(color);
        infoView2.setBackgroundColor(color);

        // Every series gets prop.label, so a shown legend repeats the same text for each line.
        dset = new LineDataSet(e1, prop.label);
        dset.setValueTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
        dataSets.add(dset);
        if (! bOnly1Line) {
            dset2 = new LineDataSet(e2, prop.label);
            dset2.setValueTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
            dataSets.add(dset2);

            dset3 = new LineDataSet(e3, prop.label);
            dset3.setValueTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
            dataSets.add(dset3);
        }
        // With info off, tapping a point draws no highlight lines; the loop below applies the same
        // rule to the other series.
        if (!prop.showInfo)
            dset.setDrawHighlightIndicators(false);

        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);
        chart.setBackgroundColor(color);
        chart.setDrawGridBackground(false);
        chart.invalidate();
        chart.setDrawBorders(true);
        chart.setBorderWidth(1.0f);
        chart.setBorderColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
        chart.getDescription().setEnabled(false);
        if (! prop.showLegend)
            chart.getLegend().setEnabled(false);

        // Single-line style takes its colour from prop.lineColor; three-line style uses a fixed
        // blue, green, orange palette in e1, e2, e3 order. Value labels are switched off in both.
        if (bOnly1Line) {
            dset.setLineWidth(2.0f);
            dset.setColor(prop.lineColor);
            dset.setValueTextSize(13.0f);
            dset.setValueTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
            dset.setDrawValues(false);
            dset.setCircleColor(prop.lineColor);
            dset.setCircleRadius(3.0f);
            dset.setCircleHoleColor(prop.lineColor);
        } else {
            int[] colors = new int[]{
                    activity.getResources().getColor(R.color.blue_lightDark),
                    activity.getResources().getColor(R.color.light_green),
                    activity.getResources().getColor(R.color.orange_lightDark),
            };
            // Array order matches the colors order, so series i gets colour i.
            LineDataSet[] dset_array = {dset, dset2, dset3};
            for (int i = 0; i < 3; i++) {
                dset_array[i].setLineWidth(2.0f);
                dset_array[i].setColor(colors[i]);
                dset_array[i].setValueTextSize(13.0f);
                dset_array[i].setValueTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY));
                dset_array[i].setDrawValues(false);
                dset_array[i].setCircleColor(colors[i]);
                dset_array[i].setCircleRadius(3.0f);
                dset_array[i].setCircleHoleColor(colors[i]);
                // prop.drawValues controls the point circles, not the value labels, which stay off
                // in this branch.
                if (!prop.drawValues) dset_array[i].setDrawCircles(false);
                if (prop.showInfo) {
                    dset_array[i].setHighLightColor(Color.RED);
                    dset_array[i].setHighlightLineWidth(1.0f);
                } else {
                    dset_array[i].setDrawHighlightIndicators(false);
                }
            }
        }

        // Covers the first series in single-line mode, where the loop did not run.
        if (! prop.drawValues )
            dset.setDrawCircles(false);
        chart.getAxisRight().setEnabled(false);

        XAxis xa = chart.getXAxis();
        xa.setPosition(XAxis.XAxisPosition.BOTTOM);
        xa.setTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY)); //set axis color

        YAxis ya = chart.getAxisLeft();
        ya.setTextColor(DarkModeHelper.toDarkColor(activity,Color.DKGRAY)); // set axis color

        chart.getXAxis().setTextSize(14f);
        ya.setTextSize(14f);
        // Adds padding of 10 left, 0 top, 50 right and 20 bottom on top of the chart's own
        // offsets.
        chart.setExtraOffsets(10f, 0f, 50f, 20f);

        //set x axis text format
        xa.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return formatLabel(v);
            }
        });

        // The first and last entries of e1 become the bounds, so e1 is expected in ascending x
        // order; an empty e1 sets no bounds.
        if (e1.size()!=0) {
            xa.setAxisMinimum(e1.get(0).getX());
            xa.setAxisMaximum(e1.get(e1.size() - 1).getX());
        }
        int repetition = 4;
        // Forcing the count spreads four labels evenly from minimum to maximum, e.g. an axis from
        // 0 to 9 gets labels at 0, 3, 6 and 9.
        xa.setLabelCount(repetition, true);

        // Repeats the highlight choice for the first series, which in single-line mode never went
        // through the loop.
        if (prop.showInfo) {
            dset.setHighLightColor(Color.RED);
            dset.setHighlightLineWidth(1.0f);
        } else {
            dset.setDrawHighlightIndicators(false);
        }

        if (prop.showInfo) {
            // The placeholders show --- until a point is selected.
            infoView1.setText(prop.xAxisInfo.name + " : --- " + prop.xAxisInfo.unit);
            infoView2.setText(prop.yAxisInfo.name + " : --- " + prop.yAxisInfo.unit);

            infoView1.setVisibility(View.VISIBLE);
            infoView2.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);

            // The listener captures prop, so the readout keeps this call's axis names, units and
            // decimals until another draw sets a new listener.
            chart.setOnChartValueSelectedListener(
                new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        Log.d(tag, "onValueSelected: " + e.getX() + "," + e.getY());
                        // x gets an SI prefix and y fixed decimals, with the unit appended
                        // directly, e.g. x 1500 with 1 decimal reads 1.5k and y 7 with 2 decimals
                        // reads 7.00.
                        infoView1.setText(prop.xAxisInfo.name + " : " + NumberFormatter.formatSi(e.getX(), prop.xAxisInfo.decimals) + prop.xAxisInfo.unit);
                        infoView2.setText(prop.yAxisInfo.name + " : " + NumberFormatter.formatFixed(e.getY(), prop.yAxisInfo.decimals) + prop.yAxisInfo.unit);
                    }

                    @Override
                    public void onNothingSelected() {
                        // Deselecting restores the placeholder text.
                        infoView1.setText(prop.xAxisInfo.name + " : --- " + prop.xAxisInfo.unit);
                        infoView2.setText(prop.yAxisInfo.name + " : --- " + prop.yAxisInfo.unit);
                    }
                }
            );
        } else {
            layoutInfo.setVisibility(View.GONE);
            infoView1.setVisibility(View.GONE);
            infoView2.setVisibility(View.GONE);
        }

        //y axis
        if (ax.isAuto()) {
            chart.setVisibleXRangeMinimum(ax.getMin());
        } else if (ax.isFixed()) {
            chart.setVisibleXRangeMaximum(ax.getMax());
        } else if (ax.isRange()) {
            chart.setVisibleXRange(ax.getMin(), ax.getMax());
        }
    }

    /**
     * Draws one series with x labels spanning prop.xMin to prop.xMax; unlike drawChart it does not
     * store the activity, takes no AxisScale and sets no visible range.
     */
    public void drawSimpleChart(Context c, Activity activity_this, ArrayList<Entry> e1, LinePropery prop) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        int color = DarkModeHelper.toDarkColor(activity_this,activity_this.getResources().getColor(R.color.chart_bg));
        titleView.setText(prop.title);
        subtitleView.setText(prop.subtitle);
        footerView.setText(prop.footer);
        titleView.setVisibility(prop.title.length()!=0 ? View.VISIBLE:View.GONE);
        subtitleView.setVisibility(prop.subtitle.length()!=0 ? View.VISIBLE:View.GONE);
        footerView.setVisibility(prop.footer.length()!=0 ? View.VISIBLE:View.GONE);
        layoutTop.setBackgroundColor(color);
        layoutMid.setBackgroundColor(color);
        layoutInfo.setBackgroundColor(color);
        titleView.setBackgroundColor(color);
        subtitleView.setBackgroundColor(color);
        footerView.setBackgroundColor(color);
        infoView1.setBackgroundColor(color);
        infoView2.setBackgroundColor(color);

        LineDataSet dset = new LineDataSet(e1, prop.label);
        dset.setValueTextColor(DarkModeHelper.toDarkColor(activity_this,Color.DKGRAY));
        dataSets.add(dset);

        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);
        chart.setBackgroundColor(color);
        chart.setDrawGridBackground(false);
        chart.invalidate();
        chart.setDrawBorders(true);
        chart.setBorderWidth(1.0f);
        chart.setBorderColor(DarkModeHelper.toDarkColor(activity_this,Color.DKGRAY));
        chart.getDescription().setEnabled(false);
        if (! prop.showLegend)
            chart.getLegend().setEnabled(false);

        dset.setLineWidth(2.0f);
        dset.setColor(prop.lineColor);
        dset.setValueTextSize(15.0f);
        dset.setValueTextColor(DarkModeHelper.toDarkColor(activity_this,Color.DKGRAY));
        dset.setDrawValues(false);
        dset.setCircleColor(prop.lineColor);
        dset.setCircleRadius(3.0f);
        // As in drawChart, drawValues toggles the point circles while value labels stay off.
        if (! prop.drawValues )
            dset.setDrawCircles(false);

        chart.getAxisRight().setEnabled(false);

        XAxis xa = chart.getXAxis();
        xa.setPosition(XAxis.XAxisPosition.BOTTOM);

        //set x axis text format to SI unit
        xa.setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float v) {
                return NumberFormatter.formatSi(powerOfTen(v), prop.xDecimal);
            }
        });

        xa.setAxisMinimum(prop.xMin);
        xa.setAxisMaximum(prop.xMax);
        // One forced label per whole exponent: xMin -3 and xMax 3 give 7 labels at -3, -2, ..., 3.
        int repetition = prop.xMax - prop.xMin + 1;
        xa.setLabelCount(repetition, true);

        xa.setTextColor(DarkModeHelper.toDarkColor(activity_this,Color.DKGRAY));
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(DarkModeHelper.toDarkColor(activity_this,Color.DKGRAY));

        if (prop.showInfo) {
            dset.setHighLightColor(Color.RED);
            dset.setHighlightLineWidth(1.0f);
        } else {
            dset.setDrawHighlightIndicators(false);
        }

        if (prop.showInfo) {
            infoView1.setText(prop.xAxisInfo.name + " : --- " + prop.xAxisInfo.unit);
            infoView2.setText(prop.yAxisInfo.name + " : --- " + prop.yAxisInfo.unit);

            infoView1.setVisibility(View.VISIBLE);
            infoView2.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.VISIBLE);

            chart.setOnChartValueSelectedListener(
                    new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, Highlight h) {
                            Log.d(tag, "onValueSelected: " + e.getX() + "," + e.getY());

                            // The exponent is turned back into its value before formatting, so x 2
                            // with 0 decimals shows 100 followed by the unit.
                            infoView1.setText(prop.xAxisInfo.name + " : " + NumberFormatter.formatSi(powerOfTen(e.getX()), prop.xAxisInfo.decimals) + prop.xAxisInfo.unit);
                            infoView2.setText(prop.yAxisInfo.name + " : " + NumberFormatter.formatFixed(e.getY(), prop.yAxisInfo.decimals) + prop.yAxisInfo.unit);
                        }

                        @Override
                        public void onNothingSelected() {
                            infoView1.setText(prop.xAxisInfo.name + " : --- " + prop.xAxisInfo.unit);
                            infoView2.setText(prop.yAxisInfo.name + " : --- " + prop.yAxisInfo.unit);
                        }
                    }
            );
        } else {
            layoutInfo.setVisibility(View.GONE);
            infoView1.setVisibility(View.GONE);
            infoView2.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the stored activity for the label of the truncated x value, e.g. 2.7 becomes 2; a
     * different activity type throws ClassCastException, and before any drawChart call the null
     * activity throws NullPointerException.
     */
    public String formatLabel(float v)
    {
        Activity_chart2 a = (Activity_chart2) activity;
        return a.getLabel((int)v);
    }
}
