/*
 * Holds four integer identifier tables and named index constants for positions within them;
 * nothing here computes anything. Each index constant equals a position in the table it is named
 * after, and it is only meaningful for that table, because the tables share many values at
 * different positions. The tables are final references, but final fixes only the array reference,
 * not its elements, so a write to an element changes it for every reader of that table.
 */
package app.res.styleables;

public final class AttrStyleables {
    /**
     * Sixty entries in ascending order, positions 0 to 59. The first entry equals the single entry
     * of attrIdsSingle and the first entry of styleableIds. Many later values recur in
     * styleableIds at shifted positions: the value at position 10 here sits at position 31 there,
     * so positions must not be carried from one table to the other.
     */
    public static final int[] attrIds = new int[]{16842948, 16843039, 16843040, 16843071, 16843072, 2130968631, 2130968632, 2130968675, 2130968731, 2130968732, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954, 2130968957};

    // indices into attrIds
    public static final int attrIdsIndex0 = 0;
    /**
     * Each constant's value is the position it names, so attrIds[attrIdsIndex10] reads the
     * eleventh entry; the series ends at 59, the last valid position of the 60-entry table.
     */
    public static final int attrIdsIndex1 = 1;
    public static final int attrIdsIndex2 = 2;
    public static final int attrIdsIndex3 = 3;
    public static final int attrIdsIndex4 = 4;
    public static final int attrIdsIndex5 = 5;
    public static final int attrIdsIndex6 = 6;
    /**
     * The series jumps from 6 to 8, so position 7 of attrIds has no named constant.
     */
    public static final int attrIdsIndex8 = 8;
    public static final int attrIdsIndex9 = 9;
    public static final int attrIdsIndex10 = 10;
    public static final int attrIdsIndex11 = 11;
    public static final int attrIdsIndex12 = 12;
    public static final int attrIdsIndex13 = 13;
    public static final int attrIdsIndex14 = 14;
    public static final int attrIdsIndex15 = 15;
    public static final int attrIdsIndex16 = 16;
    public static final int attrIdsIndex17 = 17;
    public static final int attrIdsIndex18 = 18;
    public static final int attrIdsIndex19 = 19;
    public static final int attrIdsIndex20 = 20;
    public static final int attrIdsIndex21 = 21;
    public static final int attrIdsIndex22 = 22;
    public static final int attrIdsIndex23 = 23;
    public static final int attrIdsIndex24 = 24;
    public static final int attrIdsIndex25 = 25;
    public static final int attrIdsIndex26 = 26;
    public static final int attrIdsIndex27 = 27;
    public static final int attrIdsIndex28 = 28;
    public static final int attrIdsIndex29 = 29;
    public static final int attrIdsIndex30 = 30;
    public static final int attrIdsIndex31 = 31;
    public static final int attrIdsIndex32 = 32;
    public static final int attrIdsIndex33 = 33;
    public static final int attrIdsIndex34 = 34;
    public static final int attrIdsIndex35 = 35;
    public static final int attrIdsIndex36 = 36;
    public static final int attrIdsIndex37 = 37;
    public static final int attrIdsIndex38 = 38;
    public static final int attrIdsIndex39 = 39;
    public static final int attrIdsIndex40 = 40;
    public static final int attrIdsIndex41 = 41;
    public static final int attrIdsIndex42 = 42;
    public static final int attrIdsIndex43 = 43;
    public static final int attrIdsIndex44 = 44;
    public static final int attrIdsIndex45 = 45;
    public static final int attrIdsIndex46 = 46;
    public static final int attrIdsIndex47 = 47;
    public static final int attrIdsIndex48 = 48;
    public static final int attrIdsIndex49 = 49;
    public static final int attrIdsIndex50 = 50;
    public static final int attrIdsIndex51 = 51;
    public static final int attrIdsIndex52 = 52;
    public static final int attrIdsIndex53 = 53;
    public static final int attrIdsIndex54 = 54;
    public static final int attrIdsIndex55 = 55;
    public static final int attrIdsIndex56 = 56;
    public static final int attrIdsIndex57 = 57;
    public static final int attrIdsIndex58 = 58;
    /**
     * Largest valid index for attrIds; an index of 60 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIdsIndex59 = 59;

    /**
     * One-entry table whose only value is also the first entry of attrIds and of styleableIds; its
     * sole valid index is 0.
     */
    public static final int[] attrIdsSingle = new int[]{16842948};
    /**
     * Two-entry table in ascending order whose values appear in neither attrIds nor styleableIds,
     * so only the two constants below index it.
     */
    public static final int[] attrIdsSmall = new int[]{2130968733, 2130968812};

    // indices into attrIdsSmall
    public static final int attrIdsSmallIndex0 = 0;
    /**
     * Valid indices here are 0 and 1 only; these names do not match positions in the other tables.
     */
    public static final int attrIdsSmallIndex1 = 1;

