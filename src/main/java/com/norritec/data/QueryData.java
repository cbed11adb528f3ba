/*
 * Describes one filter condition: a comparison operator with an integer value, text, four
 * frame-type flags, a placeholder length and an index. formatCondition turns the operator and
 * value into text such as "> 5", and buildPlaceholder produces a run of X characters. The
 * Parcelable members move every field in a fixed order.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;

public class QueryData implements Parcelable {
    public String text;
    public enum Operator {eGREATER,eSMALLER,eEQUAL};
    public Operator operator;
    public int value;
    public int placeholderCount;
    public boolean strikeFlag;  //True : this is strike frame
    public boolean spareFlag;   //True : this is spare frame
    public boolean openFlag;    //True : this is open frame
    public boolean splitFlag;  //True  :this is split frame
    public int index;
    /**
     * The four flags are not set here and start false.
     */
    public QueryData() {
        text = "";
        value = 0;
        operator = Operator.eGREATER;
        placeholderCount = 0;
        index = -1;
    }

    /**
     * eSMALLER with value 7 yields "< 7"; any operator other than eGREATER or eSMALLER, including
     * null, falls through to "=".
     */
    public String formatCondition() {
        String s = "";
        String op;
        if (operator == Operator.eGREATER) {
            op = ">";
        } else if (operator == Operator.eSMALLER) {
            op = "<";
        } else {
            op = "=";
        }
        s = op + String.format(" %d", value);
        return s;
    }

    /**
     * Repeats "X" placeholderCount times, e.g. 3 gives "XXX"; zero or a negative count gives "".
     */
    public String buildPlaceholder() {
        String s = "";
        for (int i = 0; i < placeholderCount; i++) {
            s = s + "X";
        }
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (strikeFlag ? 1 : 0));
        parcel.writeByte((byte) (spareFlag ? 1 : 0));
        parcel.writeByte((byte) (openFlag ? 1 : 0));
        parcel.writeByte((byte)(splitFlag ? 1 : 0));

        parcel.writeString(text);
        parcel.writeInt(value);;
        // The operator is stored by ordinal, so the enum order eGREATER, eSMALLER, eEQUAL must
        // stay in step with the switch in the Parcel constructor.
        parcel.writeInt(operator.ordinal());
        parcel.writeInt(placeholderCount);
        parcel.writeInt(index);
    }
    public QueryData(Parcel in)
    {

        strikeFlag = in.readByte()!= 0;
        spareFlag = in.readByte()!=0;
        openFlag =  in.readByte() != 0;
        splitFlag = in.readByte() != 0;

        text = in.readString();
        value = in.readInt();
        int n = in.readInt();

        // Maps the ordinal back to the enum; a number outside 0 to 2 matches no case and leaves
        // operator null.
        switch(n)
        {
            case 0:
                operator = Operator.eGREATER;
                break;
            case 1:
                operator = Operator.eSMALLER;
                break;
            case 2:
                operator = Operator.eEQUAL;
                break;
        }
        placeholderCount = in.readInt();
        index = in.readInt();
    }
    public static final Parcelable.Creator<QueryData> CREATOR = new Parcelable.Creator<QueryData>()
    {
        @Override
        public QueryData createFromParcel(Parcel parcel) {
            return new QueryData(parcel);
        }

        @Override
        public QueryData[] newArray(int i) {
            return new QueryData[i];
        }
    };
}
