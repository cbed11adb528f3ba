// Stand-in for MPAndroidChart's ILineDataSet (the library is not served here): the members the charts read.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends ILineRadarDataSet<Entry> {

    int getCircleColor();

    int getCircleHoleColor();

    float getCircleRadius();

    boolean isDrawCirclesEnabled();

    int getHighLightColor();

    boolean isDrawHighlightIndicatorsEnabled();

    float getHighlightLineWidth();
}