    /**
     * Eighty entries in ascending order, positions 0 to 79. It shares its first entry and most of
     * the long upper run with attrIds, but has extra entries among its first 27 positions, so
     * equal values sit at different positions: 2130968632 is attrIds[6] but styleableIds[28]. Two
     * values of attrIds, 2130968731 and 2130968957, do not occur here at all.
     */
    public static final int[] styleableIds = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968631, 2130968632, 2130968675, 2130968732, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953, 2130968954};

    // indices into styleableIds
    public static final int styleableIdsIndex0 = 0;
    /**
     * Each constant's value is the position it names; the series runs up to 79, the last valid
     * position of this 80-entry table.
     */
    public static final int styleableIdsIndex1 = 1;
    public static final int styleableIdsIndex2 = 2;
    public static final int styleableIdsIndex3 = 3;
    public static final int styleableIdsIndex4 = 4;
    public static final int styleableIdsIndex5 = 5;
    public static final int styleableIdsIndex6 = 6;
    public static final int styleableIdsIndex7 = 7;
    public static final int styleableIdsIndex8 = 8;
    /**
     * The series jumps from 8 to 13, so positions 9 to 12 of styleableIds have no named constant.
     */
    public static final int styleableIdsIndex13 = 13;
    public static final int styleableIdsIndex14 = 14;
    public static final int styleableIdsIndex15 = 15;
    public static final int styleableIdsIndex16 = 16;
    public static final int styleableIdsIndex17 = 17;
    public static final int styleableIdsIndex18 = 18;
    public static final int styleableIdsIndex19 = 19;
    public static final int styleableIdsIndex20 = 20;
    public static final int styleableIdsIndex21 = 21;
    public static final int styleableIdsIndex22 = 22;
    public static final int styleableIdsIndex23 = 23;
    public static final int styleableIdsIndex24 = 24;
    public static final int styleableIdsIndex25 = 25;
    public static final int styleableIdsIndex26 = 26;
    public static final int styleableIdsIndex27 = 27;
    public static final int styleableIdsIndex28 = 28;
    public static final int styleableIdsIndex29 = 29;
    public static final int styleableIdsIndex30 = 30;
    /**
     * The series jumps again from 30 to 33, leaving positions 31 and 32 without a name; position
     * 31 holds the value found at attrIds[10].
     */
    public static final int styleableIdsIndex33 = 33;
    public static final int styleableIdsIndex34 = 34;
    public static final int styleableIdsIndex35 = 35;
    public static final int styleableIdsIndex36 = 36;
    public static final int styleableIdsIndex37 = 37;
    public static final int styleableIdsIndex38 = 38;
    public static final int styleableIdsIndex39 = 39;
    public static final int styleableIdsIndex40 = 40;
    public static final int styleableIdsIndex41 = 41;
    public static final int styleableIdsIndex42 = 42;
    public static final int styleableIdsIndex43 = 43;
    public static final int styleableIdsIndex44 = 44;
    public static final int styleableIdsIndex45 = 45;
    public static final int styleableIdsIndex46 = 46;
    public static final int styleableIdsIndex47 = 47;
    public static final int styleableIdsIndex48 = 48;
    public static final int styleableIdsIndex49 = 49;
    public static final int styleableIdsIndex50 = 50;
    public static final int styleableIdsIndex51 = 51;
    public static final int styleableIdsIndex52 = 52;
    public static final int styleableIdsIndex53 = 53;
    public static final int styleableIdsIndex54 = 54;
    public static final int styleableIdsIndex55 = 55;
    public static final int styleableIdsIndex56 = 56;
    public static final int styleableIdsIndex57 = 57;
    public static final int styleableIdsIndex58 = 58;
    public static final int styleableIdsIndex59 = 59;
    public static final int styleableIdsIndex60 = 60;
    public static final int styleableIdsIndex61 = 61;
    public static final int styleableIdsIndex62 = 62;
    public static final int styleableIdsIndex63 = 63;
    public static final int styleableIdsIndex64 = 64;
    public static final int styleableIdsIndex65 = 65;
    public static final int styleableIdsIndex66 = 66;
    public static final int styleableIdsIndex67 = 67;
    public static final int styleableIdsIndex68 = 68;
    public static final int styleableIdsIndex69 = 69;
    public static final int styleableIdsIndex70 = 70;
    public static final int styleableIdsIndex71 = 71;
    public static final int styleableIdsIndex72 = 72;
    public static final int styleableIdsIndex73 = 73;
    public static final int styleableIdsIndex74 = 74;
    public static final int styleableIdsIndex75 = 75;
    public static final int styleableIdsIndex76 = 76;
    public static final int styleableIdsIndex77 = 77;
    public static final int styleableIdsIndex78 = 78;
    /**
     * Highest valid index, as styleableIds has exactly 80 entries.
     */
    public static final int styleableIdsIndex79 = 79;
}
