/*
 * Checks that the achievement screen's refresh recomputes the awards from the stored games and
 * lists only the sessions that earn one. The test builds one bowler with four sessions and wipes
 * every stored award column. It then confirms the list starts empty, runs the refresh and its
 * confirmation, and reads the award icons of each listed row. The icons helper turns a row's five
 * award views into a string of 1s and 0s, so one assertion covers each row.
 */
package com.norritec.Activity_achievement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.bowling.GameTable;
import app.bowling.HistoryFixture;
import app.bowling.SummaryDatabase;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

    /** Shown award icons of a row: series, score medal, strike cup, spare shield, 7-10 pin. */
    static String icons(ListAdapter adapter, ListView list, int row) {
        // A null convertView makes the adapter build a fresh row, so nothing is left over from an
        // earlier row.
        View v = adapter.getView(row, null, list);
        int[] ids = {R.id.iv_series, R.id.iv_score, R.id.iv_strike, R.id.iv_spare, R.id.iv_pin_pattern};
        String s = "";
        // One character per icon, in the order of ids, so "00100" means only the strike cup is
        // visible.
        for (int id : ids) s += (v.findViewById(id).getVisibility() == View.VISIBLE) ? "1" : "0";
        return s;
    }

    @Test
    public void refreshRecomputesTheAwardsAndListsTheSessionsThatHaveOne() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(app, "Ann");
        long day = 86400000L, now = System.currentTimeMillis();
        // Strike then 9/ alternate: each strike earns 10+9+1 and each spare earns 10+10, so the
        // ten frames of 20 make 200.
        HistoryFixture.session(app, ann, now - 4 * day, "X9/X9/X9/X9/X9/X");          // 200
        HistoryFixture.session(app, ann, now - 3 * day, "9/9/9/9/9/9/9/9/9/9/9");     // clean game, 10 spares
        HistoryFixture.session(app, ann, now - 2 * day, "XXX90909090909090");         // 3 strikes in a row
        HistoryFixture.session(app, ann, now - day, HistoryFixture.GAME_90);           // nothing
        // The award columns as a database from before the awards holds them: all 0.
        ArrayList<SettingData> all = SummaryDatabase.fetchSummaries(app, "bowling.db", "", "", "", "");
        // Zeroing the series bracket, the encoded scores and each game's achievement leaves no
        // award for the screen to show until it recomputes.
        for (SettingData s : all) {
            s.bracket = 0;
            s.encodedScores = 0;
            ArrayList<GameData> games = GameTable.queryGames(app, "where summary_id=" + s.id, "", "", "", true);
            for (GameData g : games) g.achievement = 0;
            GameTable.updateAchievements(app, games);
        }
        SummaryDatabase.updateAchievementsFast(app, all);
        app.currentUserId = ann;

        Activity_achievement a = Robolectric.buildActivity(Activity_achievement.class).setup().get();
        ListView list = a.findViewById(R.id.lv);
        // With every award column at 0, no session qualifies yet.
        assertEquals(0, list.getAdapter().getCount());

        // The refresh runs in background tasks and then asks for confirmation; the positive button
        // applies it and the idle lets the list update.
        shadowOf(a).clickMenuItem(R.id.menu_refresh);
        HistoryFixture.waitForTasks();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter adapter = list.getAdapter();
        // Three rows, because the 90 game earns no award and its session is left out.
        assertEquals(3, adapter.getCount());
        // newest first: the strike run, the clean game, the 200 game
        assertEquals("00100", icons(adapter, list, 0));
        assertEquals("00010", icons(adapter, list, 1));
        assertEquals("01000", icons(adapter, list, 2));
    }
}
