/*
 * Tests the place list screen against a database set up by LeagueTestDb. Every add or rename goes
 * through one name dialog, which the answer helper fills in and confirms. One test follows a place
 * from add to rename to delete while nothing uses it. The other stores a session at a place and
 * shows that deleting that place is refused.
 */
package com.norritec.Activity_place;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.data.LocationData;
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

import app.bowling.LocationStore;
import app.bowling.SummaryDatabase;

/** J34: places are added, renamed and, while no session uses them, deleted. */
@RunWith(RobolectricTestRunner.class)
public class Activity_placeExTest {
    Context context;
    Activity_placeEx screen;
    ListView list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        screen = Robolectric.buildActivity(Activity_placeEx.class).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /** Types into the name dialog now open (which has no category choice) and presses OK. */
    void answer(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The shared name dialog is expected to hide its category choice on this screen, so every
        // answer also checks that.
        assertEquals(View.GONE, dialog.findViewById(R.id.rg_category).getVisibility());
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    String nameAt(int position) {
        return ((LocationData) list.getAdapter().getItem(position)).locationName;
    }

    @Test
    public void addRenameAndDeleteUnusedPlace() {
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        answer("Star \"Lanes\"");
        // Double quotes in a typed name are stored as underscores: Star "Lanes" becomes Star
        // _Lanes_, and that stored form is what findId matches.
        assertEquals("Star _Lanes_", nameAt(0));
        // The id found here stays fixed across the rename, which is how the rename is verified in
        // the store and not only in the list.
        int id = LocationStore.findId(context, "Star _Lanes_");

        list.performItemClick(null, 0, 0);
        answer("Moon Bowl");
        assertEquals("Moon Bowl", LocationStore.getName(context, id));
        assertEquals("Moon Bowl", nameAt(0));

        // The long-click listener is called directly, and the confirm dialog it opens is answered
        // with the positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the confirmation posted before the store and the
        // list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, LocationStore.findId(context, "Moon Bowl"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void placeOfASessionIsKept() {
        SettingData session = new SettingData();
        session.location.locationName = "Moon Bowl";
        // insertSummary also stores the session's place and sets its locationId, which the first
        // assert compares against.
        SummaryDatabase.insertSummary(context, session);     // stores the place too
        // The screen was built before the session existed, so the list is reloaded to show the new
        // place at position 0.
        screen.reloadLocations();
        // Deletion is called directly, bypassing the dialog; the place must survive it because a
        // session uses it.
        screen.deleteLocation(0);
        assertEquals(session.location.locationId, LocationStore.findId(context, "Moon Bowl"));
        assertEquals(1, list.getAdapter().getCount());
    }
}
