package com.norritec.Activity_chart2.chart_common;

/**
 * How LineChartHelper draws one line chart: texts around it, line colour, what is shown, the x
 * range of the simple chart and the two axes of the info lines. The texts start empty, since
 * their length is read.
 */
public class LinePropery {
    public String title = "";
    public String subtitle = "";
    public String footer = "";
    public String label = "";
    public String xLabel = "";
    public String yLabel = "";

    public int lineColor;
    public int lineStyle;

    public boolean showGrid;
    public boolean showLegend;
    public boolean showInfo;
    public boolean drawValues;
    public boolean drawCircles;

    public int xMin;
    public int xMax;
    public int xDecimal;

    public Aaxis_Prop xAxisInfo = new Aaxis_Prop("", "", 0);
    public Aaxis_Prop yAxisInfo = new Aaxis_Prop("", "", 0);
}
