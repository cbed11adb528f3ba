/*
 * Checks the activity-name editor on a fresh database, opened with bSupportShowFlag set to true.
 * One test adds a name under the tournament category, renames it while moving it to casual
 * bowling, then deletes it. The other hides every row and expects Done to refuse, then shows
 * League again and expects Done to save each name's shown flag. Names are read back from the
 * database by NAME, and rows are found by scanning the adapter.
 */
package com.norritec.Activity_name_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.data.ActivityData;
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

/** J35: activity names are added with their category, renamed, hidden and deleted while unused. */
@RunWith(RobolectricTestRunner.class)
public class Activity_name_editTest {
    Context context;
    Activity_name_edit screen;
    /**
     * The editor's list, whose adapter items are ActivityData rows.
     */
    ListView list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        Intent intent = new Intent(context, Activity_name_edit.class).putExtra("bSupportShowFlag", true);
        screen = Robolectric.buildActivity(Activity_name_edit.class, intent).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /** Fills the name dialog now open, picks a category radio and presses OK. */
    void answer(String name, int categoryRadio) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        // The category radio decides the type stored for the activity.
        dialog.findViewById(categoryRadio).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    ArrayList<ActivityData> named(String name) {
        // Returns every activity whose NAME equals the text, and an empty list when there is none.
        return ActivityDao.queryActivities(context, "where NAME='" + name + "'", "", "", "");
    }

    int rowOf(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ActivityData) list.getAdapter().getItem(i)).name.equals(name)) return i;
        }
        // Returns -1 when no row has that name.
        return -1;
    }

    @Test
    public void addRenameAndDeleteUnusedName() {
        int count = list.getAdapter().getCount();          // the database's first activities
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        answer("Spring Open", R.id.rad_tournament);
        // The tournament radio stores type 1.
        assertEquals(1, named("Spring Open").get(0).type);
        assertEquals(count + 1, list.getAdapter().getCount());

        // Tapping a row opens the name dialog for that row; OK then replaces its name and type
        // instead of adding a row.
        list.performItemClick(null, rowOf("Spring Open"), 0);
        answer("Autumn Open", R.id.rad_casual_bowling);
        assertEquals(0, named("Spring Open").size());
        // Casual bowling stores type 2.
        assertEquals(2, named("Autumn Open").get(0).type);

        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf("Autumn Open"), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm button finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, named("Autumn Open").size());
        // The list is back to its starting size.
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void doneStoresShownFlagsUnlessAllAreHidden() {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {      // the eye icon of every row
            list.getAdapter().getView(i, null, list).findViewById(R.id.iv_show).performClick();
        }
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // With every row hidden, Done stays on the screen and shows the error.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.activity_all_hide_err), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Showing League alone is enough for Done to accept and finish.
        list.getAdapter().getView(rowOf(screen.getString(R.string.League)), null, list).findViewById(R.id.iv_show).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        assertTrue(screen.isFinishing());
        // The shown state is stored as each activity's selected flag: League is shown and Practice
        // stays hidden.
        assertTrue(named(screen.getString(R.string.League)).get(0).selected);
        assertFalse(named(screen.getString(R.string.Practice)).get(0).selected);
    }
}
