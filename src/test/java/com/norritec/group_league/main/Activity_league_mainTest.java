/*
 * Runs Activity_league_main for category 1 on a database set up by LeagueTestDb that holds one
 * bowler. It checks that leagues are added through the menu's input dialog, listed, and deleted
 * from a long click. Names that are empty after trimming or already taken in other letters are
 * refused, and a league used by a session is kept. setUp fills the three fields before each test.
 * addByMenu drives the dialog, and stored() reads back rows with an exact NAME match.
 */
package com.norritec.group_league.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.data.ActivityData;
import com.norritec.data.SettingData;
import com.norritec.group_league.LeagueTestDb;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.bowling.ActivityDao;
import app.bowling.SummaryDatabase;

/** J18: leagues of one category are added by name, listed, and deleted while unused. */
@RunWith(RobolectricTestRunner.class)
public class Activity_league_mainTest {
    Context context;
    Activity_league_main screen;
    ListView list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        LeagueTestDb.addBowler(context, "Ann");
        // Category 1 is what the first test later expects as the stored league's type.
        Intent intent = new Intent(context, Activity_league_main.class).putExtra("CATEGORY_IDX", 1);
        screen = Robolectric.buildActivity(Activity_league_main.class, intent).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /** Types a name into the add dialog of the menu and presses OK. */
    void addByMenu(String name) {
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        // The latest dialog is the add dialog that the menu item just opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    ArrayList<ActivityData> stored(String name) {
        // The where clause is passed as text, and the other three arguments are left empty.
        return ActivityDao.queryActivities(context, "where NAME='" + name + "'", "", "", "");
    }

    @Test
    public void addListAndDeleteUnusedLeague() {
        addByMenu("Friday Cup");
        assertEquals(1, stored("Friday Cup").size());
        assertEquals(1, stored("Friday Cup").get(0).type);      // the screen's category
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Friday Cup", ((ActivityData) list.getAdapter().getItem(0)).name);

        // The listener is called directly for position 0, and the positive button then confirms
        // the delete dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work posted to the main looper after OK runs before the database and the list are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored("Friday Cup").size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void emptyOrTakenNameIsNotStoredAndUsedLeagueStays() {
        addByMenu("Friday Cup");
        // Row count after the first add, used as the baseline for the refused adds.
        int stored = ActivityDao.queryActivities(context, "", "", "", "").size();
        addByMenu("  ");                        // trimmed to empty: ignored, no message follows
        // The newest dialog is still one with the input field, so no message dialog came after the
        // blank name.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_input));
        addByMenu("friday cup");                // the same name in other letters: refused
        assertEquals(screen.getString(R.string.Activity_name_exist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither refused name added a row.
        assertEquals(stored, ActivityDao.queryActivities(context, "", "", "", "").size());

        // a league that a session points at is kept
        SettingData session = new SettingData();
        session.activity = stored("Friday Cup").get(0);
        SummaryDatabase.insertSummary(context, session);
        // deleteActivity is called directly on position 0, skipping the confirm dialog, and the
        // row that the session points at remains.
        screen.deleteActivity(0);
        assertEquals(1, stored("Friday Cup").size());
    }
}
