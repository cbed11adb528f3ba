/*
 * Pairs a validity flag with the integer score that SlotEx.getValue returns.
 */
package com.norritec.data_ex;

public class SlotValue
{
    boolean valid;
    int value;

    public SlotValue(boolean valid, int value) {
        this.valid = valid;
        this.value = value;
    }
}
