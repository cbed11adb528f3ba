/*
 * Tests the all-bowler session history. Three stored sessions, two of which share a start time,
 * make two list rows, and the detail for the first row sums the games of every bowler in it.
 */
package com.norritec.Activity_history_session;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bowling.HistoryFixture;

@RunWith(RobolectricTestRunner.class)
public class SessionHistoryTest {
    @Test
    public void listsOneRowPerSessionOfAllBowlersAndTheDetailShowsItsStatistics() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(app, "Ann");
        long bob = HistoryFixture.bowler(app, "Bob");
        // Drops the milliseconds so that Ann's and Bob's sessions below start at exactly the same
        // value and fall into one row.
        long now = System.currentTimeMillis() / 1000 * 1000;
        HistoryFixture.session(app, ann, now, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        HistoryFixture.session(app, bob, now, HistoryFixture.GAME_90);
        HistoryFixture.session(app, ann, now - 86400000L, HistoryFixture.GAME_90);

        Activity_session_history a = Robolectric.buildActivity(Activity_session_history.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView1);
        // Today's shared row and Ann's session of the day before.
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        Activity_session_history_detail d = Robolectric.buildActivity(Activity_session_history_detail.class, detail).setup().get();
        // 480 is Ann's 90 + 300 plus Bob's 90, and 300 is the best of them.
        assertEquals(a.getString(R.string.TOTAL) + " : 480", ((TextView) d.findViewById(R.id.tv_total)).getText().toString());
        assertEquals(a.getString(R.string.MAX) + " : 300", ((TextView) d.findViewById(R.id.tv_max)).getText().toString());
        // Two rows for the three games, matching the two bowlers of that session.
        assertEquals(2, ((ListView) d.findViewById(R.id.listView1)).getAdapter().getCount());
    }
}
