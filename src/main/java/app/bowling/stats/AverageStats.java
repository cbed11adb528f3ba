/*
 * Keeps a running total and game count and formats them as labelled text; averageText recomputes
 * the average from totalScore and gameCount rather than reading the average field.
 */
package app.bowling.stats;

import android.content.Context;

import com.norritec.mybowling.R;

import java.util.Locale;

public class AverageStats {
    public int totalScore;
    public int gameCount;
    public double average;

    public AverageStats() {
        totalScore = 0;
        gameCount = 0;
        average = 0;
    }

    public String averageText(Context context, boolean round) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.AVG) + " : ");

        // A zero game count prints "---" instead of dividing by zero.
        if (gameCount == 0) {
            sb.append("---");
        } else {
            // Example: 455 over 3 games is 151.666…, which becomes 151.7 when round is true and
            // 151.6 when it is false.
            double rounded = Rounding.roundToTenth( ((double) totalScore) / gameCount,round);

            // The default locale decides the decimal separator.
            sb.append(String.format(Locale.getDefault(), "%.1f", rounded));
        }
        return sb.toString();
    }

    public String totalText(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.TOTAL) + " : " + totalScore);
        return sb.toString();
    }
}
