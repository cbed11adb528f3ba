/*
 * Two named int constants, firstLabel and secondLabel, in one final class.
 */
package app.grouped;

//string ids
public final class StringIds {
    public static final int firstLabel = 2131755213;
    public static final int secondLabel = 2131755214;
}
