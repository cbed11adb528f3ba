/*
 * Checks the ball speed stopwatch: a start and stop give a time and a speed, and the entered
 * distance survives the screen being destroyed. The same button serves as Start and Stop, so its
 * label shows which state the timer is in.
 */
package com.norritec.Activity_ball_speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BallSpeedTest {

    /** J13: start and stop give a time and a speed; the distance is kept for the next time. */
    @Test
    public void stopwatchGivesSpeedAndKeepsDistance() throws Exception {
        ActivityController<Activity_ball_speed> ctl = Robolectric.buildActivity(Activity_ball_speed.class).setup();
        Activity_ball_speed a = ctl.get();
        TextView mph = a.findViewById(R.id.tv_mph);
        // The speed shows dashes until a run has been timed.
        assertEquals("--- mph", mph.getText().toString());
        ((EditText) a.findViewById(R.id.et_distance)).setText("55");
        Button start = a.findViewById(R.id.btn_start);
        start.performClick();
        assertEquals("Stop", start.getText().toString());
        // The pause gives the stopwatch a measurable time between the two clicks, so a speed can
        // be worked out.
        Thread.sleep(200);
        start.performClick();
        // Posted view updates run before the labels are checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Start", start.getText().toString());
        assertNotEquals("--- mph", mph.getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_time)).getText().toString().endsWith(" s"));
        ctl.destroy();

        // A new screen, built after the first was destroyed, must show the 55 entered before.
        Activity_ball_speed again = Robolectric.buildActivity(Activity_ball_speed.class).setup().get();
        assertEquals("55", ((EditText) again.findViewById(R.id.et_distance)).getText().toString());
    }
}
