/*
 * Holds one row of chart data, either a session total or a single game, as counts of games,
 * frames, pins, score, strikes, spares and open frames, and turns them into averages, percentages
 * and display strings. Strike and open-frame rates divide by fixed per-game maxima of 12 and 10,
 * while the spare rate divides by the recorded spareChances. Rate getters return 0 when their
 * divisor is zero; label getters return "---" with an optional localized prefix instead, and do
 * the same when frameCount is zero. Dates are stored as a double and formatted either with an ISO
 * pattern or through DateFormatter, depending on the app setting.
 */
package com.norritec.Activity_chart;

import android.app.Activity;
import android.content.Context;

import app.bowling.stats.Rounding;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.text.SimpleDateFormat;
import java.util.Comparator;

import app.bowling.util.DateUtils;
import app.bowling.util.DateFormatter;

public class GameSummary {
    /**
     * Time in milliseconds held as a double; SimpleDateFormat.format reads a Number argument as
     * milliseconds, and DateComparator orders rows by this value.
     */
    public double date;
    /**
     * Divisor for the average, strike rate and open-frame rate.
     */
    public int gameCount;
    public int frameCount;
    public int pinTotal;
    public int totalScore;
    public int strikes;
    public int spares;
    /**
     * Divisor for the spare rate; zero makes the rate 0 and the label "---".
     */
    public int spareChances;
    public int openFrames;
    public int firstRollPins;
    public int secondRollPins;

    /**
     * compareDivider returns 0 only when given this same String instance (it compares references,
     * not contents) and 1 otherwise.
     */
    public static String DIVIDER = "---------------------";

    public static int compareDivider(String val) {
        return (val == DIVIDER) ? 0 : 1; // not equal
    }

    public GameSummary() {
        // Starting at 1 lets a single-game row divide by one in every rate and average.
        gameCount = 1;          // 1 game only
    }

    public long getDate() {
        // Casting drops any fractional milliseconds.
        return (long) this.date;
    }

    /**
     * Ascending order by date; equal dates compare as 0, which lets Collections.sort keep their
     * existing order.
     */
    public static class DateComparator implements Comparator<GameSummary> {

        // overriding the compare method
        @Override
        public int compare(GameSummary d1, GameSummary d2) {
            if (d1.date > d2.date)
                return 1;
            else if (d1.date == d2.date)
                return 0;
            else
                return -1;
        }
    }


    public String formatDate(Context context, Activity activity) {
        Myapp app = (Myapp) activity.getApplication();
        // The ISO branch ignores DateFormatter and always prints year-month-day with zero padding.
        if (app.isIsoDateFormat())
            return new SimpleDateFormat("yyyy-MM-dd").format(date);
        else
            return DateFormatter.formatDateMedium((long) date);
    }

    public String formatDateTime(Context context, Activity activity) {
        Myapp app = (Myapp) activity.getApplication();
        if (app.isIsoDateFormat())
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        else
            return DateFormatter.formatDateTime((long) date);
    }

    /**
     * Example: totalScore 450 over gameCount 3 gives 150.0, which roundToTenth then rounds using
     * the handicap flag.
     */
    public double getAverage(boolean isUseHandicap) {
        if (this.gameCount != 0)
            return Rounding.roundToTenth((double) this.totalScore / (double) gameCount, isUseHandicap);
        return 0.0;
    }

    public String getTotalScoreString() {
        return String.valueOf(this.totalScore);
    }

    public String getAverageString(boolean isUseHandicap) {
        if (gameCount != 0) {
            // Same quotient as getAverage, but rounded to a whole number by roundToInt and printed
            // with %d.
            return String.format("%d", Rounding.roundToInt((double) this.totalScore / (double) gameCount, isUseHandicap));
        }

        return "0";
    }

    public String getFirstRollPinsString() {
        return String.format("%d", this.firstRollPins);
    }

    public String getSecondRollPinsString() {
        return String.format("%d", this.secondRollPins);
    }

    public double getOpenFramePercent(boolean isUseHandicap) {
        if (gameCount == 0)
            return 0;
        // Ten frames per game are assumed, e.g. 6 open frames in 2 games gives 6 / 20.0 * 100 =
        // 30.0.
        double rate = openFrames / (gameCount * 10.0) * 100.0;
        return Rounding.roundToTenth(rate, isUseHandicap);
    }

