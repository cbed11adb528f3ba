package app.chart.format;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarEntry;

/**
 * Custom formatter class that allows formatting of
 * axis labels and/or values for Entries inside the chart in a custom way.
 */
public abstract class AxisValueFormatter {

    /**
     * Called when a value from an axis is to be formatted.
     */
    public String formatAxisLabel(float value, u0.a_2 axis) {
        // Every hook here ends in format(float), so a subclass overriding only format gets the
        // same text for axes and all entry types. The axis argument is unused here.
        return format(value);
    }

    /**
     * BarEntry label formatting
     */
    public String formatBarEntry(BarEntry barEntry) {
        // Bar and plain entries format c(), while formatBarValue formats the value passed in.
        return format(barEntry.c());
    }


    /**
     * Called when a value (bar) within the chart is formatted.
     */
    public String formatBarValue(float value, BarEntry barEntry) {
        return format(value);
    }

    /**
     * BubbleEntry label formatting
     */
    public String formatBubbleEntry(BubbleEntry bubbleEntry) {
        // Bubble entries format g() and candle entries h(), not c().
        return format(bubbleEntry.g());
    }


    /**
     * CandleEntry label formatting
     */
    public String formatCandleEntry(CandleEntry candleEntry) {
        return format(candleEntry.h());
    }


    /**
     * Called when a Pie-Slice value is to be formatted.
     */
    public String formatPieValue(float value, PieEntry pieEntry) {
        return format(value);
    }


    /**
     * Called when an Entry is to be formatted.
     */
    public String formatEntry(Entry entry) {
        return format(entry.c());
    }


    /**
     * RadarEntry label formatting
     */
    public String formatRadarEntry(RadarEntry radarEntry) {
        return format(radarEntry.c());
    }

    /**
     * Makes a String representation from a float.
     */
    public abstract String format(float value);
}
