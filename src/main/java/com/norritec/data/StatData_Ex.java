/*
 * Holds running totals for a group of games (scores, strikes, spares, open frames, per-throw
 * counters) and renders them as labelled text. Callers fill in the counters. The get...Text
 * methods turn them into numbers or percentages and show "---" when their base count is zero, and
 * the format... methods prefix a localized label. The date helpers read the Myapp setting to
 * choose between a fixed pattern and localized formatting, parseDateCode converts dateCode into
 * milliseconds, and the Parcelable members move every field in one fixed order.
 */
package com.norritec.data;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.bowling.stats.Rounding;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.bowling.util.DateFormatter;
import app.bowling.util.DateUtils;
import app.bowling.util.Utils;

public class StatData_Ex implements Parcelable {

    public int gameCount = 0;      //how many games
    public int totalPins = 0;      //accumulated total pins
    public int spareCount = 0;     //how many spares
    public int strikeCount = 0;    //how many strikes
    public int openCount = 0;      //how many open frames
    public int maxScore = 0;       //max game score
    public int hitCount = 0;       //how many pins hit
    public int spareChances = 0;    //how many times of spare chances

    /**
     * Not initialized, so it is 0 until set; getMinText hides it while gameCount is 0, but
     * formatMin prints it regardless.
     */
    public int minScore;                 //min score
    public int firstCount;               //how many 1st throw
    public int secondCount;              //how many 2nd throw
    public int thirdCount;               //how many 3rd throw
    public int fourthCount;
    public int fifthCount;
    public int sixthCount;
    public int frameCount;                //how many frames counted
    public int eighthCount;
    public UserTeamData userTeam = new UserTeamData();
    /**
     * Read by parseDateCode, which needs at least 14 characters, so the empty default cannot be
     * parsed.
     */
    public String dateCode = "";

    public StatData_Ex() {

    }

    /**
     * The activity's application must be a Myapp, or the cast fails. With the ISO setting the
     * result is the year plus an abbreviated month name from the default locale, with no day;
     * otherwise the localized helper gets the context and timestamp.
     */
    public String formatDate(Context context, Activity activity, long timestamp) {
        Myapp myapp = (Myapp) activity.getApplication();

        if (myapp.isIsoDateFormat()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM");
            return sdf.format(cal.getTime());
        }

        return DateFormatter.formatDateLocalized(context, myapp, timestamp);
    }

    /**
     * With games played it shows the rounded average; with none it prints 0, although
     * getAverageText alone would give "---".
     */
    public String formatAverage(Context context, boolean bFour) {
        if (gameCount != 0)
            return String.format("%s : %s", context.getString(R.string.AVG), getAverageText(bFour));
        else {
            String s = String.format("%s : 0", context.getString(R.string.AVG));
            return s;
        }
    }
    public String formatMax(Context context)
    {
        String s = String.format("%s : %d", context.getString(R.string.MAX), maxScore);
        return s;
    }

    public String formatMin(Context context)
    {
        String s = String.format("%s : %d", context.getString(R.string.MIN), minScore);
        return s;
    }


    /**
     * Calendar months are zero-based, so January returns 0 and December 11; the timestamp is read
     * in the default time zone.
     */
    public int getMonth(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        int yy = cal.get(Calendar.YEAR);
        int mm = cal.get(Calendar.MONTH);

        return mm;
    }

    public String formatTotal(Context context) {

        return String.format("%s : %s", context.getString(R.string.TOTAL), getTotalText());
    }

