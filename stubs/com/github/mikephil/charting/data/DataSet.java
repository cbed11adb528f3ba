// Stand-in for MPAndroidChart's DataSet (the library is not served here): the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> extends BaseDataSet<T> {

    protected List<T> mValues = null;

    public DataSet(List<T> values, String label) {
        super(label);
        mValues = (values == null) ? new ArrayList<T>() : values;
    }

    public List<T> getValues() {
        return mValues;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }
}
