package app.belrevan;

/**
 * Plain record of one ball. Its fields are public and can change after construction.
 */
public class BallState
{
    public int pins;
    public boolean strike;
    public boolean spare;
    public boolean open;
    public boolean frame10;
    public boolean locked;

    public BallState(int pins, boolean strike, boolean spare, boolean open, boolean frame10, boolean locked)
    {
        this.pins = pins;
        this.strike = strike;
        this.spare = spare;
        this.open = open;
        this.frame10 = frame10;
        this.locked = locked;
    }
}
