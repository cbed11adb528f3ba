/*
 * Formats millisecond timestamps as date strings. Three methods use the device's default locale
 * with fixed java.text styles. formatDateLocalized formats a medium date in the resolved locale,
 * then trims it with one of the private string cutters, chosen by an index from LangPrefData.
 * getDatePattern returns a SimpleDateFormat-style pattern for an index from PreferenceData, unless
 * the application forces ISO dates.
 */
package app.bowling.util;

import android.app.Activity;
import android.content.Context;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.act_lang.LangPrefData;
import com.norritec.mybowling.Myapp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
    public static String formatDateMedium(long timeMillis){
        Date date = new Date(timeMillis);
        // A new DateFormat is built on each call because DateFormat instances are not thread-safe
        // to share.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        return dateFormat.format(date).toString();
    }

    public static String formatDateShort(long timeMillis){
        Date date = new Date(timeMillis);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(date).toString();
    }

    //format date and time
    public static String formatDateTime(long timeMillis){
        Date date = new Date(timeMillis);
        // Uses a medium-style date followed by a short-style time.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
        return dateFormat.format(date).toString();
    }

    //format in language
    public static String formatDateLocalized(Context context, Myapp myapp, long timeMillis){
        // Formats in the locale that PreferenceData.resolveLocale returns, which may differ from
        // the device default.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, PreferenceData.resolveLocale(context));
        String sdate =  dateFormat.format(timeMillis).toString();
        LangPrefData lp = new LangPrefData(context);
        // An index of -1 selects the year-month fallback below. Any other index outside 1000 to
        // 1010 matches no case and leaves s empty.
        int n = lp.getMatchedLocaleIndex(context, myapp);
        String s = "";
        if (n != -1) {
            switch (n) {
                case 1000:
                    s = dropSecondWord(sdate);
                    break;
                case 1001:
                    s = dropFirstThree(sdate);
                    break;
                case 1002:
                    s = dropFirstWord(sdate);
                    break;
                case 1003:
                    s = keepUntilMonth(sdate);
                    break;
                case 1004:
                    s = keepUntilMonth(sdate);
                    break;
                case 1005:
                    s = dropFirstWord(sdate);
                    break;
                case 1006:
                    s = dropFirstWord(sdate);
                    break;
                case 1007:
                    s = dropFirstThree(sdate);
                    break;
                case 1008:
                    s = dropLastThree(sdate);
                    break;
                case 1009:
                    s = dropLastThree(sdate);
                    break;
                case 1010:
                    s = dropFirstThree(sdate);
                    break;
            }
        }
        else {
            // The fallback is a four-digit year, a hyphen and the abbreviated month name, in the
            // default locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM");
            s = sdf.format(timeMillis).toString();
        }
        return s;
    }

    /**
     * Get date pattern.
     *
     * @param context
     * @param act
     * @return
     */
    public static String getDatePattern(Context context, Activity act) {
        Myapp myapp = (Myapp) act.getApplication();
        // The ISO setting returns before any locale lookup.
        if (myapp.isIsoDateFormat() == true) {
            return "yyyy-MM-dd";
        }
        PreferenceData prefdata = new PreferenceData(context);
        // This pattern is kept only when the index is -1. Indexes 1000 to 1010 replace it, and any
        // other index replaces it with "".
        String datePattern = "yyyy-MM-dd";
        int n = prefdata.matchLocaleId(context);
        if (n != -1) {
            switch (n) {
                case 1000:
                    datePattern = "MM/dd/yyyy";
                    break;
                case 1001:
                    datePattern = "dd.MM.yyyy";
                    break;
                case 1002:
                    datePattern = "dd/MM/yyyy";
                    break;
                case 1003:
                    datePattern = "yyyy年MM月dd日";
                    break;
                case 1004:
                    datePattern = "yyyy年MM月dd日";
                    break;
                case 1005:
                    datePattern = "dd/MM/yyyy";
                    break;
                case 1006:
                    datePattern = "dd/MM/yyyy";
                    break;
                case 1007:
                    datePattern = "dd/MM/yyyy";
                    break;
                case 1008:
                    datePattern = "yyyy.MM.dd";
                    break;
                case 1009:
                    datePattern = "yyyy/MM/dd";
                    break;
                case 1010:
                    datePattern = "dd/MM/yyyy";
                    break;
                default:
                    datePattern = "";
                    break;
            }
        }
        return datePattern;
    }

    /**
     * Returns everything after the first three characters; throws StringIndexOutOfBoundsException
     * for input shorter than three.
     */
    private static String dropFirstThree(String s) {
        return s.substring(3, s.length());
    }

    // keeps the first word and everything from the second space on
    private static String dropSecondWord(String s) {
        // State 0 copies the first word, state 1 skips the second word, and state 2 copies the
        // rest, starting with the space that ends word two. "a bb c" traces to "a c".
        int x = 0;          //can be 0,1,2
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (x == 0) {
                if (c == ' ') {
                    x = 1;
                } else {
                    sb.append(String.format(Locale.getDefault(), "%c", c));
                }
            } else if (x == 1) {
                if (c == ' ') {
                    x = 2;
                    sb.append(String.format(Locale.getDefault(), "%c", c));
                }
            } else {
                sb.append(String.format(Locale.getDefault(), "%c", c));
            }
        }       //for i
        return sb.toString();
    }

    private static String dropFirstWord(String s) {
        // Drops everything up to and including the first space; "a bb" gives "bb", and input with
        // no space gives "".
        int x = 0;          //can be 0,1
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (x == 0) {
                if (c == ' ') {
                    x = 1;
                }
            } else if (x == 1) {
                sb.append(String.format(Locale.getDefault(), "%c", c));
            }
        }       //for i
        return sb.toString();
    }

    private static String dropLastThree(String s) {
        int n = s.length();
        // Removes the last three characters; input shorter than three throws.
        return s.substring(0, n - 3);
    }

    private static String keepUntilMonth(String s) {
        // Copies up to and including the first 月; if it is absent, the whole string is returned.
        char month_char = '月';
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(String.format(Locale.getDefault(), "%c", c));
            if (c == month_char) {
                break;
            }
        }       //for i

        return sb.toString();
    }
}
