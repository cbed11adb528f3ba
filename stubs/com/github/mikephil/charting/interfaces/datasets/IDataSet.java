// Stand-in for MPAndroidChart's IDataSet (the library is not served here): the members the charts read.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getValueTextColor();

    float getValueTextSize();

    boolean isDrawValuesEnabled();
}
