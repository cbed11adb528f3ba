/*
 * Holds the pin-statistics sort column and direction, loaded from the private "pref" shared
 * preferences at construction or on a later loadPrefs call; the toggles change only these fields
 * and save nothing.
 */
package jalririo.stats;

import android.content.Context;
import android.content.SharedPreferences;

public class SortPrefs {
    public enum SortType { SORT_OCCUR, SORT_SPARE_PERCENT}

    SortType sortType;
    public boolean ascending;

    public SortPrefs(Context ctx)
    {
        loadPrefs(ctx);
    }

    public boolean isOccurSort() {
        if (sortType == SortType.SORT_OCCUR) return true;
        return false;
    }

    public void loadPrefs(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
        int sort_type = pref.getInt("PINSTATDATA_SORT_TYPE", 0);

        // A stored 0, also the default, means SORT_OCCUR; any other value means
        // SORT_SPARE_PERCENT, and ascending defaults to false.
        if (sort_type == 0) sortType = SortType.SORT_OCCUR;
        else
            sortType = SortType.SORT_SPARE_PERCENT;
        ascending = pref.getBoolean("PINSTATDATA_SORT_ASCEND", false);
    }

    public void toggleAscend() {
        ascending ^= true;
    }

    public void toggleSortType() {
        if (sortType == SortType.SORT_OCCUR)
            sortType = SortType.SORT_SPARE_PERCENT;
        else
            sortType = SortType.SORT_OCCUR;
    }
}
