/*
 * Holds three fixed integer resource ids as public constants.
 */
package app.res.ids2;

public final class ThemeIds {
    public static final int titleStringId = 0x7f060037;
    public static final int headerStringId = 0x7f06003c;
    public static final int footerStringId = 0x7f060041;
}
