/*
 * Checks the monthly leaderboard. Each bowler gets one session this month and one on the first of
 * last month, written straight to the database by the fixture. The screen must rank each month's
 * averages highest first. The previous-month button must refill the same list.
 */
package com.norritec.Activity_leaderboard;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Builds the view for row i and joins its rank, name and average with spaces, e.g. "1 Ann
     * 245.0".
     */
    static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(R.id.tv_rank)).getText() + " " + ((TextView) v.findViewById(R.id.tv_name)).getText()
                + " " + ((TextView) v.findViewById(R.id.tv_avg)).getText();
    }

    /** This month Ann averages (300 + 190) / 2 and Bob 90; last month Bob 300 and Ann 90. */
    @Test
    public void ranksTheMonthlyAverages() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        // Gives day 1 of the previous month, at the current time of day.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        long lastMonth = cal.getTimeInMillis();
        // Twelve strikes score 300, eleven 9/ marks score 19 a frame for 190, and ten 9- frames
        // score 90.
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, "XXXXXXXXXXXX"), StatsFixture.game(ann, "9/9/9/9/9/9/9/9/9/9/9"));
        StatsFixture.session(app, bob, 1, now, "", StatsFixture.game(bob, "90909090909090909090"));
        StatsFixture.session(app, bob, 1, lastMonth, "", StatsFixture.game(bob, "XXXXXXXXXXXX"));
        StatsFixture.session(app, ann, 1, lastMonth, "", StatsFixture.game(ann, "90909090909090909090"));

        Activity_leaderboard a = Robolectric.buildActivity(Activity_leaderboard.class).setup().get();
        ListView list = a.findViewById(R.id.lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1 Ann 245.0", row(list, 0));
        assertEquals("2 Bob 90.0", row(list, 1));

        // Moves to last month, where Bob's 300 now leads Ann's 90.
        a.findViewById(R.id.ibtn_prev).performClick();
        assertEquals("1 Bob 300.0", row(list, 0));
        assertEquals("2 Ann 90.0", row(list, 1));
    }
}
