/*
 * Formats floats through a DecimalFormat with digit grouping and a number of fraction digits fixed
 * at construction.
 */
package app.chart.format;

import java.text.DecimalFormat;

public class DecimalFormatter extends AxisValueFormatter {
    protected DecimalFormat format;
    protected int decimalPlaces;

    public DecimalFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        StringBuffer b = new StringBuffer();
        // With 2 places the loop adds ".00", giving "###,###,###,##0.00"; zero or negative places
        // add nothing, so output is a rounded whole number.
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0)
                b.append(".");
            b.append("0");
        }

        format = new DecimalFormat("###,###,###,##0" + b.toString());
    }

    @Override
    public String format(float value) {   // Format float
        return format.format(value);
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
