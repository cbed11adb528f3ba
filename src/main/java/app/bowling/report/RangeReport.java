package app.bowling.report;

import appcheck.AppInfo;

/**
 * A key with a labelled time range, as DateUtils.buildRangeReport makes it. The app counts as
 * enabled while the end of the range lies after its start.
 */
public class RangeReport extends AppInfo {
    public String label = "";
    public long from;
    public long to;

    public RangeReport(String key) {
        this.key = key;
    }

    public void setRange(String label, long from, long to) {
        this.label = label;
        this.from = from;
        this.to = to;
        enabled = to > from;
    }
}
