/*
 * Static getters and setters for three boolean flags in the "pref" shared preferences file, each
 * saved with a blocking commit. The filter warning defaults to true, so it shows until turned off,
 * and the other two flags default to false.
 */
package app.bowling.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefFlags {
    public static boolean getDontShowAgain(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        return prefs.getBoolean("bDontShowAgain", false);
    }

    public static void setDontShowAgain(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        prefs.edit().putBoolean("bDontShowAgain", flag).commit();
    }

    public static boolean getBallV2Flag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        return prefs.getBoolean("get_ball_v2", false);
    }

    public static boolean getShowFilterWarn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        return prefs.getBoolean("bshowfilteron_warn", true);
    }

    /**
     * Always writes true; the only method here that clears it is AppPrefs.clearPrefs.
     */
    public static void setBallV2(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        prefs.edit().putBoolean("get_ball_v2", true).commit();
    }

    public static void setShowFilterWarn(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        prefs.edit().putBoolean("bshowfilteron_warn", flag).commit();
    }
}
