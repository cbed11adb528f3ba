/*
 * Holds hit statistics for one pin combination in a frame and turns them into percentage text and
 * sort orders for display. Callers fill in the raw counters. Each getXPercent and formatX pair
 * divides one counter by its own base (pinsTotal, firstTotal, pinsHit or firstHits) and returns 0
 * or "---" when that base is zero. The Parcelable members move every field in one fixed order, and
 * the nested Comparators sort lists by pinString or by one of the computed percentages.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.bowling.stats.Rounding;

import com.norritec.mybowling.R;

import java.util.Comparator;

public class JalriRioData implements Parcelable {
    public String pinString;  //"1256" means pins 1 2 5 and 6
    public int pinsHit;      //total pins hit
    public int secondHits;   //how many 2nd throws hit
    public int firstHits;    //how many 1st throws hit
    public int lastHits;     //how many last throws hit
    public int firstTotal;  // base for the "how many 1st throws hit" percentage
    public PinData pinData;
    public int incidence;  //how many times it happened
    public int frameNumber;

    /**
     * Starts every counter at zero and pinString empty, so the percentage methods take their
     * zero-base branches until counts are added; pinsTotal is not assigned here and keeps the int
     * default of 0.
     */
    public JalriRioData(int frameNumber) {
        pinString = "";
        pinsHit = 0;
        secondHits = 0;
        firstHits = 0;
        lastHits = 0;
        firstTotal = 0;
        pinData = new PinData(frameNumber);
        incidence = 0;
        this.frameNumber = frameNumber;
    }

    /**
     * Builds a fresh instance from frameNumber and copies every field, including pinsTotal; the
     * PinData that the constructor made is then replaced by the result of pinData.copy().
     */
    public JalriRioData copy() {
        JalriRioData result = new JalriRioData(frameNumber);
        result.pinString = new String(pinString);
        result.pinsHit = pinsHit;
        result.firstHits = firstHits;
        result.secondHits = secondHits;
        result.lastHits = lastHits;
        result.pinsTotal = pinsTotal;
        result.firstTotal = firstTotal;
        result.pinData = pinData.copy();  //copy to fill pin_data
        result.incidence = incidence;
        return result;
    }

    /**
     * Base for getHitPercent and formatHits; although declared after copy(), it is still copied
     * there and is parcelled third, right after secondHits.
     */
    public int pinsTotal;

    /**
     * Percent of pinsTotal that was hit, rounded to a tenth; for example pinsHit 7 and pinsTotal
     * 20 give 35.0, while pinsTotal 0 returns 0 without dividing.
     */
    public double getHitPercent() {
        if (pinsTotal == 0)
            return 0;
        else {
            return Rounding.roundToTenth(100.0 * (double) pinsHit / (double) pinsTotal, false);
        }
    }

    /**
     * Same ratio as getHitPercent but passes the caller's bFour flag to Rounding.roundToTenth and
     * prints count and percent, e.g. 7 of 20 gives "7 (35.0 %)"; String.format uses the default
     * locale, so the decimal separator may differ.
     */
    public String formatHits(boolean bFour)  //"# hit(#%)"
    {
        if (pinsTotal == 0) {
            return "---";
        } else {
            double per = Rounding.roundToTenth(100.0 * (double) pinsHit / (double) pinsTotal, bFour);
            return String.format("%d (%.1f %%)", pinsHit, per);
        }
    }

    /**
     * Ratio of firstHits to firstTotal, e.g. 3 of 4 gives 75.0; SortByFirstPercentAsc and
     * SortByFirstPercentDesc sort on this value, and a zero base counts as 0.
     */
    public double getFirstPercent() {
        if (firstTotal == 0)
            return 0;
        else {
            return Rounding.roundToTenth(100.0 * (double) firstHits / (double) firstTotal, false);
        }
    }

    public String formatFirst(boolean bFour)  //"# hit(#%)"
    {
        if (firstTotal == 0) {
            return "---";
        } else {
            double per = Rounding.roundToTenth(100.0 * (double) firstHits / (double) firstTotal, bFour);
            return String.format("%d (%.1f %%)", firstHits, per);
        }
    }

    /**
     * Shows incidence as a share of ps_max.pinsHit, so ps_max must be non-null and its pinsHit is
     * the 100 % base; e.g. incidence 3 against pinsHit 12 prints "... : 3 (25.0 %)". Only %.1f
     * rounds this value, not Rounding, and a zero pinsHit prints "---" in place of the percent.
     */
    public String formatIncidence(Context context, JalriRioData ps_max) {
        if (ps_max.pinsHit != 0) {
            double per = (double) (100.0 * (double) incidence / (double) (ps_max.pinsHit));
            return String.format("%s : %d (%.1f %%)", context.getString(R.string.INCIDENCE), incidence, per);
        } else {
            return String.format("%s : %d (--- %%)", context.getString(R.string.INCIDENCE), incidence);
        }
    }

    //get current standing pins, ex. "[2]", "[2-3]", "[3-5...]"
    public String getStandingPins() {
        int i;

        // Indexed directly by pin number 1 to 10; slot 0 is never read when the output is built.
        int[] standing_pin = new int[11];
        int np = 0;
        char c;
        StringBuilder sb = new StringBuilder();

        //all pins standing at start
        for (i = 0; i < 11; i++) {
            standing_pin[i] = 1;
        }

        // Each character of pinString marks that pin as not standing, and characters whose offset
        // from '0' falls outside 1..10 are ignored; e.g. "1256" clears pins 1, 2, 5 and 6 and the
        // result is "[3-4-7-8-9-10]".
        for (i = 0; i < pinString.length(); i++) {
            c = pinString.charAt(i);
            int iNum = (c - '0');
            if (iNum >= 1 && iNum <= 10) {
                standing_pin[iNum] = 0;
            }
        }

        //list numbers of standing pins
        sb.append("[");
        for (i = 1; i < 11; i++) {
            if (standing_pin[i] == 1) {
                // np counts the pins already written, so a dash goes only between numbers and
                // never before the first; with no standing pins the result is "[]".
                if (np != 0)   //more than one pin in group
                {
                    sb.append("-");
                }
                sb.append("" + i);
                np++;
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Base is pinsHit rather than a separate total; e.g. secondHits 3 and pinsHit 8 give 37.5.
     */
    public double getSecondPercent() {
        if (pinsHit == 0)
            return 0;
        else {
            return Rounding.roundToTenth((double) (100 * secondHits) / (double) pinsHit, false);
        }
    }

    public String formatSecond(boolean bFour)  //"# hit(#%)"
    {
        if (pinsHit == 0) {
            return "---";
        } else {
            double per = Rounding.roundToTenth((double) (100 * secondHits) / (double) pinsHit, bFour);
            return String.format("%d (%.1f %%)", secondHits, per);
        }
    }


    /**
     * Uses firstHits as the base for lastHits, whereas formatFirst uses firstTotal; e.g. lastHits
     * 1 and firstHits 4 print "1 (25.0 %)", and firstHits 0 prints "---".
     */
    public String formatLast(boolean bFour)  //"# hit(#%)"
    {
        if (firstHits== 0) {
            return "---";
        } else {
            double per = Rounding.roundToTenth((double) (100 * lastHits) / (double) firstHits, bFour);
            return String.format("%d (%.1f %%)", lastHits, per);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor field for field; pinsTotal goes third, and
     * adding or moving a write shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pinString);
        parcel.writeInt(pinsHit);
        parcel.writeInt(secondHits);
        parcel.writeInt(pinsTotal);

        parcel.writeInt(firstHits);
        parcel.writeInt(lastHits);
        parcel.writeInt(firstTotal);
        parcel.writeParcelable(pinData, i);
        parcel.writeInt(incidence);
        parcel.writeInt(frameNumber);
    }

    public JalriRioData(Parcel in) {
        pinString = in.readString();
        pinsHit = in.readInt();
        secondHits = in.readInt();
        pinsTotal = in.readInt();

        firstHits = in.readInt();
        lastHits = in.readInt();
        firstTotal = in.readInt();
        // PinData's class loader lets the nested Parcelable be recreated; its position between
        // firstTotal and incidence mirrors writeToParcel.
        pinData = in.readParcelable(PinData.class.getClassLoader());
        incidence = in.readInt();
        frameNumber = in.readInt();
    }

    public static final Parcelable.Creator<JalriRioData> CREATOR = new Parcelable.Creator<JalriRioData>() {
        @Override
        public JalriRioData createFromParcel(Parcel parcel) {
            return new JalriRioData(parcel);
        }

        @Override
        public JalriRioData[] newArray(int i) {
            return new JalriRioData[i];
        }
    };

    /**
     * Orders by pinString character by character, ignoring case, so "12" sorts before "3".
     */
    public static class SortByPinString implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            return t.pinString.compareToIgnoreCase(t2.pinString);
        }
    }

    /**
     * Ascending by getFirstPercent, which is recomputed on every comparison; rows with a zero
     * firstTotal count as 0 and tie with rows that truly hit 0 %.
     */
    public static class SortByFirstPercentAsc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getFirstPercent() > t2.getFirstPercent())
                return 1;
            if (t.getFirstPercent() == t2.getFirstPercent())
                return 0;
            return -1;
        }
    }

    /**
     * Reverse of SortByFirstPercentAsc: the larger percent returns -1, so it comes first.
     */
    public static class SortByFirstPercentDesc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getFirstPercent() > t2.getFirstPercent())
                return -1;
            if (t.getFirstPercent() == t2.getFirstPercent())
                return 0;
            return 1;
        }
    }

    /**
     * Ascending by getSecondPercent, whose base is pinsHit; ties are decided by exact == on the
     * values rounded to a tenth.
     */
    public static class SortBySecondPercentAsc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getSecondPercent() > t2.getSecondPercent())
                return 1;
            if (t.getSecondPercent() == t2.getSecondPercent())
                return 0;
            return -1;
        }
    }

    public static class SortBySecondPercentDesc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getSecondPercent() > t2.getSecondPercent())
                return -1;
            if (t.getSecondPercent() == t2.getSecondPercent())
                return 0;
            return 1;
        }
    }

    /**
     * Descending by getHitPercent, e.g. 35.0 before 20.0; rows with pinsTotal 0 compare as 0.
     */
    public static class SortByHitPercentDesc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getHitPercent() > t2.getHitPercent())
                return -1;
            if (t.getHitPercent() == t2.getHitPercent())
                return 0;
            return 1;
        }
    }



    public static class SortByHitPercentAsc implements Comparator<JalriRioData> {
        @Override
        public int compare(JalriRioData t, JalriRioData t2) {
            if (t.getHitPercent() > t2.getHitPercent())
                return 1;
            if (t.getHitPercent() == t2.getHitPercent())
                return 0;
            return -1;
        }
    }
    /**
     * Gives the same order as SortByHitPercentAsc.
     */
    public static class  SortByHitPercentAscAlt implements Comparator<JalriRioData>
    {
        @Override
        public int compare(JalriRioData t, JalriRioData t2)
        {
            if (t.getHitPercent() > t2.getHitPercent()) return 1;
            if (t.getHitPercent() == t2.getHitPercent()) return 0;
            return -1;
        }
    };

    /**
     * Gives the same order as SortByHitPercentDesc.
     */
    public  static  class SortByHitPercentDescAlt implements Comparator<JalriRioData>
    {
        @Override
        public int compare(JalriRioData t, JalriRioData t2)
        {
            if (t.getHitPercent() > t2.getHitPercent()) return -1;
            if (t.getHitPercent() == t2.getHitPercent()) return 0;
            return 1;
        }
    };

};
