/*
 * Provides four index constants, 0 to 3, for picking entries from the four-entry integer
 * identifier table below.
 */
package app.res.ids;

public final class ResourceIds {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int thirdIndex = 2;
    public static final int fourthIndex = 3;

    public static final int[] iconIds = new int[]{2130968701, 2130968702, 2130968703, 2130968704};
}
