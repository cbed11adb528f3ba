/*
 * Applies a theme value (-1, 1 or 2) as the app's default night mode and maps it to a display
 * name.
 */
package preferences;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.norritec.mybowling.R;

public class ThemeUtils {
    /**
     * apply night mode
     *
     * @param themeValue 2: dark theme,  1: light mode,  -1: system theme
     */
    public static void applyNightMode(int themeValue) {
        // Below API 29 the call does nothing, so the night mode stays as it was.
        if (Build.VERSION.SDK_INT >= 29)
            AppCompatDelegate.setDefaultNightMode(themeValue);
    }

    public static String themeName(Context context, int theme) {
        switch (theme) {
            case -1:
                return context.getString(R.string.system);
            case 1:
                return context.getString(R.string.light_theme);
            case 2:
                return context.getString(R.string.dark_theme);
            // Values other than -1, 1 and 2 yield an empty name.
            default:
                return "";
        }
    }

}
