/*
 * Mutable pair of int bounds, both starting at zero.
 */
package app.bowling.stats;

public class IntRange {
    public int min,max;
}
