/*
 * Opens a two-bowler, score-only session and changes Bob's ball, lane and handicap through his
 * personal-setting screen and its dialogs. It then checks that the values come back to the session
 * screen and reach the handicap store, Bob's game and his summary row. Every sku the app lists is
 * first registered as a demo item, so the handicap option is available. Each dialog step picks or
 * fills a field and presses OK, and the helpers idle the main looper so the next dialog is showing
 * before it is read.
 */
package com.norritec.Activity_multi_main2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.norritec.data.BallData;
import com.norritec.data.UserTeamData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.bowling.BallTable;
import app.bowling.HcpStore;

/** J10: a bowler's own settings changed from the session row come back to the session and are stored. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingTest {

    @Test
    public void ballLaneAndHandicapComeBackAndAreStored() {
        Context c = RuntimeEnvironment.getApplication();
        MultiSessionTest.schema(c);
        ArrayList<DemoData> items = new ArrayList<>();       // the Ultra edition, for the handicap
        // Builds one item per sku, with the sku in both of the first two fields.
        for (String sku : ((Myapp) c).getSkus()) {
            DemoData d = new DemoData();
            d.iapData = new IAPData(sku, sku, "", true);
            items.add(d);
        }
        ((Myapp) c).updateDemoItems(items);
        BallData ball = new BallData("Hammer");
        // The ball must be in the table to be listed in the ball dialog; its id is read from this
        // object at the end.
        BallTable.insertBall(c, ball);

        // Uses input method 0, with no handicap for either bowler.
        Activity_multi_main2 main = Robolectric.buildActivity(Activity_multi_main2.class, MultiSessionTest.session(c, 0, 0)).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_add);        // score only: one empty game each
        ListView bowlers = main.findViewById(R.id.lv_user);
        // Child 1 is Bob's row, and its settings button opens his personal screen for a result.
        bowlers.getChildAt(1).findViewById(R.id.btn_setting).performClick();
        Activity_multi_personal_setting set = MultiSessionTest.next(main, Activity_multi_personal_setting.class);

        ListView rows = set.findViewById(R.id.lv);
        pick(rows, 1);                                       // ball: pick "Hammer" (row 0 is "none")
        AlertDialog dlg = latest();
        pick((ListView) dlg.findViewById(R.id.lv), 1);
        ok(dlg);
        pick(rows, 3);                                       // lane
        dlg = latest();
        ((EditText) dlg.findViewById(R.id.et_input)).setText("7-8");
        ok(dlg);
        pick(rows, 0);                                       // handicap
        dlg = latest();
        ((CheckBox) dlg.findViewById(R.id.cb_enable)).setChecked(true);
        ((Spinner) dlg.findViewById(R.id.spinner_input)).setSelection(2);   // manual
        // Lets the spinner's selection be handled before the handicap field is filled in.
        ShadowLooper.idleMainLooper();
        ((EditText) dlg.findViewById(R.id.et_hcp)).setText("25");
        ok(dlg);
        shadowOf(set).clickMenuItem(R.id.menu_done);
        MultiSessionTest.back(set, main);

        // users keeps the order of the intent, so index 1 is Bob.
        UserTeamData bob = main.users.get(1);
        assertEquals(ball.id, bob.settings.ball.id);
        assertEquals("7-8", bob.settings.lane);
        assertEquals(25, bob.settings.hcp);
        assertEquals(25, HcpStore.findByUserId(c, bob.teamId).hcp);
        // Bob's empty game scores only the new handicap of 25; row 0 is Ann's game.
        assertEquals(25, MultiSessionTest.column(c, "select SCORE from game order by id")[1]);
        // The bowler's settings id is the id of his summary row.
        String where = " from summary where id=" + bob.settings.id;
        assertEquals(ball.id, MultiSessionTest.column(c, "select BALL_ID" + where)[0]);
        // The comparison yields 1 when the stored lane is exactly "7-8".
        assertEquals(1, MultiSessionTest.column(c, "select LANE='7-8'" + where)[0]);
        assertEquals(25, MultiSessionTest.column(c, "select HCP_SCORE" + where)[0]);
        assertEquals(25, MultiSessionTest.column(c, "select TOTAL_SCORE" + where)[0]);
        assertEquals(bob.teamId, MultiSessionTest.column(c, "select USER_ID" + where)[0]);
    }

    static void pick(ListView list, int row) {
        // Builds the row's view and clicks it, passing the row as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static AlertDialog latest() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void ok(AlertDialog dlg) {
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
