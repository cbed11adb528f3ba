/*
 * Tracks ten pins as 0 (up) or 1 (down), each with an enabled flag. Methods that take strings name
 * pins by characters whose code minus '1' gives the index, so '1' is index 0 and ':' is index 9.
 * resetPins enables every pin again and sets them all down when fullSet is true, otherwise all up.
 * toggleEnabled flips only the enabled pins. applyPinSets knocks down and disables the pins in its
 * first string, then marks the pins in its second string down.
 */
package app.belrevan;

public class PinTable
{
    public int[] pinState = new int[10];        // 0 = U, 1 = D
    public boolean[] enabled = new boolean[10];
    boolean fullSet;

    public PinTable(boolean fullSet)
    {
        pinState = new int[10];
        enabled = new boolean[10];
        this.fullSet = fullSet;
        for (int i = 0; i < 10; i++)
        {
            enabled[i] = true;
            pinState[i] = 0;
        }
    }

    public String describe()
    {
        StringBuilder s = new StringBuilder();
        s.append("PinTable = [");
        for (int i = 0; i < 10; i++)
        {
            // Only down pins add a mark, so up pins add no character, and a space always follows
            // the fifth pin.
            if (pinState[i] == 1) s.append("D");
            if (i == 4) s.append(" ");
        }
        s.append("]");
        s.append("\r\n");

        s.append("Enable = [");
        for (int i = 0; i < 10; i++)
        {
            if (enabled[i]) s.append("E");
            if (i == 4) s.append(" ");
        }
        s.append("]");
        s.append("\r\n");
        return s.toString();
    }

    // full set will reset all pin to D, else U
    public void resetPins()
    {
        for (int i = 0; i < 10; i++)
        {
            enabled[i] = true;
            if (fullSet)
                pinState[i] = 1;
            else
                pinState[i] = 0;
        }
    }

    public void toggleEnabled()
    {
        for (int i = 0; i < 10; i++)
        {
            if (enabled[i]) pinState[i] = 1 - pinState[i];
        }
    }

    public void knockDown(String pin_to_d)
    {
        for (int i = 0; i < pin_to_d.length(); i++)
        {
            // A character outside '1' to ':' gives an index outside 0 to 9 and throws
            // ArrayIndexOutOfBoundsException.
            int pin = pin_to_d.charAt(i) - 0x31;
            pinState[pin] = 1;
        }
    }

    public void applyPinSets(String pin_to_d, String pin_to_enable)
    {
        knockDown(pin_to_d);
        for (int i = 0; i < pin_to_d.length(); i++)
        {
            int pin = pin_to_d.charAt(i) - 0x31;
            enabled[pin] = false;
        }

        for (int i = 0; i < pin_to_enable.length(); i++)
        {
            int pin = pin_to_enable.charAt(i) - 0x31;
            pinState[pin] = 1;
        }
    }

}