    /**
     * s adds the localized "Open frame : " prefix. The label is "---" when there are no games or
     * no frames, and otherwise one decimal plus a percent sign, using the same rate as
     * getOpenFramePercent.
     */
    public String getOpenFrameLabel(Context context, boolean s, boolean isUseHandicap) {
        if (gameCount == 0) {
            String ss = "";
            if (s) {
                ss = ss + context.getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " : ";
            }
            ss = ss + "---";
            return ss;
        } else {
            if (this.isEmpty()) {
                String ss = "";
                if (s) {
                    ss = ss + context.getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " : ";
                }
                ss += "---";
                return ss;
            } else {
                if (!this.isEmpty()) {
                    double rate = openFrames / (gameCount * 10.0) * 100.0;
                    String ss = "";
                    if (s)
                        ss = context.getString(com.norritec.mybowling.R.string.OPEN_FRAME) + " : ";
                    return String.format("%s%.1f%%", ss, Rounding.roundToTenth(rate, isUseHandicap));
                }
            }
        }
        return "";

    }

    public String getPinTotalString() {
        return String.valueOf(this.pinTotal);
    }

    public double getSparePercent(boolean isUseHandicap) {
        if (spareChances == 0)
            return 0.0;
        // Example: 7 spares from 10 chances gives 70.0 before rounding.
        double rate = ((double) spares) * 100 / ((double) spareChances);
        return Rounding.roundToTenth(rate, isUseHandicap);
    }

    /**
     * A row with no frames counts as empty, and every label getter prints "---" for it.
     */
    public boolean isEmpty() {
        if (this.frameCount == 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks spareChances before frameCount, so a row with frames but no spare chances still
     * prints "---".
     */
    public String getSpareLabel(Context context, boolean s, boolean isUseHandicap) {
        if (spareChances == 0) {
            String ss = "";
            if (s) {
                ss = ss + context.getString(com.norritec.mybowling.R.string.SPARE) + " : ";
            }
            ss = ss + "---";
            return ss;
        } else {
            if (this.isEmpty()) {
                String ss = "";
                if (s) {
                    ss = ss + context.getString(com.norritec.mybowling.R.string.SPARE) + " : ";
                }
                ss += "---";
                return ss;
            } else {
                if (!this.isEmpty()) {
                    double rate = ((double) spares) * 100 / ((double) spareChances);
                    String ss = "";
                    if (s)
                        ss = context.getString(com.norritec.mybowling.R.string.SPARE) + " : ";
                    return String.format("%s%.1f%%", ss, Rounding.roundToTenth(rate, isUseHandicap));
                }
            }
        }
        return "";
    }

    public double getStrikePercent(boolean isUseHandicap) {
        if (gameCount == 0)
            return 0.0;
        // Twelve strike chances per game are assumed, e.g. 9 strikes in 1 game gives 900 / 12.0 =
        // 75.0.
        double rate = ((double) strikes) * 100 / (12.0 * gameCount);
        return Rounding.roundToTenth(rate, isUseHandicap);
    }

    /**
     * Same three cases as getOpenFrameLabel: "---" for no games or no frames, otherwise the strike
     * rate to one decimal with a percent sign.
     */
    public String getStrikeLabel(Context context, boolean s, boolean isUseHandicap) {
        if (gameCount == 0) {
            String ss = "";
            if (s) {
                ss = ss + context.getString(com.norritec.mybowling.R.string.STRIKE) + " : ";
            }
            ss = ss + "---";
            return ss;
        } else {
            if (this.isEmpty()) {
                String ss = "";
                if (s)
                    ss = ss + context.getString(com.norritec.mybowling.R.string.STRIKE) + " : ";
                ss += "---";
                return ss;
            } else {
                if (!this.isEmpty()) {
                    double rate = ((double) strikes) * 100 / (12.0 * gameCount);
                    String ss = "";
                    if (s)
                        ss = context.getString(com.norritec.mybowling.R.string.STRIKE) + " : ";
                    return String.format("%s%.1f%%", ss, Rounding.roundToTenth(rate, isUseHandicap));
                }
            }
        }
        return "";
    }

    /**
     * Parses the compact date string with DateUtils.parseCompactDate and stores the result as the
     * row's date.
     */
    public void setDate(String date_str) {
        this.date = DateUtils.parseCompactDate(date_str);
    }

}
