/*
 * Seeds a game for Ann whose pin frames record the ids of the first and second balls thrown, and a
 * game for Bob thrown entirely with ball B. It then opens the ball statistics screen. For each
 * ball, the row text must show the strike rate where it was the first ball and the spare rate
 * where it was the second. Bob's frames must not count, because currentUserId is Ann.
 */
package com.norritec.Activity_stat_ball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.BallTable;
import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class BallStatTest {

    /**
     * Builds the row view at position i with no view to reuse, and returns its tv_stat text.
     */
    static String stat(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_stat)).getText().toString();
    }

    /** Ann throws ball A first in all 10 frames (4 strikes) and ball B at 6 spares (3 made). */
    @Test
    public void showsStrikeAndSpareRatesPerBall() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        BallData a = new BallData("A");
        BallData b = new BallData("B");
        BallTable.insertBall(app, a);
        BallTable.insertBall(app, b);
        GameData g = StatsFixture.game(ann, "XXXX9/9/908/8080");
        // Four strike frames thrown with ball A only, with -1 in place of a second-ball id.
        for (int i = 0; i < 4; i++) g.pins.add(StatsFixture.frame("123456789:", "", a.id, -1));
        // Three of the six second-ball strings equal the strike frames' full string, and these are
        // the made spares. The other three leave a pin standing.
        for (String second : new String[]{"123456789:", "123456789:", "123456789", "123456789:", "123456789", "123456789"}) {
            g.pins.add(StatsFixture.frame("123456789", second, a.id, b.id));
        }
        StatsFixture.session(app, ann, 2, System.currentTimeMillis(), "", g);
        GameData x = StatsFixture.game(bob, "XXXXXXXXXXXX");
        for (int i = 0; i < 10; i++) x.pins.add(StatsFixture.frame("123456789:", "", b.id, -1));
        StatsFixture.session(app, bob, 2, System.currentTimeMillis(), "", x);
        app.currentUserId = ann;

        Activity_ball_stat s = Robolectric.buildActivity(Activity_ball_stat.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = s.findViewById(R.id.listView1);
        // The test does not fix the adapter's order, so ball A's position is found by its name.
        int first = ((BallData) list.getAdapter().getItem(0)).name.equals("A") ? 0 : 1;
        // Ball A: 4 strikes in 10 first balls gives 40%. It was never thrown at a spare, so its
        // spare rate is "---".
        assertEquals("Strike : 4 (40%)\r\nSpare : ---\r\n", stat(list, first));
        // Ball B: 3 spares made in 6 tries gives 50%. Bob's ten B strikes are excluded, or B would
        // show a strike rate.
        assertEquals("Strike : ---\r\nSpare : 3 (50%)\r\n", stat(list, 1 - first));
    }
}
