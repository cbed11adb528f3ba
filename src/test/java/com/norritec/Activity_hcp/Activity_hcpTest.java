/*
 * Checks the handicap screen end to end on a test database. Ann gets two League sessions and one
 * Practice session, and her handicap is set from her average. Practice is then unticked in the
 * activity picker, whose result is passed back, and apply rewrites the stored games. The scores
 * helper reads each session's game scores from the game table and its totals from the summary, so
 * the assertions compare both stored views after the change.
 */
package com.norritec.Activity_hcp;

import static com.norritec.Activity_user.BowlerTestDb.dialog;
import static com.norritec.Activity_user.BowlerTestDb.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.norritec.Activity_hcp_sel_activity.Activity_hcp_sel_activity;
import com.norritec.Activity_user.BowlerTestDb;
import com.norritec.data.ActivityData;
import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.bowling.ActivityDao;
import app.bowling.GameTable;
import app.bowling.SummaryDatabase;

/** J37: a bowler's handicap applied to the past sessions of the chosen activities. */
@RunWith(RobolectricTestRunner.class)
public class Activity_hcpTest {

    /**
     * Returns the session's game scores in id order, followed by its series total, max and min, so
     * a two-game session yields five numbers; the totals are re-read by id rather than taken from
     * the argument.
     */
    static int[] scores(Context c, SettingData session) {
        SettingData s = SummaryDatabase.getSummaryById(c, session.id);
        ArrayList<GameData> games = GameTable.queryGames(c, "where summary_id=" + session.id, "order by id", "", "", false);
        int[] out = new int[games.size() + 3];
        for (int i = 0; i < games.size(); i++) out[i] = games.get(i).score;
        out[games.size()] = s.seriesTotal;
        out[games.size() + 1] = s.maxScore;
        out[games.size() + 2] = s.minScore;
        return out;
    }

    @Test
    public void handicapFromTheAverageRescalesTheSessionsOfTheChosenActivities() {
        Context c = BowlerTestDb.create();
        long ann = BowlerTestDb.bowler(c, "Ann");
        long league = ActivityDao.findIdByName(c, "League"), practice = ActivityDao.findIdByName(c, "Practice");
        // The sessions hold l1 150 and 180, l2 200, and p1 170: 150 + 180 + 200 + 170 = 700 pins
        // over four games, the figures behind the average used below.
        SettingData l1 = BowlerTestDb.session(c, ann, league, 150, 180);
        SettingData l2 = BowlerTestDb.session(c, ann, league, 200);
        SettingData p1 = BowlerTestDb.session(c, ann, practice, 170);

        Activity_hcp screen = Robolectric.buildActivity(Activity_hcp.class).setup().get();
        ShadowLooper.idleMainLooper();                  // the bowler spinner selects Ann
        ListView rows = screen.findViewById(R.id.lv);
        BowlerTestDb.tap(rows, 0);                      // handicap, calculated from the average:
        press(dialog(), AlertDialog.BUTTON_POSITIVE);   // 700 pins / 4 games = 175; 90% of (210 - 175) = 31

        BowlerTestDb.tap(rows, 1);                      // activities: both ticked, Practice unticked
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker is started from the captured intent so its result can be fed back by hand.
        Activity_hcp_sel_activity picker = Robolectric.buildActivity(Activity_hcp_sel_activity.class, pick).setup().get();
        ListView acts = picker.findViewById(R.id.lv);
        BowlerTestDb.tap(acts, position(acts, "Practice"));
        shadowOf(picker).clickMenuItem(R.id.menu_done);
        // Hands the picker's result code and data to the handicap screen as if the picker had
        // finished.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        screen.findViewById(R.id.btn_apply).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The first dialog asks for confirmation; the message of the dialog shown after it reports
        // completion.
        assertEquals(c.getString(R.string.DONE), shadowOf(dialog()).getMessage().toString());

        // games, series total, max, min
        assertArrayEquals(new int[]{181, 211, 392, 211, 181}, scores(c, l1));
        // Each League game gains the 31 pins: l1 above becomes 181 and 211 with a total of 392,
        // and l2's single 200 becomes 231 in all four values; the unticked Practice session keeps
        // 170.
        assertArrayEquals(new int[]{231, 231, 231, 231}, scores(c, l2));
        assertArrayEquals(new int[]{170, 170, 170, 170}, scores(c, p1));
        // The handicap itself is stored on the session's summary.
        assertEquals(31, SummaryDatabase.getSummaryById(c, l1.id).hcp);
    }

    /**
     * Finds the adapter row whose ActivityData name matches, or returns -1 when none does.
     */
    static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ActivityData) list.getAdapter().getItem(i)).name.equals(name)) return i;
        }
        return -1;
    }
}
