package bowling.resid;

/**
 * Holds three fixed integer constants named firstId, secondId and thirdId.
 */
public final class ResIdsD {
    public static final int firstId = 2131755455;
    public static final int secondId = 2131755456;
    public static final int thirdId = 2131755576;
}
