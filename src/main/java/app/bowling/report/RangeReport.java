package app.bowling.report;

import appcheck.AppInfo;

/**
 * The check state with a labelled time range, as DateUtils.buildRangeReport makes it for a program
 * key. The app counts as enabled while the end of the range lies after its start.
 */
public class RangeReport extends AppInfo {
    public final String programKey;
    public String label = "";
    public long from;
    public long to;

    public RangeReport(String programKey) {
        this.programKey = programKey;
    }

    public void setRange(String label, long from, long to) {
        this.label = label;
        this.from = from;
        this.to = to;
        enabled = to > from;
    }
}
