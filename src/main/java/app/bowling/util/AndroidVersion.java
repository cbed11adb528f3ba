package app.bowling.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * The two figures the screens compare with 7.0 before they lock the orientation to portrait: the
 * Android release and the screen diagonal in inches.
 */
public class AndroidVersion {
    /**
     * The release as major.minor, e.g. "7.1.1" gives 7.1 and "15" gives 15.0; 0 if it can't be read.
     */
    public static double getVersion(Activity activity) {
        String[] parts = Build.VERSION.RELEASE.split("\\.");
        String s = (parts.length > 1) ? parts[0] + "." + parts[1] : parts[0];
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double getScreenInches(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }
}
