/*
 * Holds the compare screen's sort column and direction, read from the private "pref" shared
 * preferences when constructed or when loadPrefs is called again. The toggle methods change only
 * these in-memory fields and write nothing back.
 */
package app.stats2;

import android.content.Context;
import android.content.SharedPreferences;

public class ComparePrefs {
    public enum CompareSortType {SORT_OCCUR1, SORT_OCCUR2}

    CompareSortType sortType;
    public boolean ascending;

    public ComparePrefs(Context ctx) {
        loadPrefs(ctx);
    }

    public boolean isOccurSort() {
        if (sortType == CompareSortType.SORT_OCCUR1) return true;
        return false;
    }

    public void loadPrefs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int sort_type = pref.getInt("PINSTATDATA_COMPARE_SORT_TYPE", 0);

        // A stored 0, which is also the default, selects SORT_OCCUR1; any other number selects
        // SORT_OCCUR2, and ascending defaults to false.
        if (sort_type == 0) sortType = CompareSortType.SORT_OCCUR1;
        else
            sortType = CompareSortType.SORT_OCCUR2;
        ascending = pref.getBoolean("PINSTATDATA_COMPARE_SORT_ASCEND", false);
    }

    public void toggleAscend() {
        ascending ^= true;
    }

    public void toggleSortType() {
        if (sortType == CompareSortType.SORT_OCCUR1)
            sortType = CompareSortType.SORT_OCCUR2;
        else
            sortType = CompareSortType.SORT_OCCUR1;
    }
}
