/*
 * Keeps a single named int constant, lineStyle, for callers.
 */
package app.grouped;

//attr id
public final class AttrIds {
    public static final int lineStyle = 2130771993;
}
