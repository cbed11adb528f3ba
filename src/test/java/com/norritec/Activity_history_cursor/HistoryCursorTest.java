/*
 * Robolectric tests of one bowler's session history list. setUp stores two sessions for Ann and
 * one for Bob, makes Ann the current user and opens the list. The tests then narrow the list with
 * a date filter obtained through the filter screen, delete a selected session, and move one
 * session to Bob. Row selection starts with a long press on the first row followed by taps on the
 * rest. Every dialog step is confirmed and followed by draining the main looper, so queued work
 * runs before the asserts.
 */
package com.norritec.Activity_history_cursor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bowling.BowlingDbUtil;
import app.bowling.HistoryFixture;

@RunWith(RobolectricTestRunner.class)
public class HistoryCursorTest {
    Myapp app;
    long ann, bob;
    ActivityController<Activity_History_cursor> controller;
    Activity_History_cursor a;
    ListView list;

    @Before
    public void setUp() {
        app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        ann = HistoryFixture.bowler(app, "Ann");
        bob = HistoryFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        // Ann's sessions are 30 days back with one game and today with two; Bob's is one day back.
        HistoryFixture.session(app, ann, now - 30 * 86400000L, HistoryFixture.GAME_90);
        HistoryFixture.session(app, ann, now, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        HistoryFixture.session(app, bob, now - 86400000L, HistoryFixture.GAME_90);
        // Set before the activity is built so the list opens on Ann's sessions.
        app.currentUserId = ann;
        controller = Robolectric.buildActivity(Activity_History_cursor.class).setup();
        a = controller.get();
        list = a.findViewById(R.id.listView1);
        // Runs work posted to the main looper during setup so the adapter is filled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Presses OK on the most recent dialog and drains the main looper, so the work it posts
        // has run by the time the method returns.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the first given row, then taps the others, so those sessions are selected. */
    void selectRows(int... rows) {
        // Creates the row views so getChildAt can return them; rows must hold at least one index.
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(rows[0]), rows[0], rows[0]);
        for (int i = 1; i < rows.length; i++) shadowOf(list).performItemClick(rows[i]);
    }

    @Test
    public void listsOneBowlersSessionsAndADateFilterNarrowsThem() {
        assertEquals(2, list.getAdapter().getCount());

        // Filter on: the filter screen opens; there the date filter is set to the last 7 days.
        shadowOf(a).clickMenuItem(R.id.menu_filter);
        AlertDialog onOff = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) onOff.findViewById(R.id.rg_filter)).check(R.id.rad_on);
        confirm();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity_filter f = Robolectric.buildActivity(Activity_filter.class, request).setup().get();
        f.findViewById(R.id.btn_date).performClick();
        AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dates.findViewById(R.id.spinner_date)).setSelection(1);
        ((android.widget.EditText) dates.findViewById(R.id.et_days)).setText("7");
        confirm();
        // Ticks the first field's check box; left untouched, every field stays switched off in the
        // returned FilterData, as FilterTest shows.
        f.findViewById(R.id.cb_check0).performClick();
        shadowOf(f).clickMenuItem(R.id.menu_done);

        // The result is delivered between pause and resume, the order a real return from the
        // filter screen follows.
        controller.pause();
        shadowOf(a).receiveResult(request, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // Only today's session lies within 7 days; the one 30 days back is dropped.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deletesTheSelectedSessionWithItsGamesAndPins() {
        // Row 1 is Ann's older one-game session; her two-game session and Bob's stay.
        selectRows(1);
        a.findViewById(R.id.ibtn_delete).performClick();
        confirm();
        // Waits for the background work the deletion starts before counting rows.
        HistoryFixture.waitForTasks();

        assertEquals(1, list.getAdapter().getCount());
        // Two sessions are left, with their three games and those games' 30 pin rows.
        assertEquals(2, BowlingDbUtil.getRowCount(app, "bowling.db", "summary", "id>0"));
        assertEquals(3, BowlingDbUtil.getRowCount(app, "bowling.db", "game", "id>0"));
        assertEquals(30, BowlingDbUtil.getRowCount(app, "bowling.db", "pin", "id>0"));
    }

    @Test
    public void aSessionMovedToAnotherBowlerShowsUnderThatBowler() {
        selectRows(1);
        a.findViewById(R.id.ibtn_transfer).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_user2)).setSelection(1);
        confirm();
        // The moved session leaves Ann's list.
        assertEquals(1, list.getAdapter().getCount());

        Spinner users = a.findViewById(R.id.spinner_user);
        // Choosing Bob in the bowler spinner makes him the current user, and his list then holds
        // his own session and the moved one.
        users.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bob, app.currentUserId);
        assertEquals(2, list.getAdapter().getCount());
    }
}
