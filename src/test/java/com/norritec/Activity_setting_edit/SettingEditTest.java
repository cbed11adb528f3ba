/*
 * Checks the round trip from the single-score list screen to the session editor and back into the
 * database. A session with one game scored 90 is saved first; its id is read back from the setting
 * after saveSeries. The edit menu starts the editor, where row 7 is set to "12". Back returns both
 * the edited and the original setting, and the list screen is then expected to store the lane.
 */
package com.norritec.Activity_setting_edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.dbupgrade.MigratedDatabase;

import java.util.ArrayList;
import java.util.Collections;
import app.bowling.SummaryDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingEditTest {

    /** The session editor returns the edited session to the input screen, which stores it. */
    @Test
    public void editedSessionReachesCallerAndIsStored() {
        Context c = RuntimeEnvironment.getApplication();
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        SettingData s = new SettingData(System.currentTimeMillis() / 1000.0);
        s.inputMethod = 1;
        GameData g = new GameData(0);
        // Twenty digits of nine and zero make ten open frames of 9, a 90 game.
        g.scoreCode = "90909090909090909090";
        SummaryDatabase.saveSeries(c, s, new ArrayList<>(Collections.singletonList(g)));
        // saveSeries sets the setting's id, which is needed both to reopen the session and to
        // check the stored lane.
        int id = s.id;
        // The screen is opened with the session as read from the database, not the in-memory
        // object, so the edit starts from stored values.
        Intent in = new Intent(c, Activity_score2.class).putExtra("setting", SummaryDatabase.getSummaryById(c, id)).putExtra("user_id", 1L);
        Activity_score2 list = Robolectric.buildActivity(Activity_score2.class, in).setup().get();

        shadowOf(list).clickMenuItem(R.id.menu_edit);
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        Activity_setting_edit_ex2 edit = Robolectric.buildActivity(Activity_setting_edit_ex2.class, toEdit).setup().get();
        ListView rows = edit.findViewById(R.id.lv_setting);
        // Row 7 is the row whose dialog edits the lane, as the final assert shows.
        rows.performItemClick(null, 7, 7);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText("12");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent result = shadowOf(edit).getResultIntent();
        // The original setting travels back unchanged under "setting_org": its lane is still empty
        // while the edited one carries "12".
        assertEquals("", ((SettingData) result.getParcelableExtra("setting_org")).lane);
        shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, result);
        // The list screen stores the edit only after it receives the result, so the lane is read
        // from the database afterwards.
        assertEquals("12", SummaryDatabase.getSummaryById(c, id).lane);
    }
}
