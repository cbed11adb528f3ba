/*
 * Background AsyncTask that acts as a ticker for a Handler. It checks the clock about every 5 ms
 * and posts a Message with arg1 1000 whenever more than 1 ms has passed since the previous post.
 * The loop stops once the task is cancelled or its sleep is interrupted. onCancelled then posts a
 * Message with arg1 1001 from the main thread. Only the Stopwatch start time is read, and it seeds
 * the first comparison.
 */
package app.timer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    Handler handler;
    long lastTick;
    Stopwatch stopwatch;

    int elapsedTicks = 0;
    int spareTicks = 0;
    int spareCount = 0;

    public ProgressTask(Context c, Activity a, Handler h, Stopwatch sw) {
        context = c;
        activity = a;
        handler = h;
        stopwatch = sw;
    }

    public void runTimerLoop() {
        // If the stopwatch was never started, this is 0, so the first check passes at once.
        final long start_millis = stopwatch.getStartMillis();
        long last_tick;
        last_tick = start_millis;
        while(true) {
            // A 5 ms sleep follows each check, so in practice nearly every pass through the loop
            // posts a message.
            if (((System.currentTimeMillis() - last_tick) > 1)) {
                last_tick = System.currentTimeMillis();
                sendProgress();
            }
            try {
                Thread.sleep(5);
            } catch (Exception e) {
                // cancel(true) interrupts this thread, so the sleep throws and the loop ends
                // without waiting for the isCancelled check.
                break;
            }
            if (isCancelled()) {
                break;
            }
        }
    }

    @Override
    protected Void doInBackground(String... s) {
        String str = s[0];

        runTimerLoop();
        return null;
    }

    public void sendProgress() {
        Log.d("bowlapp", "send_progress: ");
        // Each post builds a fresh Message with only arg1 set, so the handler can tell it apart
        // only by that value.
        Message m = new Message();
        m.arg1 = 1000;
        handler.sendMessage(m);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d("bowlapp", "onCancelled: ");
        Message m = new Message();
        m.arg1 = 1001;
        handler.sendMessage(m);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Void unused) {

    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground starts.
        elapsedTicks = 0;
        lastTick = System.currentTimeMillis();
    }
}
