package bowling.resid;

/**
 * Holds two fixed integer constants named firstId and secondId.
 */
public final class ResIdsB {
    public static final int firstId = 2131492975;
    public static final int secondId = 2131492976;
}
