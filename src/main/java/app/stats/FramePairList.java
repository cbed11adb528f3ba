/*
 * Merges two StatRecord lists into one comparison list, where record i of each side supplies the
 * counts of a new record i.
 */
package app.stats;

import java.util.ArrayList;

import stat.StatRecord;

public class FramePairList {
    ArrayList<StatRecord> firstFrames;
    ArrayList<StatRecord> secondFrames;

    public FramePairList(ArrayList<StatRecord> arrayList, ArrayList<StatRecord> arrayList2) {
        this.firstFrames = arrayList;
        this.secondFrames = arrayList2;
    }

    public ArrayList<StatRecord> buildFrameList() {
        ArrayList<StatRecord> arrayList = new ArrayList<>();
        int i = 0;
        // Each input list needs at least 23 entries, or get throws IndexOutOfBoundsException.
        while (i < 23) {
            StatRecord statRecord = this.firstFrames.get(i);
            StatRecord statRecord2 = this.secondFrames.get(i);
            StatRecord statRecord3 = new StatRecord(i);
            statRecord3.firstCount = statRecord.getCount();
            statRecord3.secondCount = statRecord2.getCount();
            arrayList.add(statRecord3);
            i++;
        }
        // Only positions 0 to 11 are dropped, and only when both counts are zero; walking backward
        // keeps unvisited indices in place, so dropping 3 and 7 leaves 21 records.
        for (int i2 = 11; i2 >= 0; i2--) {
            StatRecord statRecord4 = arrayList.get(i2);
            if (statRecord4.firstCount == 0 && statRecord4.secondCount == 0) {
                arrayList.remove(i2);
            }
        }
        return arrayList;
    }
}
