/*
 * Exercises the oil pattern screen on a database built by BowlerTestDb, adding patterns through
 * the menu's name dialog. Small helpers type into whichever dialog is open and find a pattern's
 * row by name, because rows shift as names change. One test adds, renames and deletes patterns and
 * checks the names the session setup offers. The other checks that a duplicate name and a pattern
 * used by a stored session are both refused.
 */
package com.norritec.Activity_oil;

import static com.norritec.Activity_user.BowlerTestDb.dialog;
import static com.norritec.Activity_user.BowlerTestDb.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_user.BowlerTestDb;
import com.norritec.data.OilData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.bowling.OilDao;
import app.bowling.SummaryDatabase;

/** J36: oil patterns added, renamed and deleted; the session setup offers them. */
@RunWith(RobolectricTestRunner.class)
public class Activity_oilTest {
    Context c;
    Activity_oil screen;
    ListView list;

    @Before
    public void setUp() {
        c = BowlerTestDb.create();
        screen = Robolectric.buildActivity(Activity_oil.class).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /**
     * Writes into the latest dialog's text field and confirms; this works for both the add and the
     * rename dialog.
     */
    void type(String name) {
        ((EditText) dialog().findViewById(R.id.et_input)).setText(name);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    void add(String name) {
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        type(name);
    }

    /**
     * Looks up the row by exact name; returns -1 when no row has it, which would make a later tap
     * miss.
     */
    int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((OilData) list.getAdapter().getItem(i)).oilName.equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void patternAddedRenamedAndDeletedAndOffered() {
        for (String name : new String[]{"Sport", "House", "Badger"}) add(name);
        // A tap on a row opens the rename dialog that type() then answers.
        BowlerTestDb.tap(list, position("Sport"));
        type("Sport Shot");
        BowlerTestDb.longTap(list, position("Badger"));
        // A long tap asks for confirmation; the positive button deletes, after which the name
        // lookup gives -1.
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(-1, OilDao.getOilIdByName(c, "Badger"));

        // After the rename and the delete, the session setup is expected to offer exactly these
        // two names in this order.
        assertEquals(Arrays.asList("House", "Sport Shot"), BowlerTestDb.offered(screen, "oil"));
    }

    @Test
    public void aTakenNameAndAPatternInUseAreRefused() {
        add("House");
        add("house");                                   // names are compared without case
        assertEquals(c.getString(R.string.DUP_OIL), shadowOf(dialog()).getMessage().toString());
        // Stores a session for a new bowler and points its oil at House, so the pattern is in use
        // when deletion is tried.
        SettingData session = BowlerTestDb.session(c, BowlerTestDb.bowler(c, "Ann"), 1, 180);
        session.oil.oilId = OilDao.getOilIdByName(c, "House");
        SummaryDatabase.updateSummary(c, session);
        BowlerTestDb.longTap(list, 0);
        assertEquals(c.getString(R.string.OIL_DELETE_FAIL), shadowOf(dialog()).getMessage().toString());
        // The refused delete leaves the single House row in place.
        assertEquals(1, list.getAdapter().getCount());
    }
}
