// Stand-in for MPAndroidChart's IndexAxisValueFormatter (the library is not served here): the members the app calls.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels position i of an axis with the i-th string; other positions get "". */
public class IndexAxisValueFormatter extends ValueFormatter {

    private String[] mValues = new String[] {};

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            mValues = values.toArray(new String[0]);
        }
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) {
            return "";
        }
        return mValues[index];
    }
}
