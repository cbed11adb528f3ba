/*
 * Maps a float axis value to the label at its rounded index, or to an empty string when no label
 * fits.
 */
package app.chart.format;

import java.util.Collection;

/**
 * Simple formatter that uses an array of Strings representing the values.
 */
public class StringArrayFormatter extends AxisValueFormatter {

    private String[] labels = new String[]{};
    private int labelCount = 0;

    public StringArrayFormatter(Collection<String> labels) {
        if (labels != null) {
            setLabels(labels.toArray(new String[labels.size()]));
        }
    }

    @Override
    public String format(float value) {

        int round = Math.round(value);

        // With 3 labels: 1.4 rounds and truncates to 1, giving labels[1]; 1.6 rounds to 2 but
        // truncates to 1, giving ""; 3.0 is out of range and also gives "".
        if (round < 0 || round >= labelCount || round != (int) value) {
            return "";
        }
        return labels[round];
    }

    public void setLabels(String[] labels) {
        if (labels == null)
            labels = new String[]{};

        this.labels = labels;
        this.labelCount = labels.length;
    }
}
