/*
 * Drives a whole pin-input session through Robolectric and checks that notes written on the way
 * reach the database. The test first enters a game on the pin input screen. It opens the note
 * screen and feeds that screen's result back by hand, then does the same through the frame-note
 * list and its dialog. Finally it presses next game and reads the stored game back with GameTable.
 * Robolectric does not pass results between activities by itself, so each started intent is
 * captured, built into its own activity and answered with receiveResult.
 */
package com.norritec.Activity_note;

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
import android.widget.TextView;

import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_input2_single_pin.Activity_pin2_add_modify_new;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.bowling.GameTable;
import app.dbupgrade.MigratedDatabase;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {
    Context c = RuntimeEnvironment.getApplication();

    /** J11: a game note and a frame note written during pin input come back and are stored. */
    @Test
    public void gameAndFrameNotesAreStored() {
        // The migrated schema is built through a throwaway plain Activity before any screen opens,
        // because the last step queries the stored games.
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        // The session time is in seconds: the current milliseconds divided by 1000.0.
        SettingData s = new SettingData(System.currentTimeMillis() / 1000.0);
        s.inputMethod = 2;
        // The game is opened in add mode with GameIndex -1 and an empty GameData(0), and it
        // belongs to user 1.
        Intent in = new Intent(c, Activity_pin2_add_modify_new.class).putExtra("setting", s)
                .putExtra("user_id", 1L).putExtra("add_mode", true)
                .putExtra("GameIndex", -1).putExtra("GameData", new GameData(0));
        Activity_pin2_add_modify_new input = Robolectric.buildActivity(Activity_pin2_add_modify_new.class, in).setup().get();
        // Twelve strikes make a full perfect game, so every frame exists before notes are attached
        // and the game is saved.
        for (int i = 0; i < 12; i++) input.findViewById(R.id.btn_strike).performClick();

        TextView noteView = input.findViewById(R.id.tv_note);
        noteView.performClick();
        // Clicking the note field only starts the note screen; the captured intent is reused below
        // both to build that screen and to deliver its answer.
        Intent toNote = shadowOf(input).getNextStartedActivity();
        Activity_note note = Robolectric.buildActivity(Activity_note.class, toNote).setup().get();
        ((EditText) note.findViewById(R.id.et_note)).setText("new ball");
        // Back on the note screen sets its result, which is then handed to the input screen so the
        // field shows the typed text.
        note.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(input).receiveResult(toNote, Activity.RESULT_OK, shadowOf(note).getResultIntent());
        assertEquals("new ball", noteView.getText().toString());

        shadowOf(input).clickMenuItem(R.id.menu_frame_note);
        Intent toFrames = shadowOf(input).getNextStartedActivity();
        Activity_frame_note frames = Robolectric.buildActivity(Activity_frame_note.class, toFrames).setup().get();
        ListView lv = frames.findViewById(R.id.lv);
        // The test expects the row at position 1 of the frame list to hold the note that ends up
        // on the first pin record of the first game.
        lv.performItemClick(null, 1, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_input)).setText("light hit");
        // The positive button stores the typed text in the frame list before back returns the
        // whole list to the input screen.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(input).receiveResult(toFrames, Activity.RESULT_OK, shadowOf(frames).getResultIntent());

        input.findViewById(R.id.btn_nextgame).performClick();
        // Idling the main looper lets any work posted by the next-game click finish before the
        // result intent and the database are read.
        ShadowLooper.idleMainLooper();
        SettingData saved = shadowOf(input).getResultIntent().getParcelableExtra("setting");
        // The saved setting's id links it to its games; the returned list is expected to hold the
        // just-entered game at index 0.
        ArrayList<GameData> games = GameTable.queryGames(c, "where summary_id=" + saved.id, "", "", "", true);
        assertEquals("new ball", games.get(0).comment);
        PinData first = games.get(0).pins.get(0);
        assertEquals("light hit", first.comment);
    }
}
