package bowling.resid;

/**
 * Holds a single fixed integer constant named id.
 */
public final class ResIdsC {
    public static final int id = 2131558410;
}
