/*
 * Measures ball speed with a stopwatch. A tap on the button calls toggleWatch. On start it reads
 * the distance field, saves it under "ball_speed_distance" and launches a new ProgressTask. While
 * the watch runs, the task's arg1 1000 messages redraw only the time text from the stopwatch's
 * start time. When the task posts 1001 after its cancel, refreshViews rewrites the button label,
 * the elapsed time and both speeds from the stopwatch. onDestroy cancels any task still running.
 */
package com.norritec.Activity_ball_speed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.bowling.util.AndroidVersion;
import app.bowling.util.Utils;
import app.timer.ProgressTask;
import app.timer.Stopwatch;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.Locale;

/**
 * Ball speed tool: the stopwatch is started at the release and stopped when the ball reaches the
 * pins, and the distance in feet over that time gives the speed in mph and km/h. The distance is
 * kept in the preferences for the next time.
 */
public class Activity_ball_speed extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    Stopwatch stopwatch = new Stopwatch();
    ProgressTask progressTask;

    EditText distanceEdit;
    Button startButton;
    TextView timeText;
    TextView mphText;
    TextView kphText;

    // ProgressTask posts arg1 1000 for a tick while running and 1001 once it is cancelled
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            if (m.arg1 == 1000) {
                // The live time is worked out here from the start millis, not from the stopwatch's
                // formatted value; for example, 2345 ms since the start shows as 2.345 followed by
                // the seconds label.
                double sec = (System.currentTimeMillis() - stopwatch.getStartMillis()) / 1000.0;
                timeText.setText(String.format(Locale.getDefault(), "%.3f", sec) + " " + getString(R.string.seconds));
            } else if (m.arg1 == 1001) {
                refreshViews();
            }
        }
    };

    private void bindViews() {
        distanceEdit = findViewById(R.id.et_distance);
        startButton = findViewById(R.id.btn_start);
        timeText = findViewById(R.id.tv_time);
        mphText = findViewById(R.id.tv_mph);
        kphText = findViewById(R.id.tv_kph);
        startButton.setOnClickListener(this);
    }

    public void refreshViews() {
        startButton.setText(getString(stopwatch.isStopped() ? R.string.START : R.string.STOP));
        timeText.setText(stopwatch.formatElapsed(context));
        mphText.setText(stopwatch.formatSpeedMph(context) + " mph");
        kphText.setText(stopwatch.formatSpeedKph(context) + " km/h");
    }

    // start or stop the watch; the distance is read when the watch starts
    public void toggleWatch() {
        if (stopwatch.isStopped()) {
            // An empty or non-numeric entry falls back to 60 feet; the value is whole feet, so
            // saving it as an int loses nothing.
            double feet = Utils.parseIntOr(distanceEdit.getText().toString().trim(), 60);
            stopwatch.setSpeed(feet);
            SharedPreferences.Editor ed = getSharedPreferences("pref", MODE_PRIVATE).edit();
            ed.putInt("ball_speed_distance", (int) feet);
            ed.commit();
            stopwatch.toggle();
            // An AsyncTask can be executed only once, so every start needs a new ProgressTask.
            progressTask = new ProgressTask(context, this, handler, stopwatch);
            progressTask.execute("");
        } else {
            stopwatch.toggle();
            // cancel(false) does not interrupt the background thread; the views are refreshed here
            // at once, and again when the task reports the cancel with 1001.
            progressTask.cancel(false);
        }
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            toggleWatch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ball_speed);
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.ball_speed));
        bindViews();

        // The saved distance, or 60 when none is stored, is given to the stopwatch before the
        // first refreshViews, so the speed texts use it from the start.
        int feet = getSharedPreferences("pref", MODE_PRIVATE).getInt("ball_speed_distance", 60);
        stopwatch.setSpeed(feet);
        distanceEdit.setText("" + feet);
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressTask stays null until the watch is first started; a task that is still running
        // is asked to cancel when the screen is destroyed.
        if (progressTask != null) {
            progressTask.cancel(false);
        }
    }
}
