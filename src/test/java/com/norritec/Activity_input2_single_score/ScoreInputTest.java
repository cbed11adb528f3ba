/*
 * Tests score entry by frame symbols. A new game is keyed in on the symbol pad of the editor
 * opened from the list's add item, and its cumulative frame scores are checked. After the result
 * is handed back, the stored game and the list's average line are checked. Along the way, the
 * pad's key enabling is checked for a first and a second ball.
 */
package com.norritec.Activity_input2_single_score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.bowling.GameTable;
import app.dbupgrade.MigratedDatabase;

@RunWith(RobolectricTestRunner.class)
public class ScoreInputTest {
    Context c = RuntimeEnvironment.getApplication();

    /** J07: frame symbols X, /, F and digits; a spare as a first ball is refused by its key. */
    @Test
    public void gameBySymbolsIsScoredSavedAndListed() {
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        SettingData s = new SettingData(System.currentTimeMillis() / 1000.0);
        s.inputMethod = 1;
        Intent in = new Intent(c, Activity_score2.class).putExtra("setting", s).putExtra("user_id", 1L);
        ActivityController<Activity_score2> lc = Robolectric.buildActivity(Activity_score2.class, in).setup();
        Activity_score2 list = lc.get();
        shadowOf(list).clickMenuItem(R.id.menu_add);
        Intent add = shadowOf(list).getNextStartedActivity();
        Activity_score2_add_edit_new a = Robolectric.buildActivity(Activity_score2_add_edit_new.class, add).setup().get();

        // a first ball cannot be a spare; after a 7 only 0 to 2 and the spare are offered
        assertFalse(a.btn_spare.isEnabled());
        assertTrue(a.btn_strike.isEnabled());
        a.btn7.performClick();
        assertTrue(a.btn_spare.isEnabled());
        // With 7 down, a 3 would clear the rack, a case the spare key already covers.
        assertFalse(a.btn_strike.isEnabled());
        assertTrue(a.btn2.isEnabled());
        assertFalse(a.btn3.isEnabled());
        a.btn_spare.performClick();

        // Frames 2 to 10: X, X, 8 1, 9 0, foul then 5, 6 2, 3 3, X, and 9 spare followed by X as
        // the tenth frame's bonus.
        for (Button b : new Button[]{a.btn_strike, a.btn_strike, a.btn8, a.btn1, a.btn9, a.btn0, a.btn_foul, a.btn5,
                a.btn6, a.btn2, a.btn3, a.btn3, a.btn_strike, a.btn9, a.btn_spare, a.btn_strike}) {
            b.performClick();
        }
        // 7/ with the next strike is 20; X X 8 adds 28 for 48; X 8 1 adds 19 for 67; then 9, 9,
        // the foul counting 0 plus 5, then 8 and 6 reach 104; X 9/ adds 20 for 124, and 9/X adds
        // 20 for 144.
        assertEquals("[20, 48, 67, 76, 85, 90, 98, 104, 124, 144]", a.scoreData.getCumulativeList().toString());
        a.btn_nextgame.performClick();
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // The list is paused and resumed after receiving the result, after which it lists the
        // saved game.
        lc.pause().resume();

        ArrayList<GameData> g = GameTable.queryGames(c, "where summary_id=" + list.setting.id, "", "", "", false);
        assertEquals(1, g.size());
        assertEquals(144, g.get(0).score);
        assertEquals(1, list.gameListView.getAdapter().getCount());
        assertEquals("Game : 1   Avg : 144", list.summaryText.getText().toString());
    }
}
