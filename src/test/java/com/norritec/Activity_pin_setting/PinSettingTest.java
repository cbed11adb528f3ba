/*
 * Checks that the remaining-pins option on the pin settings screen is stored when the screen is
 * left with back, and that a fresh screen shows it again.
 */
package com.norritec.Activity_pin_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PinSettingTest {

    /** J12: the remaining-pins option is saved on back and read again by the next screen. */
    @Test
    public void remainingPinsOptionIsSaved() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        Activity_pin_setting a = Robolectric.buildActivity(Activity_pin_setting.class).setup().get();
        CheckBox box = a.findViewById(R.id.cb_remain);
        box.setChecked(true);
        // The back key, not a save button, commits the choice and sets RESULT_OK.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The value is kept in two places, the application field and the "pref" shared preferences
        // under "bShowRemain", and both are checked.
        assertTrue(app.showRemain);
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("bShowRemain", false));
        // A second instance reads the stored value, so its checkbox must come up checked.
        Activity_pin_setting again = Robolectric.buildActivity(Activity_pin_setting.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remain)).isChecked());
    }
}
