/*
 * Runs the search screen against stat sessions for two bowlers and checks its result text as
 * conditions are switched on and off. Each search reads the checkboxes and spinners at the time
 * btn_find is clicked. Ann's games are 300 and 190 at Alley A and 90 at Alley B; Bob's only game
 * is 90 at Alley A. With only the average condition, Ann's average is (300 + 190 + 90) / 3 =
 * 193.33, shown as 193. Choosing the second bowler in the spinner changes the application's
 * current user.
 */
package com.norritec.Activity_stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Ann: 300 and 190 at Alley A, 90 at Alley B; Bob: 90 at Alley A. */
    @Test
    public void countsAndAveragesTheGamesMatchingTheConditions() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        StatsFixture.session(app, ann, 1, now, "Alley A", StatsFixture.game(ann, "XXXXXXXXXXXX"), StatsFixture.game(ann, "9/9/9/9/9/9/9/9/9/9/9"));
        StatsFixture.session(app, ann, 1, now, "Alley B", StatsFixture.game(ann, "90909090909090909090"));
        StatsFixture.session(app, bob, 1, now, "Alley A", StatsFixture.game(bob, "90909090909090909090"));
        // Searches run for the application's current bowler, so Ann is set before the screen
        // opens.
        app.currentUserId = ann;

        Activity_Search a = Robolectric.buildActivity(Activity_Search.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView result = a.findViewById(R.id.tv_result);
        // With no condition checked the search only says so.
        ((CheckBox) a.findViewById(R.id.cb_avg_score)).setChecked(false);
        a.findViewById(R.id.btn_find).performClick();
        // Clearing the only checked condition makes the search show a dialog rather than a result.
        assertEquals("No filter is set", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((CheckBox) a.findViewById(R.id.cb_avg_score)).setChecked(true);
        a.findViewById(R.id.btn_find).performClick();
        assertEquals("avg. score = 193", result.getText().toString());

        ((CheckBox) a.findViewById(R.id.cb_place)).setChecked(true);
        ((Spinner) a.findViewById(R.id.spinner_place)).setSelection(1);
        a.findViewById(R.id.btn_find).performClick();
        // Position 1 of the place spinner gives an average of 245, which is (300 + 190) / 2,
        // matching Ann's two Alley A games.
        assertEquals("1 results, Average score = 245", result.getText().toString());

        ((CheckBox) a.findViewById(R.id.cb_place)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.cb_score)).setChecked(true);
        a.findViewById(R.id.btn_find).performClick();
        assertEquals("1 results", result.getText().toString());

        ((Spinner) a.findViewById(R.id.spinner_user)).setSelection(1);
        // Picking the second bowler posts work that changes currentUserId; idling the looper lets
        // it run before searching.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_find).performClick();
        assertEquals(bob, app.currentUserId);
        // With the score condition still checked, Bob's games give no match.
        assertEquals("0 results", result.getText().toString());
    }
}
