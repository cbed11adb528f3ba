/*
 * Mutable tally of two counters, an enabled flag and a label. MergeDatabaseTask gets one back from
 * ResultMerger.merge and posts it as the obj of its msgMergeDone message.
 */
package database;

public class CounterState {
    public int pressCount=0;
    public int refreshCount=0;
    public boolean enabled=false;
    public String label="";

    public int getRefreshCount() {
        return refreshCount;
    }

    public int getPressCount() {
        return pressCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void incrementPressCount() {
        pressCount++;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void incrementRefreshCount() {
        refreshCount++;
    }
}
