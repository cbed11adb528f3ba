/*
 * Drives the ball list screen through its dialogs and checks the ball table and the session
 * setup's offer afterwards. The first test adds three balls, edits one, deletes one and hides one,
 * then presses back. It checks that only the shown ball is offered and that the hidden one is
 * still stored. The second test opens the picture cropper, recreates the screen from saved state,
 * and delivers the result before resume. The list field is set in each test and read by position,
 * so the helpers need it assigned first.
 */
package com.norritec.Activity_ball;

import static com.norritec.Activity_user.BowlerTestDb.dialog;
import static com.norritec.Activity_user.BowlerTestDb.press;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_user.BowlerTestDb;
import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;

/** J32: balls added, edited, hidden and deleted; the session setup offers the shown ones. */
@RunWith(RobolectricTestRunner.class)
public class Activity_ballTest {
    /**
     * The screen's list view, assigned by each test before position() is called.
     */
    ListView list;

    /**
     * Writes into a field of the dialog currently shown, so it must follow the tap or menu click
     * that opened it.
     */
    void fill(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
    }

    /**
     * Finds a ball by name with a linear search over the adapter and returns -1 if none matches.
     * It is called again after each change because rows can move.
     */
    int position(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((BallData) list.getAdapter().getItem(i)).name.equals(name)) return i;
        }
        return -1;
    }

    @Test
    public void ballAddedEditedHiddenAndDeletedAndTheShownOnesOffered() {
        Context c = BowlerTestDb.create();
        Activity_ball screen = Robolectric.buildActivity(Activity_ball.class).setup().get();
        list = screen.findViewById(R.id.lv);
        // Each pass opens the add dialog, fills the name and a weight of 15, and confirms with OK.
        for (String name : new String[]{"Hammer", "Spare", "Old"}) {
            shadowOf(screen).clickMenuItem(R.id.menu_add);
            fill(R.id.et_name, name);
            fill(R.id.et_weight, "15");
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
        BowlerTestDb.tap(list, position("Hammer"));
        fill(R.id.et_name, "Hammer X");
        fill(R.id.et_rg, "2.5");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The edit is read back from the table under its new name, so the check covers what was
        // saved, not just the list row.
        BallData edited = BallTable.loadBalls(c, "where name='Hammer X'", "", "", "", false).get(0);
        // The weight was not touched in the edit dialog and must keep the 15 entered when the ball
        // was added.
        assertEquals(15.0, edited.weight, 0);
        assertEquals(2.5, edited.rg, 0);

        // A long tap opens the delete confirmation, and OK removes "Old".
        BowlerTestDb.longTap(list, position("Old"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The eye icon of "Spare" hides it from the session setup without deleting it.
        list.getAdapter().getView(position("Spare"), null, list).findViewById(R.id.iv_show).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // saves the shown flags

        // Only "Hammer X" is still both stored and shown.
        assertEquals(Arrays.asList("Hammer X"), BowlerTestDb.offered(screen, "ball"));
        // Two balls remain because "Spare" was only hidden.
        assertEquals(2, BallTable.loadBalls(c, "", "", "", "", false).size());
    }

    @Test
    public void pictureReturnedAfterRecreationIsStored() {
        Context c = BowlerTestDb.create();
        ActivityController<Activity_ball> first = Robolectric.buildActivity(Activity_ball.class).setup();
        list = first.get().findViewById(R.id.lv);
        shadowOf(first.get()).clickMenuItem(R.id.menu_add);
        fill(R.id.et_name, "Hammer");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_icon).performClick();
        Intent cropper = shadowOf(first.get()).getNextStartedActivity();
        Bundle state = new Bundle();
        // The state is saved before the screen is destroyed, as on a rotation, so the new screen
        // can take the cropper's answer.
        first.pause().saveInstanceState(state).stop().destroy();

        // rotated while the cropper was open: the new screen gets the result before onResume
        ActivityController<Activity_ball> again = Robolectric.buildActivity(Activity_ball.class).create(state).start();
        Intent picked = new Intent().putExtras(cropper).putExtra("IMG_PATHNAME", "");   // "remove photo": the default image
        // The result arrives after start and before resume, the order in which a recreated screen
        // receives it.
        shadowOf(again.get()).receiveResult(cropper, Activity.RESULT_OK, picked);
        again.resume();

        list = again.get().findViewById(R.id.lv);
        assertEquals("Hammer", ((BallData) list.getAdapter().getItem(0)).name);
        // One row for "Hammer" has a non-empty thumbnail, so the returned picture was written to
        // the table.
        assertEquals(1, BowlingDbUtil.getRowCount(c, "bowling.db", "ball", "name='Hammer' and length(THUMBNAIL) > 0"));
    }
}
