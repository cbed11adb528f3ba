/*
 * Covers the nine-row preferences screen: chart size, theme, toggles, and language. Each test
 * resets the database first, and afterwards puts the global night mode back to following the
 * system, because the theme test changes that static setting for every later test. Dialog rows
 * save their choice at once, but toggled rows are only stored when Done is pressed. Stored values
 * are read back through a new PreferenceData, and rows are rendered through the adapter to compare
 * their text.
 */
package com.norritec.Activity_preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.bowling.DbManager;

import com.norritec.act_lang.Activity_lang;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_preferencesTest {
    Myapp app = (Myapp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DbManager.resetDatabase(app);   // the tables the launcher creates; session history needs "user"
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Builds the row view straight from the adapter, so the text can be read without laying out
     * the list.
     */
    static String rowValue(Activity_preferences a, int row) {
        ListView lv = a.findViewById(R.id.lv);
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.tv_data)).getText().toString();
    }

    /**
     * Picks a radio button in the latest dialog and confirms it; the group and button ids must
     * belong to that dialog.
     */
    static void choose(int group, int radio) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) d.findViewById(group)).check(radio);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void eachChangeIsStoredAndReadBack() {
        Activity_preferences a = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        assertEquals(9, lv.getAdapter().getCount());

        // Rows 2, 3, 5, 6, 7 and 8 are toggles that are only written by Done, while chart size is
        // stored when its dialog is confirmed.
        lv.performItemClick(null, 4, 4);           // chart size: saved at once
        choose(R.id.rg_chart_setting, R.id.radio_500);
        for (int row : new int[]{2, 3, 5, 6, 7, 8}) lv.performItemClick(null, row, row);
        shadowOf(a).clickMenuItem(R.id.menu_done);
        assertTrue(a.isFinishing());

        PreferenceData stored = new PreferenceData(app);
        assertEquals(500, stored.getChartRecordCount());
        assertFalse(stored.showBall);
        assertTrue(stored.isSessionHistoryEnabled());
        assertTrue(stored.isAnimationEnabled());
        assertTrue(stored.isShowStatWhenInput());
        assertFalse(stored.isSoundEffectEnabled());
        // the application hands the new values to the other screens
        assertSame(a.preferences, app.preferenceData);
        // The date-format toggle is among the rows clicked above, and the application is expected
        // to report ISO dates afterwards.
        assertTrue(app.isIsoDateFormat());

        Activity_preferences again = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        // A second screen rebuilds its rows from storage, so row texts prove that the values were
        // stored.
        assertEquals(a.getString(R.string.CHART_500_REC), rowValue(again, 4));
        assertEquals(a.getString(R.string.NO), rowValue(again, 2));
    }

    @Test
    public void aThemeIsStoredAndAppliedAtOnce() {
        Activity_preferences a = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, 1, 1);
        choose(R.id.rg_theme, R.id.rad_dark_theme);

        // The dark theme is stored as index 2, and the night mode changes at once without
        // restarting the screen.
        assertEquals(2, new PreferenceData(app).darkThemeIdx);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(a.getString(R.string.dark_theme), a.preferences.getItemValue(a, 1));
    }

    @Test
    public void cancelledDialogsAndUnsavedTogglesChangeNothing() {
        Activity_preferences a = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ListView lv = a.findViewById(R.id.lv);
        lv.performItemClick(null, 4, 4);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) d.findViewById(R.id.rg_chart_setting)).check(R.id.radio_50);
        // Cancelling keeps the chart count at its default of 100 even though radio_50 was checked.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Row 8 is toggled and then the screen finishes without Done; sound effects stay on
        // because toggles are only stored by Done.
        lv.performItemClick(null, 8, 8);           // toggled, but the screen is left without Done
        a.finish();

        PreferenceData stored = new PreferenceData(app);
        assertEquals(100, stored.getChartRecordCount());
        assertTrue(stored.isSoundEffectEnabled());
    }

    @Test
    public void aLanguageChangeApplies() {
        Activity_preferences a = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        ((ListView) a.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        // Row 0 does not open a dialog; it starts the language screen, which this test builds
        // separately.
        assertEquals(Activity_lang.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Activity_lang lang = Robolectric.buildActivity(Activity_lang.class).setup().get();
        ((ListView) lang.findViewById(R.id.lv)).performItemClick(null, 2, 2);   // German
        // Done on the language screen changes both the default Locale and the application's
        // resource configuration.
        shadowOf(lang).clickMenuItem(R.id.menu_done);

        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        Activity_preferences again = Robolectric.buildActivity(Activity_preferences.class).setup().get();
        assertEquals(a.getString(R.string.LANG_DE), rowValue(again, 0));
    }
}
