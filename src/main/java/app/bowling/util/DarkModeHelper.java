/*
 * Reads the night-mode bits of the activity's configuration and, in dark mode, turns ARGB colors
 * into their RGB inverse; in light mode colors pass through unchanged.
 */
package app.bowling.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

public class DarkModeHelper {

    /**
     * Check if the current Activity is in dark mode.
     *
     * @param activity the activity to check
     * @return true if dark mode is active
     */
    public static boolean isDarkMode(Activity activity) {
        boolean sw = false;
        // Any night-mode value other than yes or no leaves sw false, so it counts as light mode.
        switch (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("bowlapp", "DarkHelper : dark mode");
                sw = true;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("bowlapp", "DarkHelper : ligh mode");
                sw = false;
                break;
        }
        return sw;
    }

    public static boolean isLightMode(Activity activity) {
        return !isDarkMode(activity);
    }

    public static int toDarkColor(Activity activity, int color) {
        if (isLightMode(activity)) {
            return color; //remain original color
        }
        int dst_color;
        // Each RGB channel becomes 255 minus itself and the alpha byte is kept: 0x80FFFFFF turns
        // into 0x80000000.
        dst_color = 0xffffff - (color & 0xffffff);

        int alpha = color & 0xff000000;
        dst_color = dst_color | alpha;

        Log.d("bowlapp", "light color : " + String.format("%08X", color));
        Log.d("bowlapp", "dark color : " + String.format("%08X", dst_color));

        return dst_color;
    }

    public static int toOpaqueDarkColor(Activity activity, int color) {
        if (isLightMode(activity)) {
            return color; //remain original color
        }
        int dst_color;
        dst_color = 0xffffff - (color & 0xffffff);
        // Same inversion, but alpha is forced to 0xFF: 0x80FFFFFF turns into 0xFF000000.
        dst_color = 0xff000000 | dst_color;

        return dst_color;
    }


}
