/*
 * Holds the state of one grid slot: its four position indices, a symbol character, a note, a mark,
 * a selection state, a min/max range, a timestamp and three flags. It can be passed through an
 * Android Parcel. setSymbol is the main mutator: it resets the mark and selection, and for blank
 * symbols it also clears the note, timestamp and range. getValue and getDisplayChar read the
 * symbol and mark to give a numeric score or a rendered glyph. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.norritec.data_ex;

import android.os.Parcel;
import android.os.Parcelable;
import app.belrevan.ScoreSymbols;

public class SlotEx implements Parcelable {

    private int rowIndex;
    private int colIndex;
    private int groupIndex;
    private int slotIndex;

    private char symbol = '?';
    private String note = "";
    private char mark = '-'; // F - Fail mark, N - N mark, '-' - none
    /**
     * Holds only 'S' (selected) or '-' (not selected), because setSelection filters its input and
     * the other mutators assign only these two values.
     */
    private char selection = '-';
    /**
     * Both bounds stay -1 while unset; setSymbol resets them to 0 instead when the slot is fixed.
     */
    private int minValue;
    private int maxValue;
    private String tag = "";
    /**
     * A value of -1 means no timestamp, and clearTimestamp and setSymbol use it for that.
     */
    private long timestamp;
    /**
     * Becomes true once setFlagged has been called; flaggedOn keeps the boolean that was passed.
     */
    boolean flagged;
    boolean flaggedOn;
    boolean fixed;

    public SlotEx(int rowIndex, int colIndex, int groupIndex, int slotIndex) {
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
        this.groupIndex = groupIndex;
        this.slotIndex = slotIndex;

        this.symbol = '?';
        this.note = "";
        this.mark = '-';
        this.selection = '-';
        this.minValue = -1;
        this.maxValue = -1;
        this.tag = "";
        this.timestamp = -1;
        this.flagged = false;
        this.flaggedOn = false;
        this.fixed = false;
    }


    public void setSelection(char s) {
        // Any other character is ignored, and the current selection is kept.
        if (s == 'S' || s == '-')
            this.selection = s;
    }

    public void setSelected(boolean s) {
        if (s)
            this.selection = 'S';
        else
            this.selection = '-';
    }



    public void setNote(String s) {
        this.note = s;
    }


    public void toggleSelection() {
        if (selection == '-')
            selection = 'S';
        else
            selection = '-';
    }

    public int hasValue() {
        // Returns 1 or 0 rather than a boolean; only the blank symbols '?' and ' ' give 0, so 'X'
        // and '/' count as having a value.
        if (symbol == '?' || symbol == ' ')
            return 0;
        else
            return 1;
    }

    public int isCrossed() {
        if (symbol == 'X')
            return 1;
        else
            return 0;
    }

    public void clearTimestamp() {
        this.timestamp = -1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public char getSymbol() {
        return symbol;
    }

    /**
     * Checks in this order: mark F, then mark N (strike symbol), then a selected digit, then the
     * raw symbol.
     */
    public char getDisplayChar() {
        // Fail mark always takes priority
        if (mark == 'F') return 'F';
        if (mark == 'N') return ScoreSymbols.strikeSymbol;
        // A selected '3' maps to circledDigits.charAt(3), so circledDigits needs at least ten
        // characters.
        if (selection == 'S' && symbol >= '0' && symbol <= '9')
            return ScoreSymbols.circledDigits.charAt(symbol - '0');
        return symbol;
    }

    public char getMark() {
        return mark;
    }

    /**
     * 'X' counts 10, '/' counts -10, '?' and ' ' count 0, and a digit counts its own value, e.g.
     * '7' gives 7.
     */
    public SlotValue getValue() {
        SlotValue sv = null;

        if (symbol == 'X') {
            sv = new SlotValue(true, 10);
        } else if (symbol == '?' || symbol == ' ') {
            sv = new SlotValue(true, 0);
        } else if (symbol == '/') {
            sv = new SlotValue(true, -10);
        } else {
            // Every symbol not matched above lands here, so a digit gives 0 to 9; every result is
            // built with valid set to true.
            int val = symbol - '0';
            sv = new SlotValue(true, val);
        }
        return sv;
    }

    public char getSelection() {
        return selection;
    }

    public String getNote() {
        return note;
    }

    public String getDisplayNote() {
        // The N mark replaces the note only for display, and the stored note is unchanged.
        if (hasNMark()) return ScoreSymbols.pinDigits;
        return note;
    }

    public boolean hasNMark() {
        return mark == 'N';
    }

    public boolean isSlash() {
        return symbol == '/';
    }
    public boolean isSelected() {
        return selection == 'S';
    }

    public boolean isClueDigit() {
        // '0' and '9' are excluded, so only 1 to 8 count.
        return symbol >= '1' && symbol <= '8';
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void assignNote(String note) {
        this.note = note;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }



    /**
     * 'F' is stored as symbol '0' plus mark 'F', so getValue gives 0 while getDisplayChar shows
     * 'F'.
     */
    public void setSymbol(char symbol) {
        if (symbol == 'F') {
            this.symbol = '0';
            this.mark = 'F';
            this.selection = '-';
        } else {
            this.symbol = symbol;
            // Any non-F symbol drops an existing F or N mark and the selection.
            this.mark = '-';
            this.selection = '-';
            if (symbol == '0' || symbol==' ' || symbol=='S' || symbol == '?') {
                note = "";
            }
            // Blank symbols also reset the timestamp and the range: a fixed slot gets 0..0 and
            // others go back to -1..-1.
            if (symbol == ' ' || symbol == '?') {
                timestamp = -1;
                if (fixed) {
                    minValue = 0;
                    maxValue = 0;
                } else {
                    minValue = -1;
                    maxValue = -1;
                }
            }
        }
    }

    public void setMark(char m) {
        // Characters other than 'F', '-' and 'N' are ignored.
        if (m == 'F' || m == '-'|| m=='N')
            mark = m;
    }

    // Parcelable implementation
    public static final Creator<SlotEx> CREATOR = new Creator<SlotEx>() {
        @Override
        public SlotEx createFromParcel(Parcel in) {
            return new SlotEx(in);
        }

        @Override
        public SlotEx[] newArray(int size) {
            return new SlotEx[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Chars are written as one-character strings and booleans as 1/0 ints, in the exact order
        // the Parcel constructor reads them.
        dest.writeInt(this.rowIndex);
        dest.writeInt(this.colIndex);
        dest.writeInt(this.groupIndex);
        dest.writeInt(this.slotIndex);
        dest.writeString(String.valueOf(this.symbol));
        dest.writeString(this.note);
        dest.writeString(String.valueOf(this.mark));
        dest.writeString(String.valueOf(this.selection));
        dest.writeInt(this.minValue);
        dest.writeInt(this.maxValue);
        dest.writeString(this.tag);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.flagged ? 1 : 0);
        dest.writeInt(this.flaggedOn ? 1 : 0);
        dest.writeInt(this.fixed ? 1 : 0);
    }

    public void setFixed(boolean b) {
        this.fixed = b;
    }

    public void setNMark() { this.mark = 'N'; }

    public void setFlagged(boolean f) {
        // flagged becomes true whatever f is, and f itself goes to flaggedOn.
        this.flagged = true;
        this.flaggedOn = f;
    }

    public SlotEx(Parcel in) {
        this.rowIndex = in.readInt();
        this.colIndex = in.readInt();
        this.groupIndex = in.readInt();
        this.slotIndex = in.readInt();
        // charAt(0) relies on writeToParcel having written a one-character string for each char
        // field.
        this.symbol = in.readString().charAt(0);
        this.note = in.readString();
        this.mark = in.readString().charAt(0);  // read as char back
        this.selection = in.readString().charAt(0);
        this.minValue = in.readInt();
        this.maxValue = in.readInt();
        this.tag = in.readString();
        this.timestamp = in.readLong();
        this.flagged = 1 == in.readInt();
        this.flaggedOn = 1 == in.readInt();
        this.fixed = 1 == in.readInt();
    }
}
