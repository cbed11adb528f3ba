package app.bowling.util;

import android.content.Context;

import com.norritec.mybowling.R;

import app.bowling.report.RangeReport;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class DateUtils {

    /**
     * The month is 1-based. The date is built as text and parsed in the default time zone; parse
     * failure returns 0. Parsing is lenient, so (2021, 13, 1) rolls to January 1, 2022.
     */
    static public long toMillis(int year, int month, int day, int hour, int minute, int second) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String s = String.format("%d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);

        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return date.getTime();
        } else {
            return 0;
        }
    }

    static public long toMillisGregorian(int year, int month, int day, int hour, int minute, int second) {
        // GregorianCalendar months are 0-based, so the 1-based month is reduced by one.
        GregorianCalendar d = new GregorianCalendar(year, month - 1, day, hour, minute, second);
        return d.getTimeInMillis();
    }

    private static String monthName(long time_millis) {
        // The abbreviation follows the default locale.
        SimpleDateFormat s = new SimpleDateFormat("MMM");
        return s.format(time_millis);
    }

    public static String formatCompact(long time_millis) {
        // This fixed-width all-digit form sorts in time order when compared as strings, which
        // buildRangeReport relies on.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        return s.format(time_millis);
    }

    public static String nowCompact() {
        return formatCompact(System.currentTimeMillis());
    }

    public static String formatYearMonth(long time_millis) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy MMM");
        return s.format(time_millis);
    }

    public static String formatYear(long time_millis) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy");
        return s.format(time_millis);
    }

    /**
     * 將timemillis 轉為0-11 的整數
     */
    public static int getMonthIndex(long time_millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time_millis);
        return c.get(Calendar.MONTH);
    }

    /**
     * Create a range report from/to time.
     *
     * @param context Context (for strings)
     * @param systemKey System key string
     * @param programKey Program key string
     * @return range report object
     */
    public static RangeReport buildRangeReport(Context context, String systemKey, String programKey) {
        new Random(System.currentTimeMillis());
        // The key is passed on with its characters in reverse order.
        String skey = StringUtil.reverseCharArray(programKey);
        RangeReport rr = new RangeReport(skey);
        String systemTime = nowCompact();
        // Compact timestamps compare in time order as strings. A decoded time later than now takes
        // the first label; a time equal to or before now takes the second.
        if (CaesarCipher.decodeKey(systemKey, "271==BfgWIk").compareTo(systemTime) > 0) {
            rr.setRange(context.getString(R.string.AXCD287), DateUtils.parseCompactSafe(systemTime), DateUtils.parseCompactSafe(CaesarCipher.decodeKey(systemKey, "271==BfgWIk")));
        } else {
            rr.setRange(context.getString(R.string.tu757), DateUtils.parseCompactSafe(systemTime), DateUtils.parseCompactSafe(CaesarCipher.decodeKey(systemKey, "271==BfgWIk")));
        }
        return rr;
    }

    /**
     * calculate time gap based on day.
     *
     * @param from_ms   first time (in ms)
     * @param to_ms     second time (in ms)
     * @return whole days of from_ms - to_ms
     */
    public static int daysBetween(long from_ms, long to_ms)
    {
        long diff = from_ms - to_ms;
        // The factor is 86,400,000 and fits in an int. Division truncates toward zero, so 36 hours
        // gives 1 and -36 hours gives -1.
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    /**
     * parse compact date string (yyyyMMddHHmmss);
     *
     * @param s compact date string
     * @return time in milliseconds, or 0 if parsing fails
     */
    public static long parseCompactDate(String s) {
        Date date = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        try {
            date = format.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return date.getTime();
        } else {
            return 0;
        }
    }

    /**
     * Parse a compact date string (yyyyMMddHHmmss), returning 0 on any exception.
     *
     * @param s compact date string
     * @return time in milliseconds, or 0 if parsing fails
     */
    public static long parseCompactSafe(String s)
    {
        // Catching Exception also covers a null input, which throws NullPointerException, and
        // returns 0 for it.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        Date d;
        try {
            d = format.parse(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        if (d != null) {
            return d.getTime();
        } else {
            return 0;
        }
    }

    /**
     * Parse a compact date string using a local SimpleDateFormat instance.
     * Returns 0 on parse failure.
     *
     * @param s compact date string (yyyyMMddHHmmss)
     * @return time in milliseconds, or 0 on error
     */
    public static long parseCompactStrict(String s)
    {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // A null input throws NullPointerException, which is not caught here.
            return fmt.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Return an array of short month names (Jan-Dec) for the current year.
     */
    public static String[] monthNames() {
        Calendar c = Calendar.getInstance();
        String ok_month[] = new String[12];
        for (int i = 0; i < 12; i++) {
            // Day 1 avoids rollover. On the 31st, a February entry would otherwise land in March.
            // Every month uses the current year.
            c.set(c.get(Calendar.YEAR), i, 1, 0, 0, 0);
            ok_month[i] = monthName(c.getTimeInMillis());
        }
        return ok_month;
    }

    /**
     * Set calendar months to last month
     *
     * @param c_now       current time
     * @param c_prev_from time from
     * @param c_prev_to   time to
     */
    public static void setPreviousMonthRange(Calendar c_now, Calendar c_prev_from, Calendar c_prev_to) {
        int current_year = c_now.get(Calendar.YEAR);
        int current_month = c_now.get(Calendar.MONTH);
        int current_day = c_now.get(Calendar.DATE);

        // Moving to day 1 before subtracting a month keeps the day from clamping. January rolls
        // back to December of the previous year. set() leaves milliseconds unchanged.
        c_prev_from.set(current_year, current_month, 1, 0, 0, 0);
        c_prev_from.add(Calendar.MONTH, -1);
        current_year = c_prev_from.get(Calendar.YEAR);
        current_month = c_prev_from.get(Calendar.MONTH);
        current_day = c_prev_from.get(Calendar.DATE);

        // First of the month at 23:59:59, plus one month, minus one day, gives the month's last
        // day. From March 15 the range is Feb 1 00:00:00 to Feb 28 23:59:59 in a non-leap year.
        c_prev_to.set(current_year, current_month, 1, 23, 59, 59);
        c_prev_to.add(Calendar.MONTH, 1);
        c_prev_to.add(Calendar.DATE, -1);
    }

    // 設定上一季
    public static void setPreviousQuarterRange(Calendar c_now, Calendar c_prev_from, Calendar c_prev_to) {
        int current_year = c_now.get(Calendar.YEAR);
        int current_month = c_now.get(Calendar.MONTH);
        int current_day = c_now.get(Calendar.DATE);
        // Worked example: May (index 4) gives 4 - 1 = 3, which is April.
        int ilastQuarterStartMonth = current_month - (current_month % 3); //current quarter start month

        // From May the range is Jan 1 to Mar 31 23:59:59. From January it is Oct 1 to Dec 31 of
        // the previous year.
        c_prev_from.set(current_year, ilastQuarterStartMonth, 1, 0, 0, 0);
        //Set date to previous quarter start date
        c_prev_from.add(Calendar.MONTH, -3);
        current_year = c_prev_from.get(Calendar.YEAR);
        current_month = c_prev_from.get(Calendar.MONTH);
        current_day = c_prev_from.get(Calendar.DATE);

        c_prev_to.set(current_year, current_month, 1, 23, 59, 59);
        //Set date to previous quarter end date
        c_prev_to.add(Calendar.MONTH, 3);
        c_prev_to.add(Calendar.DATE, -1);
    }

    /**
     * Set calendar to last year
     *
     * @param c_now       current time
     * @param c_prev_from time from
     * @param c_prev_to   time to
     */
    public static void setPreviousYearRange(Calendar c_now, Calendar c_prev_from, Calendar c_prev_to) {
        int current_year = c_now.get(Calendar.YEAR);
        int current_month = c_now.get(Calendar.MONTH);
        int current_day = c_now.get(Calendar.DATE);

        // The range runs from Jan 1 00:00:00 to Dec 31 23:59:59 of the previous year.
        c_prev_from.set(current_year, 0, 1, 0, 0, 0);
        c_prev_from.add(Calendar.YEAR, -1);
        current_year = c_prev_from.get(Calendar.YEAR);
        current_month = c_prev_from.get(Calendar.MONTH);
        current_day = c_prev_from.get(Calendar.DATE);

        c_prev_to.set(current_year, current_month, 1, 23, 59, 59);
        c_prev_to.add(Calendar.YEAR, +1);
        c_prev_to.add(Calendar.DATE, -1);
    }
}
