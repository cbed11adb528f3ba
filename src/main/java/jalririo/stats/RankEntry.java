/*
 * A score paired with a date held as milliseconds in a double, which formatDate turns into text
 * according to the app's date setting.
 */
package jalririo.stats;

import android.app.Activity;
import android.content.Context;

import com.norritec.mybowling.Myapp;

import java.text.SimpleDateFormat;

import app.bowling.util.DateFormatter;

public class RankEntry {
    public double date;
    public int score;

    public RankEntry() {
    }

    public String formatDate(Context ctx, Activity act) {
        String s;
        SimpleDateFormat sdf;

        Myapp myapp = (Myapp) act.getApplication();
        if (myapp.isIsoDateFormat()) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
            // DateFormat accepts the boxed double as a Number of epoch milliseconds; the other
            // branch casts to long, dropping any fraction.
            s = sdf.format(date);
        } else {
            s = DateFormatter.formatDateShort((long) date);
        }
        return s;
    }
}
