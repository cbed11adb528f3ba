/*
 * Robolectric tests of pin-by-pin game entry. Each test migrates a fresh database, opens the game
 * list for a new session, and starts the editor from the add menu item. Editor results are handed
 * back to the list by hand, and the list is paused and resumed before it is checked. The first
 * test enters a full game, saves it, edits one frame and deletes it, checking the stored score,
 * pin rows, list and average line. The second checks which ball the ball picker keeps.
 */
package com.norritec.Activity_input2_single_pin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;
import app.dbupgrade.MigratedDatabase;

@RunWith(RobolectricTestRunner.class)
public class PinInputTest {
    Context c = RuntimeEnvironment.getApplication();

    /** J06: one bowler, ball by ball with pins: entered, scored, saved, listed, edited, deleted. */
    @Test
    public void gameByPinsIsSavedListedEditedAndDeleted() {
        // A plain Activity serves only as the context for creating the migrated database.
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        // The session's start time is given in seconds, as a double.
        SettingData s = new SettingData(System.currentTimeMillis() / 1000.0);
        s.inputMethod = 2;
        Intent in = new Intent(c, Activity_pin2.class).putExtra("setting", s).putExtra("user_id", 1L);
        ActivityController<Activity_pin2> lc = Robolectric.buildActivity(Activity_pin2.class, in).setup();
        Activity_pin2 list = lc.get();

        shadowOf(list).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        Activity_pin2_add_modify_new a = Robolectric.buildActivity(Activity_pin2_add_modify_new.class, add).setup().get();
        // strikes, a spare (7 then the other three), an open frame (8, 1), 9 and a miss, and the
        // tenth frame's two bonus balls after a strike
        a.strikeButton.performClick();
        a.strikeButton.performClick();
        a.strikeButton.performClick();
        // Frame 4: seven pins, then the spare button takes the remaining three.
        pins(a, 1, 2, 3, 4, 5, 6, 7);
        a.spareButton.performClick();
        // Frame 5 is 8 then the ninth pin, 9 in all; frames 6 to 9 are each 9 and a miss.
        pins(a, 1, 2, 3, 4, 5, 6, 7, 8);
        pins(a, 9);
        for (int i = 0; i < 4; i++) {
            pins(a, 1, 2, 3, 4, 5, 6, 7, 8, 9);
            pins(a);
        }
        a.strikeButton.performClick();
        a.strikeButton.performClick();
        pins(a, 1, 2, 3, 4, 5, 6, 7);
        // Frame 1 is three strikes, 30; frame 2 adds 10 + 10 + 7 = 27 for 57; frame 3 adds 10 + 7
        // + 3 = 20 for 77; the spare takes the next 8 for 95; then 9 per frame brings it to 140,
        // and the tenth frame's X, X, 7 adds 27 for 167.
        assertEquals("[30, 57, 77, 95, 104, 113, 122, 131, 140, 167]", a.scoreData.getCumulativeList().toString());
        a.nextGameButton.performClick();
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // Pausing and resuming around the result mirrors a return to the list, after which the
        // list shows the saved game.
        lc.pause().resume();

        GameData g = games(list).get(0);
        assertEquals(167, g.score);
        assertEquals(12, BowlingDbUtil.getRowCount(c, "bowling.db", "pin", "game_id=" + g.id));
        assertEquals(1, list.gameListView.getAdapter().getCount());
        assertEquals("Game : 1   Avg : 167", list.summaryText.getText().toString());

        // edit: the fifth frame becomes 8 and a miss
        list.gameListView.performItemClick(null, 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        Activity_pin2_add_modify_new e = Robolectric.buildActivity(Activity_pin2_add_modify_new.class, edit).setup().get();
        // frameButtons is zero-based, so index 4 is the fifth frame.
        e.frameButtons[4].performClick();
        e.nextFrameButton.performClick();
        e.nextFrameButton.performClick();
        e.nextGameButton.performClick();
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        lc.pause().resume();
        // The frame loses its 1 pin and nothing else changes, because frame 4's spare bonus counts
        // only the first ball, 8: 167 − 1 = 166.
        assertEquals(166, games(list).get(0).score);
        assertEquals("Game : 1   Avg : 166", list.summaryText.getText().toString());

        // A long press on row 0 asks to delete the game; OK confirms it, and the looper drain lets
        // the delete finish.
        list.gameListView.getOnItemLongClickListener().onItemLongClick(list.gameListView, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, games(list).size());
        // The game's pin rows go with it.
        assertEquals(0, BowlingDbUtil.getRowCount(c, "bowling.db", "pin", "game_id=" + g.id));
        assertEquals(0, list.gameListView.getAdapter().getCount());
    }

    /** OK in the ball picker without tapping a row takes the preselected ball, here the first ball. */
    @Test
    public void ballPickerOkWithoutTapTakesThePreselectedBall() {
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        SettingData s = new SettingData(System.currentTimeMillis() / 1000.0);
        s.ball.name = "Hammer";
        s.spareBall.name = "Spare";
        // Both balls are stored first so the picker has them to list.
        BallTable.insertBall(c, s.ball);
        BallTable.insertBall(c, s.spareBall);
        Intent in = new Intent(c, Activity_pin2.class).putExtra("setting", s).putExtra("user_id", 1L);
        Activity_pin2 list = Robolectric.buildActivity(Activity_pin2.class, in).setup().get();
        shadowOf(list).clickMenuItem(R.id.menu_add);
        Activity_pin2_add_modify_new a = Robolectric.buildActivity(Activity_pin2_add_modify_new.class, shadowOf(list).getNextStartedActivity()).setup().get();
        a.ballButton.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.radioButton3).performClick();   // this ball from here on
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(s.ball.id, a.scoreData.getSlotValue(1));    // was the spare ball
    }

    ArrayList<GameData> games(Activity_pin2 list) {
        // Reads the games stored for the list's session straight from the game table.
        return GameTable.queryGames(c, "where summary_id=" + list.setting.id, "", "", "", false);
    }

    /** Knocks the given pins down and records the ball. */
    static void pins(Activity_pin2_add_modify_new a, int... n) {
        // Pin numbers run from 1 to 10 and index pinButtons from zero; with no numbers only the
        // next button is pressed, recording a miss.
        for (int p : n) a.pinButtons[p - 1].performClick();
        a.nextFrameButton.performClick();
    }
}
