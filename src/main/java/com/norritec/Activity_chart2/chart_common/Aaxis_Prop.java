package com.norritec.Activity_chart2.chart_common;

/**
 * Name, unit and decimal count of one chart axis, shown in the info lines under a chart when a
 * point is selected.
 */
public class Aaxis_Prop {
    public String name;
    public String unit;
    public int decimals;

    public Aaxis_Prop(String name, String unit, int decimals) {
        this.name = name;
        this.unit = unit;
        this.decimals = decimals;
    }
}
