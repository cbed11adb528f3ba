/*
 * Holds two fixed arrays of three resource ids each, and two index constants, 0 and 1, for
 * positions within such arrays.
 */
package app.res.ids2;

public final class StyleableIds {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;

    public static final int[] firstIdArray = new int[]{
            0x7f04007c,
            0x7f04012c,
            0x7f04012d
    };

    public static final int[] secondIdArray = new int[]{
            0x7f040057,
            0x7f040097,
            0x7f0401bd
    };
}
