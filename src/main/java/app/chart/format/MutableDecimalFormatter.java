/*
 * Formats floats with digit grouping and a fraction-digit count that setDecimalPlaces can change
 * later; the constructor goes through the same method.
 */
package app.chart.format;

import java.text.DecimalFormat;

public class MutableDecimalFormatter extends AxisValueFormatter {
    protected DecimalFormat format;
    protected int decimalPlaces;

    public MutableDecimalFormatter(int decimalPlaces) {
        setDecimalPlaces(decimalPlaces);
    }        // constructor

    @Override
    public String format(float value) {
        return format.format(value);
    }


    /**
     * Replaces the whole DecimalFormat: 3 places builds "###,###,###,##0.000", while 0 or fewer
     * builds a pattern with no decimal point.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;

        StringBuffer b = new StringBuffer();
        for (int i = 0; i < decimalPlaces; i++) {
            if (i == 0)
                b.append(".");
            b.append("0");
        }

        format = new DecimalFormat("###,###,###,##0" + b.toString());
    }
}
