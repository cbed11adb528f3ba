// Stand-in for MPAndroidChart's LineScatterCandleRadarDataSet (the library is not served here).
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineScatterCandleRadarDataSet<T extends Entry> extends BarLineScatterCandleBubbleDataSet<T> {

    public LineScatterCandleRadarDataSet(List<T> yVals, String label) {
        super(yVals, label);
    }
}