    /**
     * SimpleDateFormat.format accepts the long directly because DateFormat formats a Number as
     * milliseconds; the ISO branch gives year-month-day and 24-hour time.
     */
    public String formatDateTime(Context context, Activity activity, long timestamp) {
        Myapp myapp = (Myapp) activity.getApplication();
        if (myapp.isIsoDateFormat()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return sdf.format(timestamp);
        } else {

            return DateFormatter.formatDateTime(timestamp);
        }

    }
    public int getYear(long timestamp)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);

        int yy = cal.get(Calendar.YEAR);
        int mm = cal.get(Calendar.MONTH);

        return yy;
    }

    /**
     * Divides total pins by games and rounds to a whole number with Rounding.roundToInt, e.g. 1530
     * pins in 9 games gives 170.
     */
    public String getAverageText(boolean bFour) {
        if (gameCount == 0) {
            return "---";
        } else {
            double avg = (double) totalPins / (double) gameCount;
            return String.format("%d", Rounding.roundToInt(avg, bFour));
        }
    }


    /**
     * dateCode is sliced into four year digits, then two digits each for month, day, hour, minute
     * and second; a string shorter than 14 characters throws StringIndexOutOfBoundsException. Each
     * slice goes to Utils.parseIntOr with its own fallback (2000 for the year, 1 for month and
     * day, 0 for the time parts) before DateUtils.toMillis builds the value.
     */
    public long parseDateCode()
    {
        String year = dateCode.substring(0,4);
        String month = dateCode.substring(4,6);
        String date = dateCode.substring(6,8);
        String hour = dateCode.substring(8,10);
        String min = dateCode.substring(10,12);
        String sec = dateCode.substring(12,14);

        long l =DateUtils.toMillis(
                Utils.parseIntOr(year, 2000),
                Utils.parseIntOr(month, 1),
                Utils.parseIntOr(date, 1),
                Utils.parseIntOr(hour, 0),
                Utils.parseIntOr(min, 0),
                Utils.parseIntOr(sec, 0)
        );

        return l;
    }
    public String getMaxText() {
        if (gameCount == 0) {
            return "---";
        } else {
            return String.format("%d", maxScore);
        }
    }
    public String getMinText() {
        if (gameCount == 0) {
            return "---";
        } else {
            return String.format("%d", minScore);
        }
    }

    //return formated open frame percent string
    public String formatOpenFrame(Context context, boolean bFour) {
        return context.getString(R.string.OPEN_FRAME) + " : " + getOpenPercentText(bFour);
    }

    /**
     * Divides openCount by ten times frameCount, so openCount 12 with frameCount 4 gives 12 / 40 =
     * 30.0 %; a zero frameCount returns "---" before any division.
     */
    public String getOpenPercentText(boolean bFour)  //return open percent ex. "90.4 %"
    {
        if (this.frameCount == 0) {
            return "---";
        } else {
            double per = 100.0 * (double) openCount / (frameCount * 10.0);
            return String.format("%.1f %%", Rounding.roundToTenth(per, bFour));
        }
    }

    /**
     * Uses spareChances as the base, e.g. 5 spares from 8 chances give 62.5 %.
     */
    public String getSparePercentText(boolean bFour)  //return spare percent "66.4 %"
    {
        if (spareChances == 0) {
            return "---";
        } else {
            double per = 100.0 * (double) spareCount / ((double) spareChances);
            return String.format("%.1f %%", Rounding.roundToTenth(per, bFour));
        }
    }

    public String formatSpare(Context context, boolean bFour) {
        return context.getString(R.string.SPARE) + " : " + getSparePercentText(bFour);
    }

    /**
     * Divides strikeCount by twelve times frameCount, e.g. 6 strikes with frameCount 5 give 6 / 60
     * = 10.0 %.
     */
    public String getStrikePercentText(boolean bFour)  //return strike percent "66.4 %"
    {
        if (this.frameCount == 0) {
            return "---";
        } else {
            double per = 100.0 * (double) strikeCount / (frameCount * 12.0);
            return String.format("%.1f %%", Rounding.roundToTenth(per, bFour));
        }
    }

    public String formatStrike(Context context, boolean bFour) {
        return context.getString(R.string.STRIKE) + " : " + getStrikePercentText(bFour);
    }

    /**
     * gameCount, not totalPins, decides the "---" case, so zero pins across played games still
     * prints 0.
     */
    public String getTotalText() {
        if (gameCount == 0) {
            return "---";
        } else {
            return String.format("%d", totalPins);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: the eight initialized counters, then minScore
     * through eighthCount, then dateCode and finally userTeam.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(gameCount);
        parcel.writeInt(totalPins);
        parcel.writeInt(spareCount);
        parcel.writeInt(strikeCount);
        parcel.writeInt(openCount);
        parcel.writeInt(maxScore);
        parcel.writeInt(hitCount);
        parcel.writeInt(spareChances);

        parcel.writeInt(minScore);
        parcel.writeInt(firstCount);
        parcel.writeInt(secondCount);
        parcel.writeInt(thirdCount);
        parcel.writeInt(fourthCount);
        parcel.writeInt(fifthCount);
        parcel.writeInt(sixthCount);
        parcel.writeInt(frameCount);
        parcel.writeInt(eighthCount);

        parcel.writeString(dateCode);

        parcel.writeParcelable(userTeam,i);
    }

    public StatData_Ex(Parcel in) {
        gameCount = in.readInt();
        totalPins = in.readInt();
        spareCount =in.readInt();
        strikeCount = in.readInt();
        openCount = in.readInt();
        maxScore = in.readInt();
        hitCount = in.readInt();
        spareChances = in.readInt();

        minScore = in.readInt();
        firstCount = in.readInt();
        secondCount = in.readInt();
        thirdCount = in.readInt();
        fourthCount = in.readInt();
        fifthCount = in.readInt();
        sixthCount = in.readInt();
        frameCount = in.readInt();
        eighthCount = in.readInt();
        dateCode = in.readString();
        // Restores userTeam with UserTeamData's class loader; if null was written, the field ends
        // up null here instead of the default new object.
        userTeam = in.readParcelable(UserTeamData.class.getClassLoader());;
    }

    public static final Parcelable.Creator<StatData_Ex> CREATOR = new Parcelable.Creator<StatData_Ex>() {
        @Override
        public StatData_Ex createFromParcel(Parcel parcel) {
            return new StatData_Ex(parcel);
        }

        @Override
        public StatData_Ex[] newArray(int i) {
            return new StatData_Ex[i];
        }
    };
}
