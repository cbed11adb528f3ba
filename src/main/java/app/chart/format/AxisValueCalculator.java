package app.chart.format;

import y0.g_2;

import z0.f_2;

/**
 * Calculates an axis value for a data set of a chart.
 */
public interface AxisValueCalculator {
    /**
     * Returns one axis value per call; AxisMinimumCalculator returns a lower bound.
     */
    float calculate(f_2 ds, g_2 chart);
}
