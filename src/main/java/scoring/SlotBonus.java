package scoring;

/**
 * How a chosen ball is carried to the later slots of a game, in the order of the three options of
 * the ball select dialog: this ball only, every ball of the same kind (first or second), or
 * every ball from here on.
 */
public class SlotBonus
{
    public static final int TIME_NONE = 0;
    public static final int TIME_ALTERNATE = 1;
    public static final int TIME_ALL = 2;
}
