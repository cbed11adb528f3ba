/*
 * Mutable record of one ball's state: a pin count plus spare, strike, open, foul and locked flags,
 * all set together by the only constructor.
 */
package app.belrevan;

public class BallState
{
    public int pins;
    public boolean spareAllowed;
    public boolean strikeAllowed;
    public boolean open;
    public boolean foulAllowed;
    public boolean locked;

    public BallState(int pins, boolean spareAllowed, boolean strikeAllowed, boolean open, boolean foulAllowed, boolean locked)
    {
        this.pins = pins;
        this.spareAllowed = spareAllowed;
        this.strikeAllowed = strikeAllowed;
        this.open = open;
        this.foulAllowed = foulAllowed;
        this.locked = locked;
    }
}
