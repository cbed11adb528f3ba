/*
 * Returns zero when ds.j0() is positive and ds.B() negative. Otherwise, for a non-negative B() it
 * returns chartMinY, or zero if the line data's q() is negative; for a negative B() it returns
 * chartMaxY, or zero if o() is positive.
 */
package app.chart.format;

import app.chart.radar.h_2;

import y0.g_2;

import z0.f_2;

public class AxisMinimumCalculator implements AxisValueCalculator {

    @Override
    public float calculate(f_2 ds, g_2 chart) {

        float chartMaxY = chart.getYChartMax();
        float chartMinY = chart.getYChartMin();

        h_2 data = chart.getLineData();

        float yMax = 0;
        float yMin = 0;

        if (ds.j0() > 0.0f && ds.B() < 0.0f) {
            yMin = 0;
            yMax = 0f;
        } else {
            yMin = 0f;
            yMax = data.o() > 0.0f ? 0f : chartMaxY;

            yMin = data.q() < 0.0f ? 0f : chartMinY;

            // pick the lower or upper bound depending on the data set
            yMin = ds.B() >= 0.0f ? yMin : yMax;
        }

        return yMin;
    }
}
