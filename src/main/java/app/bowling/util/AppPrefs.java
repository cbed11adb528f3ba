/*
 * Static helpers read and write single values in the shared preferences file named "pref", opened
 * in private mode (0). Each call fetches the file again and saves with a blocking commit. The
 * launch count, the rate-app flag and an app_info integer use fixed keys, while getInt2 and
 * putInt2 accept any key the caller gives in that same file.
 */
package app.bowling.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    public static boolean getRateApp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);

        return prefs.getBoolean("RateApp", false);
    }

    public static int getInt2(Context context, String key, int defvalue) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        return prefs.getInt(key, defvalue);
    }

    public static int getLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        // The default is 1, not 0, so the first read after install or after clearPrefs returns 1.
        int cnt = prefs.getInt("LaunchCount", 1);
        return cnt;
    }

    public static void setRateApp(Context context, boolean bflag) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("RateApp", bflag);
        ed.commit();
    }

    public static void setLaunchCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("LaunchCount", count);
        ed.commit();

    }

    public static void clearPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = prefs.edit();
        // Removes every key in "pref", including the flags that PrefFlags stores in the same file.
        ed.clear();
        ed.commit();
    }

    public static int getAppInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        return prefs.getInt("app_info", 0);
    }

    public static void setAppInfo(Context context, int n) {
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("app_info", n);
        ed.commit();
    }


    public static void putInt2(Context context, String key, int value){
        SharedPreferences prefs = context.getSharedPreferences("pref", 0);
        prefs.edit().putInt(key,value).commit();
    }
}
