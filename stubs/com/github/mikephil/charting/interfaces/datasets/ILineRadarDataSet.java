// Stand-in for MPAndroidChart's ILineRadarDataSet (the library is not served here): the members the charts read.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineRadarDataSet<T extends Entry> extends IDataSet<T> {

    int getFillColor();

    int getFillAlpha();

    float getLineWidth();

    boolean isDrawFilledEnabled();
}
