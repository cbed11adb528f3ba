/*
 * Seeds Ann's perfect series and a 90 game, and Bob's all-spare game. It then opens the statistics
 * tab and checks that the achievements button starts no screen until BowlerTestDb.edition(2) turns
 * on the full edition. The achievements screen is built from the intent that the second click
 * started. Award counts are read row by row for Ann, and again for Bob after the spinner switches
 * the bowler.
 */
package com.norritec.Activity_stat_achieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.Activity_user.BowlerTestDb;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class StatAchieveTest {

    /**
     * Builds the adapter's row view at position type with no view to reuse, and returns its
     * tv_count text. The row position is the award type.
     */
    static String count(ListView list, int type) {
        return ((TextView) list.getAdapter().getView(type, null, list).findViewById(R.id.tv_count)).getText().toString();
    }

    /**
     * Ann: a 900 series of three 300 games (series award 3, and per game the gold medal and the
     * 12-strike cup), and a 90; Bob: one game of ten spares (the 9-spare shield).
     */
    @Test
    public void countsEachAwardOfTheChosenBowler() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        String perfect = "XXXXXXXXXXXX";
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, perfect), StatsFixture.game(ann, perfect), StatsFixture.game(ann, perfect));
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, "90909090909090909090"));
        StatsFixture.session(app, bob, 1, now, "", StatsFixture.game(bob, "9/9/9/9/9/9/9/9/9/9/9"));
        app.currentUserId = ann;

        // the statistics screen's button: only a message in the free edition, the screen in the full one
        Activity_stat_tab tab = Robolectric.buildActivity(Activity_stat_tab.class).setup().get();
        assertTrue(tab.findViewById(R.id.ibtn_arhieve).isShown());
        tab.findViewById(R.id.ibtn_arhieve).performClick();
        // In the free edition the click starts no activity.
        assertNull(shadowOf(tab).getNextStartedActivity());
        // Switches the running app to the full edition before the second click.
        BowlerTestDb.edition(2);
        tab.findViewById(R.id.ibtn_arhieve).performClick();
        // The screen is built from the intent that the click started, so whatever that intent
        // carries reaches the screen.
        Activity_stat_achieve a = Robolectric.buildActivity(Activity_stat_achieve.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.lv);
        // Every award type has a row even when it is not earned. Row 21, for example, shows "0"
        // for Ann.
        assertEquals(23, list.getAdapter().getCount());
        // Row 2 is the series award. The 900 series counts once.
        assertEquals("1", count(list, 2));
        // Rows 12 and 18 are the per-game awards, and each counts 3, one for each of the three 300
        // games.
        assertEquals("3", count(list, 12));
        assertEquals("3", count(list, 18));
        assertEquals("0", count(list, 21));

        ((Spinner) a.findViewById(R.id.spinner_user)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bob, app.currentUserId);
        // Bob has neither the series nor the perfect-game awards, and his all-spare game earns row
        // 21 once.
        assertEquals("0", count(list, 2));
        assertEquals("0", count(list, 12));
        assertEquals("1", count(list, 21));
    }
}
