/*
 * Parcelable pin position linked to a league and a game, kept both as stored column and row and as
 * displayed column and row. When mirrored is set, each display value is 38 minus the stored one.
 * The display setters derive the stored side, and setPosition derives the display side. The Parcel
 * constructor must read the fields in the order writeToParcel writes them.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardData implements Parcelable {
    public static int lastIndex = 38;
    public long id=-1;
    public long leagueId = -1;
    public long gameId = -1;
    public int   column = 19;
    public int   row = 19;
    public int   displayColumn = 19;
    public int   displayRow = 19;
    public boolean flagged = false;
    public boolean mirrored;

    /**
     * A new board has mirrored false, so flip is skipped and it starts unmirrored at 19, 19, where
     * the display and stored values agree.
     */
    public BoardData()
    {
        if (mirrored)
            flip();
        this.mirrored = mirrored;
    }

    // toggles mirroring and mirrors the displayed position
    public void flip()
    {
        this.mirrored= !this.mirrored;
        // Because 38 - (38 - x) = x, flipping twice restores the display, and display column 5
        // becomes 33 after one flip. Only the display values change; the stored column and row
        // stay the same.
        this.displayColumn = 38 - this.displayColumn ;
        this.displayRow = 38 - this.displayRow ;
    }

    public int getDisplayRow()
    {
        return   this.displayRow;
    }

    public String getRowLabel()
    {
        // Labels are one-based, so row 0 reads "1" and row 38 reads "39".
        return "" + (this.row + 1);
    }

    public int getDisplayColumn()
    {
        return   this.displayColumn;
    }

    public String getColumnLabel()
    {
        return "" + (this.column +1);
    }


    public void setDisplayRow(int r)
    {
        this.displayRow = r;
        // When mirrored, display row 10 stores row 28; when not mirrored, both hold 10.
        if (this.mirrored == false)
            this.row = r;
        else
            this.row = 38 - r;
    }

    public void setDisplayColumn(int c)
    {
        this.displayColumn = c;

        if (this.mirrored == false)
            this.column = c;
        else
            this.column = 38 - c;
    }

    public void setPosition(boolean _mirrored, int _column, int _row)
    {
        this.mirrored = _mirrored;
        this.column = _column;
        this.row = _row;
        if (_mirrored==false)
        {
            this.displayColumn = _column;
            this.displayRow = _row;
        }
        else
        {
            this.displayColumn = 38 - _column;
            this.displayRow = 38 - _row;
        }


    }

    public BoardData(Parcel in) {
        this.id = in.readLong();
        this.leagueId = in.readLong();
        this.gameId = in.readLong();
        this.column = in.readInt();
        this.row = in.readInt();
        this.mirrored = (1 == in.readInt());
        this.flagged = (1 == in.readInt());
        this.displayColumn = in.readInt();
        this.displayRow= in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.leagueId);
        dest.writeLong(this.gameId);
        dest.writeInt(this.column);
        dest.writeInt(this.row);
        dest.writeInt(this.mirrored?1:0);
        dest.writeInt(this.flagged?1:0);
        dest.writeInt(this.displayColumn);
        dest.writeInt(this.displayRow);
    }

    public static final Parcelable.Creator<BoardData> CREATOR = new Parcelable.Creator<BoardData>() {
        @Override
        public BoardData createFromParcel(Parcel in) {
            return new BoardData(in);
        }

        @Override
        public BoardData[] newArray(int size) {
            return new BoardData[size];
        }
    };

}
