/*
 * Holds a text label with an int; hasValue reports false whenever the int is zero.
 */
package app.bowling.util;

/**
 * String and int value holder.
 */
public class LabeledValue {
    String text = "";
    int value = 0;

    public int getValue() {
        return value;
    }

    public boolean hasValue() {
        if (value == 0){
            return false;
        }
        return true;
    }

    public void set(String str, int val) {
        text = str;
        value = val;
    }
}
