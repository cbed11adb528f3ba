/*
 * Drives the totals-only input for one bowler end to end. The session setup screen opens with one
 * remembered bowler, its score-only radio is picked, and Done starts the input screen with the
 * intent the setup builds. Games are then added, edited and deleted through the menu, the list and
 * the dialogs. Each step is checked against the screen's text and the summary stored in
 * bowling.db. enter fills whichever score dialog opened last, so each call must follow the action
 * that opened it.
 */
package com.norritec.Activity_input_score_only;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_mult_setting2.Activity_multi_user_ex2;
import com.norritec.data.SettingData;
import com.norritec.group_league.LeagueTestDb;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.dbupgrade.MigratedDatabase;
import app.bowling.SummaryDatabase;

@RunWith(RobolectricTestRunner.class)
public class ScoreOnlyTest {
    Context c = RuntimeEnvironment.getApplication();

    /** J08: game totals added, edited and deleted; the series total and average follow. */
    @Test
    public void totalsAddedEditedDeleted() {
        // The create call needs an Activity, so a bare one is started just to build bowling.db
        // with its upgraded schema.
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        long ann = LeagueTestDb.addBowler(c, "Ann");
        // the session setup hands the setting on: one bowler, totals only
        c.getSharedPreferences("pref", 0).edit().putString("g_last_bowlers", "" + ann).commit();
        Activity_multi_user_ex2 setup = Robolectric.buildActivity(Activity_multi_user_ex2.class).setup().get();
        ListView rows = setup.findViewById(R.id.lv_setting);
        // A fresh view of row 0 carries the radios that set the input method.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rad_score_only).performClick();
        shadowOf(setup).clickMenuItem(R.id.menu_done);
        // The intent Done started is used to open the score-only screen with the same extras.
        Intent in = shadowOf(setup).getNextStartedActivity();
        Activity_score_only a = Robolectric.buildActivity(Activity_score_only.class, in).setup().get();

        shadowOf(a).clickMenuItem(R.id.menu_add);
        enter("180");
        shadowOf(a).clickMenuItem(R.id.menu_add);
        enter("201");
        // 180 + 201 = 381 over two games gives 190.5, and the screen shows it as 190.
        assertEquals("Game : 2   Avg : 190", a.summaryText.getText().toString());
        assertEquals(381, SummaryDatabase.getSummaryById(c, a.setting.id).seriesTotal);
        assertEquals("HCP : 0  Total : 381", a.totalText.getText().toString());
        assertEquals(190, SummaryDatabase.getAverage(c, "bowling.db", "where user_id=" + ann, "", "", ""), 0);

        // Row 0 is the 180 game; 150 + 201 = 351, and 351 / 2 = 175.5 shows as 175.
        a.listView.performItemClick(null, 0, 0);
        enter("150");
        assertEquals(351, SummaryDatabase.getSummaryById(c, a.setting.id).seriesTotal);
        assertEquals("Game : 2   Avg : 175", a.summaryText.getText().toString());

        // Position 1 is the 201 game; confirming leaves only the 150 game.
        a.listView.getOnItemLongClickListener().onItemLongClick(a.listView, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SettingData saved = SummaryDatabase.getSummaryById(c, a.setting.id);
        assertEquals(1, saved.gameCount);
        assertEquals(150, saved.seriesTotal);
        assertEquals("Game : 1   Avg : 150", a.summaryText.getText().toString());
    }

    /**
     * Idling the main looper lets the work posted by OK finish before the caller asserts.
     */
    static void enter(String score) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_score)).setText(score);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
