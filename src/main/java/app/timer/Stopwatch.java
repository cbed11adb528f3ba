/*
 * Stopwatch that alternates between running and stopped with each toggle call. A stop stores the
 * time since the last start in elapsedMillis. The formatters read only elapsedMillis and speed,
 * and they return "---" until a first stop gives a nonzero elapsed time. The value passed to
 * setSpeed (60 by default) is divided by FEET_PER_MILE as a distance. For example, 60 over 2000 ms
 * gives 60/5280 = 0.011364 miles over 0.00055556 hours, which formats as "20.45" mph and "32.92"
 * kph.
 */
package app.timer;

import android.content.Context;

import com.norritec.mybowling.R;

import java.util.Locale;

public class Stopwatch {

    final double FEET_PER_MILE = 5280;
    final double KM_PER_MILE = 1.609344;
    private long startMillis;
    private long resumeMillis;
    private double speed;
    private double lastSpeed;
    private boolean running;

    public Stopwatch() {
        startMillis = 0;
        resumeMillis = 0;
        // Both values are 0 here, so elapsedMillis starts at 0 and the formatters show "---".
        elapsedMillis = resumeMillis - startMillis;
        speed = 60;
        lastSpeed = 0;
        running = false;
    }

    public double getLastSpeed() {
        return lastSpeed;
    }

    public boolean isStopped() {
        return !running;
    }

    public void setSpeed(double value) {
        // lastSpeed and speed always hold the same value after this call.
        lastSpeed = value;
        speed = value;
    }

    public String formatSpeedMph(Context c) {
        String result;
        if (elapsedMillis == 0) result = "---";
        else {
            double dist_miles = speed / FEET_PER_MILE;      // find the no of miles.
            // Milliseconds are first converted to seconds and then to hours. 2000 ms becomes 2 s
            // and then 0.00055556 h.
            double elapsed_hr = elapsedMillis * 1.0 / 1000 / 3600.0;        // time in hour
            double mph = dist_miles / elapsed_hr;

            // The default locale may use a comma as the decimal separator, so the result is for
            // display only.
            result = String.format(Locale.getDefault(), "%.2f", mph);
        }
        return result;
    }

    public String formatSpeedKph(Context c) {
        String result;
        if (elapsedMillis == 0) result = "---";
        else {
            double dist_miles = speed / FEET_PER_MILE;      // find the no of miles.
            // Only the distance is scaled by 1.609344. The elapsed time stays in hours, which
            // makes the result kilometres per hour.
            double dist_km = dist_miles * KM_PER_MILE;      // km
            double elapsed_hr = elapsedMillis * 1.0 / 1000 / 3600.0;        // time in hour
            double kph = dist_km / elapsed_hr;

            result = String.format(Locale.getDefault(), "%.2f", kph);
        }
        return result;
    }

    private long elapsedMillis;

    public String formatElapsed(Context c) {
        String result;
        if (elapsedMillis == 0) result = "---";
        else {
            // For 2000 ms this gives "2.000", a space, and the R.string.seconds text.
            result = String.format(Locale.getDefault(), "%.3f", elapsedMillis * 1.0 / 1000) + " " + c.getString(R.string.seconds);
        }
        return result;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void toggle() {
        if (!running) {
            // Starting sets both stamps to now but leaves elapsedMillis alone, so the formatters
            // keep showing the previous run until the next stop.
            resumeMillis =  startMillis = System.currentTimeMillis();
            running = true;
        } else {
            resumeMillis = System.currentTimeMillis();
            // Measured from the latest start only. Earlier runs are not added in, so each stop
            // replaces the previous value.
            elapsedMillis = resumeMillis - startMillis;
            running = false;
        }
    }
}
